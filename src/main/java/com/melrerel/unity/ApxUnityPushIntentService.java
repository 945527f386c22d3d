/*
 * Intercepts each incoming push message and stores it for Unity to read, then lets the parent
 * listener handle the message as usual. If the bundle has a rich-content entry, its value is first
 * moved to the plain push key. Every bundle entry is then serialized into one JSON string and
 * saved under APX_LAST_PUSH in the Melrerel configuration. The next push overwrites that string,
 * and MelrerelUnityBridge.getLastPushPayload reads and clears it.
 */
package com.melrerel.unity;

import android.os.Bundle;

import com.melrerel.MelrerelManager;
import com.melrerel.gcm.MelrerelGcmListenerService;
import com.melrerel.utils.Utils;

import java.util.Set;

import org.json.JSONObject;

/**
 * Stores each incoming push as a JSON string so MelrerelUnityBridge.getLastPushPayload can hand it
 * to Unity.
 */
public class ApxUnityPushIntentService extends MelrerelGcmListenerService {

    public static final String APX_LAST_PUSH = "apx_last_push";
    public final static String TAG = "ApxUnityPushIntentService";
    private final String MELREREL_PUSH_KEY = "p";
    private final String MELREREL_PUSH_RICH_KEY = "apbcd";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The rename runs before serialization and before super, so the stored JSON and the parent
        // listener both see the value under the plain key. Any entry already under the plain key
        // is overwritten.
        if (data.containsKey(MELREREL_PUSH_RICH_KEY)) {
            data.putString(MELREREL_PUSH_KEY, data.getString(MELREREL_PUSH_RICH_KEY));
            data.remove(MELREREL_PUSH_RICH_KEY);
        }
        MelrerelManager.setmContext(this);
        MelrerelManager.setConfiguration(APX_LAST_PUSH, jsonStringFromPayload(data));
        super.onMessageReceived(from, data);
    }

    private String jsonStringFromPayload(Bundle payload) {
            JSONObject json = new JSONObject();
            Set<String> keys = payload.keySet();
            for (String key : keys) {
                try {
                    // If JSONObject rejects an entry, for example a non-finite double, the
                    // exception is printed and that key is skipped. The remaining keys are still
                    // serialized.
                    json.put(key, payload.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Utils.Debug("ApxUnityPushIntentService : jsonStringFromPayload is : " + json.toString());
            return json.toString();
    }
}
