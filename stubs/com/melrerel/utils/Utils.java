// Replaces the Melrerel push SDK and its server.
package com.melrerel.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melrerel.MelrerelManager;

public class Utils {

    private static final String TAG = "Melrerel";

    public static void Debug(String message) {
        if (MelrerelManager.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void DebugException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * Runs the work of a call later on the main looper, where the SDK's answers arrive. A call
     * without a callback is dropped.
     */
    public static void runAsync(Object callback, Runnable work) {
        if (callback == null) {
            Log.w(TAG, "No callback, the call is dropped: init first");
            return;
        }
        new Handler(Looper.getMainLooper()).post(work);
    }
}
