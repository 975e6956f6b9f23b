/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served by any
 * registry here). There is no Remote Config service: a fetch fails, and every value is its
 * default (false for a boolean).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig sInstance;

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseRemoteConfig();
		}
		return sInstance;
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		// Keeps nothing, where Remote Config stores the settings; the task returned is already
		// complete.
		return Tasks.forResult(null);
	}

	public Task<Boolean> fetchAndActivate() {
		return Tasks.forException(new Exception("no Remote Config service here"));
	}

	/** Nothing was ever fetched, so every key has its default. */
	public boolean getBoolean(String key) {
		return false;
	}
}
