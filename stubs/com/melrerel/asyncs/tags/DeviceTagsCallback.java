// Replaces the Melrerel push SDK and its server.
package com.melrerel.asyncs.tags;

import java.util.ArrayList;

public interface DeviceTagsCallback {

    void GetDeviceTagsCallback(ArrayList<String> listOfDeviceTags);

    void SetDeviceTagsCallback(boolean result);

    void RemoveDeviceTagsCallback(boolean result);

    void GetAppTagsCallback(ArrayList<String> listOfAppTags);

    void ClearTagsCacheCallback(boolean result);
}
