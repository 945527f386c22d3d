// Replaces the Melrerel push SDK and its server: the device's alias is kept in the SDK's preferences.
package com.melrerel.asyncs.alias;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

public class AliasInvocationClass {

    private static final String ALIAS = "alias";

    public static void setDeviceAliasAsync(DeviceAliasCallback callback, String alias) {
        Utils.runAsync(callback, () -> {
            MelrerelManager.setConfiguration(ALIAS, alias);
            callback.SetAliasCallback(true);
        });
    }

    public static void getDeviceAliasAsync(DeviceAliasCallback callback) {
        Utils.runAsync(callback, () ->
                callback.GetAliasCallback(MelrerelManager.getSharedPreferences().getString(ALIAS, "")));
    }

    public static void removeDeviceAliasAsync(DeviceAliasCallback callback) {
        Utils.runAsync(callback, () -> {
            MelrerelManager.getSharedPreferences().edit().remove(ALIAS).apply();
            callback.RemoveAliasCallback(true);
        });
    }
}
