/*
 * Loads one push channel implementation by reflection and forwards activity lifecycle and channel
 * calls to it. init asks a fixed info class for a package and class name, creates that
 * Brasaria_Base_Push subclass into a static field and calls its Init. Each forwarding method then
 * checks that field and only logs when no channel was loaded. init therefore has to run before the
 * lifecycle methods, or every call becomes a logged no-op.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Channels_Manage
{
	private static final String Log_MSG = "Brasaria_Push_Channels_Manage >> ";
	private static final String Log_Tag = "our_push";
	/**
	 * Static, so it is shared by every caller. Only init_BaseClass sets it, and each init clears
	 * it first.
	 */
	private static Brasaria_Base_Push mCharging_Base;
	
	public Brasaria_Base_Push getCharging_Base()
	{
		return mCharging_Base;
	}

	private Brasaria_Push_Channels_Manage()
	{
	}

	private static Brasaria_Push_Channels_Manage mCharging;

	/**
	 * Lazy singleton with double-checked creation. The lock is taken on Ourplam_Push_Entry.class,
	 * not on this class, so code that also locks that class contends with the first call here.
	 */
	public static Brasaria_Push_Channels_Manage getInstance()
	{
		if (mCharging == null)
			// 同步锁
			synchronized (Ourplam_Push_Entry.class)
			{
				if (mCharging == null)
				{
					mCharging = new Brasaria_Push_Channels_Manage();
				}
			}
		return mCharging;
	}
	
	public void init(Context ctx)
	{
		// Cleared first so that a reload which fails, or finds no names, leaves no earlier channel
		// in place, and the forwarding methods fall back to logging.
		mCharging_Base = null;
		try
		{
			Logs.i(Log_Tag, Log_MSG + "   init+++++++++++++++++++++++++++++");
			if (init_BaseClass() == 1)
				return;

			if (mCharging_Base != null)
			{
				// Init runs only after the instance was created; exceptions thrown from it are not
				// caught here.
				mCharging_Base.Init(ctx);
			}
		} catch (ClassNotFoundException e)
		{
			// Only these three checked exceptions are caught and logged, so init never reports
			// failure to its caller. Runtime exceptions such as the ClassCastException propagate.
			Logs.i(Log_Tag, Log_MSG + "ClassNotFoundException, e = " + e);
		} catch (IllegalAccessException e)
		{
			Logs.i(Log_Tag, Log_MSG + "IllegalAccessException, e = " + e);
		} catch (InstantiationException e)
		{
			Logs.i(Log_Tag, Log_MSG + "InstantiationException, e = " + e);
		}
	}
	
	/**
	 * Reads package and class names from Brasaria_Channels_Info, then creates "package.class", e.g.
	 * "a.b" + "C" gives "a.b.C". A ClassCastException is thrown if that class is not an
	 * Brasaria_Base_Push.
	 */
	private int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException
	{
		Class<?> newInstanceClass = null;
		newInstanceClass = Class.forName("brasaria.android.channels.Push.Info.Brasaria_Channels_Info"); 
		String packageName = null;
		String className = null;
		try
		{
			// Reflection failures while reading the names are logged and leave the names null, so
			// the check below skips creating an instance.
			Method m = newInstanceClass.getDeclaredMethod("getPackageName");
			Method m1 = newInstanceClass.getDeclaredMethod("getClassName");

			// A separate Brasaria_Channels_Info instance is made for each getter call.
			packageName = (String) m.invoke(newInstanceClass.newInstance());
			className = (String) m1.invoke(newInstanceClass.newInstance());

			Logs.i(Log_Tag, Log_MSG + "  channels packageName = " + packageName + " ,className = "
					+ className);
		} catch (SecurityException e)
		{
			Logs.i(Log_Tag, Log_MSG + "  SecurityException e = " + e);
		} catch (NoSuchMethodException e)
		{
			Logs.i(Log_Tag, Log_MSG + "  NoSuchMethodException e = " + e);
		} catch (IllegalArgumentException e)
		{
			Logs.i(Log_Tag, Log_MSG + "  IllegalArgumentException e = " + e);
		} catch (InvocationTargetException e)
		{
			Logs.i(Log_Tag, Log_MSG + "  InvocationTargetException e = " + e);
		}

		// Both names must pass the IsNull check; otherwise the method returns 0 and mCharging_Base
		// stays null.
		if ((!Brasaria_Statics.IsNull(packageName)) && (!Brasaria_Statics.IsNull(className)))
		{
			String newClassName = packageName + "." + className;
			Class<?> temp = Class.forName(newClassName);
			// newInstance only constructs the object and does not call Init; init calls it next.
			mCharging_Base = (Brasaria_Base_Push) temp.newInstance();
		}
		return 0;
	}
	
	//-------------------------------------------------------------------------------
	
	public void Destroyed()
	{
		// The forwarding methods below all follow this guard: with no loaded channel the call is
		// logged and dropped instead of throwing.
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->Destroyed() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Destroyed();
	}
	
	public void ConfigurationChanged(Configuration newConfig)
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag,
					Log_MSG + "--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
			return;
		}

		mCharging_Base.onConfigurationChanged(newConfig);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onCreate(savedInstanceState);
	}
	
	public void onStart()
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStart();
	}

	public void onResume()
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onResume() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onResume();
	}

	public void onPause()
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onPause() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onPause();
	}

	public void onStop()
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onStop() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStop();
	}
	
	public void onRestart()
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onRestart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onRestart();
	}
	
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,Intent data)
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode,data);
	}
	
	public void onNewIntent(Intent intent)
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->onNewIntent() mCharging_Base is NULL!!!");
			return;
		}
		
		mCharging_Base.onNewIntent(intent);
	}
	
	public void Channel_Spreads(HashMap<String, Object> pMap)
	{
		if (mCharging_Base == null)
		{
			Logs.i(Log_Tag, Log_MSG + "--->Channel_Spreads() mCharging_Base is NULL!!!");
			return;
		}
		// The map is passed on unchanged, and only the loaded channel reads its keys.
		mCharging_Base.Channel_Spreads(pMap);
	}
}
