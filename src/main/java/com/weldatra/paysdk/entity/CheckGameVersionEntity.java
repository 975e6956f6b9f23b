/*
 * Holds the outcome of a game version check: a download address, an update flag, a hint message
 * and a version number. The fields are public and also reachable through getters and setters, so
 * callers may use either.
 */
package com.weldatra.paysdk.entity;

public class CheckGameVersionEntity {
	public String gameDownUrl;
	/**
	 * The getter is isUp() and the setter is setUp(boolean).
	 */
	public boolean isUp;
	public String upHintMsg;
	public int gameVersion;

	public String getGameDownUrl() {
		return gameDownUrl;
	}

	public int getGameVersion() {
		return gameVersion;
	}

	public String getUpHintMsg() {
		return upHintMsg;
	}

	public boolean isUp() {
		return isUp;
	}

	public void setGameDownUrl(String gameDownUrl) {
		this.gameDownUrl = gameDownUrl;
	}

	public void setGameVersion(int gameVersion) {
		this.gameVersion = gameVersion;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	public void setUpHintMsg(String upHintMsg) {
		this.upHintMsg = upHintMsg;
	}
}
