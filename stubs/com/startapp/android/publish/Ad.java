/*
 * Stand-in for the StartApp ad SDK's ad (the SDK is not served).
 */
package com.startapp.android.publish;

public class Ad {
}
