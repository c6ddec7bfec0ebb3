package com.obtatia.yomommajokes.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Raw Request type; deliverResponse casts the parsed result back to Bitmap.
 */
public class BitmapRequest extends Request {

    /**
     * Decoding lock so that we don't decode more than one image at once.
     */
    private static final Object LOCK = new Object();
    /**
     * Listener to receive the bitmap response
     */
    private final Response.Listener<Bitmap> listener;
    /**
     * Max width to resize to, or 0 for uncropped.
     */
    private final int maxWidth;
    /**
     * Max height to resize  to, or 0 for uncropped.
     */
    private final int maxHeight;
    /**
     * Bitmap config used for decoding.
     */
    private final Bitmap.Config config;
    /**
     * Scale type used to compute the decoded size.
     */
    private ImageView.ScaleType scaleType;

    /**
     * Creates a GET request that decodes the response into a bitmap.
     */
    public BitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                         ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // 1000 ms initial timeout with 2 retries and a backoff of 2.0 gives timeouts of 1000, 3000
        // and 9000 ms, for at most 3 attempts.
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2.0f));

        this.listener = listener;
        config = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
    }

    @Override
    public Priority getPriority() {
        // LOW priority lets other queued requests dispatch first.
        return Priority.LOW;
    }

    /**
     * Get needed size from request info
     * @param requestWidth request Width
     * @param requestHeight  Request Height
     * @param actualWidth Actual Width of target
     * @param actualHeight Actual height of target
     * @param scaleType  Scale Type of target
     * @return size Size which will be requested
     */
    private static int resolveSize(int requestWidth, int requestHeight, int actualWidth,
                                   int actualHeight, ImageView.ScaleType scaleType) {

        // Computes only the first dimension; decodeResponse swaps the arguments to get the height.
        // Example with one side zero: request height 100 and actual 400x200 gives 100 / 200 * 400
        // = 200.
        int returnSize = 0;
        if (requestWidth == 0 && requestHeight == 0) {
            returnSize = actualWidth;
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            returnSize = requestWidth == 0 ? actualWidth : requestWidth;
        } else {
            if (requestWidth == 0) {
                returnSize = (int) ((double) requestHeight / actualHeight * actualWidth);
            } else if (requestHeight == 0) {
                returnSize = requestWidth;
            } else {
                //The larger ratio must fit the space. We calculate the needed
                //width from fixed height and the needed height from fixed width.
                double bitmapRatio = (double) actualHeight / (double) actualWidth;

                // CENTER_CROP must cover both sides, so it takes the larger size; other types must
                // fit inside, so they take the smaller. Example: actual 400x200 (ratio 0.5) and
                // request 100x100. CENTER_CROP gives 100 / 0.5 = 200, while the others give 100.
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    if ((bitmapRatio * requestWidth) < requestHeight) //If image is too wide
                    {
                        returnSize = (int) (requestHeight / bitmapRatio);
                    } else {
                        returnSize = requestWidth;
                    }
                } else {
                    if ((bitmapRatio * requestWidth) > requestHeight) //If image is too tall
                    {
                        returnSize = (int) (requestHeight / bitmapRatio);
                    } else {
                        returnSize = requestWidth;
                    }
                }
                return returnSize;
            }
        }
        return returnSize;
    }

    /**
     * Decodes the response, serialized on a global lock.
     */
    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (LOCK) {
            try {
                return decodeResponse(response);
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError becomes a failed response instead of crashing the request
                // thread.
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * Decode image and store it in a Response
     * @param response network response to decode
     * @return Response holding Bitmap
     */
    private Response<Bitmap> decodeResponse(NetworkResponse response) {

        byte[] data = response.data;
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();


        // A request with both limits at 0 decodes at full size.
        if (maxWidth == 0 && maxHeight == 0) {
            options.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            // If we have to resize this image, first get the natural bounds.
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, no bitmap is allocated; only outWidth and outHeight are
            // filled.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;

            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth = resolveSize(maxWidth, maxHeight,
                    actualWidth, actualHeight, scaleType);
            // Width and height arguments are swapped on purpose, so the same helper yields the
            // height.
            int desiredHeight = resolveSize(maxHeight, maxWidth,
                    actualHeight, actualWidth, scaleType);

            // Decode to the nearest power of two scaling factor.
            options.inJustDecodeBounds = false;
            // inSampleSize only reduces by powers of two, so the result can still exceed the
            // desired size; the scaling step below trims it.
            options.inSampleSize = calculateSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            options.inPreferredConfig = config;
            options.inDither = false;
            Bitmap tempBitmap =
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                    tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, false);
                // The scaled copy already exists, so the sampled source can be released.
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        // A null bitmap means the data could not be decoded and is reported as a ParseError.
        if (bitmap == null) {
            return Response.error(new ParseError(response));
        } else {
            // Cache headers are parsed so Volley can cache the response according to them.
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverBitmap((Bitmap) response);
    }

    /**
     * Delivers bitmap.
     *
     * @param bitmap - Parsed bitmap
     */
    protected void deliverBitmap(Bitmap bitmap) {
        listener.onResponse(bitmap);
    }

    /**
     * Returns the largest power of two sample size (at least 1) that keeps the
     * decoded bitmap no smaller than the desired width and height.
     *
     * @param actualWidth actual width of bitmap
     * @param actualHeight actual height of bitmap
     * @param desiredWidth desired width of decoded bitmap
     * @param desiredHeight desired height of decoded bitmap
     * @return sample size width and height
     */
    static int calculateSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {

        // Example: actual 1000x800 and desired 300x300 give ratios 3.33 and 2.67. The smaller,
        // 2.67, lets the size double from 1 to 2 but not to 4. This decodes 500x400, still no
        // smaller than the desired size.
        double widthRatio =  (double) actualWidth / (double)desiredWidth;
        double heightRatio =  (double) actualHeight / (double)desiredHeight;
        double aspectRatio = Math.min(widthRatio, heightRatio);

        float inSampleSize = 1;
        while (inSampleSize * 2 <= aspectRatio) {
            inSampleSize *= 2;
        }
        return (int) inSampleSize;
    }
}
