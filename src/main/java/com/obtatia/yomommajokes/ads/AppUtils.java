/*
 * Static helpers for the ad code: measuring the screen, reading gzip-compressed text, checking
 * whether a package is installed, opening links through view intents and testing connectivity. The
 * methods are independent and take their Context per call; the only shared state is the screen
 * size cached in the two static fields.
 */
package com.obtatia.yomommajokes.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

//////////////////
// SHARED HELPER METHODS
public class AppUtils {
	/**
	 * Both values are filled together on the first getScreenWidth call; 0 means not yet measured,
	 * so a display reporting width 0 is measured again on every call.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

    public static int getScreenWidth(Context c) {
        if (screenWidth == 0) {
            final Display display = ((WindowManager)c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final Point size = new Point();
            
            display.getSize(size);
            
            screenWidth = size.x;
            screenHeight = size.y;
        }
        return screenWidth;
    }
    
	// READ A GZIP STREAM AS TEXT
	public static String readGzipString(InputStream in) {
		// PROCESS THE STREAM AS TEXT
		StringBuilder sb = new StringBuilder();
		try {
			GZIPInputStream gzipper = new GZIPInputStream(in);
			// readLine drops line terminators and each line gets "\n" appended, so "a\r\nb" comes
			// back as "a\nb\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(gzipper), 8);
			String line;
			while ((line = reader.readLine()) != null) { sb.append(line).append("\n"); }
			reader.close();
			gzipper.close();
			in.close();
		}
		catch (Exception e) {
			// Errors are only logged, so the caller gets whatever text was read before the
			// failure, possibly an empty string.
			e.printStackTrace();
			Log.e( "Buffer Error", "Error converting result " + e.toString() );
		}
		return sb.toString();
	}
	
	// CHECK IF AN APP IS INSTALLED
	public static boolean isPackageInstalled(Context context, String packagename) {
		if (context == null) { return false; }
	    PackageManager pm = context.getPackageManager();
	    // if package is installed return true otherwise false
	    try { pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES); return true; } 
	    catch (PackageManager.NameNotFoundException e) { return false; }
	}
    
    // OPEN A LINK, FALLING BACK TO AN ALTERNATIVE LINK
	public static boolean openLinkWithFallback(Context context, String url, String fallbackUrl) {
		try {
			if (context == null) { return false; }
			Intent intent;
			// An empty url goes straight to fallbackUrl; a null url throws here, and the outer
			// catch turns that into false.
			if (url.length() >0 ) {
				try { intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); } 
				catch (Exception e) { intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)); }
			} else { intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)); }
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity,
			// such as an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
			return true;
		}
		catch (Exception e) { return false; }
	}
	
	// OPEN A URL LINK
	public static void openUrl(Context context, String url) {
		try {
			if (context == null) { return; }
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(i);
		}
		catch (Exception e) { }
	}
	
    // CHECK WHETHER THE DEVICE HAS ANY CONNECTION
    public static boolean isNetworkAvailable(Context context) {
    	if (context == null) { return false; }
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) { return false; }
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info!= null) {
			// Returns true at the first network in CONNECTED state; a null array or no connected
			// entry gives false.
			for (NetworkInfo ni: info) { if (ni.getState() == NetworkInfo.State.CONNECTED) { return true; } }
		}
		return false;
    }
}
