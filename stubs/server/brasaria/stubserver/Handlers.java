/*
 * The stand-in server's interfaces (see StandInServer): each answer is computed from the request
 * and the state kept here. An interface it does not know gets an error status.
 */
package brasaria.stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Handlers {
	public static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

	public static class Account {
		public String id;
		public String userName;
		public String deviceUniqueId;
		public String token;
		public boolean guest;
		public String password;
		public String email;
		public String emailPassword;
		/** frozen by the operator: logins are refused with 1200 */
		public boolean frozen;
		/** when the player asked for the account's deletion (0069), in ms; 0: not asked */
		public long deleteAskedAt;
		/** the last captcha shown to the player for the deletion (0071) */
		public String captcha;
		/** roleId -> roleName of the game roles bound to the account (0020) */
		public final Map<String, String> roles = new HashMap<String, String>();
		/** platformId (0231 Facebook, 0330 Google, 0325 Twitter, 0488 VK) -> third-party user id */
		public final Map<String, String> third = new HashMap<String, String>();
	}

	/** deviceUniqueId -> the guest account of that device */
	public final Map<String, Account> guestsByDevice = new HashMap<String, Account>();
	public final Map<String, Account> accountsByToken = new HashMap<String, Account>();
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	/** how long an account waits between the deletion request and its deletion */
	public static final long DELETION_DELAY_SECONDS = 72 * 3600;
	/** email -> the last verification code "sent" to it (the player's inbox) */
	public final Map<String, String> emailCodes = new HashMap<String, String>();
	/** email -> the last new password "sent" to it */
	public final Map<String, String> mailedPasswords = new HashMap<String, String>();
	/** the game's newest version (null: none newer than any), and whether updating to it is required */
	public String latestVersion = null;
	public boolean latestVersionRequired = false;

	/** gift code -> the package it gives, each once per account (the operator's list) */
	public final Map<String, String> giftPackages = new HashMap<String, String>();
	/** products the game sells through the web pay page (chargeType "2") instead of Google Play */
	public final java.util.Set<String> webPayProducts = new java.util.HashSet<String>();
	/** products the operator has taken off sale: an order for them is refused (26000) */
	public final java.util.Set<String> offSaleProducts = new java.util.HashSet<String>();
	/** orderId -> the order request's options (with "userId") */
	public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private int mNextOrder = 1;
	/** "code|userId" of every gift code used */
	public final java.util.Set<String> usedGiftCodes = new java.util.HashSet<String>();

	public Handlers() {
		giftPackages.put("WELCOME2026", "starter-pack");
	}

	/** the privacy policy's version, sent at init with its page (null: the operator has none online) */
	public String privacyPolicyVersion = null;
	/** how long a login's session lasts (the SDK logs in again with the server after it) */
	public long tokenLifetimeSeconds = TOKEN_LIFETIME_SECONDS;
	/** how the SDK sends its statistics logs: "0" at once, "1" stored and sent every period */
	public String statisticsStrategy = "1";
	/** seconds between an account's heartbeats, sent at init */
	public String heartbeatSeconds = "60";

	/** init's initVistorNotFirstLoginBind: ask a returning guest with nothing bound to bind */
	public boolean remindReturningGuestsToBind = false;
	private int mNextId = 100001;

	/** the DES key of the request being answered (fields the SDK decrypts with Brasaria_Statics.SecretKey) */
	private String mRequestKey;

	synchronized JSONObject dispatch(String path, String interfaceId, JSONObject req, String requestKey) throws JSONException {
		mRequestKey = requestKey;
		if (path.equals("/sdk/init.do") && interfaceId.equals("0015")) {
			return init(req);
		}
		if (path.equals("/gameClient/main.do")) {
			if (interfaceId.equals("0008")) {
				return giftExchange(req);
			}
			if (interfaceId.equals("0017")) {
				return placeOrder(req);
			}
			return billing("21001", "unknown interface " + interfaceId, new JSONObject());
		}
		if (path.equals("/customerservice/sdk/question.do")) {
			return customerService(interfaceId, req);
		}
		if (path.equals("/uMember/userLoginMgr.do")) {
			switch (interfaceId) {
			case "0052":
				return ok().put("deviceUniqueId", "D" + UUID.randomUUID().toString().replace("-", ""));
			case "2001":
				return login2001(req);
			case "0003":
				return jpQuickLogin(req);
			case "0044":
				return jpChangeLogin(req);
			case "0080":
				return jpBindEmail(req);
			case "0081":
				return jpResetPassword(req);
			case "2002":
				return register(req);
			case "2003":
				return accountLogin(req);
			case "2007":
				return thirdLogin(req, "9", "0");
			case "0040":
				return bindAccount(req);
			case "0069":
				return askDeletion(req);
			case "0070":
				return recover(req);
			case "0071":
				return captcha(req);
			case "2004":
				return guestUpgrade(req);
			case "2014":
				return tokenLogin(req);
			case "2005":
				return bindThird(req);
			case "2006":
				return unbindThird(req);
			case "2008":
				return thirdLogin(req, "11", "2");
			case "2010":
				return sendEmailCode(req);
			case "2011":
				return bindEmail(req);
			case "2013":
				return emailLogin(req);
			case "2020":
				return changePassword(req);
			case "2012":
				return deleteEmail(req);
			case "2021":
				return changeEmailPassword(req);
			case "2022":
				return findAccountPassword(req);
			case "0018":
				return updateCheck(req);
			case "0020":
				return bindRole(req);
			default:
				break;
			}
		}
		return fail("9999", "unknown interface " + interfaceId);
	}

	private JSONObject init(JSONObject req) throws JSONException {
		if (req.optString("serviceId").isEmpty() || req.optString("channelId").isEmpty()) {
			return fail("1001", "serviceId and channelId are required");
		}
		String base = StandInServer.base();
		return ok()
				.put("initBilling", new JSONObject().put("url", base).put("url2", base))
				.put("initStatistics", new JSONObject().put("url", base + "/statistics"))
				.put("initUser", new JSONObject().put("url", base).put("url2", base)
						.put("initHeartbeat", heartbeatSeconds).put("heartbeatUrl", base + "/heartbeat")
						.put("emailSwitch", "1").put("mobileSwitch", "0"))
				.put("initGscFront", new JSONObject().put("url", base + "/gsc"))
				.put("initVistorNotFirstLoginBind", new JSONObject().put("isOpen", remindReturningGuestsToBind ? "1" : "0"))
				.putOpt("initUserProtocol", privacyPolicyVersion == null ? null
						: new JSONObject().put("protocolUrl", base + "/privacy.html").put("protocolVer", privacyPolicyVersion));
	}

	/**
	 * 2001: loginFlag 10 is the guest (quick) login of a device; 0 logs an account in with its
	 * password (as 2003), 9 registers a new account (as 2002, with its email).
	 */
	private JSONObject login2001(JSONObject req) throws JSONException {
		String loginFlag = req.optString("loginFlag");
		if (loginFlag.equals("0")) {
			return accountLogin(req);
		}
		if (loginFlag.equals("9")) {
			JSONObject reply = register(req);
			Account account = byUserName(req.getJSONObject("userInfo").optString("userName"));
			String email = req.getJSONObject("userInfo").optString("email").trim();
			if (account != null && email.contains("@") && byEmail(email) == null) {
				account.email = email;
			}
			return reply;
		}
		if (!loginFlag.equals("10")) {
			return fail("9001", "unsupported loginFlag " + loginFlag);
		}
		String device = req.getJSONObject("userInfo").optString("deviceUniqueID");
		if (device.isEmpty()) {
			return fail("2004", "deviceUniqueID is required");
		}
		Account account = guestsByDevice.get(device);
		String loginType = "10";
		if (account == null) {
			account = newAccount("guest" + mNextId, device, true);
			guestsByDevice.put(device, account);
			loginType = "1";
		}
		return loginReply(account, loginType);
	}

	/** 2003: login with an account name and password. */
	private JSONObject accountLogin(JSONObject req) throws JSONException {
		JSONObject userInfo = req.getJSONObject("userInfo");
		Account account = byUserName(userInfo.optString("userName"));
		if (account == null || account.password == null || !account.password.equals(userInfo.optString("userPwd"))) {
			return fail("1006", "wrong account name or password");
		}
		return loginReply(account, "11");
	}

	/**
	 * 0003: the JP quick login of a device. A new device gets an account whose name is its
	 * inheritance code, with a password (sent DES-encrypted with the request's key) that moves the
	 * account to another device (0044).
	 */
	private JSONObject jpQuickLogin(JSONObject req) throws JSONException {
		String device = req.getJSONObject("userInfo").optString("deviceUniqueID");
		if (device.isEmpty()) {
			return fail("2004", "deviceUniqueID is required");
		}
		Account account = guestsByDevice.get(device);
		if (account != null) {
			return loginReply(account, "10");
		}
		java.util.Random random = new java.util.Random();
		account = newAccount(String.format("%010d", (long) (random.nextDouble() * 1e10)), device, true);
		account.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
		guestsByDevice.put(device, account);
		JSONObject reply = loginReply(account, "1");
		try {
			reply.getJSONObject("userInfo").put("currentUserPWD", StandInServer.encrypt(account.password, mRequestKey));
		} catch (Exception e) {
			return fail("9999", e.toString());
		}
		return reply;
	}

	/** 0044: an inheritance code and its password log that account in on this device. */
	private JSONObject jpChangeLogin(JSONObject req) throws JSONException {
		Account account = byUserName(req.optString("newUserName"));
		if (account == null || account.password == null || !account.password.equals(req.optString("newUserPwd"))) {
			return fail("1006", "wrong inheritance code or password");
		}
		String device = req.optString("deviceUniqueID");
		if (!device.isEmpty()) {
			guestsByDevice.put(device, account);
		}
		return loginReply(account, "11");
	}

	/** 0080: the token's account gets an email (where its inheritance details are sent). */
	private JSONObject jpBindEmail(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		String email = req.optString("email").trim();
		if (account == null || !account.id.equals(req.optString("userId"))) {
			return fail("1102", "unknown token");
		}
		if (!email.contains("@")) {
			return fail("2004", "email is required");
		}
		if (byEmail(email) != null && byEmail(email) != account) {
			return fail("1126", "this email is bound to another account");
		}
		account.email = email;
		return ok();
	}

	/** 0081: the token's account gets a new inheritance password (and its email, when given). */
	private JSONObject jpResetPassword(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null) {
			return fail("1102", "unknown token");
		}
		if (req.optString("newPwd").isEmpty()) {
			return fail("2004", "newPwd is required");
		}
		account.password = req.optString("newPwd");
		if (req.optString("email").contains("@")) {
			account.email = req.optString("email").trim();
		}
		return ok();
	}

	/** 0040: the token's guest gets an account name, password and email; the name must be free. */
	private JSONObject bindAccount(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		JSONObject userInfo = req.getJSONObject("userInfo");
		String userName = userInfo.optString("username");
		if (account == null) {
			return fail("1102", "unknown token");
		}
		if (userName.isEmpty() || userInfo.optString("password").isEmpty()) {
			return fail("2004", "account name and password are required");
		}
		if (byUserName(userName) != null) {
			return fail("1101", "account name taken");
		}
		account.userName = userName;
		account.password = userInfo.optString("password");
		if (userInfo.optString("email").contains("@")) {
			account.email = userInfo.optString("email").trim();
		}
		account.guest = false;
		return ok().put("bindingMode", "1");
	}

	/** 2002: a new account with a free name and a password. */
	private JSONObject register(JSONObject req) throws JSONException {
		JSONObject userInfo = req.getJSONObject("userInfo");
		String userName = userInfo.optString("userName");
		if (userName.isEmpty() || userInfo.optString("userPwd").isEmpty()) {
			return fail("2004", "account name and password are required");
		}
		if (byUserName(userName) != null) {
			return fail("1101", "account name taken");
		}
		Account account = newAccount(userName, "", false);
		account.password = userInfo.optString("userPwd");
		return loginReply(account, "2");
	}

	/** 0071: a new captcha image for the token's account (its text is kept in Account.captcha). */
	private JSONObject captcha(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null) {
			return fail("1102", "unknown token");
		}
		account.captcha = String.format("%04d", new java.util.Random().nextInt(10000));
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(java.awt.Color.BLACK);
		for (int i = 0; i < 4; i++) {
			drawDigit(g, account.captcha.charAt(i) - '0', 8 + i * 18, 5);
		}
		g.dispose();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", png);
		} catch (java.io.IOException e) {
			return fail("9999", e.toString());
		}
		return ok().put("imgStr", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
	}

	/** segments a-g of each digit, as a seven-segment display shows it */
	private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
	private static final int[][] SEGMENT_RECTS = {{0, 0, 10, 2}, {8, 0, 2, 10}, {8, 10, 2, 10}, {0, 18, 10, 2},
			{0, 10, 2, 10}, {0, 0, 2, 10}, {0, 9, 10, 2}};

	private static void drawDigit(java.awt.Graphics2D g, int digit, int x, int y) {
		for (int segment = 0; segment < 7; segment++) {
			if ((SEGMENTS[digit] & (1 << segment)) != 0) {
				int[] r = SEGMENT_RECTS[segment];
				g.fillRect(x + r[0], y + r[1], r[2], r[3]);
			}
		}
	}

	/** 0069: the token's account is to be deleted, given the captcha's text. */
	private JSONObject askDeletion(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null || !account.id.equals(req.getJSONObject("userInfo").optString("userId"))) {
			return fail("1102", "unknown token");
		}
		if (account.captcha == null || !account.captcha.equals(req.optString("verifyCode"))) {
			return fail("1129", "wrong captcha");
		}
		account.captcha = null;
		account.deleteAskedAt = System.currentTimeMillis();
		return ok();
	}

	/** 0070: the account's deletion request is withdrawn. */
	private JSONObject recover(JSONObject req) throws JSONException {
		Account account = accounts.get(req.getJSONObject("userInfo").optString("userId"));
		if (account == null || account.deleteAskedAt == 0) {
			return fail("1102", "no deletion to withdraw");
		}
		account.deleteAskedAt = 0;
		return ok().put("isCancelDelSuc", "1");
	}

	/** 2004: a guest gets an account name and password; the name must be free. */
	private JSONObject guestUpgrade(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		JSONObject userInfo = req.getJSONObject("userInfo");
		String userName = userInfo.optString("userName");
		if (account == null || !account.id.equals(userInfo.optString("userId"))) {
			return fail("1102", "unknown token");
		}
		if (userName.isEmpty() || userInfo.optString("userPwd").isEmpty()) {
			return fail("2004", "account name and password are required");
		}
		if (byUserName(userName) != null) {
			return fail("1101", "account name taken");
		}
		account.userName = userName;
		account.password = userInfo.optString("userPwd");
		account.guest = false;
		return ok();
	}

	/** 2014: the session of a valid token is renewed (new token, same account). */
	private JSONObject tokenLogin(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null) {
			return fail("1102", "unknown token");
		}
		return loginReply(account, "10");
	}

	/** 2005: binds a third-party account (thirdParams.Uid) to the token's account. */
	private JSONObject bindThird(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null) {
			return fail("1102", "unknown token");
		}
		String platform = req.optString("thirdPlatformId");
		String uid = req.getJSONObject("thirdParams").optString("Uid");
		if (platform.isEmpty() || uid.isEmpty()) {
			return fail("2004", "thirdPlatformId and thirdParams.Uid are required");
		}
		Account owner = byThird(platform, uid);
		if (owner != null && owner != account) {
			return fail("1114", "this third-party account is bound to another account");
		}
		account.third.put(platform, uid);
		return ok().put("bindInfo", bindInfo(account));
	}

	/** 2006: unbinds a third-party account of the token's account. */
	private JSONObject unbindThird(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null) {
			return fail("1102", "unknown token");
		}
		JSONObject unbind = req.getJSONObject("unbindInfo");
		String platform = unbind.optString("platformId");
		if (!unbind.optString("thirdUserId").equals(account.third.get(platform))) {
			return fail("1115", "this third-party account is not bound");
		}
		account.third.remove(platform);
		return ok().put("bindInfo", bindInfo(account));
	}

	/**
	 * 2007 and 2008: login with a third-party account; an unknown one gets a new account. The
	 * loginType says which: 2007 answers 9 / 0, 2008 11 / 2.
	 */
	private JSONObject thirdLogin(JSONObject req, String known, String created) throws JSONException {
		String platform = req.optString("thirdPlatformId");
		String uid = req.getJSONObject("thirdParams").optString("Uid");
		if (platform.isEmpty() || uid.isEmpty()) {
			return fail("2004", "thirdPlatformId and thirdParams.Uid are required");
		}
		Account account = byThird(platform, uid);
		String loginType = known;
		if (account == null) {
			account = newAccount("user" + mNextId, "", false);
			account.third.put(platform, uid);
			loginType = created;
		}
		return loginReply(account, loginType);
	}

	/**
	 * 2010: a verification code for an email ("bind" needs an email that no account has, the other
	 * usages a bound one); "reset-2-send-new-password" (with the code) and "reset-directly" (from
	 * the logged-in account) send a new email password.
	 */
	private JSONObject sendEmailCode(JSONObject req) throws JSONException {
		String email = req.optString("email").trim();
		if (!email.contains("@")) {
			return fail("2004", "email is required");
		}
		String usage = req.optString("usage");
		if (usage.equals("bind") && byEmail(email) != null) {
			return fail("1126", "this email is bound to another account");
		}
		if (!usage.equals("bind") && byEmail(email) == null) {
			return fail("1102", "no account has this email");
		}
		if (usage.equals("reset-directly")) {
			Account account = accountsByToken.get(req.optString("tokenId"));
			if (account == null || account != byEmail(email)) {
				return fail("1102", "this email is not bound to the token's account");
			}
			account.emailPassword = "p" + String.format("%07d", new java.util.Random().nextInt(10000000));
			mailedPasswords.put(email, account.emailPassword);
			return ok();
		}
		if (usage.equals("reset-2-send-new-password")) {
			if (!req.optString("verifyCode").equals(emailCodes.get(email))) {
				return fail("1127", "wrong verification code");
			}
			emailCodes.remove(email);
			Account account = byEmail(email);
			account.emailPassword = "p" + String.format("%07d", new java.util.Random().nextInt(10000000));
			mailedPasswords.put(email, account.emailPassword);
			return ok();
		}
		emailCodes.put(email, String.format("%06d", new java.util.Random().nextInt(1000000)));
		return ok();
	}

	/** 2011: binds an email (with its password) to the token's account, given the code sent to it. */
	private JSONObject bindEmail(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		String email = req.optString("email").trim();
		if (account == null) {
			return fail("1102", "unknown token");
		}
		if (!req.optString("verifyCode").equals(emailCodes.get(email))) {
			return fail("1127", "wrong verification code");
		}
		if (byEmail(email) != null) {
			return fail("1126", "this email is bound to another account");
		}
		emailCodes.remove(email);
		account.email = email;
		account.emailPassword = req.optString("emailPwd");
		account.guest = false;
		return ok().put("bindInfo", bindInfo(account));
	}

	/** 2013: login with an email and its password. */
	private JSONObject emailLogin(JSONObject req) throws JSONException {
		JSONObject emailInfo = req.getJSONObject("emailInfo");
		Account account = byEmail(emailInfo.optString("email").trim());
		if (account == null || !account.emailPassword.equals(emailInfo.optString("emailPwd"))) {
			return fail("1006", "wrong email or password");
		}
		return loginReply(account, "11");
	}

	/** 2020: an account's password changes, given the old one. */
	private JSONObject changePassword(JSONObject req) throws JSONException {
		JSONObject userInfo = req.getJSONObject("userInfo");
		Account account = byUserName(userInfo.optString("userName"));
		if (account == null || account.password == null || !account.password.equals(userInfo.optString("oldPwd"))) {
			return fail("1006", "wrong account name or password");
		}
		if (userInfo.optString("newPwd").isEmpty()) {
			return fail("2004", "newPwd is required");
		}
		account.password = userInfo.optString("newPwd");
		return ok();
	}

	/** 2012: the token's account loses its email, given the code sent to it. */
	private JSONObject deleteEmail(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		String email = req.optString("email").trim();
		if (account == null || !email.equalsIgnoreCase(account.email)) {
			return fail("1102", "this email is not bound to the token's account");
		}
		if (!req.optString("verifyCode").equals(emailCodes.get(email))) {
			return fail("1127", "wrong verification code");
		}
		emailCodes.remove(email);
		account.email = null;
		account.emailPassword = null;
		return ok().put("bindInfo", bindInfo(account));
	}

	/** 2021: the email password of the token's account changes, given the old one. */
	private JSONObject changeEmailPassword(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		JSONObject emailInfo = req.getJSONObject("emailInfo");
		if (account == null || !emailInfo.optString("email").trim().equalsIgnoreCase(account.email)
				|| !emailInfo.optString("oldEmailPwd").equals(account.emailPassword)) {
			return fail("1006", "wrong email or password");
		}
		account.emailPassword = emailInfo.optString("newEmailPwd");
		return ok();
	}

	/**
	 * 2022: an account's lost password, through its bound email: "reset-1-send-verify-code" sends a
	 * code there, "reset-2-send-new-password" (with that code) sends a new password there.
	 */
	private JSONObject findAccountPassword(JSONObject req) throws JSONException {
		String email = req.optString("email").trim();
		Account account = byEmail(email);
		if (account == null || account.password == null) {
			return fail("1102", "no account with a password has this email");
		}
		if (req.optString("usage").equals("reset-1-send-verify-code")) {
			emailCodes.put(email, String.format("%06d", new java.util.Random().nextInt(1000000)));
			return ok();
		}
		if (!req.optString("usage").equals("reset-2-send-new-password")) {
			return fail("2004", "unknown usage");
		}
		if (!req.optString("verifyCode").equals(emailCodes.get(email))) {
			return fail("1127", "wrong verification code");
		}
		emailCodes.remove(email);
		account.password = "p" + String.format("%07d", new java.util.Random().nextInt(10000000));
		mailedPasswords.put(email, account.password);
		return ok();
	}

	private Account byEmail(String email) {
		for (Account account : accounts.values()) {
			if (email.equalsIgnoreCase(account.email)) {
				return account;
			}
		}
		return null;
	}

	/** 0008: a gift code gives its package, once per account. */
	private JSONObject giftExchange(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.getJSONObject("common").optString("tokenId"));
		JSONObject options = req.getJSONObject("options");
		String code = options.optString("gamecode");
		if (account == null || !account.id.equals(options.optString("userId"))) {
			return billing("21002", "unknown token", new JSONObject());
		}
		if (!giftPackages.containsKey(code)) {
			return billing("21003", "unknown gift code", new JSONObject());
		}
		if (!usedGiftCodes.add(code + "|" + account.id)) {
			return billing("21004", "this gift code was used", new JSONObject());
		}
		return billing("21000", "ok", new JSONObject().put("packageId", giftPackages.get(code)));
	}

	/**
	 * 0017: a new order with its own id, paid through the Google channel (chargeType "1"), or, for
	 * the products in webPayProducts, through the web pay page (chargeType "2", data.driver_url).
	 */
	private JSONObject placeOrder(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.getJSONObject("common").optString("tokenId"));
		JSONObject options = req.getJSONObject("options");
		if (account == null) {
			return billing("21002", "unknown token", new JSONObject());
		}
		if (options.optString("propId").isEmpty() || options.optString("chargeCash").isEmpty()) {
			return billing("21005", "propId and chargeCash are required", new JSONObject());
		}
		if (offSaleProducts.contains(options.optString("propId"))) {
			return billing("26000", "This item is not on sale", new JSONObject());
		}
		String orderId = String.format("B%08d", mNextOrder++);
		orders.put(orderId, new JSONObject(options.toString()).put("userId", account.id));
		boolean web = webPayProducts.contains(options.optString("propId"));
		JSONObject data = web
				? new JSONObject().put("driver_url", StandInServer.base() + "/gw/pay.do?orderId=" + orderId)
				: new JSONObject().put("google_product_id", options.optString("propId")).put("productType", "10001");
		return billing("21000", "ok", new JSONObject().put("orderId", orderId)
				.put("currencyPrice", options.optString("chargeCash")).put("chargeType", web ? "2" : "1")
				.put("combinePrice", options.optString("chargeCash")).put("data", data));
	}

	/** The billing server's answer: {common{status, reset, desc}, options}; reset 21000 is success. */
	static JSONObject billing(String reset, String desc, JSONObject options) throws JSONException {
		return new JSONObject().put("common", new JSONObject().put("status", reset.equals("21000") ? 0 : 1)
				.put("reset", Integer.parseInt(reset)).put("desc", desc)).put("options", options);
	}

	private Account byThird(String platform, String uid) {
		for (Account account : accounts.values()) {
			if (uid.equals(account.third.get(platform))) {
				return account;
			}
		}
		return null;
	}

	private Account byUserName(String userName) {
		for (Account account : accounts.values()) {
			if (account.userName.equals(userName)) {
				return account;
			}
		}
		return null;
	}

	/** 0020: a game role is bound to its account. */
	private JSONObject bindRole(JSONObject req) throws JSONException {
		Account account = accounts.get(req.optString("userId"));
		if (account == null || req.optString("roleId").isEmpty()) {
			return fail("1102", "unknown account or role");
		}
		account.roles.put(req.optString("roleId"), req.optString("roleName"));
		return ok();
	}

	/** 0018: code 1 (required) or 2 (optional) when the game's version is older than latestVersion. */
	private JSONObject updateCheck(JSONObject req) throws JSONException {
		String version = req.optString("version");
		boolean older = latestVersion != null && compareVersions(version, latestVersion) < 0;
		return new JSONObject().put("status", "0")
				.put("code", !older ? "0" : latestVersionRequired ? "1" : "2")
				.put("url", older ? StandInServer.base() + "/download/game-" + latestVersion + ".apk" : "")
				.put("description", older ? "<b>Version " + latestVersion + "</b> is out." : "")
				.put("version", older ? latestVersion : version).put("fileSize", older ? "52MB" : "0");
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0)
					- (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private Account newAccount(String userName, String device, boolean guest) {
		Account account = new Account();
		account.id = String.valueOf(mNextId++);
		account.userName = userName;
		account.deviceUniqueId = device;
		account.guest = guest;
		accounts.put(account.id, account);
		return account;
	}

	private JSONObject loginReply(Account account, String loginType) throws JSONException {
		if (account.frozen) {
			// the player may still reach customer service as this account (isConfigured, uid)
			return fail("1200", "This account is frozen").put("isConfigured", "1").put("uid", account.id);
		}
		if (account.token != null) {
			accountsByToken.remove(account.token);
		}
		account.token = "T" + UUID.randomUUID().toString().replace("-", "");
		accountsByToken.put(account.token, account);
		return ok().put("tokenId", account.token).put("loginType", loginType).put("uid", account.id)
				.put("tokenExpireAfter", tokenLifetimeSeconds)
				.put("userInfo", new JSONObject().put("id", account.id).put("userName", account.userName)
						.put("email", account.email != null ? account.email : "").put("deviceUniqueId", account.deviceUniqueId))
				.put("bindingMode", account.password != null || account.email != null || !account.third.isEmpty() ? "1" : "0")
				.put("bindInfo", bindInfo(account)).put("delActInfo", deletion(account));
	}

	private JSONObject deletion(Account account) throws JSONException {
		if (account.deleteAskedAt == 0) {
			return new JSONObject().put("isApplyForDelete", "0");
		}
		long left = DELETION_DELAY_SECONDS - (System.currentTimeMillis() - account.deleteAskedAt) / 1000;
		return new JSONObject().put("isApplyForDelete", "1").put("remainingTime", String.valueOf(left));
	}

	private JSONObject bindInfo(Account account) throws JSONException {
		JSONArray thirdAccount = new JSONArray();
		for (Map.Entry<String, String> e : account.third.entrySet()) {
			thirdAccount.put(new JSONObject().put("platformId", e.getKey()).put("thirdUserId", e.getValue())
					.put("binddingPlatformId", e.getKey()));
		}
		JSONObject info = new JSONObject().put("thirdAccount", thirdAccount);
		info.put("userNameAccount", account.password != null ? account.userName : "");
		info.put("emailAccount", account.email != null ? account.email : "");
		return info;
	}

	/**
	 * The account pages the SDK opens in a web view: the user centre and the payment record of a
	 * token's account, and the lost-password page of an account name (Base64).
	 */
	synchronized String accountPage(String path, String query) throws JSONException {
		JSONObject params = new JSONObject(query == null ? "{}" : StandInServer.param(query, "jsonStr"));
		if (path.equals("/sdk/forgetPwd.do")) {
			String name = new String(java.util.Base64.getDecoder().decode(params.optString("uname")), java.nio.charset.StandardCharsets.UTF_8);
			return "<html><body><p>Lost password of " + name + "</p><a href=\"?event=close\">Close</a></body></html>";
		}
		Account account = accountsByToken.get(params.optString("tokenId"));
		if (account == null) {
			return "<html><body>Please log in again <a href=\"?event=logout\">Log out</a></body></html>";
		}
		if (path.equals("/sdk/orderList.do")) {
			StringBuilder list = new StringBuilder();
			for (JSONObject order : orders.values()) {
				if (account.id.equals(order.optString("userId"))) {
					list.append("<li>").append(order.optString("propName")).append("</li>");
				}
			}
			return "<html><body><ul>" + list + "</ul><a href=\"?event=close\">Close</a></body></html>";
		}
		return "<html><body><p>" + account.userName + "</p><a href=\"?event=close\">Close</a> <a href=\"?event=logout\">Log out</a></body></html>";
	}

	/** the operator's activity notice (its page address) and when it last changed (ms); null: none */
	public String noticeUrl = null;
	public long noticeTime = 0;

	/** push token of each package the push service knows: packageId -> device tokens */
	public final Map<String, java.util.Set<String>> pushTokens = new HashMap<String, java.util.Set<String>>();

	/** The push service keeps a device's token to send it the game's messages. */
	synchronized JSONObject pushToken(JSONObject req) throws JSONException {
		if (!req.optString("service").equals("palm.platform.push.pushData") || req.optString("deviceToken").isEmpty()) {
			return new JSONObject().put("status", "0").put("errorCode", "2001").put("errorDesc", "deviceToken is required");
		}
		pushTokens.computeIfAbsent(req.optString("packageId"), k -> new java.util.HashSet<String>()).add(req.optString("deviceToken"));
		return new JSONObject().put("status", "1").put("errorCode", "0").put("errorDesc", "");
	}

	/** 1001: the activity notice of the game, when the operator has one. */
	synchronized JSONObject notice(JSONObject req) throws JSONException {
		if (noticeUrl == null) {
			return fail("1001", "no notice");
		}
		return ok().put("notice", new JSONObject().put("noticeUrl", noticeUrl).put("latestTime", String.valueOf(noticeTime)).toString());
	}

	/** A player's question to customer service and the messages about it. */
	public static class Question {
		public String id;
		public String userId;
		public String categoryId;
		public String describe;
		public String email;
		public String score;
		/** each {replayType 1 player / 2 service, roleName, detail, replayTime, url1, url2} */
		public final JSONArray messages = new JSONArray();
		/** whether the service has answered since the player last read the question */
		public boolean unread;
	}

	/** the operator's question categories: categoryId -> name */
	public final Map<String, String> questionCategories = new java.util.LinkedHashMap<String, String>();
	public final Map<String, Question> questions = new java.util.LinkedHashMap<String, Question>();
	{
		questionCategories.put("1", "Payment");
		questionCategories.put("2", "Account");
	}

	/** The operator answers a question (the service side of customer service). */
	public synchronized void answer(String qId, String text) throws JSONException {
		Question question = questions.get(qId);
		question.messages.put(message(2, "Service", text));
		question.unread = true;
	}

	private static JSONObject message(int type, String name, String text) throws JSONException {
		return new JSONObject().put("replayType", type).put("roleName", name).put("detail", text)
				.put("replayTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
				.put("url1", "").put("url2", "");
	}

	/** The customer-service calls of a logged-in player (question.do). */
	private JSONObject customerService(String interfaceId, JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null || !account.id.equals(req.optString("userId"))) {
			return fail("1102", "unknown token");
		}
		Question question = questions.get(req.optString("qId"));
		if (req.has("qId") && (question == null || !question.userId.equals(account.id))) {
			return fail("3001", "unknown question");
		}
		switch (interfaceId) {
		case "getQuestionList":
			JSONArray types = new JSONArray();
			for (Map.Entry<String, String> e : questionCategories.entrySet()) {
				types.put(new JSONObject().put("categoryId", e.getKey()).put("categoryName", e.getValue()));
			}
			return ok().put("typeList", types);
		case "submitQuestion":
			String describe = new String(java.util.Base64.getDecoder().decode(req.optString("describe")), java.nio.charset.StandardCharsets.UTF_8);
			if (!questionCategories.containsKey(req.optString("categoryId")) || describe.trim().isEmpty()) {
				return fail("3002", "category and description are required");
			}
			question = new Question();
			question.id = String.valueOf(questions.size() + 1);
			question.userId = account.id;
			question.categoryId = req.optString("categoryId");
			question.describe = describe;
			question.email = req.optString("email");
			question.messages.put(message(1, account.userName, describe));
			questions.put(question.id, question);
			return ok().put("qId", question.id).put("childId", "1").put("index", "0");
		case "submitAddQuestion":
			question.messages.put(message(1, account.userName, req.optString("describe")));
			return ok().put("qId", question.id).put("childId", String.valueOf(question.messages.length())).put("index", "0");
		case "updateImage":
			return ok();
		case "getReplyList":
			question.unread = false;
			return ok().put("repalyList", question.messages);
		case "submitQuestionEvaluate":
			question.score = req.optString("score");
			return ok();
		case "getNewReplyInfo":
			boolean unread = false;
			for (Question q : questions.values()) {
				unread |= q.userId.equals(account.id) && q.unread;
			}
			// "0": the service has answered something the player has not read yet
			return ok().put("myStatus", unread ? "0" : "1");
		default:
			return fail("9999", "unknown interface " + interfaceId);
		}
	}

	/** The player's customer-service page: a link to ask, and one per question. */
	synchronized String customerServicePage(String userId) {
		StringBuilder page = new StringBuilder("<html><body><a href=\"#event=openquestionsdkpage\">Ask</a><ul>");
		for (Question q : questions.values()) {
			if (q.userId.equals(userId)) {
				page.append("<li><a href=\"#event=openmyquestionsdkpage&qid=").append(q.id).append("&qStatus=")
						.append(q.unread ? 2 : 1).append("\">").append(q.describe).append("</a></li>");
			}
		}
		return page.append("</ul></body></html>").toString();
	}

	/** The web pay page of an order: the player pays, or leaves; the SDK reads the result from the address. */
	synchronized String webPayPage(String orderId, String sessionKey) throws Exception {
		if (!orders.containsKey(orderId)) {
			return "<html><body>Unknown order <a href=\"?orderId=" + orderId + "&event=close&page=fail\">Close</a></body></html>";
		}
		JSONObject order = orders.get(orderId);
		// Google Play as the page's pay driver: the charge info goes back to the SDK after "#&data=",
		// encrypted with the SDK's session key
		String google = StandInServer.encrypt(new JSONObject().put("driverid", GW_GOOGLE_DRIVER)
				.put("data", new JSONObject().put("orderId", orderId).put("propId", order.optString("propId"))).toString(), sessionKey);
		return "<html><body><p>" + order.optString("propName") + " " + order.optString("chargeCash") + " "
				+ order.optString("currencyType") + "</p><a href=\"?orderId=" + orderId
				+ "&event=close&page=success\">Pay</a> <a href=\"?orderId=" + orderId
				+ "#&data=" + google + "\">Google Play</a> <a href=\"?orderId=" + orderId
				+ "&event=close&page=index\">Cancel</a></body></html>";
	}

	/** the web pay page's driver id of Google Play */
	public static final String GW_GOOGLE_DRIVER = "2103390000140123";

	synchronized JSONObject statistics(JSONObject req) throws JSONException {
		JSONArray logs = req.optJSONArray("logs");
		for (int i = 0; logs != null && i < logs.length(); i++) {
			StandInServer.statisticsLogs.add(logs.getJSONObject(i));
		}
		return new JSONObject().put("pagesize", 20).put("period", "300").put("type", statisticsStrategy)
				.put("url", StandInServer.base() + "/statistics").put("version", "1");
	}

	synchronized JSONObject heartbeat(JSONObject req) throws JSONException {
		Account account = accountsByToken.get(req.optString("tokenId"));
		if (account == null) {
			return new JSONObject().put("interval", "0");
		}
		return new JSONObject().put("interval", "60").put("tokenExpireAfter", TOKEN_LIFETIME_SECONDS);
	}

	/** the operator's billing list: each game product with its price and store product */
	public final JSONArray billingProducts = new JSONArray();

	synchronized JSONObject billingList(JSONObject req) throws JSONException {
		return new JSONObject().put("common", new JSONObject().put("status", "0").put("reset", "21000"))
				.put("options", new JSONObject().put("timeStamp", System.currentTimeMillis())
						.put("data", new JSONArray(billingProducts.toString())));
	}

	/** the function.json the server hands out at /uservice/sdk/lowVersionData (null: none, an error answer) */
	public JSONObject configureUpdate = null;

	synchronized JSONObject lowVersionData(JSONObject req) throws JSONException {
		if (configureUpdate == null) {
			return new JSONObject().put("errorCode", "1");
		}
		return new JSONObject().put("errorCode", "0").put("data", new JSONObject().put("lowVerData", new JSONObject(configureUpdate.toString())));
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "0").put("reset", "1000").put("desc", "ok");
	}

	static JSONObject fail(String reset, String desc) throws JSONException {
		return new JSONObject().put("status", "1").put("reset", reset).put("desc", desc);
	}
}
