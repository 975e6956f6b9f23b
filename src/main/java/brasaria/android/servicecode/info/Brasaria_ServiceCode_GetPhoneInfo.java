package brasaria.android.servicecode.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

/**
 * 获取设备的基本信息
 *
 */
public class Brasaria_ServiceCode_GetPhoneInfo {

    /**
     * The random UUID is kept in this file under SD_Path, so it stays the same across calls for as
     * long as the file survives on external storage.
     */
    private String RandomUUIDFileName = "UUIDFile";
    private String SD_Path = "/DCIM/data/o_our/";

    private TelephonyManager mTelephonyManager;
    private Activity mActivity;
    /**
     * One instance per process. Later calls reuse the first Activity and ignore their own
     * argument.
     */
    private static Brasaria_ServiceCode_GetPhoneInfo mDK_GetPhoneInfo;

    public Brasaria_ServiceCode_GetPhoneInfo(Activity activity) {
        this.mActivity = activity;
        mTelephonyManager = (TelephonyManager) mActivity
                .getSystemService(mActivity.TELEPHONY_SERVICE);
    }

    /**
     * Unsynchronized lazy init. Concurrent first calls may each build an instance, and the last
     * assignment wins.
     */
    public static Brasaria_ServiceCode_GetPhoneInfo getInstance(Activity activity) {
        if (mDK_GetPhoneInfo == null) {
            mDK_GetPhoneInfo = new Brasaria_ServiceCode_GetPhoneInfo(activity);
        }
        return mDK_GetPhoneInfo;
    }

