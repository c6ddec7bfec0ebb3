/*
 * Caps the size requested for each image against the device screen, then issues a BitmapRequest
 * that decodes to RGB_565, which uses two bytes per pixel. Success and failure are routed back to
 * the base ImageLoader's cache callbacks under the request's cache key. The screen size is read in
 * the constructor into static fields, so the most recently constructed loader sets it for all
 * instances.
 */
package com.obtatia.yomommajokes.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ScreenImageLoader extends ImageLoader {

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public ScreenImageLoader(Context context, RequestQueue queue, ImageLoader.ImageCache imageCache) {
        super(queue, imageCache);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {

        // Halve both sides while the area is too large or a side is not smaller than the screen
        while(((maxWidth * maxHeight) >> 19) > 2 || maxWidth >= screenWidth || maxHeight >= screenHeight){
            maxWidth = maxWidth >> 1;
            maxHeight = maxHeight >> 1;
        }

        return new BitmapRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Passing the result back under cacheKey lets ImageLoader cache the bitmap and
                // notify every waiting listener for that key.
                onGetImageSuccess(cacheKey, bitmap);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onGetImageError(cacheKey, volleyError);
            }
        });
    }
}
