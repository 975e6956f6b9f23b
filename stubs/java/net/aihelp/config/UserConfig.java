/*
 * Stand-in for the AIHelp SDK's user data (see AIHelpSupport).
 */
package net.aihelp.config;

public class UserConfig {
	public final String userName;
	public final String serverId;
	public final String userTags;
	public final String customData;

	private UserConfig(Builder b) {
		userName = b.userName;
		serverId = b.serverId;
		userTags = b.userTags;
		customData = b.customData;
	}

	public static class Builder {
		private String userName;
		private String serverId;
		private String userTags;
		private String customData;

		public Builder setUserName(String value) {
			userName = value;
			return this;
		}

		public Builder setServerId(String value) {
			serverId = value;
			return this;
		}

		public Builder setUserTags(String value) {
			userTags = value;
			return this;
		}

		public Builder setCustomData(String value) {
			customData = value;
			return this;
		}

		public UserConfig build() {
			return new UserConfig(this);
		}
	}
}
