/*
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
	private FirebaseRemoteConfigSettings() {
	}

	public static class Builder {
		/** With no service to fetch from, the interval has nothing to pace. */
		public Builder setMinimumFetchIntervalInSeconds(long seconds) {
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings();
		}
	}
}
