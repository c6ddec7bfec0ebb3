package com.obtatia.yomommajokes.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.api.callback.ResponseListener;
import com.obtatia.yomommajokes.api.image.ScreenImageLoader;
import com.obtatia.yomommajokes.cache.BitmapCache;

/**
 * Client of the jokes server, whose address is the api_url string. getInstance creates the one
 * instance; peekInstance returns it, or null before.
 */
public class JokesApiClient extends CachedApiClient {

    private static JokesApiClient instance;

    private final String baseUrl;
    private ImageLoader imageLoader;

    public static synchronized JokesApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new JokesApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public static JokesApiClient peekInstance() {
        return instance;
    }

    protected JokesApiClient(Context context) {
        super(context);
        baseUrl = context.getString(R.string.api_url);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ScreenImageLoader(context, getRequestQueue(), new BitmapCache(context, 1));
        }
        return imageLoader;
    }

    /** The ad config: settings and ads. */
    public void fetchContent(ResponseListener listener) {
        get(baseUrl + "config", listener);
    }

    /** Whether the server has changes newer than lastUpdate, and where its feed of them is. */
    public void checkUpdate(int lastUpdate, CachedApiClient.ErrorListener listener) {
        get(baseUrl + "update?last=" + lastUpdate, listener);
    }

    public void vote(int jokeId, int vote) {
        send(Request.Method.POST, baseUrl + "vote?id=" + jokeId + "&vote=" + vote, null);
    }
}
