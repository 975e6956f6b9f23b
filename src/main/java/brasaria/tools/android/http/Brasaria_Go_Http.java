/*
 * Sends HTTP and HTTPS requests through client proxy objects and reports failure by returning null
 * or false while setting the public mErrorCode field, which each request method resets at its
 * start; Get_HttpString also fills errorMsg. Get_HttpString picks a client by URL scheme, adds
 * content-type, caller and network-type headers, then decodes the UTF-8 body. When that call fails
 * with an unknown host and the manifest flag enabled it, the host is resolved through an HTTP DNS
 * lookup or a per-host SharedPreferences cache. The request is then repeated against the IP, with
 * the original host sent in a Host header. Get_HttpBytes returns raw bytes, and downLoadFiles
 * passes a file path to the client.
 */
package brasaria.tools.android.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * Instances keep per-request state in fields (client, error fields, pending Host header), so
 * concurrent calls on one instance share that state.
 */
@SuppressLint("DefaultLocale")
public class Brasaria_Go_Http {

	public static final String TAG = "brasaria_http";

	public static final String VERSION = "1.0.2";

	/**
	 * Holds the last URL given to Get_HttpString, before "&amp;" is replaced; the DNS fallback
	 * parses the host from it, and a retry overwrites it with the IP form.
	 */
	public String URL = "";

	/**
	 * Values stored in mErrorCode; 0 means the last request succeeded.
	 */
	private static final int mErrorUrl = 1;

	private static final int mErrorUnsupportedEncoding = 2;

	private static final int mErrorUnknownHost = 3;

	private static final int mErrorIO = 4;

	private static final int mErrorTimeOut = 5;

	private static final int mErrorGetIp = 6;

	private static final int mErrorOther = 1000;

	public String errorMsg = "";

	public int mErrorCode = 0;

	/**
	 * Per-instance timeout; 0 leaves the client's own timeout unchanged.
	 */
	private int TimeOut = 0;

	/**
	 * Static, so it is shared by every instance; only Get_HttpString applies it, after TimeOut, so
	 * it is the last value passed to the client.
	 */
	public static int TimeOutForGame = 0;

	private Brasaria_Client client;

	private Brasaria_Client client_httpdns;

	/**
	 * Filled by getNetType; when no network is connected, these keep their previous values
	 * (initially empty).
	 */
	private String _strTypeName = "";

	private String _strSubTypeName = "";
	/**
	 * Host and path of a failed URL; non-null only between a DNS fallback and the retried request
	 * it starts.
	 */
	private String host_httpdns;
	private String url_httpdns;
	private Context mContext;

	/**
	 * Process-wide "true" or "false" string; it stays null until the first constructor call fills
	 * it.
	 */
	public static String useHttpDns;

	/**
	 * Diagnostics from the last getip call, copied into errorMsg when the fallback cannot get a
	 * valid IP.
	 */
	private String exceptionMsg;

	private String responseData;

	public Brasaria_Go_Http(Context context) {
		mContext = context;
		// Only the first instance in a process reads the manifest; later instances reuse the
		// static value.
		if (useHttpDns == null) {
			try {
				if (mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getBoolean("ourpalmsdkdns", false)) {
					useHttpDns = "true";
				} else {
					useHttpDns = "false";
				}
			} catch (Exception e) {
				useHttpDns = "false";
			}
			Logs.i("msg", "new Brasaria_Go_Http get useHttpDns == " + useHttpDns);
		}
	}

	public void SetTimeOut(int value) {
		TimeOut = value;
	}

	/**
	 * 打开HTTP连接，返回响应字符串
	 * 
	 * @param baseurl
	 *            请求地址
	 * @param postData
	 *            发送数据，为null时使用GET
	 * @param isencode
	 *            是否使用application/x-www-form-urlencoded
	 */
	public String Get_HttpString(String baseurl, String postData,
			boolean isencode, boolean urlCookie,
			HashMap<String, String> headers, int codeType) {
		// Reset so that a failure from an earlier call on this instance does not leak into this
		// result.
		mErrorCode = 0;
		errorMsg = "";
		String ret = null;

		if (baseurl == null || baseurl.equals("")) {
			mErrorCode = mErrorUrl;
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode
					+ ", url == " + baseurl);
			errorMsg = "url is null";
			return ret;
		}

