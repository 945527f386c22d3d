// Replaces the Melrerel push SDK's listener on Google's GCM, which hands each push to onMessageReceived.
package com.melrerel.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.melrerel.utils.Utils;

public class MelrerelGcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
        Utils.Debug("MelrerelGcmListenerService : push from " + from + " : " + data.getString("p"));
    }
}
