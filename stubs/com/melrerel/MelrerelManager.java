// Replaces the Melrerel push SDK and its server: what the server would keep is kept in the SDK's preferences.
package com.melrerel;

import android.content.Context;
import android.content.SharedPreferences;

public class MelrerelManager {

    private static Context mContext;
    private static boolean mDebug;

    public static void setmContext(Context context) {
        mContext = context;
    }

    public static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("melrerel", Context.MODE_PRIVATE);
    }

    public static void setConfiguration(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    public static boolean isDebug() {
        return mDebug;
    }
}
