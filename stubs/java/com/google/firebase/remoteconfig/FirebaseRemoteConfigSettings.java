/*
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): the fetch interval
 * the game asks for.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
	private final long mMinimumFetchIntervalInSeconds;

	private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
		mMinimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
	}

	public long getMinimumFetchIntervalInSeconds() {
		return mMinimumFetchIntervalInSeconds;
	}

	public static class Builder {
		private long mMinimumFetchIntervalInSeconds = 12 * 3600;

		public Builder setMinimumFetchIntervalInSeconds(long seconds) {
			mMinimumFetchIntervalInSeconds = seconds;
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings(mMinimumFetchIntervalInSeconds);
		}
	}
}
