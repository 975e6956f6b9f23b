/*
 * Collects device and network facts as strings or booleans: build fields, a MAC address, a browser
 * user-agent, a UUID derived from the Android ID, and a coded network state. One lazily created
 * shared instance keeps the Context and the telephony and connectivity managers, which are fetched
 * once in the constructor and reused by the device-type, SIM and network checks. getNetState
 * combines getDeviceType, WifiNetIsEnable, MobileNetIsEnable and ApnIsNet. getPhoneMAC falls back
 * to getMacAddress, which can in turn read a file through loadFileAsString. Several getters catch
 * exceptions and return a default such as an empty string or "0".
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import brasaria.tools.android.logs.Logs;

@SuppressLint("DefaultLocale")
public class Brasaria_PushServer_DK_GetPhoneInfo {
	private Context mActivity;
	private static Brasaria_PushServer_DK_GetPhoneInfo mDK_GetPhoneInfo;
	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;
	
	public Brasaria_PushServer_DK_GetPhoneInfo(Context _Context) {
		this.mActivity = _Context;
		mTelephonyManager = (TelephonyManager) this.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager) this.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * Builds the shared instance on the first call only, so the context passed on any later call
	 * is ignored.
	 */
	public static Brasaria_PushServer_DK_GetPhoneInfo getInstance(Context context){
		if(mDK_GetPhoneInfo == null)
			mDK_GetPhoneInfo = new Brasaria_PushServer_DK_GetPhoneInfo(context);
		return mDK_GetPhoneInfo;
	}
	
	public String getPhoneIMSI(){
		return "";
	}
	
	public String getPhoneIMEI(){
		String deviceId = "";
		try {
			if(checkREAD_PHONEPermission()){
				deviceId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return deviceId;
		
	}
	
	@SuppressLint("NewApi")
	public String getSERIAL(){
		String SERIAL = "";
		try {
			SERIAL = android.os.Build.SERIAL;
		} catch (Exception e) {
			Log.e("msg", "getSERIAL is error, e == " + e);
		}
		return SERIAL;
	}
	
	/**
	 * Below API level 23 this returns true without any check. From 23 on it returns false unless
	 * READ_PHONE_STATE is granted to the caller or this app. The level arrives as a string from
	 * getAndroidVersion and is parsed back to an int.
	 */
	private boolean checkREAD_PHONEPermission(){
		boolean isGrant = true;
		int sdkVersion = Integer.parseInt(getAndroidVersion());
		Logs.i("msg", "checkREAD_PHONEPermission, sdkVersion == " + sdkVersion);
		if(sdkVersion >= 23){
			if(PackageManager.PERMISSION_GRANTED != mActivity.checkCallingOrSelfPermission(android.Manifest
					.permission.READ_PHONE_STATE))
				isGrant =  false;
		}
		return isGrant;
	}
	
	public String getPhoneMAC(){
		String macAddress = "";
		WifiManager wifi;
		try{
			wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			Logs.i("msg", "info.getMacAddress(), mac == " + macAddress);
			// An address is kept only if it is non-null, exactly 17 characters long (as in
			// aa:bb:cc:dd:ee:ff) and neither all zeros nor 02:00:00:00:00:00. Otherwise the
			// getMacAddress result goes through the same test, and if that also fails the result
			// is an empty string.
			if(macAddress == null || macAddress.length() != 17 || "00:00:00:00:00:00".equals(macAddress) || "02:00:00:00:00:00".equals(macAddress)){
				macAddress = getMacAddress();
				Logs.i("msg", "this.getMacAddress(), mac == " + macAddress);
				if(macAddress == null || macAddress.length() != 17 || "00:00:00:00:00:00".equals(macAddress) || "02:00:00:00:00:00".equals(macAddress))
					macAddress = "";
			}
		}catch(Exception e){
			e.printStackTrace();
			macAddress = "";
		}
		return macAddress;
	}

	public String getPhoneUA(){
		String UA = "";
		try {
			// A WebView is created only to read its default user-agent; any exception while
			// building it gives an empty string.
			UA = new WebView(mActivity).getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
			UA = "";
		}
		return UA;
		
	}
	
	public String getPhoneNumber(){
		return "";
	}
	
	public String getPhoneBrand(){
		return android.os.Build.BRAND;
		
	}
	
	public String getPhoneModel(){
		return android.os.Build.MODEL;
	}
	
	public String getAndroidVersion(){
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
		
	}
	
	public String getFirmwareOS(){
		return android.os.Build.VERSION.RELEASE;
		
	}
	
	/**
	 * Returns "2" when the telephony manager reports PHONE_TYPE_NONE, "1" for any other phone
	 * type, and keeps "0" only if the query throws.
	 */
	public String getDeviceType(){
		String Type = "0";
		try{
				if(mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
					Type = "2";
				}else{
					Type = "1";
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		return Type;
		
	}
	
	public String getSimType(){
		String OperatorName = "0";
		try{
			OperatorName = mTelephonyManager.getSimOperator();
		}catch(Exception e){
			e.printStackTrace();
		}
		return OperatorName;
		
	}
	
	/**
	 * Codes: "1" Wi-Fi connected, "2" mobile connected with an APN that passes ApnIsNet, "3"
	 * mobile connected through a wap APN, "0" otherwise. A device whose type is "2" is checked for
	 * Wi-Fi only. Example: a phone off Wi-Fi, on mobile data with extra info "Internet.WAP", gives
	 * "3".
	 */
	public String getNetState(){
		String Type = "0";
		if(getDeviceType().equals("2")){
			if(WifiNetIsEnable()){
				Type = "1";
			}
		}else{
			if(WifiNetIsEnable()){
				Type = "1";
			}else if(MobileNetIsEnable()){
				if(ApnIsNet()){
					Type = "2";
				}else{
					Type = "3";
				}
			}
		}
		return Type;
	}
	
	/**
	 * Hashes the UTF-8 bytes of the Android ID into a name-based UUID, so the same ID always
	 * yields the same UUID string. One fixed ID value is excluded and yields an empty string.
	 */
	public String getDeviceUdid(){
		String DeviceUdid = "";
		String androidId = Settings.Secure.getString(mActivity.getContentResolver(), "android_id");
		try {
			if(!"9774d56d682e549c".equals(androidId))
				DeviceUdid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return DeviceUdid;

	}
	
	public boolean NetworkIsAvailable(){
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists, its state is CONNECTED and it reports itself
		// available.
		if(netInfo!=null&&netInfo.getState() == NetworkInfo.State.CONNECTED&&netInfo.isAvailable()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean MobileNetIsEnable(){
		boolean isConn = false;
		if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED){
			isConn = true;
		}
		return isConn;
	}
	

	public boolean WifiNetIsEnable(){
		boolean isConn = false;
		if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
			isConn = true;
		}
		return isConn;
	}
	
	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet(){
		boolean isNet = true;
		// Extra info is lowercased before the search, so "WAP" and "wap" match alike; null extra
		// info counts as a normal net connection.
		String apntype = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
		if(apntype != null)
			apntype = apntype.toLowerCase();
		if(apntype != null && apntype.indexOf("wap") >= 0){
			isNet = false;
		}
		return isNet;
	}
	
	// Reads the first line of wlan0's address file, falling back to eth0's address file
	private String getMacAddress(){
		String result = null;
		try {
			// The file is read by running cat as a child process. Only the first output line,
			// trimmed, is used, and an exception or an empty line moves on to eth0.
			Process proc = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			LineNumberReader lnr = new LineNumberReader(is);
			String line = lnr.readLine();
			if (line != null) {
				result = line.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("msg", "getMacAddress from wlan0, Exception ex == " + e);
			result = null;
		}
		if(result != null && !"".equals(result)){
			return result;
		}
		try {
			// The eth0 text is uppercased and cut to its first 17 characters, which drops any
			// trailing newline. A shorter file throws an unchecked exception that escapes this
			// catch and ends in getPhoneMAC's catch as an empty MAC.
			return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole file in 1024-character chunks into one string; a missing file throws
	 * IOException to the caller.
	 */
	private String loadFileAsString(String fileName) throws IOException {
		StringBuffer buffer = new StringBuffer(1000);
		BufferedReader bReader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		int len = 0;
		while ((len = bReader.read(buf)) != -1) {
			buffer.append(String.valueOf(buf, 0, len));
		}
		bReader.close();
		return buffer.toString();
	}
	
}
