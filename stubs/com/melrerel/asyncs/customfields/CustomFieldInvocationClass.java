// Replaces the Melrerel push SDK and its server: each custom field's text is kept in the SDK's preferences.
package com.melrerel.asyncs.customfields;

import android.content.SharedPreferences;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFieldInvocationClass {

    private static final String FIELD_PREFIX = "custom_field.";

    public static void setCustomField(CustomFieldsCallback callback, String name, Object value) {
        Utils.runAsync(callback, () -> {
            MelrerelManager.setConfiguration(FIELD_PREFIX + name, String.valueOf(value));
            callback.SetCustomFieldCallback(true);
        });
    }

    /**
     * Answers one JSON object of each stored field asked for to its text, or an empty list when
     * none of them is stored.
     */
    public static void getCustomField(CustomFieldsCallback callback, ArrayList<String> names) {
        Utils.runAsync(callback, () -> {
            SharedPreferences preferences = MelrerelManager.getSharedPreferences();
            JSONObject fields = new JSONObject();
            try {
                for (String name : names) {
                    if (preferences.contains(FIELD_PREFIX + name)) {
                        fields.put(name, preferences.getString(FIELD_PREFIX + name, ""));
                    }
                }
            } catch (JSONException e) {
                Utils.DebugException(e);
            }
            ArrayList<String> result = new ArrayList<>();
            if (fields.length() > 0) {
                result.add(fields.toString());
            }
            callback.GetCustomFielsCallback(result);
        });
    }
}
