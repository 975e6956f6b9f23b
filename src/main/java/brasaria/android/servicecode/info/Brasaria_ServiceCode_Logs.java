package brasaria.android.servicecode.info;

import android.util.Log;

public class Brasaria_ServiceCode_Logs {
	
	/**
	 * False by default, which silences w, d, i and v.
	 */
	public static boolean isShowLog=false;
	
	/**
	 * 警告
	 * @param tag
	 * @param msg
	 */
	public static void w(final String tag, final String msg) {
		if(isShowLog){
			Log.w(tag, msg);
		}
	}

	/**
	 * 错误
	 * @param tag
	 * @param msg
	 */
	public static void e(final String tag, final String msg) {
		// Errors are always logged, regardless of isShowLog.
		Log.e(tag, msg);
	}

	/**
	 * 调试
	 * @param tag
	 * @param msg
	 */
	public static void d(final String tag, final String msg) {
		if(isShowLog){
			Log.d(tag, msg);
		}
	}

	/**
	 * 信息
	 * @param tag
	 * @param msg
	 */
	public static void i(final String tag, final String msg) {
		if(isShowLog){
			Log.i(tag, msg);
		}
	}

	/**
	 * 冗长
	 * @param tag
	 * @param msg
	 */
	public static void v(final String tag, final String msg) {
		if(isShowLog){
			Log.v(tag, msg);
		}
	}
	

}
