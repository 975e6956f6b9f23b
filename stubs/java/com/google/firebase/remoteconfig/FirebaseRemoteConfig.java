/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served by any
 * registry here). There is no Remote Config service: a fetch fails, and every value is its
 * default (false for a boolean) until something sets one.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig sInstance;
	private final Map<String, String> mActivated = new HashMap<String, String>();
	private FirebaseRemoteConfigSettings mSettings;

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseRemoteConfig();
		}
		return sInstance;
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		mSettings = settings;
		return Tasks.forResult(null);
	}

	public Task<Boolean> fetchAndActivate() {
		return Tasks.forException(new Exception("no Remote Config service here"));
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(mActivated.get(key));
	}
}
