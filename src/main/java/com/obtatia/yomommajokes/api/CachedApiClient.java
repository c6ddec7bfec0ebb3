/*
 * Sends string requests through one Volley queue, built on first use, and hands each outcome to a
 * ResponseListener. A success passes the body; a failure passes a status code and a message.
 * Subclasses go through get or send. Every request is tagged with the client object itself, so
 * cancelAll drops the requests this client queued and leaves those tagged by anything else.
 */
package com.obtatia.yomommajokes.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.obtatia.yomommajokes.api.callback.ResponseListener;

import java.io.File;

/**
 * Base of the API clients: one Volley queue, whose disk cache keeps the responses the server allows
 * to be cached.
 */
public abstract class CachedApiClient {

    public interface ErrorListener extends ResponseListener {
    }

    protected final Context context;
    private RequestQueue requestQueue;

    protected CachedApiClient(Context context) {
        this.context = context;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is created and started on the first call only. Its disk cache lives in a
            // volley folder under the app's cache directory, so cached responses outlast the
            // process.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    protected void send(int method, String url, final ResponseListener listener) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With a null listener, both outcomes are dropped, so the request is
                // fire-and-forget.
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // The code is -1 when the error came without an HTTP response, such as a
                    // timeout or no connection. When Volley gives no message, the error's toString
                    // stands in for it.
                    listener.onError(error.networkResponse != null ? error.networkResponse.statusCode : -1,
                            error.getMessage() != null ? error.getMessage() : error.toString());
                }
            }
        });
        // Because the tag is this client, cancelAll can find these requests and only these.
        request.setTag(this);
        getRequestQueue().add(request);
    }

    protected void get(String url, ResponseListener listener) {
        send(Request.Method.GET, url, listener);
    }

    public void cancelAll() {
        getRequestQueue().cancelAll(this);
    }
}
