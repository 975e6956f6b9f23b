/*
 * Collects device, network, storage and hardware facts for an Android app and returns most of them
 * as strings. One shared instance, built through getInstance, holds an Activity plus telephony and
 * connectivity managers fetched in the constructor. Instance methods use these for system
 * services, settings, assets and WebView creation. Identifier lookups fall back in stages: the MAC
 * goes from WifiInfo to the wlan0 and eth0 sysfs files, and the device id goes from ANDROID_ID to
 * a random UUID stored on external storage, then to the serial. The static methods parse /proc and
 * /sys files directly and need no instance.
 */
package brasaria.tools.android.phoneinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brasaria.tools.android.logs.Logs;

/**
 * 获取手机信息
 */
public class DK_GetPhoneInfo {

    /**
     * Only cpu0's maximum frequency is read; getMaxCpuFreq divides this kHz value by 1024 twice.
     */
    private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	
	private Activity mActivity;
    private TelephonyManager mTelephonyManager;

	public DK_GetPhoneInfo(Activity activity) {
		super();
		this.mActivity = activity;
		// Both managers are fetched once here. The connectivity checks return false when
		// mConnectivityManager is null, while NetworkIsAvailable fetches its own manager on every
		// call.
		mTelephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager  = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

//# 设备信息 
	private static final String SD_Path = "/DCIM/data/o_our/";///保存设置到SD卡目录
	/**
	 * Joined to the external storage root and SD_Path, this gives <root>/DCIM/data/o_our/UUIDFile,
	 * the file that getRandomUUID reads and writes.
	 */
	private static final String RandomUUIDFileName = "UUIDFile";///保存UUID到SD卡文件名

	private static DK_GetPhoneInfo mDK_GetPhoneInfo = null;
	
	public static DK_GetPhoneInfo getInstance(Activity activity) 
	{
		// Lazy singleton: the first call builds the instance with its activity. Later calls return
		// that same instance and ignore their argument, so every caller shares the first Activity.
		if(mDK_GetPhoneInfo == null)
			mDK_GetPhoneInfo = new DK_GetPhoneInfo(activity);
		
		return mDK_GetPhoneInfo;
		
	}
	
	/**判断SD卡读写权限*/
	private boolean check_WRITE_EXTERNAL_STORAGE_Permission() {
		String android_version = getAndroidVersion();
		// getAndroidVersion yields SDK_INT as a decimal string, so parseInt succeeds. From API 23
		// storage permission is checked at runtime; below that it is granted at install, so true
		// is returned.
		if(Integer.parseInt(android_version) >= 23){
			/// android 6.0权限申请
			int hasWriteStoragePermission = mActivity.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			
			return (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED);
		}else{
			return true;
		}
	}
		
	/**
	 * 获取手机IMEI */
	public String getPhoneIMEI() {
       return "";
	}
	
	/**
	 * 获取设备的MAC地址 */
	public String  getPhoneMAC(){
        String mac = "";
        try{
             WifiManager wifiManager = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
             WifiInfo info = wifiManager.getConnectionInfo();
             mac = info.getMacAddress();
             Log.i("msg", "info.getMacAddress(), mac == " + mac);
             // Accepts only a 17-character address (six two-digit pairs joined by five colons)
             // that is neither of the two fixed values rejected here; anything else falls through
             // to the sysfs lookup.
             if(mac != null && mac.length() == 17 && !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac)){
                return mac;
             }
             // getMacAddress tries wlan0, then eth0, and its result must pass the same test.
             // Otherwise "" is returned, as it also is after any exception.
             mac = getMacAddress();
             if(mac != null && mac.length() == 17 && !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac)){
                return mac;
             }
        }catch(Exception e){
            e.printStackTrace();
            }
        return "";
    }
	
	/**
	 * 获取User-Agent */
	public String getPhoneUA(){
		String ua = "";		
		try	{
		    WebView webview;
		    // The WebView is created only to read its default user agent; any exception leaves ua
		    // as "".
		    webview = new WebView(mActivity);
		    WebSettings settings = webview.getSettings();
		    ua = settings.getUserAgentString();
		}catch (Exception e){e.printStackTrace();}
		
		return ua;
	}
	
	/**
	 * 获取手机IMSI */
	public String getPhoneIMSI()
	{
		return "";
	}
	
	public String getPhoneBrand()
	{
		return Build.BRAND;
	}
	
	public String getPhoneModel()
	{
		return Build.MODEL;
	}
	
	public String getPhoneNumber()
	{
		return "";

	}
	
	/**
	 * 获取SIM卡运营商
	 * 移动(cmcc)	, 联通(cucc)	, 电信(ctcc)
	 *  0 / 未知	, 1			, 	2		*/
	public String getSimType() {
		return "0";
	}
	
	public String getAndroidVersion() 
	{
		// For example "23"; check_WRITE_EXTERNAL_STORAGE_Permission parses this string back to an
		// int.
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	public String getFirmwareOS() {
		return Build.VERSION.RELEASE;
	}	
	
	@SuppressLint("NewApi")
	public String getSERIAL() {
		String serial = "";
		
			try
			{
				// Build.SERIAL is read directly; a failure is logged and "" is returned.
				serial = Build.SERIAL;
			} catch (Exception e) {
				Log.e("msg", "getSERIAL is error, e == " + e);
			}
		
		return serial;
	}
	
	private ConnectivityManager mConnectivityManager;


	/**
	 * 取得设备类型
	 * 
	 * @return 返回设备类型 1 --- 手机 2 --- 平板 0 --- 未知
	 * 
	 */
	public String getDeviceType() {
		String type = "0";
		
		try {
			if (mTelephonyManager == null)
				return type;
			// A device that reports no telephony radio counts as a tablet ("2"), any other as a
			// phone ("1"); "0" comes only from a null manager or an exception.
			if (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
				type = "2";
			else
				type = "1";
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return type;
	}
	
	/**
	 * 取得网络信号状态
	 * 
	 * @return 返回网络信号状态 0=未联网    1=WIFI        2=网络  3=数据流量
	 * 
	 */
	public String getNetState(){
		String state = "0";
		
		// For tablets only Wi-Fi versus nothing is distinguished, so codes 2 and 3 never appear.
		if( this.getDeviceType().equals("2") ){
			if( this.WifiNetIsEnable() )
				 return "1";
			else
				  return "0";
		}else{
			if (this.WifiNetIsEnable())
			{
				state = "1";
			}
			else if (this.MobileNetIsEnable() && this.ApnIsNet())
			{
				state = "2";
			}
			else if (this.MobileNetIsEnable() && ( !this.ApnIsNet()) )
			{
				state = "3";
			}
		}
		
		return state;
	}	
	
	/**
	 * 判断网络是否可用
	 * 
	 * @return 返回网络信号状态
	 * 
	 */
	public boolean NetworkIsAvailable() {
		boolean isNet = false;
		ConnectivityManager connectivityManager =
				(ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		// Needs an active network that is both CONNECTED and available; no active network gives
		// false.
		if (null != activeNetInfo 
				&& activeNetInfo.getState() == NetworkInfo.State.CONNECTED 
				&& activeNetInfo.isAvailable()) {
			isNet = true;
		}
		
		return isNet;
	}
	
	/**
	 * 判断GPRS是否开启
	 * 
	 * @return 返回网络信号状态
	 * 
	 */
	public boolean MobileNetIsEnable() {
		boolean isEable = false;
		if(mConnectivityManager == null)
			return false;
		
		// Type 0 is ConnectivityManager.TYPE_MOBILE. Only CONNECTED counts, so a connecting or
		// suspended link reports false.
		NetworkInfo.State state = mConnectivityManager.getNetworkInfo(0).getState();
		
		
		if (state == NetworkInfo.State.CONNECTED)
		{
			isEable = true;
		}
		
		return isEable;
	}

	/**
	 * 判断WIFI是否开启
	 * 
	 * @return 返回网络信号状态
	 * 
	 */
	public boolean WifiNetIsEnable() {
		boolean isEable = false;
		
		if(mConnectivityManager == null)
			return false;
		
		// Type 1 is ConnectivityManager.TYPE_WIFI; as with mobile, only the CONNECTED state
		// counts.
		NetworkInfo.State state = mConnectivityManager.getNetworkInfo(1).getState();
		
		if (state == NetworkInfo.State.CONNECTED)
		{
			isEable = true;
		}
		
		return isEable;
	}
	
	/**
	 * 判断GPR网络是否开启
	 * 
	 * @return 返回网络信号状态， ture 是GPR网，false 是Wap网				
	 * 
	 */
	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet() {
		boolean isNet = false;
		String apnName = "";
		
		if(mConnectivityManager == null)
			return false;
		
		NetworkInfo netInfo = mConnectivityManager.getNetworkInfo(0);
		
		// The mobile network's extra info carries the APN name. Lowercasing makes the match
		// case-insensitive: "CMWAP" becomes "cmwap" and gives false, while "cmnet" gives true.
		apnName = netInfo.getExtraInfo();		
		if (apnName != null)
		{
			apnName = apnName.toLowerCase();
		}		
		
		// If getExtraInfo() returns null, apnName stays null and the APN is taken as a net one.
		if (apnName != null && apnName.indexOf("wap") >= 0)
		{
			isNet = false;
		}
		else
		{
			isNet = true;			
		}
		
		return isNet;
	}	
	
	/**
	 * 获取手机ID */
	public String getDeviceUdid(){
		String strid = "";
        try{		  
		    strid = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		    // An ANDROID_ID equal to this fixed value is not hashed; the stored random UUID is
		    // used instead.
		    boolean emulator_id = ("9774d56d682e549c".equals(strid));
		    if(!emulator_id){
				// nameUUIDFromBytes builds a version 3 (MD5-based) UUID, so the same ANDROID_ID
				// always maps to the same 36-character id.
				strid = UUID.nameUUIDFromBytes(strid.getBytes("UTF-8")).toString();
			}else{
			    /// 先从本地sd卡获取，没有获取到，则重新生成，并保存到本地sd卡
			   strid = getRandomUUID();
			   if(strid == null || "".equals(strid)){
			      // Reached when no stored UUID can be read or saved, for example without storage
			      // permission; Build.SERIAL is hashed the same way.
			      strid = UUID.nameUUIDFromBytes(getSERIAL().getBytes("UTF-8")).toString();
			   }			   
			}
		}catch (Exception e) {
			// An exception leaves strid at its last assigned value, which may be the raw
			// ANDROID_ID or "".
			e.printStackTrace(); 
			Log.e("msg", "getDeviceUdid is error, e == " + e);
		 }
	    return strid;		
	}
	
	/**
	 * 获取ANDROID_ID(未加密) */
	public String getAndroidId(){
		String strAndroidId = "";
		try{		  
		 // Returns the raw ANDROID_ID, unlike getDeviceUdid, which hashes it; "" after an
		 // exception.
		 strAndroidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);		 
		}catch(Exception e){
			
		}
		return strAndroidId;
	}
	
	
	
	/**
	 * 使用SDCard保存
	 * 
	 *  方法描述：取得随机的UUID */
	private String getRandomUUID() {
		/// 1. 先判断应用是否获取到了SD卡的读写权限
		/// --- 如不可读写直接返回空字符串
		if(!check_WRITE_EXTERNAL_STORAGE_Permission()){
			return "";
		}
		/// 2.可读写， 判断是否已经存储了UUID
		/// --- 如果已经存储，返回已经存储的UUID
		/// --- 如果没有，重新生成UUID，并保存，返回新生成的UUID
		String strUUID = null;
		// GetDataFromSD returns null for a missing or empty file or for unmounted storage. Each of
		// these leads to a new UUID that overwrites the file.
		byte[] uuid = GetDataFromSD(RandomUUIDFileName);
		if(uuid != null) {
			// Decoded with the platform default charset and returned as stored, without checking
			// that it is a UUID.
			strUUID = new String(uuid);
		}else{
			strUUID = UUID.randomUUID().toString();
			byte[] newUUID = strUUID.getBytes();			
			/// 保存新产生的UUID到SD卡			
			if(!SaveDataToSD(newUUID, RandomUUIDFileName)){
				// A new UUID is returned only after it is saved, so later calls read the same
				// value back. On failure "" makes getDeviceUdid fall back to the serial.
				return "";
			}			
		}
		
		return strUUID;
	}
	
	/**
	 * 
	 * 方法描述： 保存数据到SD卡，可以实现动态创建不存在的路径 与UUIDFile
	 * param	@data					保存到SD卡的数据
	 * param	@FileName				要保存到的文件名
	 * return	@boolean 				是否保存成功
	 */	
	private boolean SaveDataToSD(byte[] data, String FileName) {
		
		String SDCardPath = GetSDCardPath();		
		if(SDCardPath != null){
			try {
				// SD_Path starts and ends with '/', so plain concatenation forms both the
				// directory and the file path.
				String DataFilePath = SDCardPath + SD_Path;
				File DataPath = new File(DataFilePath);				
				File DataFile = new File(DataFilePath + FileName);
				if(!DataPath.exists()) {	
					Log.i("msg", "create DataFilePath");
					DataPath.mkdirs();
				}
				if(!DataFile.exists()) {
					Log.i("msg", "create DataFilePath/"+FileName);
					DataFile.createNewFile();
				}	
				// FileOutputStream truncates an existing file, so data replaces any earlier
				// content; any exception returns false.
				FileOutputStream fos = new FileOutputStream(DataFile);	
				fos.write(data);
				fos.close();				
				return true;	
				
			} catch (Exception e) {
				Log.i("msg", "SaveDataToSD is err,e == " + e);
			}
		}
				
		return false;
	}
	
	/**
	 * 
	 * 方法描述： 获取SD卡里面的某个文件的内容
	 * param	@FileName		要读取的文件名
	 * return	@byte[]			读取的内容
	 */
	private byte[] GetDataFromSD(String FileName) {
		String SDCardPath = GetSDCardPath();
		if(SDCardPath != null){
			byte[] data = null;
			try {
				ByteArrayOutputStream bos = null;				   
				String DataFilePath = SDCardPath + SD_Path ;
				File DataFile = new File(DataFilePath + FileName);
				// A missing file throws FileNotFoundException, caught below, and the method
				// returns null.
				FileInputStream fis = new FileInputStream(DataFile);
				bos = new ByteArrayOutputStream();
				int i;
				while ((i=fis.read()) != -1)
				{
					bos.write(i);
				}			
				// A zero-length file also yields null, the same result as a missing one.
				if (bos.size() > 0){
					data = bos.toByteArray();
				}
				bos.close();
				fis.close();			
				return data;
			} catch (Exception e){
				Log.i("msg", "GetDataFromSD is err,e == " + e);
			}
		}
		return null;
	}
	
	/**
	 * 
	 * 方法描述：获取SD卡路径
	 * return	@String SD卡路径	
	 */
	private String GetSDCardPath() {
		// Only MEDIA_MOUNTED counts. Read-only or absent storage returns null, and then both SD
		// helpers fail.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			String str = Environment.getExternalStorageDirectory()
					.toString();
			return str;
		}
		
		return null;
	}
	
	/**
	 * 取得设备屏幕尺寸
	 * 
	 * @return 返回设备屏幕尺寸
	 * 
	 */
	public String getScreenSize(){
		String scrSize = null;
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		// For example, 1080 pixels wide and 1920 high gives "1080*1920".
		scrSize = screenWidth + "*" + screenHeight;
		
		return scrSize;
	}

	/**
	 * 通过wlan0网卡获取mac地址 */
	@SuppressLint("NewApi")
	public String getNewMac() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());  
			for (NetworkInterface nif : all) {  
				// Only the interface named wlan0, in any case, is examined. The method returns
				// null when it is absent, when it has no hardware address, or after an exception.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;  
   
				byte[] macBytes = nif.getHardwareAddress(); 
				if (macBytes == null) { 
					return null; 
				} 
   
				StringBuilder res1 = new StringBuilder(); 
				for (byte b : macBytes) { 
					// Each byte becomes two uppercase hex digits and a colon, such as
					// "1A:2B:3C:4D:5E:6F:"; the trailing colon is removed below.
					res1.append(String.format("%02X:",b)); 
				} 
   
				if (res1.length() > 0) { 
					res1.deleteCharAt(res1.length() - 1); 
				} 
				return res1.toString(); 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}   


	/**
	 * 获取wifi下的mac地址
	 * */
	@SuppressLint("DefaultLocale") 
	private String getMacAddress() {		
	    String mac = null;
	    InputStreamReader isr = null;		    
	    LineNumberReader input = null;
	    Process pp = null;	    
	    try {
	        // Only the first line of the command's output is kept, trimmed.
	        pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address "); 
	        isr = new InputStreamReader(pp.getInputStream());  
	        input = new LineNumberReader(isr);  
	        String line = "";		       
	        while (line != null) {  
	            line = input.readLine();  
	            if (line != null){
	                mac = line.trim();
	                Log.i("msg", "getMacAddress from wlan0, mac == " + mac);
	                break;
	        	}  
	        }
	    } catch ( Exception ex ) {
            ex.printStackTrace(); 
    		Log.e("msg", "getMacAddress from wlan0, Exception ex == " + ex);
	    } finally{
	        try {
	        	if(input != null){
	        		input.close();
	        	}
	            if(isr != null){
                    isr.close(); 
                }  
                if(pp != null){
                    // Readers are closed first, then the process is waited for and destroyed;
                    // errors here are only printed.
                    pp.waitFor(); 
                    pp.destroy();
                }
	            
            } catch (Exception e) {
                e.printStackTrace();  
            }
        }
	    // A null, empty or fixed-value wlan0 result sends the lookup to the eth0 file.
	    if(mac == null || "".equals(mac) || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)){  
		    try{		    
		       // The file text is uppercased and cut to 17 characters, which drops the trailing
		       // newline. Shorter content makes substring throw; the catch logs it and mac keeps
		       // the wlan0 value.
		       mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);	   
		       Log.i("msg", "getMacAddress from eth0, mac == " + mac);
			}catch(Exception e){
		 		 e.printStackTrace();
				 Log.e("msg", "getMacAddress from eth0, Exception ex == " + e);
	        }
		}
	    return mac;
	}

	private String loadFileAsString(String fileName) throws java.io.IOException{	
	      // Reads the whole file in 1024-character chunks; an IOException propagates to the
	      // caller.
	      StringBuffer fileData = new StringBuffer(1000);
    	  BufferedReader reader = new BufferedReader(new FileReader(fileName));
    	  char[] buf = new char[1024];
    	  int numRead = 0;
    	  while((numRead = reader.read(buf)) != -1){
    		  String readData = String.valueOf(buf,0,numRead);
    		  fileData.append(readData);
    	  }
    	  reader.close();    	 
          return fileData.toString();
	      
	}
	
	 public String get_cfg_value(String key)
	  {
	    // Returns null when the asset is missing or empty, or the key is absent.
	    String buffer = getFile_Assets("brasaria.cfg");
	    String value = null;
	    if (buffer == null) {
	      return null;
	    }
	    Properties pr = new Properties();
	    try
	    {
	      pr.load(new ByteArrayInputStream(buffer.getBytes()));
	      value = pr.getProperty(key);
	      if (value == null) {
	        return null;
	      }
	      // Properties.load on a byte stream decodes as ISO-8859-1, so re-encoding to those bytes
	      // and decoding as UTF-8 recovers non-Latin values written in UTF-8 in brasaria.cfg.
	      value = new String( value.getBytes("ISO-8859-1"), "UTF-8");
	    }
	    catch (Exception e)
	    {
	      Logs.e("info", "get_cfg_value is error, e == " + e);
	    }
	    return value;
	  }
	  
	  @SuppressWarnings("resource")
	public String getFile_Assets(String path)
	  {
	    String content = null;
	    InputStream is = null;
	    try {
	      ByteArrayOutputStream bos = new ByteArrayOutputStream();
	      is = mActivity.getAssets().open(path);
	      // '@' is char 64, so the buffer holds exactly the 64 bytes each read asks for.
	      byte[] buff = new byte['@'];
	      int rc = 0;
	      while ((rc = is.read(buff, 0, 64)) > -1) {
	        bos.write(buff, 0, rc);
	      }
	      // An empty asset gives null, like a missing one; otherwise the bytes are decoded as
	      // UTF-8.
	      if (bos.size() > 0) {
	        content = new String(bos.toByteArray(), "UTF-8");
	      }
	    }
	    catch (IOException e) {
	      e.printStackTrace();
	      Logs.e("info", "getFile_Assets is error, e == " + e);
	    }
	    return content;
	  }
	  
	/**
	 * 获取总的运行内存
	 * */
	public static String getTotalMemory() {
		String total_memory = "";
        Float memTotal = 0.0f;
        DecimalFormat fmt = new DecimalFormat("#.00'GB'");
		try {
	       FileReader fr = new FileReader("/proc/meminfo");  
	       BufferedReader br = new BufferedReader(fr, 8192);  
	       
	       // Only the first line is read, "MemTotal: <n> kB", and token 1 is the number. For
	       // example 3855480 / 1024 / 1024 ≈ 3.677 gives "3.68GB"; below 1 the pattern has no
	       // leading zero, e.g. ".95GB".
	       String[] arrayOfString = br.readLine().split("\\s+"); 
	       
	       total_memory = arrayOfString[1];
	       br.close();
	       
	       if(total_memory != null)
        	{
	          memTotal = Float.parseFloat(total_memory);        	
	          return fmt.format((memTotal/1024)/1024);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return "";

	}
	
	/** cpu型号 */
	public static String getCpuName() {		
		FileReader fr = null;
		BufferedReader br = null;
		String s = "";
		try {
			  fr = new FileReader("/proc/cpuinfo");  
		      br = new BufferedReader(fr);  
		
		      
		      StringBuffer buffer = new StringBuffer();
			  char[] buf = new char[1024];
			  int numRead = 0;
			  while((numRead = br.read(buf)) != -1){
				  String readData = String.valueOf(buf,0,numRead);
				  buffer.append(readData);
			  }
		      // The value of the first model line of /proc/cpuinfo: "Processor" (older ARM),
		      // "model name" (x86) or "Hardware"; the lower-case "processor" line is a core index.
		      Matcher model = Pattern.compile("(?m)^(?:Processor|model name|Hardware)\\s*:\\s+(.*)$").matcher(buffer);
		      // No matching line gives "".
		      s = model.find() ? model.group(1) : "";
		      return s;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} finally {
			// Both readers are closed on every path, including after the return above.
			if(fr != null){
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    return "";	  	 
	    
	}
	
	/** 读取文件读取特定的位置的数据 */
	public static String getMaxCpuFreq() {		
		String result = "";  
        Float memTotal = 0.0f;
        DecimalFormat fmt = new DecimalFormat("#.00'GHz'");
        FileReader fis = null;
        BufferedReader br = null;
        String path = kCpuInfoMaxFreqFilePath;
 		String str = "";
 		try {  
 			fis = new FileReader(path);  
 			br = new BufferedReader(fis);  
 			str = br.readLine();
 			if(str != null)
 			{
 			  memTotal = Float.parseFloat(str.trim());
 			  // For example 2016000 / 1024 / 1024 ≈ 1.9226 gives "1.92GHz"; a missing file or
 			  // unparsable line leaves "".
 			  result = fmt.format((memTotal/1024)/1024);
 			}
        } catch(Exception e) {  
            e.printStackTrace();  
        } finally {
        	if(fis != null){
        		try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if(br != null){
        		try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }		
 		return result;
	 	
	} 
	
	/** CPU个数*/
	public static int getNumCores() {
		try {
			// Counts entries of /sys/devices/system/cpu accepted by CpuFilter; any exception,
			// including a null from listFiles, returns 1.
			return new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;    
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * CPU筛选器 
	 * */
	private static class CpuFilter implements FileFilter  {  
	      
	    @Override  
	    public boolean accept(File pathname) {  
	        // Pattern.matches requires the whole name to match, so "cpu3" is accepted and
	        // "cpufreq" or "cpuidle" are not.
	        if(Pattern.matches("cpu[0-9]", pathname.getName())) {  
	            return true;  
	        }  
	        return false;  
	    }      
	}
}
