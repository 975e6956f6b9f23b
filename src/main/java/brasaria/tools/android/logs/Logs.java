/*
 * Wraps android.util.Log behind two static switches and prefixes each message with the simple
 * class name, method and line of the code that called it. Warning, debug, info and verbose output
 * appear only when either switch is true, while error output is always written.
 */
package brasaria.tools.android.logs;

import android.text.TextUtils;
import android.util.Log;

/**************************************************************************************
 * 类说明:缺省调试信息Log.<br>
 * <br>
 * **************************************************************************************
 */
public class Logs {
	/***************************************************************************
	 * 日志开关 true<br>
	 * 表示打开日志开关 <br>
	 * false<br>
	 * 表示关闭日志开关 <br>
	 * ***
	 */
	public static boolean isShowLog = false;
	
	/**
	 * Second switch; either one being true enables the non-error methods.
	 */
	public static boolean isShowLog_1 = false;
	
	/**
	 * 输出调试信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if (isShowLog || isShowLog_1)
			Log.w(tag, getLocation() + msg);
	}
	
	/**
	 * 输出错误信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		// Error output ignores both switches.
		Log.e(tag, getLocation() + msg);
	}
	
	/**
	 * 输出调试信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (isShowLog || isShowLog_1)
			Log.d(tag, getLocation() + msg);
	}
	
	/**
	 * 输出调试信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (isShowLog || isShowLog_1)
			Log.i(tag, getLocation() + msg);
	}
	
	/**
	 * 输出调试信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		if (isShowLog || isShowLog_1)
			Log.v(tag, getLocation() + msg);
	}
	
	private static String getLocation() {
		  // Frames are skipped until the first one in Logs; the first later frame outside Logs is
		  // the caller, giving a prefix such as "[Foo:bar:42]: ". startsWith also matches nested
		  // classes of Logs, so their frames count as Logs frames.
		  final String logClassName = Logs.class.getName();
		  // 得到当前线程的执行栈
		  final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		  boolean isEleLog = false;
		  // 遍历执行栈
		  for (final StackTraceElement ste : stackTraceElements) {
			  // 直到找到Logs类的下一个类，就是调用日志输出的地方
			  try {
				  if(!isEleLog) {
					  isEleLog = ste.getClassName().startsWith(logClassName);
				  } else {
					  if(!ste.getClassName().startsWith(logClassName)) {
						  return "[" + getClassName(Class.forName(ste.getClassName())) + ":" + ste.getMethodName() + ":" + ste.getLineNumber() + "]: ";
					  }
				  }
			  } catch (ClassNotFoundException e) {}
		  }
		  // Returned when no caller frame is found.
		  return "[]: ";
	}
	
	private static String getClassName(Class<?> clazz) {
		if (clazz != null) {
			// Anonymous classes have an empty simple name, so the enclosing class's name is used,
			// walking outward until one has a name; a null class gives "".
			if (!TextUtils.isEmpty(clazz.getSimpleName())) {
				return clazz.getSimpleName();
			} else {
				return getClassName(clazz.getEnclosingClass());
			}
		}
		return "";
	}
	
}
