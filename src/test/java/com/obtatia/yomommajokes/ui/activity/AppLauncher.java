package com.obtatia.yomommajokes.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtatia.yomommajokes.AppTestBase;
import com.obtatia.yomommajokes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a person would see it, under Robolectric, its host here: the jokes server
 * replacement, the Application from the manifest, HomeActivity created, started and resumed. Prints
 * what the screen shows and saves target/home.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        startServer();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        idleUntil(() -> HomeActivityTest.findShown(window).getChildCount() > 0);
        ViewPager pager = window.findViewById(R.id.pager);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(i == pager.getCurrentItem() ? "[" + pager.getAdapter().getPageTitle(i) + "]" : pager.getAdapter().getPageTitle(i)).append("  ");
        }
        System.out.println("\n" + activity.getTitle() + "\n" + tabs);
        for (String row : HomeActivityTest.rows(window)) {
            System.out.println("  " + row);
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/home.png");
        } catch (Throwable e) {
            System.out.println("No picture: Robolectric's native graphics did not load here (" + e + ")");
        }
    }
}
