// Replaces the Melrerel push SDK and its server: registration keeps the SDK key as the app's id.
package com.melrerel.asyncs;

import android.content.Context;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.utils.Utils;

public class initAsync {

    private final Context mContext;
    private final String mSdkKey;
    private final String mSecretKey;
    private final MelrerelObserver mObserver;

    public initAsync(Context context, String sdkKey, String secretKey, String activityName,
                     boolean geoEnabled, MelrerelObserver observer) {
        mContext = context;
        mSdkKey = sdkKey;
        mSecretKey = secretKey;
        mObserver = observer;
    }

    public void execute() {
        Utils.runAsync(mObserver, () -> {
            MelrerelManager.setmContext(mContext);
            if (mSdkKey == null || mSdkKey.isEmpty() || mSecretKey == null || mSecretKey.isEmpty()) {
                Utils.Debug("initAsync : registration failed, a key is empty");
                mObserver.onRegistrationFailure();
                return;
            }
            MelrerelManager.setConfiguration(Melrerel.APP_ID, mSdkKey);
            mObserver.onRegistrationCompleted();
        });
    }
}