    /**
     * 获取设备IMEI
     *
     * @return
     */
    public String getPhoneIMEI() {

        // Without READ_PHONE_STATE this returns "" before TelephonyManager is touched. Callers get
        // "", never null, in that case.
        if (!checkREAD_PHONEPermission()) {
            return "";
        }

        String imei = "";

        try {
            // Any exception here also yields "".
            imei = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            imei = "";
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * 判断是否有读取手机识别码的权限
     *
     * @return
     */
    private boolean checkREAD_PHONEPermission() {
        // Runtime permissions apply from API 23. Below that, the manifest grant is assumed and
        // this always returns true.
        if (Integer.parseInt(getAndroidVersion()) >= 23) {
            int hasWRPermission = mActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasWRPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否有读写外部存储设备的权限
     *
     * @return
     */
    private boolean check_WRITE_EXTERNAL_STORAGE_Permission() {
        // Same API 23 rule as checkREAD_PHONEPermission.
        if (Integer.parseInt(getAndroidVersion()) >= 23) {
            int hasWRPermission = mActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWRPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取设备IMSI
     *
     * @return
     */
    public String getPhoneIMSI() {
        return "";
    }

    /**
     * 获取设备mac地址
     *
     * @return
     */
    public String getPhoneMAC() {

        String mac = "";

        try {
            WifiManager wifi_service = (WifiManager) mActivity.getSystemService(mActivity.WIFI_SERVICE);
            WifiInfo wifiinfo = wifi_service.getConnectionInfo();
            mac = wifiinfo.getMacAddress();
            Log.i("msg", "info.getMacAddress(), mac == " + mac);
            // A usable MAC is exactly 17 chars, as in "aa:bb:cc:dd:ee:ff". All-zero and
            // 02:00:00:00:00:00 values count as unusable and trigger the sysfs fallback.
            if (mac == null || 17 != mac.length() || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
                mac = getMacAddress();
                // If the fallback is also unusable, the result is "" rather than the bad value.
                if (mac == null || 17 != mac.length() || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
                    return "";
                }
            }
        } catch (Exception e) {
            mac = "";
            e.printStackTrace();
        }

        return mac;
    }

    /**
     * 获取手机制造商
     *
     * @return
     */
    public String getPhoneBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 返回手机API级别
     *
     * @return
     */
    public String getAndroidVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    /**
     * 获取设备固件操作系统版本
     *
     * @return
     */
    public String getFirmwareOS() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取android.os.Build.SERIAL
     *
     * @return
     */
    @SuppressLint("NewApi")
    private String getSERIAL() {
        String str = "";

        try {
            str = Build.SERIAL;
        } catch (Exception e) {
            Log.e("msg", "getSERIAL is error, e == " + e);
        }

        return str;
    }

    /**
     * 获取sim卡类型
     *
     * @return
     */
    public String getSimType() {
        // "0" is kept only if getSimOperator throws. Otherwise its own result, possibly empty or
        // null, is returned.
        String sim = "0";

        try {
            sim = mTelephonyManager.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sim;
    }

    /**
     * 获取手机 设备Id
     *
     * @return
     */
    public String getDeviceUdid() {

        // Order: hash of ANDROID_ID, then hash of the device id, then the stored random UUID, then
        // hash of Build.SERIAL. Each result is a name-based UUID, so the same input always gives
        // the same string.
        String strUDID = "";

        try {
            // 部分设备的ANDROID_ID为相同的固定值，此时改用其他标识
            String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!"9774d56d682e549c".equals(androidId)) {
                // If ANDROID_ID is null, getBytes throws, the catch logs it, and "" is returned
                // without trying the other sources.
                UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                strUDID = uuid.toString();
            } else {
                String device_id = null;
                if (checkREAD_PHONEPermission()) {
                    TelephonyManager tm = (TelephonyManager) mActivity
                            .getSystemService(mActivity.TELEPHONY_SERVICE);
                    device_id = tm.getDeviceId();
                }
                // A null device id, from a missing permission or the platform, falls through to
                // the file-backed random UUID.
                if (device_id != null) {
                    UUID uuid = UUID.nameUUIDFromBytes(device_id.getBytes("UTF-8"));
                    strUDID = uuid.toString();
                } else {
                    strUDID = getRandomUUID();
                }
                // Reached when the random UUID path returns "", i.e. no storage permission, no
                // mounted storage, or a failed write.
                if (strUDID == null || "".equals(strUDID)) {
                    String serial = getSERIAL();
                    UUID uuid_Build = UUID.nameUUIDFromBytes(serial
                            .getBytes("UTF-8"));
                    strUDID = uuid_Build.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("msg", "getDeviceUdid is error, e == " + e);
        }

        return strUDID;
    }

    /**
     * 获取随机UUID
     *
     * @return
     */
    private String getRandomUUID() {

        // Without write permission nothing is read or created, so this returns "" and the caller
        // falls back to SERIAL.
        if (!check_WRITE_EXTERNAL_STORAGE_Permission()) {
            return "";
        }

        byte[] data = GetDataFromSD(RandomUUIDFileName);
        // Empty or unreadable files give null, so a new UUID is generated and overwrites the file.
        if (data != null) {
            return new String(data);
        } else {
            String str = UUID.randomUUID().toString();
            // A UUID is only returned if it was persisted. This keeps later calls returning the
            // same value.
            boolean flag = SaveDataToSD(str.getBytes(), RandomUUIDFileName);
            if (!flag) {
                return "";
            }
            return str;
        }
    }

    /**
     * 将随机UUID 文件保存到存储设备上
     *
     * @param data
     * @param fileName
     * @return
     */
    private boolean SaveDataToSD(byte[] data, String fileName) {

        String sdcardpath = GetSDCardPath();
        if (sdcardpath != null) {

            try {
                String newpath = sdcardpath + SD_Path;
                File sdpath = new File(newpath);
                File file = new File(newpath + fileName);

                if (!sdpath.exists()) {
                    Log.i("msg", "create DataFilePath");
                    sdpath.mkdirs();
                }

                if (!file.exists()) {
                    Log.i("msg", "create DataFilePath/" + fileName);
                    file.createNewFile();
                }

                // Overwrites any previous content rather than appending.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();

                return true;

            } catch (Exception e) {
                Log.i("msg", "SaveDataToSD is err,e == " + e);
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * 从存储设备上读取保存的随机UUID
     *
     * @param fileName
     * @return
     */
    private byte[] GetDataFromSD(String fileName) {
        String sdcardpath = GetSDCardPath();
        if (sdcardpath != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                String newpath = sdcardpath + SD_Path;
                File file = new File(newpath + fileName);
                FileInputStream fis = new FileInputStream(file);
                for (int currentByte = fis.read(); currentByte != -1; currentByte = fis.read()) {
                    bos.write(currentByte);
                }

                byte[] data = null;
                // A zero-length file is reported as null, the same as a missing file.
                if (bos.size() > 0) {
                    data = bos.toByteArray();
                }
                bos.close();
                fis.close();
                return data;
            } catch (Exception e) {
                Log.i("msg", "GetDataFromSD is err,e == " + e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获得存储设备的路径
     *
     * @return
     */
    private String GetSDCardPath() {
        String sdcardpath = Environment.getExternalStorageState();
        // Only a mounted external storage is used. Any other state returns null, and both readers
        // and writers then fail.
        if (sdcardpath.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            return path.toString();
        } else {
            return null;
        }
    }

    /**
     * 获取设备屏幕分辨率
     *
     * @return
     */
    public String getScreenSize() {

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        return new StringBuilder(String.valueOf(screenWidth)).append("*").append(String.valueOf(screenHeight)).toString();
    }

    /**
     * 获取手机的手机号码
     *
     * @return
     */
    public String getPhoneNumber() {
        return "";
    }


    /**
     * 获取设备mac地址
     *
     * @return
     */
    @SuppressLint("DefaultLocale")
    private String getMacAddress() {
        String macSerial = null;
        // The wlan0 path is read by running cat in a process. The eth0 path is read directly as a
        // file.
        String wlan0 = "cat /sys/class/net/wlan0/address ";
        String eth0 = "/sys/class/net/eth0/address";
        String str = wlan0;

        try {
            Process p = Runtime.getRuntime().exec(str);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = input.readLine();
            if (line != null) {
                macSerial = line.trim();
                Log.i("msg", "getMacAddress from wlan0, mac == " + macSerial);
            }

        } catch (Exception ex) {
            macSerial = null;
            ex.printStackTrace();
            Log.e("msg", "getMacAddress from wlan0, Exception ex == " + ex);
        }

        // The eth0 fallback runs when wlan0 gives null, empty or an all-zero or 02:00:00:00:00:00
        // value.
        if (macSerial == null || "".equals(macSerial) || "00:00:00:00:00:00".equals(macSerial) || "02:00:00:00:00:00".equals(macSerial)) {
            try {
                str = eth0;
                // Upper-cases the value and keeps the first 17 chars, dropping the trailing
                // newline. Content shorter than 17 chars throws, which is caught, and the wlan0
                // value is kept.
                macSerial = loadFileAsString(str).toUpperCase().substring(0,
                        17);
                Log.i("msg", "getMacAddress from eth0, mac == " + macSerial);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("msg", "getMacAddress from eth0, Exception ex == " + e);
            }
        }

        return macSerial;
    }

    /**
     * 读取文件内容为字符串
     *
     * @param fileName
     * @return
     * @throws IOException
     */
    private String loadFileAsString(String fileName) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);

        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;

        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
            // A fresh buffer per read is not required, since only the first numRead chars are
            // copied.
            buf = new char[1024];
        }

        reader.close();
        return fileData.toString();
    }
}
