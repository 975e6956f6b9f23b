/*
 * Stand-in for the second SDK's server (com.weldatra.paysdk, addresses under /mch/ as
 * MCHConstant builds them from mch.properties). It reads the bodies as RequestParamUtil writes
 * them (a form string; Base64-encoded for pay/*), answers JSON with "status" (200: success) and
 * "return_msg" (Base64-encoded for pay/*), and computes every answer from the request and its
 * state: users (set up by the test), their bound accounts and small accounts, feedback, orders.
 */
package brasaria.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MchHandlers {
	/** login_type number (ThirdLoginProcess) → code (bind list, unbind) */
	private static final Map<String, String> TYPE_CODES = new HashMap<String, String>();
	static {
		TYPE_CODES.put("6", "fc");
		TYPE_CODES.put("7", "tw");
		TYPE_CODES.put("8", "ln");
		TYPE_CODES.put("9", "gp");
	}

	public static class User {
		public final String userId;
		public final String account;
		/** type code → third-party user id */
		public final Map<String, String> bound = new LinkedHashMap<String, String>();
		public final List<String> smallAccounts = new ArrayList<String>();

		public User(String userId, String account) {
			this.userId = userId;
			this.account = account;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** the game's pay methods: any of "google", "mi", "onestore" */
	public String payTypes = "google";
	/** the game's third-party sign-ins and shares, as codes ("fc,tw,ln,gp") */
	public String loginTypes = "fc,tw,ln,gp";
	public final List<String> feedback = new ArrayList<String>();
	/** out_trade_no → the order's parameters */
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	/** the stores' purchase reports (pay/*_notify), in order */
	public final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();

	synchronized String handle(String call, String body) throws Exception {
		boolean encoded = call.startsWith("pay/");
		Map<String, String> req = form(encoded ? new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8) : body);
		StandInServer.requests.add(new Object[] {"/mch/" + call, "", new JSONObject(req)});
		JSONObject answer = answer(call, req);
		return encoded ? Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8)) : answer.toString();
	}

	private JSONObject answer(String call, Map<String, String> req) throws Exception {
		User user = users.get(req.get("user_id"));
		if (call.equals("game/pay_type")) {
			return ok().put("google_pay", payTypes.contains("google") ? 1 : 0).put("mi_pay", payTypes.contains("mi") ? 1 : 0)
					.put("onestore_pay", payTypes.contains("onestore") ? 1 : 0);
		} else if (call.equals("game/login_type")) {
			return ok().put("data", loginTypes);
		} else if (call.equals("user/third_login")) {
			String code = TYPE_CODES.get(req.get("login_type"));
			String openid = req.get("openid");
			User owner = ownerOf(code, openid);
			if (code == null || openid == null || openid.isEmpty()) {
				return fail(1002, "unknown account type");
			}
			if (req.containsKey("user_id")) {
				if (user == null) {
					return fail(1003, "not logged in");
				}
				if (owner != null && owner != user) {
					return fail(1011, "this account is bound to another user");
				}
				user.bound.put(code, openid);
				owner = user;
			} else if (owner == null) {
				return fail(1004, "no account is bound to this sign-in");
			}
			return ok().put("user_id", owner.userId).put("account", owner.account).put("token", "t" + owner.userId);
		} else if (call.equals("user/bind_list")) {
			return user == null ? fail(1003, "not logged in") : ok().put("data", String.join(",", user.bound.keySet()));
		} else if (call.equals("user/unbind")) {
			if (user == null || !String.valueOf(req.get("openid")).equals(user.bound.get(req.get("login_type")))) {
				return fail(1005, "this account is not bound");
			}
			user.bound.remove(req.get("login_type"));
			return ok();
		} else if (call.equals("user/feedback")) {
			if (req.get("message").trim().isEmpty()) {
				return fail(1006, "empty feedback");
			}
			feedback.add(req.get("user_id") + ": " + req.get("message"));
			return ok().put("return_msg", "thank you");
		} else if (call.equals("user/add_small_account")) {
			if (user == null) {
				return fail(1003, "not logged in");
			}
			if (user.smallAccounts.contains(req.get("small_account"))) {
				return fail(1007, "this small account exists");
			}
			if (user.smallAccounts.size() >= 10) {
				return fail(1008, "no more than 10 small accounts");
			}
			user.smallAccounts.add(req.get("small_account"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < user.smallAccounts.size(); i++) {
				list.put(new JSONObject().put("account", user.smallAccounts.get(i))
						.put("user_account", user.account + "_" + (i + 1)).put("user_id", user.userId + "_" + (i + 1)));
			}
			return ok().put("small_list", list);
		} else if (call.endsWith("_order")) {
			if (user == null) {
				return fail(1003, "not logged in");
			}
			if (req.get("price") == null || req.get("price").isEmpty()) {
				return fail(1009, "no price");
			}
			String orderNo = "MC" + (System.currentTimeMillis() % 1000000) + "_" + (orders.size() + 1);
			orders.put(orderNo, req);
			JSONObject answer = ok().put("out_trade_no", orderNo);
			return call.equals("pay/mi_order") ? answer.put("url", StandInServer.base() + "/mch/pay/mi_webhook")
					: answer.put("google_public_key", "");
		} else if (call.endsWith("_notify")) {
			notices.add(req);
			return orders.containsKey(req.get("pay_order_number")) ? ok() : fail(1010, "unknown order");
		}
		return fail(404, "unknown call " + call);
	}

	private User ownerOf(String code, String openid) {
		for (User u : users.values()) {
			if (openid != null && openid.equals(u.bound.get(code))) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", 200);
	}

	private static JSONObject fail(int status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("return_msg", msg);
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String part : body.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				map.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