		URL = baseurl;
		if (postData != null) {
			Logs.i(TAG,
					"*********************Go_HttpConnect data********************");
			Logs.i(TAG, postData);
			Logs.i(TAG,
					"************************************************************");
		}
		// Un-escapes XML-style "&amp;" so query separators reach the server as "&".
		baseurl = baseurl.replaceAll("&amp;", "&");
		// The comparison upper-cases the URL, so "https" and "HTTPS" both select the SSL client.
		if (baseurl.toUpperCase().startsWith("HTTPS")) {
			client = new Brasaria_SSLClientProxy_ex();
		} else {
			client = new Brasaria_ClientProxy();
		}
		// The URL is set on the fresh client before the method, body, headers and timeout are
		// configured on it.
		client.update(baseurl);

		if (postData == null) {
			client.SetGet();
		} else {
			byte[] data = null;
			try {
				data = postData.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mErrorCode = mErrorUnsupportedEncoding;
				errorMsg = e.toString();
				Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
				return ret;
			}
			client.setPostValue(data);
			if (isencode) {
				client.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
			} else {
				client.setHeader("Content-Type", "text/plain");
			}
		}
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				client.setHeader(key, headers.get(key));
			}
		}
		// getNetType runs as this argument is evaluated, so it fills _strTypeName and
		// _strSubTypeName before the next two headers read them.
		client.setHeader("workNetType", getNetType(mContext));
		client.setHeader("netWorkTypeName", _strTypeName);
		client.setHeader("networkSubType", _strSubTypeName);
		if (TimeOut != 0) {
			Logs.i(TAG, "go_http, TimeOut == " + TimeOut);
			client.SetTimeOut(TimeOut);
		}
		if (TimeOutForGame != 0) {
			Logs.i(TAG, "go_http, TimeOutForGame == " + TimeOutForGame);
			client.SetTimeOut(TimeOutForGame);
		}
		// Set only after a failed lookup has switched to an IP URL. The original host name is sent
		// in the Host header so the server still sees the requested host. Both fields are cleared
		// once used, so later requests from the instance do not carry this Host header.
		if (host_httpdns != null && url_httpdns != null) {
			Logs.i(TAG,
					"go_http, setheader host_httpdns == " + host_httpdns);
			client.setHeader("Host", host_httpdns);
			host_httpdns = null;
			url_httpdns = null;
		}

		byte[] rret = null;
		try {
			// UnknownHostException and SocketTimeoutException are subclasses of IOException, so
			// their handlers must come before the IOException handler to get their own codes.
			rret = client.call();
		} catch (UnknownHostException e) {
			mErrorCode = mErrorUnknownHost;
			errorMsg = e.toString();
			Logs.e("msg", "e == " + e);
			client.isClose();
		} catch (SocketTimeoutException e) {
			mErrorCode = mErrorTimeOut;
			errorMsg = e.toString();
			Logs.e("msg", "e == " + e);
			client.isClose();
		} catch (IOException e) {
			mErrorCode = mErrorIO;
			errorMsg = e.toString();
			Logs.e("msg", "e == " + e);
			client.isClose();
		} catch (Exception e) {
			mErrorCode = mErrorOther;
			errorMsg = e.toString();
			Logs.e("msg", "e == " + e);
			client.isClose();
		}

		if (mErrorCode != 0) {
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode
					+ ", url == " + baseurl);
			// Only an unknown-host failure triggers the fallback; timeouts and other I/O errors
			// return null at once.
			if (mErrorCode == mErrorUnknownHost
					&& "true".equals(useHttpDns)) {
				try {
					String url1 = URL.replaceAll("&amp;", "&");
					String HttpHead = "http://";
					if (url1.toUpperCase().startsWith("HTTP://")) {
						url1 = url1.substring(7);
					} else if (url1.toUpperCase().startsWith("HTTPS://")) {
						HttpHead = "https://";
						url1 = url1.substring(8);
					}
					// With no slash the whole remainder is the host and the path is empty; for "h"
					// the index -1 becomes 1.
					int uu = url1.indexOf("/");
					if (uu <= 0) {
						uu = url1.length();
					}
					host_httpdns = url1.substring(0, uu);
					url_httpdns = url1.substring(uu);

					String ip = "";
					String getlocalhostipinfo = gethostipinfo(mContext,
							host_httpdns);
					Log.i("msg", "gethostipinfo, info == "
							+ getlocalhostipinfo);
					if (getlocalhostipinfo != null) {
						String temp[] = getlocalhostipinfo.split(",");
						// The cached value has the form "ip,millis" written by savehostipinfo, so
						// temp[0] is the IP and temp[1] the save time.
						long timestamp = Long.parseLong(temp[1]);
						// An entry older than eight hours is refreshed. For example, one saved 9
						// hours ago gives 32,400,000 > 28,800,000, so getip is called; one saved 7
						// hours ago is reused.
						long currenttime = System.currentTimeMillis();
						// 上一次保存下来的ip失效了
						if (currenttime - timestamp > 28800000) { // 8*60*60*1000
																	// 8小时
							Log.i("msg", "getipfrom httpdns");
							ip = getip(host_httpdns);
						} else { // 有效
							Log.i("msg", "getipfrom local");
							ip = temp[0];
						}
					} else {
						Log.i("msg", "getipfrom httpdns");
						ip = getip(host_httpdns);
					}

					// The retry runs the whole method again on the IP URL; because host_httpdns
					// and url_httpdns are still set, that run adds the Host header and then clears
					// both fields.
					if (ipCheck(ip)) {
						String requestUrl = HttpHead + ip + url_httpdns;
						return Get_HttpString(requestUrl, postData, isencode,
								urlCookie, headers, codeType);
					} else {
						// Any invalid result, including the null getip returns on failure, ends
						// here with diagnostics from the lookup.
						mErrorCode = mErrorGetIp;
						errorMsg = "httpsdns get ip is error, host_httpdns == "
								+ host_httpdns
								+ ", URL == " + URL + ", IP == " + ip
								+ ", getlocalhostipinfo == "
								+ getlocalhostipinfo + ", timestamp == "
								+ System.currentTimeMillis() + ", responseData == "
								+ responseData + ", exceptionMsg == " + exceptionMsg;
					}
				} catch (Exception e) {
					mErrorCode = mErrorGetIp;
					errorMsg = e.toString();
				}
			}
			// Clears the fields on every failure path, so a later call does not send a stale Host
			// header.
			host_httpdns = null;
			url_httpdns = null;
			return null;
		} else if (rret != null) {
			try {
				ret = new String(rret, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
				mErrorCode = mErrorUnsupportedEncoding;
				errorMsg = e.toString();
				Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode
						+ ", url == " + baseurl);
				return ret;
			}
		}

		if (ret != null) {
			Logs.i(TAG,
					"**************************Go_HttpConnect结果******************");
			Logs.i(TAG, ret);
			Logs.i(TAG,
					"**************************************************************");
		}
		return ret;
	}

	/**
	 * Queries the HTTP DNS service over HTTPS and returns the first entry of its reply. The value
	 * is cached only when it passes ipCheck; any other reply is still returned, so the caller must
	 * check it.
	 */
	private String getip(String host) {
		if ("0".equals(host) || "null".equals(host) || host == null
				|| "".equals(host)) {
			return null;
		}
		String ip = null;
		try {
			String httpdnsurl = "https://119.29.29.99/d?token=YOUR_HTTPDNS_TOKEN&dn="
					+ host;
			Logs.i(TAG, "go_http, getip url = " + httpdnsurl);
			String baseUrl = httpdnsurl;
			client_httpdns = new Brasaria_SSLClientProxy_ex();

			client_httpdns.update(baseUrl);

			client_httpdns.SetGet();

			// Fixed 10-second timeout for the lookup, independent of TimeOut and TimeOutForGame.
			client_httpdns.SetTimeOut(10000);

			byte[] responseData1 = client_httpdns.call();

			if (responseData1 != null) {
				String data = new String(responseData1);
				data = data.trim();
				responseData = data;
				// The reply may list several addresses separated by ';'; only the part before the
				// first ';' is used.
				if (data.contains(";")) {
					data = data.substring(0, data.indexOf(";"));
				}
				ip = data;
				boolean check = ipCheck(data);
				if (check) {
					long timestamp = System.currentTimeMillis();
					savehostipinfo(mContext, host, data, timestamp);
				}

			}

		} catch (Exception e) {
			// Failures are not thrown; the message is kept for errorMsg, and ip keeps whatever was
			// assigned before the exception (null if the call failed).
			exceptionMsg = e.toString();
		}
		Logs.i(TAG, "go_http getip, ip == " + ip);
		return ip;
	}

	/**
	 * 打开HTTP连接，返回响应字节
	 * 
	 * @param baseurl
	 *            请求地址
	 * @param postData
	 *            发送数据，为null时使用GET
	 * @param isencode
	 *            是否使用application/x-www-form-urlencoded
	 */
	public byte[] Get_HttpBytes(String baseurl, String postData,
			boolean isencode, boolean urlCookie,
			HashMap<String, String> headers, int codeType) {
		// Like Get_HttpString, this resets mErrorCode first, so an error left from an earlier
		// call on the same instance does not make this call return null. It always uses the plain
		// client, even for https URLs.
		mErrorCode = 0;
		if (baseurl == null || baseurl.equals("")) {
			mErrorCode = mErrorUrl;
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
			return null;
		}
		if (postData != null) {
			// 输出发送数据
			Logs.i(TAG,
					"*********************Go_HttpConnect data********************");
			Logs.i(TAG, postData);
			Logs.i(TAG,
					"************************************************************");
		}
		// A local client, so the instance field client is left untouched by this method.
		Brasaria_ClientProxy client = new Brasaria_ClientProxy();
		// GetProxys returns null, so no proxy is set.
		String proxy = GetProxys();
		if (proxy != null) {
			client.setProxy(proxy, 80);
		}
		client.update(baseurl);
		if (postData == null) {
			client.SetGet();
		} else {
			byte[] data = null;
			try {
				data = postData.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mErrorCode = mErrorUnsupportedEncoding;
				Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
				return null;
			}
			client.setPostValue(data);
			if (isencode) {
				client.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
			} else {
				client.setHeader("Content-Type", "text/plain");
			}
		}
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				client.setHeader(key, headers.get(key));
			}
		}
		client.setHeader("workNetType", getNetType(mContext));
		client.setHeader("netWorkTypeName", _strTypeName);
		client.setHeader("networkSubType", _strSubTypeName);
		if (TimeOut != 0) {
			Logs.i(TAG, "go_http, TimeOut == " + TimeOut);
			client.SetTimeOut(TimeOut);
		}

		byte[] rret = null;
		try {
			rret = client.call();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			mErrorCode = mErrorUnknownHost;
			client.isClose();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			mErrorCode = mErrorTimeOut;
			client.isClose();
		} catch (IOException e) {
			e.printStackTrace();
			mErrorCode = mErrorIO;
			client.isClose();
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = mErrorOther;
			client.isClose();
		}

		// Failure is reported only through mErrorCode; there is no DNS fallback here.
		if (mErrorCode != 0) {
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
			return null;
		} else {
			byte[] ret = rret;
			return ret;
		}

	}

	/**
	 * 直接下载文件
	 * 
	 * @param baseurl
	 *            请求地址
	 * @param data
	 *            发送数据，为null时使用GET
	 * @param ispost
	 *            是否使用application/x-www-form-urlencoded
	 * @param path
	 *            保存路径
	 * @return 是否成功
	 */
	public boolean downLoadFiles(String baseurl, String data, boolean ispost,
			HashMap<String, String> headers, String path, int codeType) {
		// mErrorCode is reset here too, so an earlier error on this instance does not report
		// failure when the download succeeds.
		mErrorCode = 0;
		if (baseurl == null || baseurl.equals("")) {
			mErrorCode = mErrorUrl;
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
			return false;
		}
		if (data != null) {
			// 输出发送数据
			Logs.i(TAG,
					"*********************Go_HttpConnect data********************");
			Logs.i(TAG, baseurl);
			Logs.i(TAG, data);
			Logs.i(TAG,
					"************************************************************");
		}

		// Unlike Get_HttpBytes, this picks the SSL client for https URLs, but it does not replace
		// "&amp;" and does not use TimeOutForGame.
		if (baseurl.toUpperCase().startsWith("HTTPS")) {
			client = new Brasaria_SSLClientProxy_ex();
		} else {
			client = new Brasaria_ClientProxy();
		}

		client.update(baseurl);
		if (data == null) {
			client.SetGet();
		} else {
			byte[] dd = null;
			try {
				dd = data.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mErrorCode = mErrorUnsupportedEncoding;
				Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode);
				return false;
			}
			client.setPostValue(dd);
			// When ispost is false, the body is sent as application/octet-stream instead of
			// text/plain.
			if (ispost) {
				client.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
			} else {
				client.setHeader("Content-Type",
						"application/octet-stream");
			}
		}
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				client.setHeader(key, headers.get(key));
			}
		}
		client.setHeader("workNetType", getNetType(mContext));
		client.setHeader("netWorkTypeName", _strTypeName);
		client.setHeader("networkSubType", _strSubTypeName);
		if (TimeOut != 0) {
			client.SetTimeOut(TimeOut);
		}

		try {
			// The destination path is passed to the client, and this method only maps exceptions
			// to error codes.
			client.call(path);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			mErrorCode = mErrorUnknownHost;
			client.isClose();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			mErrorCode = mErrorTimeOut;
			client.isClose();
		} catch (IOException e) {
			e.printStackTrace();
			mErrorCode = mErrorIO;
			client.isClose();
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = mErrorOther;
			client.isClose();
		}

		if (mErrorCode != 0) {
			Logs.e(TAG, "Brasaria_Go_Http, mErrorCode == " + mErrorCode
					+ ", url == " + baseurl);
			return false;
		} else {
			return true;
		}

	}

	private String GetProxys() {
		return null;
	}

	/**
	 * Returns "1" for Wi-Fi, "2" for mobile and "0" for no context, no connected network or any
	 * other type. When connected, it also stores the type name and subtype name in fields.
	 */
	private String getNetType(Context context) {
		if (context == null) {
			return "0";
		}
		String netType = "0";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if ((activeNetInfo != null) && (activeNetInfo.isConnected())) {
			_strTypeName = activeNetInfo.getTypeName();
			Logs.i("msg", "_strTypeName == " + _strTypeName);
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				_strSubTypeName = "";
				netType = "1";
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = "2";
				_strSubTypeName = activeNetInfo.getSubtypeName();
			} else {
				_strSubTypeName = activeNetInfo.getSubtypeName();
			}
			Logs.i("msg", "_strSubTypeName == " + _strSubTypeName);
		}
		return netType;
	}

	/**
	 * Each host gets its own preferences file, named by the host, holding one "info" entry; commit
	 * writes it synchronously.
	 */
	private void savehostipinfo(Context context, String host, String ip,
			long timestamp) {
		SharedPreferences.Editor sp = context.getSharedPreferences(host,
				Context.MODE_PRIVATE).edit();

		sp.putString("info", ip + "," + timestamp);
		sp.commit();
	}

	/**
	 * Returns the raw "ip,millis" string, or null when this host was never saved.
	 */
	private String gethostipinfo(Context context, String host) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				host, Context.MODE_PRIVATE);
		String ip = sharedPreferences.getString("info", null);

		return ip;
	}

	private boolean ipCheck(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		// 定义正则表达式
		String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
				+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
				+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
				+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
		// 判断ip地址是否与正则表达式匹配
		if (text.matches(regex)) {
			// 返回判断信息
			return true;
		} else {
			// 返回判断信息
			return false;
		}

	}

}
