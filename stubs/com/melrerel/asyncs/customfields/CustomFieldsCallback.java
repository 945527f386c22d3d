// Replaces the Melrerel push SDK and its server.
package com.melrerel.asyncs.customfields;

import java.util.ArrayList;

public interface CustomFieldsCallback {

    void SetCustomFieldCallback(boolean result);

    void GetCustomFielsCallback(ArrayList<String> result);
}
