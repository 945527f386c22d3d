// Replaces the Melrerel push SDK and its server: what the server would keep is kept in the SDK's preferences.
package com.melrerel;

import android.os.Build;

import com.melrerel.utils.Utils;

import java.util.Locale;

public class Melrerel {

    public static final String APP_ID = "app_id";
    public static final String APP_ACTIVE = "app_active";
    public static final String PUSH_ENABLED = "push_enabled";

    public enum OptOutValues {
        INBOX,
        PUSH
    }

    public static void onStart() {
        setActive(true);
    }

    public static void onStop() {
        setActive(false);
    }

    private static void setActive(boolean active) {
        MelrerelManager.getSharedPreferences().edit().putBoolean(APP_ACTIVE, active).apply();
        Utils.Debug("Melrerel : app is " + (active ? "active" : "inactive"));
    }

    public static boolean getPushEnableValue() {
        return MelrerelManager.getSharedPreferences().getBoolean(PUSH_ENABLED, true);
    }

    public static String getMelrerelAppID() {
        return MelrerelManager.getSharedPreferences().getString(APP_ID, "");
    }

    public static String getDeviceOsNumber() {
        return Build.VERSION.RELEASE;
    }

    public static String getHardwareType() {
        return Build.MODEL;
    }

    public static String getDeviceCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getDevicePlatform() {
        return "Android";
    }
}
