package com.obtatia.yomommajokes.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtatia.yomommajokes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import jokesserver.JokesServer;

/**
 * Starts the app as a person would see it, under Robolectric, its host here: the jokes server
 * replacement, the Application from the manifest, HomeActivity created, started and resumed. Prints
 * what the screen shows and saves target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        JokesServer server = new JokesServer(JokesServer.DEFAULT_PORT, new File("stubs/jokesserver")).start();
        try {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            long end = System.nanoTime() + 10_000_000_000L;
            while (HomeActivityTest.findShown(window).getChildCount() == 0 && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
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
        } finally {
            server.stop();
        }
    }
}
