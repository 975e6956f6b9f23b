/*
 * Keeps two pollable countdowns of 2 and 5 seconds and persists the init response text and a local
 * timestamp in mActivity's default SharedPreferences. The preference methods require
 * Brasaria_Entry_Model.mActivity to be set first.
 */
package brasaria.android.pay;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

public class Brasaria_Init_Data 
{
	private long mUnfinishedTime2S;
	private long mUnfinishedTime5S;
	private CountDownTimer mTimer2S;
	private CountDownTimer mTimer5S;
	private static Brasaria_Init_Data mBrasaria_Init_Data;
	
	private static final String InitDataInfo_KEY = "Our_Overseas_InitDataInfo";
	private static final String LocalTime_KEY = "Our_Overseas_Init_LocalTime";
	
	public static Brasaria_Init_Data getInstance()
	{
		if(mBrasaria_Init_Data == null)
		{
			mBrasaria_Init_Data = new Brasaria_Init_Data();
		}
		return mBrasaria_Init_Data;
	}
	
	/**
	 * CountDownTimer creates a Handler, so call this on a thread with a Looper, such as the UI
	 * thread. Each timer ticks every 500 ms. A second call replaces the references, so the cancel
	 * methods reach only the newest timers.
	 */
	public void startInitCountDown()
	{
		mTimer2S = new CountDownTimer(2000, 500)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// Stores the remaining milliseconds. The field is 0 both before start and after
				// onFinish, so 0 alone does not show whether the timer has run.
				mUnfinishedTime2S = millisUntilFinished;
			}
			
			@Override
			public void onFinish()
			{
				mUnfinishedTime2S = 0;
			}
		};
		if (mTimer2S != null)
		{	
			mTimer2S.start();
		}
		
		mTimer5S = new CountDownTimer(5000, 500)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				mUnfinishedTime5S = millisUntilFinished;
			}
			
			@Override
			public void onFinish()
			{
				mUnfinishedTime5S = 0;
			}
		};
		if (mTimer5S != null)
		{
			mTimer5S.start();
		}
	}
	
	public long getUnfinishedTime2S()
	{
		return mUnfinishedTime2S;
	}
	
	public long getUnfinishedTime5S()
	{
		return mUnfinishedTime5S;
	}
	
	public void cancelTimer2S()
	{
		if (mTimer2S != null)
		{
			mTimer2S.cancel();
		}
	}
	
	public void cancelTimer5S()
	{
		if (mTimer5S != null)
		{
			mTimer5S.cancel();
		}
	}
	
	public String GetInitDataInfo()
	{
		String sp = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.getString(InitDataInfo_KEY, "");
		// A missing key and a stored empty string both come back as null.
		if (Brasaria_Statics.IsNull(sp))
		{
			return null;
		}
		else
		{
			return sp;
		}
	}
	
	public synchronized void SaveInitDataInfo(String data)
	{
		// commit writes synchronously on the calling thread. synchronized serializes writers on
		// this singleton.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).edit();
		editor.putString(InitDataInfo_KEY, data);
		editor.commit();
	}
	
	public long GetUserInitSuccessLocalTime()
	{
		long time = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getLong(LocalTime_KEY, 0);
		// A missing key reads as 0, and any non-positive stored value is also reported as 0.
		if(time > 0)
		{
			return time;
		}
		else
		{
			return 0;
		}
	}
	
	public synchronized void SaveUserInitSuccessLocalTime(long data)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).edit();
		editor.putLong(LocalTime_KEY, data);
		editor.commit();
	}
}
