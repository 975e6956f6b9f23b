/*
 * Holds the player's server, role and version strings, plus a process-wide game type shared by all
 * instances. clean() blanks the six server and role fields but leaves both version fields as they
 * were.
 */
package brasaria.android.info;

/**
 * 用户的游戏信息
 */
public class GameInfo {

	public static final String GameType_Online = "1";
	public static final String GameType_Console = "2";

	/**
	 * Static and writable, so a change is seen by every instance. The default equals
	 * GameType_Online.
	 */
	public static String GameType = "1";

	private String gameServerId; // 游戏区服ID
	private String gameServerName; // 游戏区服名字

	private String roleId; // 游戏角色ID
	private String roleName; // 游戏角色名字

	private String roleLv; // 游戏角色级别
	private String roleVipLv; // 游戏角色VIP级别

	private String gameVersion; // 游戏当前包版本号
	private String gameResVersion; // 游戏当前资源包版本号

	public String getGameServerName() {
		return gameServerName;
	}

	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public void setRoleLv(String roleLv) {
		this.roleLv = roleLv;
	}

	public String getRoleVipLv() {
		return roleVipLv;
	}

	public void setRoleVipLv(String roleVipLv) {
		this.roleVipLv = roleVipLv;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public String getGameResVersion() {
		return gameResVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}

	/**
	 * Fields become empty strings rather than null, so getters return "" afterward, and
	 * gameVersion and gameResVersion keep their values.
	 */
	public void clean() {
		gameServerId = "";
		gameServerName = "";
		roleId = "";
		roleName = "";
		roleLv = "";
		roleVipLv = "";
	}
}
