/*
 * Forwards ad calls to static methods of brasaria.android.channels.ads.Brasaria_3rd_ad, looked up
 * by reflection on every call, so the program still runs when that class is absent. Each method
 * finds one method by name and exact parameter types, invokes it with a null target, and logs and
 * swallows any failure. initAD stores the shared listener and sets canUseAD only when the plugin's
 * initAD runs without error. When canUseAD is false, showAD opens a local dialog instead, which
 * simulates ad clicks and closes through that listener. initAD has to run before showAD for real
 * ads to appear.
 */
package brasaria.android.channels.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Base_AD
{
	public static final String VERSION = "1.2";
	public static final String Tag = "brasaria_ad";
	/**
	 * These match the literal cases 1 and 2 in showAD and in the dialog; any other type shows
	 * nothing.
	 */
	public static final int Type_Insert = 1;
	public static final int Type_Video = 2;

	/**
	 * Set by the first initAD call whether or not the plugin started, so later calls return early,
	 * never retry, and never replace the listener.
	 */
	private static boolean isInit = false;
	/**
	 * True only when the plugin's initAD was invoked without throwing; while false, showAD goes to
	 * the test dialog.
	 */
	private static boolean canUseAD = false;

	/**
	 * Shared by all callers. The dialog buttons read it at click time and skip it when null.
	 */
	public static Brasaria_Base_AD_CallBackListener mBrasaria_Base_AD_CallBackListener = null;

	public static void initattachBaseContext(Context context)
	{
		Log.i(Tag, "Brasaria_Base_AD, initattachBaseContext...");
		try
		{
			// A missing class and a missing method both land in the catch below, so without the
			// plugin this call only logs.
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("initattachBaseContext", new Class[] { Context.class });
			br.invoke(null, new Object[] { context });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd initattachBaseContext is error, e == " + e);
		}
	}

	public static void initApplication(Application application)
	{
		Log.i(Tag, "Brasaria_Base_AD, initApplication...");
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("initApplication", new Class[] { Application.class });
			br.invoke(null, new Object[] { application });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd initApplication is error, e == " + e);
		}
	}

	public static void initAD(Activity act, Brasaria_Base_AD_CallBackListener ouris)
	{
		if (isInit)
		{
			Log.i(Tag, "Brasaria_Base_AD, already initAD...");
			return;
		}
		Log.i(Tag, "Brasaria_Base_AD, initAD...");
		// Stored before the plugin call, so the test dialog still has a listener if that call
		// fails.
		mBrasaria_Base_AD_CallBackListener = ouris;
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("initAD", new Class[] { Activity.class });
			br.invoke(null, new Object[] { act });
			// Reached only if invoke returned. An exception inside the plugin arrives as
			// InvocationTargetException and leaves this false.
			canUseAD = true;

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd initAD is error, e == " + e);
		}
		isInit = true;
	}

	public static void showAD(Activity act, int type)
	{
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == " + type + ", canUseAD == " + canUseAD);

		if (!canUseAD)
		{
			showTipDialog(act, type);
			return;
		}
		switch (type)
		{
			case 1:
				// 插屏广告
				try
				{

					Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
					// Type 1 maps to the plugin's showSplashAD.
					Method br = obj.getDeclaredMethod("showSplashAD", new Class[] { Activity.class });
					br.invoke(null, new Object[] { act });
				}
				catch (Exception e)
				{
					Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
				}
				break;
			case 2:
				// 视频广告
				try
				{

					Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
					Method br = obj.getDeclaredMethod("showVideoAD", new Class[] { Activity.class });
					br.invoke(null, new Object[] { act });

				}
				catch (Exception e)
				{
					Logs.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
				}
				break;
		}
	}

	public static void showAD(Activity act, int type, Map<String, String> mapExpandInfo)
	{
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == " + type + ", canUseAD == " + canUseAD);

		if (!canUseAD)
		{
			showTipDialog(act, type);
			return;
		}
		switch (type)
		{
			case 1:
				// 插屏广告
				try
				{

					Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
					// For type 1 the map is not passed on; only the video call takes it.
					Method br = obj.getDeclaredMethod("showSplashAD", new Class[] { Activity.class });
					br.invoke(null, new Object[] { act });
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
				}
				break;
			case 2:
				// 视频广告
				try
				{

					Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
					// This looks up a two-parameter showVideoAD(Activity, Map), a different method
					// from the one the other overload calls. If the plugin lacks it, the
					// NoSuchMethodException is logged and no ad is shown.
					Method br = obj.getDeclaredMethod("showVideoAD", new Class[] { Activity.class, Map.class });
					br.invoke(null, new Object[] { act, mapExpandInfo });

				}
				catch (Exception e)
				{
					Logs.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
				}
				break;
		}
	}

	/**
	 * This and the lifecycle forwarders below pass their arguments straight through.
	 * getDeclaredMethod finds only methods declared on that class itself, with exactly these
	 * parameter types, not inherited ones.
	 */
	public static void onStart(Activity act)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("onStart", new Class[] { Activity.class });
			br.invoke(null, new Object[] { act });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onStart is error, e == " + e);
		}
	}

	public static void onRestart(Activity act)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("onRestart", new Class[] { Activity.class });
			br.invoke(null, new Object[] { act });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onRestart is error, e == " + e);
		}
	}

	public static void onResume(Activity act)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("onResume", new Class[] { Activity.class });
			br.invoke(null, new Object[] { act });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onResume is error, e == " + e);
		}
	}

	public static void onPause(Activity act)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("onPause", new Class[] { Activity.class });
			br.invoke(null, new Object[] { act });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onPause is error, e == " + e);
		}
	}

	public static void onStop(Activity act)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("onStop", new Class[] { Activity.class });
			br.invoke(null, new Object[] { act });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onStop is error, e == " + e);
		}
	}

	public static void onDestroy(Activity act)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("onDestroy", new Class[] { Activity.class });
			br.invoke(null, new Object[] { act });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onDestroy is error, e == " + e);
		}
	}

	public static void onConfigurationChanged(Activity act, Configuration newConfig)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method br = obj.getDeclaredMethod("onConfigurationChanged", new Class[] { Activity.class, Configuration.class });
			br.invoke(null, new Object[] { act, newConfig });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onConfigurationChanged is error, e == " + e);
		}
	}

	public static void onActivityResultBrasariaPay(Activity act, int RequestCode, int ResultCode, Intent data)
	{
		try
		{
			Class<?> obj = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			// The lookup uses Integer, not int, so it matches only a plugin method declared with
			// boxed Integer parameters. The int arguments are autoboxed when invoked.
			Method br = obj.getDeclaredMethod("onActivityResultBrasariaPay", new Class[] { Activity.class, Integer.class, Integer.class,
					Intent.class });
			br.invoke(null, new Object[] { act, RequestCode, ResultCode, data });

		}
		catch (Exception e)
		{
			Logs.e(Tag, "Brasaria_Base_AD, 3rd onActivityResultBrasariaPay is error, e == " + e);
		}
	}

	private static void showTipDialog(final Activity act, final int type)
	{

		// Stands in for a real ad: the positive button simulates a click and the negative button a
		// close, and both report through the shared listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("无广告插件模拟测试");
		builder.setMessage("请选择你要测试的按钮。");
		builder.setPositiveButton("点击广告", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(act, "广告已被点击！", Toast.LENGTH_LONG).show();
				if (mBrasaria_Base_AD_CallBackListener != null)
				{
					mBrasaria_Base_AD_CallBackListener.Clicked();
				}

				try
				{
					// The field is looked up on the superclass of the dialog's runtime class.
					// Keeping the dialog up lets a simulated click be reported more than once
					// before it is closed.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为false，使dismiss不关闭对话框
					field.set(dialog, false);
					dialog.dismiss();
				}
				catch (Exception e)
				{
				}
			}
		});
		builder.setNegativeButton("关闭广告", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (mBrasaria_Base_AD_CallBackListener != null)
				{
					// Type 2 reports VideoAdCompleted before Closed, so a listener sees completion
					// first. Type 1 reports only Closed, and with no listener no close toast
					// appears.
					switch (type)
					{
						case 1:
							Toast.makeText(act, "插屏广告已被关闭！", Toast.LENGTH_LONG).show();
							mBrasaria_Base_AD_CallBackListener.Closed();
							break;
						case 2:
							Toast.makeText(act, "视频广告已完成并被关闭！", Toast.LENGTH_LONG).show();
							mBrasaria_Base_AD_CallBackListener.VideoAdCompleted();
							mBrasaria_Base_AD_CallBackListener.Closed();
							break;

					}

				}
				try
				{
					// Restoring true undoes an earlier simulated click, which left the flag false
					// and would otherwise keep the dialog open.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true，使dismiss真正关闭对话框
					field.set(dialog, true);
					dialog.dismiss();
				}
				catch (Exception e)
				{
				}
			}
		});
		builder.show();
	}
}
