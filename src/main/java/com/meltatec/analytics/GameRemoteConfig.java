/*
 * Keeps one flag fetched from Firebase Remote Config. init sets a minimum fetch interval of one
 * hour and starts an asynchronous fetch and activate. When that succeeds, the listener copies the
 * pay_25 boolean into isPlay25, which isPlay25() logs and returns. Until then, or after a failed
 * fetch, the flag keeps its previous value, which starts as false.
 */
package com.meltatec.analytics;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class GameRemoteConfig {
    public static String TAG = "GameRemoteConfig";
    public static GameRemoteConfig INSTANCE;
    public static Object lock = new Object();
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public boolean isPlay25 = false;

    public static GameRemoteConfig getInstance() {
        synchronized (lock) {
            if (INSTANCE == null) {
                INSTANCE = new GameRemoteConfig();
            }
            return INSTANCE;
        }
    }

    public void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, values cached within the last hour are used instead
        // of fetching again.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // The result tells whether activation changed the active values; the
                            // flag is read in either case.
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                            isPlay25 = mFirebaseRemoteConfig.getBoolean("pay_25");
                        }
                    }
                });
    }

    public boolean isPlay25() {
        Log.d(TAG, "Config params isPlay25: " + isPlay25);
        return isPlay25;
    }
}
