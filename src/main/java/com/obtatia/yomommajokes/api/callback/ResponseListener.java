package com.obtatia.yomommajokes.api.callback;

/**
 * Result of one request to the jokes server, delivered on the main thread.
 */
public interface ResponseListener {

    void onResponse(String response);

    /**
     * code is the HTTP status, or -1 when no response came.
     */
    void onError(int code, String message);
}
