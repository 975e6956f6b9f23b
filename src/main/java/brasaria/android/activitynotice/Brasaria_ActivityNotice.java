/*
 * Checks whether the server has a newer activity notice and opens that notice in a dialog. Both
 * public methods fetch through Brasaria_ActivityNotice_Util.getData, which answers with ishave or
 * isnothave. In ishave, the "notice" field holds a JSON string with noticeUrl and latestTime.
 * Brasaria_isNotice compares latestTime with the value stored on the device under "activityNotice"
 * and saves the newer one, so each notice is reported as new only once. Brasaria_OpenNoticeWebView
 * shows a loading indicator and opens Brasaria_ActivityNotice_Webview on the UI thread when a URL
 * is present.
 */
package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice {
	
	private static Brasaria_ActivityNotice activityNotice;
	private Context mContext;
	private ActivityNoticeListener mActivityNoticeListener;
	
	
	public interface ActivityNoticeListener{
		/**存在新公告**/
		public void Brasaria_ExistNewNotice();
		/**不存在新公告**/
		public void Brasaria_NoNewNotice();
	}
	
	/**
	 * Returns the stored instance when one exists; otherwise it builds one around the given
	 * context.
	 */
	public static Brasaria_ActivityNotice getInstance(Context context) {
		if (activityNotice == null)
			return new Brasaria_ActivityNotice(context);
		return activityNotice;
	}
	
	private Brasaria_ActivityNotice(Context context) {
		mContext = context;
	}
	
	private Brasaria_ActivityNotice() {
	}
	
	/**是否存在未读公告**/
	public void Brasaria_isNotice(ActivityNoticeListener mActivityNoticeListener){
		// Both guards return without calling any listener method.
		if(mContext == null){
			Logs.i("info", "activityNotice mContext is null!");
			return;
		}
		if(mActivityNoticeListener == null){
			Logs.i("info", "activityNoticeListener is null!");
			return;
		}
		// Stored in the field so the anonymous callback reports to the most recent listener.
		this.mActivityNoticeListener = mActivityNoticeListener;
		Brasaria_ActivityNotice_Util.getInstance().getData(new Brasaria_ActivityNotice_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject data) {
				Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_NoNewNotice();
			}
			
			@Override
			public void ishave(JSONObject data) {
				try {
					JSONObject json = new JSONObject(data.getString("notice"));
					String noticeUrl = json.getString("noticeUrl");
					String latestTime = json.getString("latestTime");
					// A notice needs both a URL and a timestamp; if either is empty, no new notice
					// is reported.
					if(TextUtils.isEmpty(noticeUrl) || TextUtils.isEmpty(latestTime)){
						Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_NoNewNotice();
					}else{
						byte[] b = Brasaria_Statics.GetDataFromPhone(mContext, "activityNotice");
						if(b != null){
							String latestTime2 = new String(b);
							Logs.i("info", "latestTime="+latestTime);
                    		Logs.i("info", "latestTime2="+latestTime2);
                    		// Both stamps are compared as longs. For example, a server value of
                    		// 1700 against a stored 1650 saves 1700 and reports a new notice;
                    		// equal values report none.
                    		if(Long.valueOf(latestTime) > Long.valueOf(latestTime2)){
                    			boolean flag = Brasaria_Statics.SaveDataToPhone(mContext, latestTime.getBytes(), "activityNotice");
								Logs.i("info", "flag="+flag);
								Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_ExistNewNotice();
                    		}else{
                    			Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_NoNewNotice();
                    		}
						}else{
							// The first check on a device has nothing stored, so the stamp is
							// saved and the notice counts as new.
							boolean flag = Brasaria_Statics.SaveDataToPhone(mContext, latestTime.getBytes(), "activityNotice");
							Logs.i("info", "flag="+flag);
							Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_ExistNewNotice();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_ActivityNotice.this.mActivityNoticeListener.Brasaria_NoNewNotice();
				}
				
			}
		}, mContext);
	}
	
	/**打开公告webview**/
	public void Brasaria_OpenNoticeWebView(){
		if(mContext == null){
			Logs.i("info", "activityNotice mContext is null!");
			return;
		}
		// Every branch below that finds no URL or fails stops this indicator itself.
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")),false);
		Brasaria_ActivityNotice_Util.getInstance().getData(new Brasaria_ActivityNotice_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject data) {
				Brasaria_Loading.stop_Loading();
			}
			
			@Override
			public void ishave(JSONObject data) {
				try {
					JSONObject json = new JSONObject(data.getString("notice"));
					final String noticeUrl = json.getString("noticeUrl");
					if(TextUtils.isEmpty(noticeUrl)){
						Brasaria_Loading.stop_Loading();
					}else{
						// The cast below requires mContext to be an Activity; any exception from
						// show_webview stops the indicator.
						final Brasaria_ActivityNotice_Webview mWebView = new Brasaria_ActivityNotice_Webview(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
						((Activity)mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try{
								mWebView.show_webview(noticeUrl);
								}catch(Exception e){
									e.printStackTrace();
									Brasaria_Loading.stop_Loading();
								}
							}
						});
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Loading.stop_Loading();
				}
				
			}
		}, mContext);
	}

}
