/*
 * Detects a screen notch and its size on Huawei/Honor, OPPO, vivo and Xiaomi devices, using a
 * different probe for each brand. The probes are reflection on vendor classes, a package-manager
 * feature check or a system property. Each public method upper-cases Build.BRAND and picks a
 * branch, and other brands get false or 0. hasNotchInScreen reports the hardware only.
 * hasNotchInScreen_CurrentState also reads the vendor setting that IsNotchSwitchOpen reads, and
 * returns false when that setting is 1. Every probe swallows its failures and falls back to false,
 * 0 or the given default.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

@SuppressLint("DefaultLocale")
public  class Brasaria_HasNotchInScreen {

	private static final String BRAND_MI = "XIAOMI";
	private static final String BRAND_OPPO = "OPPO";
	private static final String BRAND_VIVO = "VIVO";
	private static final String BRAND_HUAWEI = "HUAWEI";
	private static final String BRAND_HONOR = "HONOR";


	private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
	public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
	public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
	private static  final String FORCE_BLACK = "force_black";




	/**
	 * 检查设备是否有刘海屏
	 * @param context
	 * @return
	 */
	public static boolean hasNotchInScreen(Context context) {
		boolean ret = false;
		String brand = Build.BRAND.toUpperCase();
		Log.i("hasNotch_info"," hasNotchInScreen BRAND = "+brand);


		// The test asks whether the constant contains the brand, not the reverse. A brand of
		// "HONOR" matches, but "REDMI" is not inside "XIAOMI", so it falls through to false.
		if (BRAND_HUAWEI.contains(brand)||
				BRAND_HONOR.contains(brand)) {
			 ret = hasNotchInScreen_huawei(context);
		} else if (BRAND_OPPO.contains(brand)) {
			ret = Brasaria_HasNotchInScreen.hasNotchInScreen_oppo(context);
		} else if (BRAND_VIVO.contains(brand)) {
			ret = Brasaria_HasNotchInScreen.hasNotchInScreen_vivo(context);
		} else if (BRAND_MI.contains(brand)) {
			ret = hasNotchInScreen_mi(context);
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * 检查设备是否有刘海屏真实状态
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean hasNotchInScreen_CurrentState(Context context) {
		boolean ret = false;
		int IsNotchSwitchOpen;
		String brand = Build.BRAND.toUpperCase();
		Log.i("hasNotch_info"," hasNotchInScreen_CurrentState BRAND = "+brand);

		if (BRAND_HUAWEI.contains(brand)||
				BRAND_HONOR.contains(brand)) {
			// A setting value of 1 returns false without running the hardware probe. Any other
			// value, or a missing setting read as 0, falls through to the probe.
			IsNotchSwitchOpen = Settings.Secure.getInt( context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0 );
			Log.i("hasNotch_info"," hasNotchInScreen BRAND_HUAWEI IsNotchSwitchOpen = "+IsNotchSwitchOpen);
			if(1==IsNotchSwitchOpen){
				return false;
			}
			ret = hasNotchInScreen_huawei(context);

		} else if (BRAND_OPPO.contains(brand)) {
			// OPPO 直接获取
			ret = Brasaria_HasNotchInScreen.hasNotchInScreen_oppo(context);
		} else if (BRAND_VIVO.contains(brand)) {
			// VIVO 直接获取
			ret = Brasaria_HasNotchInScreen.hasNotchInScreen_vivo(context);
		} else if (BRAND_MI.contains(brand)) {
			// Xiaomi's flag is read from Settings.Global rather than Settings.Secure, and the same
			// rule of returning false on 1 applies.
			IsNotchSwitchOpen = Settings.Global.getInt(context.getContentResolver(), FORCE_BLACK, 0);

			Log.i("hasNotch_info"," hasNotchInScreen BRAND_MI IsNotchSwitchOpen = "+IsNotchSwitchOpen);

			if(1==IsNotchSwitchOpen){
				return false;
			}

			ret = hasNotchInScreen_mi(context);
		} else {
			ret = false;
		}
		return ret;
	}



	/**
	 * 刘海开关是否打开
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean IsNotchSwitchOpen(Context context) {
		// Returns true only when the Huawei/Honor or Xiaomi setting equals 1. OPPO, vivo and other
		// brands always give false, so this mirrors the early return in
		// hasNotchInScreen_CurrentState.
		boolean ret = false;
		int IsNotchSwitchOpen;
		String brand = Build.BRAND.toUpperCase();
		Log.i("hasNotch_info"," IsNotchSwitchOpen BRAND = "+brand);

		if (BRAND_HUAWEI.contains(brand)||
				BRAND_HONOR.contains(brand)) {
			IsNotchSwitchOpen = Settings.Secure.getInt( context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0 );
			Log.i("hasNotch_info","IsNotchSwitchOpen BRAND_HUAWEI = "+IsNotchSwitchOpen);
			if(1==IsNotchSwitchOpen){
				ret = true;
			}

		} else if (BRAND_OPPO.contains(brand)) {

		} else if (BRAND_VIVO.contains(brand)) {

		} else if (BRAND_MI.contains(brand)) {


			IsNotchSwitchOpen = Settings.Global.getInt(context.getContentResolver(), FORCE_BLACK, 0);

			Log.i("hasNotch_info"," IsNotchSwitchOpen BRAND_MI = "+IsNotchSwitchOpen);
			if(1==IsNotchSwitchOpen){
				ret = true;
			}

		} else {

		}
		return ret;
	}


	/**
	 * 获取刘海高度，华为手机取 getNotchSize_huawei 返回值的 int[1]
	 */

	public static  int getNotchPixelSize_height(Context context) {
		String brand = Build.BRAND.toUpperCase();
		int height = 0;
		if ( BRAND_HUAWEI.contains(brand)||
				BRAND_HONOR.contains(brand)) {
			int []notchSize = getNotchSize_huawei(context);
			// If the Huawei probe fails, its {0, 0} fallback yields a height of 0.
			height = notchSize[1];
		} else if (BRAND_MI.contains(brand)) {
			int resourceId = context.getResources().getIdentifier("notch_height","dimen", "android");
			// getIdentifier returns 0 when the system has no notch_height dimen, which leaves the
			// height at 0.
			if (resourceId > 0) {
				height = context.getResources().getDimensionPixelSize(resourceId);
			}
		} else if (BRAND_OPPO.contains(brand)) {
			// OPPO gets a fixed 80 px whatever the density, while vivo's 27 dp scales with
			// density; for example, 27 dp at density 2.75 gives 74 px.
			height = 80;
		} else if (BRAND_VIVO.contains(brand)) {
			height = dp2px(context,27);
		}
		return height;
	}

	public static  int getNotchPixelSize_width(Context context) {
		String brand = Build.BRAND.toUpperCase();
		// Only Huawei/Honor and Xiaomi report a width; OPPO, vivo and every other brand return 0.
		int width = 0;
		if ( BRAND_HUAWEI.contains(brand)||
				BRAND_HONOR.contains(brand)) {
			int []notchSize = getNotchSize_huawei(context);
			width = notchSize[0];
		} else if (BRAND_MI.contains(brand)) {
			int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
			if (resourceId > 0) {
				width = context.getResources().getDimensionPixelSize(resourceId);
			}

		} else if (BRAND_OPPO.contains(brand)) {
		} else if (BRAND_VIVO.contains(brand)) {
		}
		return width;
	}


	/**
	 * 通过反射华为官方接口来判断是否是刘海屏
	 * 官方接口类的路径：com.huawei.android.util.HwNotchSizeUtil
	 *
	 * @param context
	 * @return
	 */
	private static boolean hasNotchInScreen_huawei(Context context) {
		boolean ret = false;
		Log.i("hasNotch_info"," hasNotchInScreen_huawei ");

		try {
			ClassLoader classLoader = context.getClassLoader();
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// getMethod finds a static method, so the Class object passed to invoke is ignored as
			// the receiver. Any exception leaves ret false.
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.i("hasNotch_info"," huawei " + "ClassNotFoundException e = "+e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.i("hasNotch_info"," huawei "+ "NoSuchMethodException e = "+e.getMessage());
		} catch (Exception e) {
			Log.i("hasNotch_info"," huawei "+ " Exception  e = "+e.getMessage());
		} finally {
			Log.i("hasNotch_info"," huawei "+ "ret = " + ret);
			// Returning from finally also discards any Error thrown in the try, so this method
			// always returns a value.
			return ret;
		}
	}


	/**
	 * OPPO 公版厂商 依据系统特征判断
	 * 通过context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")来判断
	 *
	 * @param context
	 * @return
	 */
	private static boolean hasNotchInScreen_oppo(Context context) {
		boolean ret = false;
		try {
			// Any Throwable is swallowed and leaves ret false.
			ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		} catch (Throwable e) {

		} finally {
			return ret;
		}

	}



	/**
	 * VIVO 公版厂商
	 * <p>
	 * 反射调用 boolean FtFeature.isFeatureSupport(int mask) 获取是否有刘海屏
	 * 0x00000008 代表圆角，0x00000020 代表刘海屏
	 *
	 * @param context
	 * @return
	 */

	private static boolean hasNotchInScreen_vivo(Context context) {
		Log.i("hasNotch_info"," hasNotchInScreen_vivo ");
		boolean ret = false;
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class FtFeature = classLoader.loadClass("android.util.FtFeature");
			Method method = FtFeature.getMethod("isFeatureSupport", int.class);
			// Only the NOTCH_IN_SCREEN_VOIO mask is queried here; ROUNDED_IN_SCREEN_VOIO is not
			// used.
			ret = (boolean) method.invoke(FtFeature, Brasaria_HasNotchInScreen.NOTCH_IN_SCREEN_VOIO);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return ret;
		}
	}



	/**
	 * MIUI的刘海屏，读取系统属性 ro.miui.notch
	 * @param context
	 * @return
	 */

	private static boolean hasNotchInScreen_mi(Context context) {

		// Only a property value of exactly 1 counts. An unset or unreadable property comes back
		// from getInt as the default 0.
		boolean ret = (1 == Brasaria_HasNotchInScreen.getInt(context, "ro.miui.notch", 0));
		return ret;
	}

	@SuppressLint("UseValueOf")
	public static Integer getInt(Context context, String key, int def) {
		// ret starts as def and only a successful invoke overwrites it, so every failure path
		// returns def, including the IllegalArgumentException branch.
		Integer ret = def;
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			//参数类型
			@SuppressWarnings("rawtypes")
			Class[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = int.class;
			Method get;
			Log.i("hasNotch_info"," getInt1 key = "+key+" def = "+def);

			// SystemProperties is not part of the public SDK, so it is looked up by name with
			// explicit (String, int) parameter types.
			get = SystemProperties.getMethod("getInt", typeArgs);
			//参数
			Object[] valueArgs = new Object[2];
			valueArgs[0] = new String(key);
			valueArgs[1] = new Integer(def);
			Log.i("hasNotch_info"," getInt2 key = "+key+" def = "+def);

			ret = (Integer) get.invoke(SystemProperties, valueArgs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.i("hasNotch_info"," IllegalArgumentException e "+e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("hasNotch_info"," Exception e "+e.getMessage());
			ret = def;
		}
		return ret;
	}


	/**
	 * 华为刘海尺寸：int[0]代表刘海宽度；int[1]代表刘海高度
	 */
	private static int[] getNotchSize_huawei(Context context) {
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			// On any Throwable, the {0, 0} default set above is returned.
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (Throwable e) {

		} finally {
			return ret;
		}

	}


	private static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 27 dp at
		// density 2.625 is 70.875, which gives 71.
		return (int) (dpValue * scale + 0.5f);
	}






}
