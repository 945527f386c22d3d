// Replaces the Melrerel push SDK and its server: the device's push opt-out is kept in the SDK's preferences.
package com.melrerel.asyncs.optout;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

public class OptOutInvocationClass {

    public static void pushOptOut(OptOutCallback callback, boolean optOut) {
        Utils.runAsync(callback, () -> {
            MelrerelManager.getSharedPreferences().edit().putBoolean(Melrerel.PUSH_ENABLED, !optOut).apply();
            callback.GetOptOutResult(Melrerel.OptOutValues.PUSH, true);
        });
    }
}
