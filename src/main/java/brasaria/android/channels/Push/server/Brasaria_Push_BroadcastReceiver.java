/*
 * Handles the notification-click broadcast addressed to this app's package and acts on the bundle
 * it carries. onReceive keeps the context in a static field and forwards the bundle to a Handler
 * as message 1. handleMessage reads command and commandContent: it opens the content as a VIEW URI
 * for command 2, as a bare data intent for 3, and otherwise brings the app to the foreground. It
 * then always sends a push log built from the bundle's ids.
 */
package brasaria.android.channels.Push.server;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_BroadcastReceiver extends BroadcastReceiver {
	private static Context mContext;

	private final String TAG_MSG = "Brasaria_Push_BroadcastReceiver >> ";
	private final String TAG = "our_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		mContext = context;
		Logs.i(TAG, TAG_MSG + " 收到了  " + action + " PackageName = " + mContext.getPackageName());
		// Only an action ending in this app's own package name is handled; any other action is
		// logged and ignored.
		if (action.equals("brasaria.pushserver.receiver." + mContext.getPackageName())) {
			Logs.i(TAG, TAG_MSG + " 点击了  " + action);
			// If the Bundle_ket extra is missing, setData receives null and getData later returns
			// an empty Bundle, so command defaults to "1" and the app is brought forward.
			Bundle localBundle = intent.getBundleExtra("Bundle_ket");
			Message message = new Message();
			message.what = 1;
			message.setData(localBundle);
			handler.sendMessage(message);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the receiver, and handleMessage runs there after onReceive has returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			if (paramMessage.what == 1) {
				Bundle localBundle = paramMessage.getData();
				// Both default to "1", so a missing or unknown command falls into the final
				// branch, which brings the app forward.
				String str1 = localBundle.getString("command", "1");
				String str2 = localBundle.getString("commandContent", "1");
				if (str1.equals("2"))
				{
					Logs.i(TAG, TAG_MSG + " 浏览器 ");
					Intent localIntent = new Intent();
					localIntent.setAction("android.intent.action.VIEW");
					localIntent.setData(Uri.parse(str2));
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(localIntent);
				}
				else if (str1.equals("3"))
				{
					Intent localIntent = new Intent();
					localIntent.setData(Uri.parse(str2));
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(localIntent);
				}
				else {
					PackageManager pManager = mContext.getPackageManager();
					
					Logs.i(TAG, TAG_MSG + " handleMessage  mContext.getPackageName() ++++++++++++++++++++++++++++" + mContext.getPackageName());
					// Prefers relaunching the class of the activity stored in
					// Brasaria_Entry_Model.mActivity under this package, reusing its task through
					// the flags.
					if(Brasaria_Entry_Model.mActivity != null){
						String currentActivityName = Brasaria_Entry_Model.mActivity.getClass().getName();
						try {
							Intent newIntent = new Intent(Intent.ACTION_MAIN);
							newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							newIntent.setComponent(new ComponentName(mContext.getPackageName(), currentActivityName));
							newIntent.setAction(Intent.ACTION_MAIN);
							newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(newIntent);
						} catch (Exception e) {
							// Fall back to the activity class named in the manifest meta-data
							Logs.i(TAG, TAG_MSG + " handleMessage  Exception =" + e);
							currentActivityName = getCurrentActivityName(mContext);
							Intent newIntent = new Intent(Intent.ACTION_MAIN);
							newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							newIntent.setComponent(new ComponentName(mContext.getPackageName(), currentActivityName));
							newIntent.setAction(Intent.ACTION_MAIN);
							newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(newIntent);
						}
					}
					else{
						// With no stored activity, the package's default launch intent is used
						// instead.
						Intent intent = pManager.getLaunchIntentForPackage(mContext.getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(intent);
					}
						
				}
				// Sent after every command branch; a missing channel id becomes "" and the other
				// missing values become "0".
				Brasaria_Push_Statics.SendPushLog(mContext, 70002, localBundle.getString("pushChannelID", ""), localBundle.getString("pushId", "0"), "0", "2", localBundle.getString("pushMsg", "0"), "0");
			}
			super.handleMessage(paramMessage);
		}
	};

	/**
	 * Returns "" when the lookup throws, including when the app has no meta-data at all; a missing
	 * brasaria_class_name key yields null instead.
	 */
	private String getCurrentActivityName(Context mContext){
	    String mClassName = null;
	    try {
	          ApplicationInfo mApp = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
	          mClassName = mApp.metaData.getString("brasaria_class_name");
	    } catch (Exception e) {
	          e.printStackTrace();
	          mClassName = "";
	    }
	    Logs.i(TAG, TAG_MSG  + " handleMessage  getCurrentActivityName =" +mClassName);
	    return mClassName;
	}
}
