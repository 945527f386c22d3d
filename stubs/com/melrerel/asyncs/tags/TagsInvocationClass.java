// Replaces the Melrerel push SDK and its server: the device's tags, and the app's (every tag its
// devices have been given), are kept in the SDK's preferences as JSON arrays.
package com.melrerel.asyncs.tags;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class TagsInvocationClass {

    private static final String DEVICE_TAGS = "device_tags";
    private static final String APP_TAGS = "app_tags";

    public static void setDeviceTagsAsync(DeviceTagsCallback callback, ArrayList<String> tags) {
        Utils.runAsync(callback, () -> {
            for (String key : new String[]{DEVICE_TAGS, APP_TAGS}) {
                Set<String> stored = read(key);
                stored.addAll(tags);
                MelrerelManager.setConfiguration(key, new JSONArray(stored).toString());
            }
            callback.SetDeviceTagsCallback(true);
        });
    }

    public static void removeDeviceTagsAsync(DeviceTagsCallback callback, ArrayList<String> tags) {
        Utils.runAsync(callback, () -> {
            Set<String> stored = read(DEVICE_TAGS);
            stored.removeAll(tags);
            MelrerelManager.setConfiguration(DEVICE_TAGS, new JSONArray(stored).toString());
            callback.RemoveDeviceTagsCallback(true);
        });
    }

    public static void getDeviceTagsAsync(DeviceTagsCallback callback) {
        Utils.runAsync(callback, () -> callback.GetDeviceTagsCallback(new ArrayList<>(read(DEVICE_TAGS))));
    }

    public static void getApplicationTagsAsync(DeviceTagsCallback callback) {
        Utils.runAsync(callback, () -> callback.GetAppTagsCallback(new ArrayList<>(read(APP_TAGS))));
    }

    private static Set<String> read(String key) {
        Set<String> tags = new LinkedHashSet<>();
        try {
            JSONArray stored = new JSONArray(MelrerelManager.getSharedPreferences().getString(key, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                tags.add(stored.getString(i));
            }
        } catch (JSONException e) {
            Utils.DebugException(e);
        }
        return tags;
    }
}
