/*
 * Exposes the Melrerel SDK to Unity as instance methods on one bridge object. init creates a
 * MelrerelUnityObserver bound to a Unity game object name and starts SDK initialization with it.
 * The alias, tag, opt-out and custom-field methods hand that same observer to the async invocation
 * classes. Before init has assigned it, they pass a null observer. Results come back through the
 * observer's callbacks, which turn them into strings and forward them with
 * UnityPlayer.UnitySendMessage to fixed method names on that game object. The lifecycle, push and
 * device getters answer synchronously instead.
 */
package com.melrerel.unity;

import android.content.Context;
import android.util.Log;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.asyncs.alias.AliasInvocationClass;
import com.melrerel.asyncs.alias.DeviceAliasCallback;
import com.melrerel.asyncs.customfields.CustomFieldInvocationClass;
import com.melrerel.asyncs.customfields.CustomFieldsCallback;
import com.melrerel.asyncs.initAsync;
import com.melrerel.asyncs.optout.OptOutCallback;
import com.melrerel.asyncs.optout.OptOutInvocationClass;
import com.melrerel.asyncs.tags.DeviceTagsCallback;
import com.melrerel.asyncs.tags.TagsInvocationClass;
import com.melrerel.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MelrerelUnityBridge {

    public static final String MELREREL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String TAG = "MelrerelUnityBridge";
    /**
     * Assigned only in init. It is the callback target for every async request, so results reach
     * the game object named in init.
     */
    private MelrerelUnityObserver mObserver;

    public MelrerelUnityBridge() {
        Log.i(TAG, "created");
    }

    public void init(String gameObjectName, String appSDKKey, String appSecretKey, boolean isDebug) {
        Log.i(TAG, "Melrerel Starting SDK");
        try {
            Context unityApp = UnityPlayer.currentActivity;
            // If Unity has no current activity, this dereference throws before mObserver is
            // assigned. The catch below then only logs, and later async calls get a null observer.
            String activityName = UnityPlayer.currentActivity.getComponentName().getClassName();
            // The observer is created before the init task starts, so registration callbacks such
            // as onRegistrationCompleted have a receiver.
            mObserver = new MelrerelUnityObserver(gameObjectName);
            new initAsync(unityApp,
                    appSDKKey,
                    appSecretKey,
                    activityName,
                    false,
                    mObserver)
                    .execute();
            MelrerelManager.setDebug(isDebug);
        } catch (Exception initException) {
            Utils.DebugException(initException);
        }
    }

    public static void nativeLog() {
        Log.d("native log", "ok");
    }

    public static void nativeLog(String msg) {
        Log.d("native log", msg);
    }

    //Melrerel Lifecycle API

    /**
     * Reports activation by calling Melrerel.onStart
     */
    public void reportActivation() {
        try {
            Log.d("native log", "Calling Melrerel.onStart");
            // Any exception from the SDK call is passed to Utils.DebugException and never reaches
            // the Unity caller. reportDeactivation handles errors the same way.
            Melrerel.onStart();
        } catch (Exception ex) {
            Utils.DebugException(ex);
        }

    }

    /**
     * Reports de-activation by calling Melrerel.onStop
     */
    public void reportDeactivation() {
        try {
            Log.d("native log", "Calling Melrerel.onStop");
            Melrerel.onStop();
        } catch (Exception ex) {
            Utils.DebugException(ex);
        }
    }

    /**
     * Returns the last push message as a full json payload
     */
    public String getLastPushPayload() {
        // Read-once: a non-empty payload is cleared after reading, so a second call returns ""
        // until the next push is stored.
        String lastPushPayload = "";
        try {
            lastPushPayload = MelrerelManager.getSharedPreferences()
                    .getString(ApxUnityPushIntentService.APX_LAST_PUSH, "");
            // Clearing happens only when something was read, so an empty read leaves the stored
            // configuration untouched.
            if (!lastPushPayload.equalsIgnoreCase("")) {
                MelrerelManager.setConfiguration(ApxUnityPushIntentService.APX_LAST_PUSH, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lastPushPayload;
    }


    /**
     * Returns if push is enabled
     */
    public boolean isPushEnabled() {
        return Melrerel.getPushEnableValue();
    }


    //Device Alias Methods

    /**
     * Get Alias method
     */
    public void getAlias() {
        AliasInvocationClass.getDeviceAliasAsync(mObserver);
    }

    /**
     * Remove alias method
     */
    public void removeAlias() {
        AliasInvocationClass.removeDeviceAliasAsync(mObserver);
    }

    /**
     * Set alias method
     */
    public void setAlias(String alias) {
        // A null alias from Unity is sent as an empty string.
        AliasInvocationClass.setDeviceAliasAsync(mObserver, (alias == null) ? "" : alias);
    }

    //Melrerel Opt-out API

    /**
     * Opt out method, reports to the melrerel API if device has opted out or not
     */
    public void optOut(boolean toggleValue) {
        OptOutInvocationClass.pushOptOut(mObserver, toggleValue);
    }

    //Melrerel Device and Application Tags

    /**
     * Remove one or more device tags, comma separated list
     */
    public void removeDeviceTags(String tagsString) {
        if (tagsString != null) {
            // Whitespace is stripped and the string is split on commas. For example, " a, b ,c"
            // becomes "a,b,c", which gives the tags a, b and c. An empty string gives a single
            // empty tag.
            String[] tags = tagsString.replaceAll("\\s+", "").split(",");
            TagsInvocationClass.removeDeviceTagsAsync(mObserver, new ArrayList<String>(Arrays.asList(tags)));
        }
    }

    /**
     * Set one or more device tags comma separated list
     */
    public void setDeviceTags(String tagsString) {
        if (tagsString != null) {
            // Unlike removeDeviceTags, the input is treated as the body of a JSON array. For
            // example, "\"x\", \"y\"" becomes [\"x\",\"y\"] and the list x, y. All whitespace is
            // removed first, including spaces inside quoted tags.
            tagsString = tagsString.replaceAll("\\s", "");
            try {
                String tagsStringForJSONArray = "[" + tagsString + "]";
                JSONArray tagsAsJSONArray = new JSONArray(tagsStringForJSONArray);
                if (tagsAsJSONArray != null) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < tagsAsJSONArray.length(); i++) {
                        list.add(tagsAsJSONArray.getString(i));
                    }
                    TagsInvocationClass.setDeviceTagsAsync(mObserver, list);
                }
            } catch (JSONException e) {
                // Input that does not parse as a JSON array is logged here, and no tag request is
                // sent.
                Log.e(TAG, "Failed to set device tags");
                e.printStackTrace();
            }
        }
    }

    /**
     * Get device tags
     */
    public void getDeviceTags() {
        TagsInvocationClass.getDeviceTagsAsync(mObserver);
    }

    /**
     * Get application tags
     */
    public void getAppTags() {
        TagsInvocationClass.getApplicationTagsAsync(mObserver);
    }


    //Melrerel custom fields

    /**
     * Set custom long field
     */
    public void setLongField(String fieldName, long fieldValue) {
        CustomFieldInvocationClass.setCustomField(mObserver, fieldName, fieldValue);
    }

    /**
     * Set custom float field
     */
    public void setFloatField(String fieldName, float fieldValue) {
        CustomFieldInvocationClass.setCustomField(mObserver, fieldName, fieldValue);
    }

    /**
     * Set custom string field
     */
    public void setStringField(String fieldName, String fieldValue) {
        // Only the string setter needs a null guard, because the long and float setters take
        // primitives that cannot be null.
        if (fieldName != null && fieldValue != null) {
            CustomFieldInvocationClass.setCustomField(mObserver, fieldName, fieldValue);
        } else {
            Log.e(TAG, "setStringField : fieldName and/or fieldValue are empty");
        }
    }

    /**
     * Get custom field by field name
     */
    public void getCustomField(String fieldName) {
        // A null or empty name is rejected with a log line, so no request is sent for it.
        if (fieldName != null && !fieldName.equalsIgnoreCase("")) {
            ArrayList<String> fields = new ArrayList<String>();
            // ArrayList.add returns true, so the request is sent whenever the name passed the
            // check above.
            if (fields.add(fieldName)) {
                CustomFieldInvocationClass.getCustomField(mObserver, fields);
            }
        } else {
            Log.e(TAG, "getCustomField : " + fieldName + " has an empty value, exiting method");
        }
    }

    //Getters from Melrerel API

    /**
     * Get the melrerel app id
     */
    public String getMelrerelAppID() {
        // These getters return the SDK's values directly to the Unity caller, without going
        // through the observer.
        return Melrerel.getMelrerelAppID();
    }

    /**
     * Get the device OS version number
     */
    public String getOsNumber() {
        return Melrerel.getDeviceOsNumber();
    }

    /**
     * Get the device's hardware type
     */
    public String getHardwareType() {
        return Melrerel.getHardwareType();
    }

    /**
     * Get the device's country
     */
    public String getDeviceCountry() {
        return Melrerel.getDeviceCountry();
    }

    /**
     * Get the device's platform
     */
    public String getDevicePlatform() {
        return Melrerel.getDevicePlatform();
    }


    /**
     * This is the Observer class that will receive the events from the Melrerel SDK.
     */
    private static class MelrerelUnityObserver implements MelrerelObserver,
            DeviceAliasCallback,
            OptOutCallback,
            CustomFieldsCallback,
            DeviceTagsCallback {

        /**
         * Fixed at construction. Every message this observer sends targets this Unity game object.
         */
        private String mGameObjectName;


        private MelrerelUnityObserver(String gameObjectName) {
            mGameObjectName = gameObjectName;
        }

        /**
         * All callbacks funnel through here with a fixed Unity method name and a string payload.
         * The log line records each call before delivery.
         */
        private void unitySendMessage(String methodName, String payload) {

            Log.d(TAG, "Invoking unity method " + methodName + " with payload: " + payload);
            UnityPlayer.UnitySendMessage(mGameObjectName, methodName, payload);
        }

        //////////////////////////////////
        ////// Device Tags Callbacks /////
        //////////////////////////////////

        @Override
        public void GetDeviceTagsCallback(ArrayList<String> listOfDeviceTags) {
            // The payload stays empty when the list is null or serialization fails. In that case
            // Unity still receives OnGetDeviceTags, but with an empty string.
            String returnTags = "";
            if (listOfDeviceTags == null) {
                Log.d(TAG, "OnGetDeviceTags : Empty Result");
            } else {
                try {
                    JSONArray jsArray = new JSONArray(listOfDeviceTags);
                    JSONObject jsObject = new JSONObject();
                    // The tags are wrapped in an object, so the list a, b is sent as
                    // {"tags":["a","b"]}.
                    jsObject.put("tags", jsArray);
                    returnTags = jsObject.toString();
                    Log.d(TAG, "OnGetDeviceTags : Not Empty Result , Result is : " + returnTags);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (returnTags.equalsIgnoreCase("")) {
                    Log.d(TAG, "OnGetDeviceTags : Empty Array");
                }
            }
            unitySendMessage("OnGetDeviceTags", returnTags);
        }

        @Override
        public void SetDeviceTagsCallback(boolean result) {
            // Boolean results reach Unity as the strings "true" or "false". The other boolean
            // callbacks below do the same.
            unitySendMessage("OnSetDeviceTags", Boolean.toString(result));
        }

        @Override
        public void RemoveDeviceTagsCallback(boolean result) {
            unitySendMessage("OnRemoveDeviceTags", Boolean.toString(result));
        }


        /////////////////////////
        ////// APP Callbacks ////
        /////////////////////////

        @Override
        public void GetAppTagsCallback(ArrayList<String> listOfAppTags) {
            String returnTags = "";
            if (listOfAppTags == null) {
                Log.d(TAG, "OnGetAppTags : Empty Result");
            } else {
                try {
                    JSONArray jsArray = new JSONArray(listOfAppTags);
                    JSONObject jsObject = new JSONObject();
                    // Same shape as the device tags but under "app_tags", for example
                    // {"app_tags":["x"]}. A null list or a failure sends an empty string.
                    jsObject.put("app_tags", jsArray);
                    returnTags = jsObject.toString();
                    Log.d(TAG, "OnGetAppTags : Not Empty Result , Result is : " + returnTags);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            unitySendMessage("OnGetAppTags", returnTags);
        }

        @Override
        public void ClearTagsCacheCallback(boolean result) {
            unitySendMessage("OnClearTagsCache", Boolean.toString(result));
        }


        @Override
        public void SetAliasCallback(Boolean result) {
            unitySendMessage("OnSetAlias", Boolean.toString(result));
        }

        @Override
        public void GetAliasCallback(String alias) {
            // The alias string is forwarded as received, with no conversion.
            unitySendMessage("OnGetAlias", alias);
        }

        @Override
        public void RemoveAliasCallback(Boolean result) {
            unitySendMessage("OnRemoveAlias", Boolean.toString(result));
        }

        @Override
        public void ClearAliasCacheCallback(Boolean result) {
            unitySendMessage("OnClearAliasCache", Boolean.toString(result));
        }

        @Override
        public void GetOptOutResult(Melrerel.OptOutValues name, Boolean result) {
            // Results are routed by opt-out kind to OnInboxOptOut or OnPushOptOut. Any other value
            // is only logged, and Unity receives no message for it.
            if (name == Melrerel.OptOutValues.INBOX) {
                unitySendMessage("OnInboxOptOut", Boolean.toString(result));
            } else if (name == Melrerel.OptOutValues.PUSH) {
                unitySendMessage("OnPushOptOut", Boolean.toString(result));
            } else {
                Log.w(TAG, "OnGetOptOut ran into an error using value " + name);
            }
        }

        //////////////////////////////////
        ////// Custom Field Callbacks ////
        //////////////////////////////////

        @Override
        public void SetCustomFieldCallback(boolean result) {
            unitySendMessage("OnSetCustomField", Boolean.toString(result));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void GetCustomFielsCallback(ArrayList<String> result) {
            if (result != null) {
                // Only a one-element result is parsed, and that element must be a JSON object.
                // Each of its keys produces its own OnGetCustomField message carrying the value.
                // For example, {"level":"5"} sends "5".
                if (result.size() == 1) {
                    try {
                        String customFieldResult = result.get(0);
                        Log.d(TAG, "OnCustomField result : " + customFieldResult);
                        JSONObject value = new JSONObject(customFieldResult);
                        Iterator<String> iter = value.keys();

                        while (iter.hasNext()) {
                            String key = iter.next();
                            // If a value is not a String, the cast throws and the catch sends the
                            // fallback empty string, even though messages for earlier keys may
                            // already have gone out.
                            unitySendMessage("OnGetCustomField", (String) value.get(key));
                        }
                        // Returning here skips the empty-string fallback. An object with no keys
                        // therefore sends no message at all.
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "OnCustomField Error, Will send an empty string to Unity");
                        e.printStackTrace();
                    }
                }
            }
            // Reached when the result is null, when it has other than one element, or when parsing
            // fails. Unity then receives one empty OnGetCustomField message.
            unitySendMessage("OnGetCustomField", "");
        }

        //////////////////////////////////
        ////// Melrerel Callbacks ////
        //////////////////////////////////
        @Override
        public void onRegistrationCompleted() {
            // When SDK registration completes, the same Melrerel.onStart call that
            // reportActivation makes is issued automatically.
            Melrerel.onStart();
        }

        /**
         * Registration failures and message updates are not forwarded to Unity, so these callbacks
         * do nothing.
         */
        @Override
        public void onRegistrationFailure() {
        }

        @Override
        public void onGeoRegistrationFailure() {
        }

        @Override
        public void onMessagesUpdateCompleted() {
        }

    }


}
