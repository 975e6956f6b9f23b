/*
 * Wraps a native library so game values can be turned into encrypted strings and back; every
 * method forwards to brasaria_android_SdkJni, and the int and long decoders cast the native float
 * result.
 */
package brasaria.android.gmaedata;

import brasaria.android.sdkjni.brasaria_android_SdkJni;

/**
 *  数据加密解密处理类
 */
public class Brasaria_GameData_Processing {

	/**
	 * 加密处理游戏数据
	 * @param number：游戏数据
	 * @return
	 */
	public static String EncryptGameData(float number){
		// Each encrypt overload hands its value straight to the native call without checking or
		// rounding it.
		return brasaria_android_SdkJni.EncryptGameData(number);
	}
	public static String EncryptGameData(int number){
		return brasaria_android_SdkJni.EncryptGameData(number); 
	}
	public static String EncryptGameData(long number){
		return brasaria_android_SdkJni.EncryptGameData(number); 
	}
	
	/**
	 *  解密服务器返回的数据
	 * @param content：游戏数据 加密后的字符串
	 * @return
	 */
	public static float DecryptGameData(String content){  
		return brasaria_android_SdkJni.DecryptGameData(content); 
	}
	public static int DecryptGameData_toint(String content){
		// The cast truncates toward zero, so a decrypted 3.7f becomes 3 and -2.9f becomes -2.
		return (int)brasaria_android_SdkJni.DecryptGameData(content);
	}
	public static long DecryptGameData_tolong(String content){
		return (long)brasaria_android_SdkJni.DecryptGameData(content);
	}
}
