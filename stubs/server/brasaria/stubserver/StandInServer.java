/*
 * Stand-in for the SDK's server (the maker's account, billing, statistics and service server,
 * which cannot be reached from here). It listens on 127.0.0.1 at the port of the addresses in
 * src/main/assets/brasaria.cfg and speaks the SDK's protocol for real:
 * - encrypted calls: POST "jsonStr=<hex DES(SecretKey, json)>&dk=<hex DES(publicKey, SecretKey)>";
 *   the reply is the hex DES of the JSON answer under the same SecretKey, dispatched on
 *   "interfaceId" (see Handlers);
 * - plain calls: the statistics log (JSON body), the account heartbeat and the billing list.
 * Its state (devices, accounts, tokens, logs) lives in memory, and every answer is computed from
 * the request and that state. Tests and the example call start().
 */
package brasaria.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	public static final String CFG = "src/main/assets/brasaria.cfg";
	private static HttpServer sServer;
	private static Properties sCfg;

	/** Every request the server answered, in order: {path, interfaceId (or ""), request JSON}. */
	public static final List<Object[]> requests = Collections.synchronizedList(new ArrayList<Object[]>());
	/** Requests being answered now, and when the last answer went out. */
	public static final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();
	public static volatile long lastAnswer;
	/** The logs the SDK's statistics module sent, each {id, key, val}. */
	public static final List<JSONObject> statisticsLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
	public static final Handlers handlers = new Handlers();
	/** the second SDK's server, under /mch/ */
	public static final MchHandlers mch = new MchHandlers();
	/** the session keys the SDK has sent (in dk), newest last */
	private static final java.util.Set<String> sessionKeys = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());

	public static synchronized void start() throws Exception {
		if (sServer != null) {
			return;
		}
		sCfg = new Properties();
		try (InputStream in = new FileInputStream(CFG)) {
			sCfg.load(in);
		}
		sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		sServer.createContext("/", StandInServer::handle);
		sServer.start();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	/** The address the cfg's initUrl names ("http://127.0.0.1:<port>"). */
	public static String base() {
		String url = sCfg.getProperty("initUrl");
		return url.substring(0, url.indexOf('/', "http://".length()));
	}

	private static int port() {
		String url = sCfg.getProperty("initUrl");
		String hostPort = url.substring("http://".length(), url.indexOf('/', "http://".length()));
		return Integer.parseInt(hostPort.substring(hostPort.indexOf(':') + 1));
	}

	private static void handle(HttpExchange exchange) {
		answering.incrementAndGet();
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String reply = null;
			byte[] image = null;
			if (path.equals("/mch/game/icon.png")) {
				// the game's icon, for the second SDK's shares
				image = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/brasaria_loading_img.png"));
			} else if (path.startsWith("/mch/")) {
				reply = mch.handle(path.substring("/mch/".length()), body);
			} else if (path.equals("/statistics")) {
				reply = handlers.statistics(new JSONObject(body)).toString();
				requests.add(new Object[] {path, "", new JSONObject(body)});
			} else if (path.equals("/heartbeat")) {
				JSONObject req = new JSONObject(param(body, "jsonStr"));
				requests.add(new Object[] {path, "", req});
				reply = handlers.heartbeat(req).toString();
			} else if (path.equals("/search/getBillingList.do")) {
				JSONObject req = new JSONObject(URLDecoder.decode(param(body, "jsonStr"), "UTF-8"));
				requests.add(new Object[] {path, "", req});
				reply = handlers.billingList(req).toString();
			} else if (path.equals("/uservice/sdk/lowVersionData")) {
				JSONObject req = new JSONObject(param(body, "jsonStr"));
				requests.add(new Object[] {path, "", req});
				reply = handlers.lowVersionData(req).toString();
			} else if (path.equals("/gw/pay.do")) {
				String query = exchange.getRequestURI().getQuery();
				String[] keys = sessionKeys.toArray(new String[0]);
				reply = handlers.webPayPage(query == null ? "" : param(query, "orderId"), keys.length == 0 ? null : keys[keys.length - 1]);
			} else if (path.equals("/sdk/commons-redirect.do")) {
				String query = exchange.getRequestURI().getQuery();
				reply = "<html><body><h1>Terms (" + new JSONObject(param(query, "jsonStr")).optString("urlKey")
						+ ")</h1><p>The terms of the game.</p><a href=\"?event=close\">Close</a></body></html>";
			} else if (path.equals("/sdk/index.do") || path.equals("/sdk/orderList.do") || path.equals("/sdk/forgetPwd.do")) {
				reply = handlers.accountPage(path, exchange.getRequestURI().getQuery());
			} else if (path.equals("/customerservice/sdk/index.do")) {
				String query = exchange.getRequestURI().getQuery();
				reply = handlers.customerServicePage(query == null ? "" : String.valueOf(param(query, "userId")));
			} else if (path.equals("/privacy.html")) {
				reply = "<html><body><h1>Privacy policy " + handlers.privacyPolicyVersion + "</h1></body></html>";
			} else if (path.equals("/sdk/toProtocol.do")) {
				reply = "<html><body><h1>User agreement</h1><p>The terms of the game.</p>"
						+ "<a href=\"?event=close\">Close</a></body></html>";
			} else if (path.equals("/gsc") || path.equals("/push")) {
				// these requests carry no dk: they are encrypted with the session key of an earlier
				// request (the notice as jsonStr=, the push token as the whole body)
				String data = path.equals("/gsc") ? param(body, "jsonStr") : body.trim();
				for (String key : new ArrayList<String>(sessionKeys)) {
					JSONObject req;
					try {
						req = new JSONObject(decrypt(data, key));
					} catch (Exception wrongKey) {
						continue;
					}
					requests.add(new Object[] {path, req.optString("interfaceId"), req});
					reply = encrypt((path.equals("/gsc") ? handlers.notice(req) : handlers.pushToken(req)).toString(), key);
					break;
				}
				reply = reply == null ? "" : reply;
			} else if (param(body, "dk") != null) {
				String secretKey = decrypt(param(body, "dk"), sCfg.getProperty("publicKey"));
				sessionKeys.add(secretKey);
				JSONObject req = new JSONObject(decrypt(param(body, "jsonStr"), secretKey));
				String interfaceId = req.has("interfaceId") ? req.getString("interfaceId")
						: req.getJSONObject("common").getString("interfaceId");
				requests.add(new Object[] {path, interfaceId, req});
				reply = encrypt(handlers.dispatch(path, interfaceId, req, secretKey).toString(), secretKey);
			} else {
				reply = "";
			}
			byte[] out = image != null ? image : reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", image != null ? "image/png" : "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
			lastAnswer = System.currentTimeMillis();
			answering.decrementAndGet();
		}
	}

	/** The interfaces answered so far, in order. */
	public static List<String> interfaceIds() {
		List<String> ids = new ArrayList<String>();
		synchronized (requests) {
			for (Object[] r : requests) {
				ids.add((String) r[1]);
			}
		}
		return ids;
	}

	static String param(String body, String name) {
		for (String part : body.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).equals(name)) {
				return part.substring(eq + 1);
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** DES/ECB without padding: the plain text is zero-padded to 8 bytes; hex in upper case. */
	static String encrypt(String plain, String key) throws Exception {
		byte[] data = plain.getBytes(StandardCharsets.UTF_8);
		byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, key).doFinal(padded);
		StringBuilder sb = new StringBuilder();
		for (byte b : enc) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	static String decrypt(String hex, String key) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
		int end = plain.length;
		while (end > 0 && plain[end - 1] == 0) {
			end--;
		}
		return new String(plain, 0, end, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "SunJCE");
		cipher.init(mode, SecretKeyFactory.getInstance("DES", "SunJCE")
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
