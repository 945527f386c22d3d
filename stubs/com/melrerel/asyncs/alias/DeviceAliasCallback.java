// Replaces the Melrerel push SDK and its server.
package com.melrerel.asyncs.alias;

public interface DeviceAliasCallback {

    void SetAliasCallback(Boolean result);

    void GetAliasCallback(String alias);

    void RemoveAliasCallback(Boolean result);

    void ClearAliasCacheCallback(Boolean result);
}
