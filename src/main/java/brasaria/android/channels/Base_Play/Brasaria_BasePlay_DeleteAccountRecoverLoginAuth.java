/*
 * Shows the same deletion countdown dialog, but reports its outcomes to a login completion
 * listener when one was given. The countdown, formatting and red highlight work the same way:
 * initTextData starts a runnable that ticks once a second, refreshText posts to the UI thread, and
 * setRemindColor fills the placeholder and closes the dialog at zero. Closing, pressing back, a
 * recover response with isCancelDelSuc and a failed request each call onComplete_Fail with 999 and
 * "recover" when the listener is set, and signal logout otherwise. The listener sits in a static
 * field, so every instance uses the one from the most recently built dialog.
 */
package brasaria.android.channels.Base_Play;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * [恢复账号提醒界面]
 * 
 */
public class Brasaria_BasePlay_DeleteAccountRecoverLoginAuth extends Dialog implements android.view.View.OnClickListener{
	
    /**
     * The log tag is shared with Brasaria_BasePlay_DeleteAccountRecover, so log lines from the two
     * dialogs look the same.
     */
    private static final String Log_Tag = "Brasaria_BasePlay_DeleteAccountRecover  ==>";
    /**
     * Static, so all instances share it and each constructor call overwrites it.
     */
    private static Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = null;
    /**
     * Layout, ids and strings are resolved against the shared entry activity rather than the
     * constructor's context.
     */
    private Context mContext = Brasaria_Entry_Model.mActivity;
    
    private ImageView mCloseView;
    private TextView mRemindText;
    private Button mRecoverButton;
    
    /**
     * Deletion info from the server; only remainingTime, a string of seconds, is read.
     */
    private JSONObject mDelActInfo;
    /**
     * The code sent with every onComplete_Fail call from this dialog.
     */
    private static int FailCode = 999;
    
    /**
     * Seconds left; reaching exactly 0 closes the dialog and shows the follow-up reminder.
     */
    private int mRecoverTime;
    /**
     * Nulled once the countdown stops, so each later use checks it first.
     */
    private Handler handler = new Handler();
    private Runnable mRecoverRunnable;
    private Brasaria_USNew_LoginAuthority_Net brasaria_recoverAccount_net = null;
    
    
    public Brasaria_BasePlay_DeleteAccountRecoverLoginAuth(Context context, JSONObject delActInfo, Brasaria_LoginAuth.OnCompleteListener Listener) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mDelActInfo = delActInfo;
        // Replaces any listener from an earlier dialog; null means logout is signalled instead of
        // notifying a caller.
        mOnCompleteListener = Listener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag+"onCreate ");
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountrecover", "layout"));
        // Outside touches are ignored, so only the handlers below can close the dialog.
        this.setCanceledOnTouchOutside(false);
        
        // initViews must run first, because ticks write to mRemindText.
        initViews();
        initTextData();
    }
    
    public void initViews() {
        mRecoverButton = (Button) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountrecover_confirm", "id"));
        mCloseView = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountrecover_close_view", "id"));
        mRemindText = (TextView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountrecoverd", "id"));
        mRecoverButton.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
    }
    
    public void initTextData() {
        // Without info or a remainingTime key, no countdown starts and the reminder text is not
        // set here.
        if (null != mDelActInfo) {
            if (mDelActInfo.has("remainingTime")) {
                try {
                    String strTime = mDelActInfo.getString("remainingTime");
                    Logs.i("info", strTime);
                    mRecoverTime = Integer.parseInt(strTime);
                    final String remindMsg = Brasaria_GetResId.GetString(mContext, "brasaria_usnew_accountrecover_des");
                    // A value of 0 starts no ticks, so no automatic close happens.
                    if (0 != mRecoverTime) {
                        mRecoverRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Re-posting before the decrement keeps one tick per second. For
                                // remainingTime 3 the first, immediate run shows 00:00:02, and the
                                // third run shows 00:00:00 and ends the countdown.
                                handler.postDelayed(this, 1000);
                                mRecoverTime -=  1;
                                refreshText(remindMsg);
                            }
                        };
                        // A zero delay makes the first tick run on the handler's next pass.
                        handler.postDelayed(mRecoverRunnable, 0);
                    }
                    Logs.i("info", timeConversion(mRecoverTime));
                } catch (JSONException e) {
                    Logs.i("info", e.getMessage());
                }
            }
        }
    }
    
    private void refreshText(final String remindMsg) {
        // View updates go through the entry activity's UI thread.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                setRemindColor(remindMsg, timeConversion(mRecoverTime));
                
            }
        });
    }
    
    /**
     * Formats seconds as HH:MM:SS with zero padding. For example, 3725 gives 01:02:05.
     */
    private String timeConversion(int second) {
        int second_p = second;
        int hour = 0;
        int minute = 0;
        // Values under 3600 take the else branch: for example, 125 gives minute 2 and second 5,
        // which is 00:02:05.
        if (second >= 3600) {
            hour = second/3600;
            second = second%3600;
            // An exact number of hours, such as 7200, leaves minute and second at 0, giving
            // 02:00:00.
            if (second != 0) {
                // A remainder under 60, such as 3620, keeps minute 0 and gives 01:00:20.
                if (second >= 60) {
                    minute = second/60;
                    second = second%60;
                    if (second == 0) {
                        second = 0;
                    }
                }
            } else {
                minute = 0;
                second = 0;
            }
        } else {
            minute = second/60;
            second = second_p%60;
            if (second == 0) {
                second = 0;
            }
        }
        
        // Two-digit padding only, so 100 hours or more lengthens the string.
        String recoverTime = (hour<10?"0"+hour:hour) +":"+(minute<10?"0"+minute:minute)+":"+(second<10?"0"+second:second); 
        
        return recoverTime;
    }
    
    /**
     * Puts the formatted time in place of the first XX:XX:XX in the message and colours it red,
     * then ends the dialog when the count is 0.
     */
    private void setRemindColor(String context, String recoverTime) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(context);
        ForegroundColorSpan redSpan  = new ForegroundColorSpan(Color.parseColor("#CB3838"));
        int pos = context.indexOf("XX:XX:XX");
        if (pos != -1) {
            ssb.replace(pos, pos+8, recoverTime);
            // The 8-character span matches the replacement while hours stay under 100.
            ssb.setSpan(redSpan, pos, pos+8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mRemindText.setText(ssb);
        // Pending ticks are removed before dismissing, and then the reminder dialog opens on the
        // entry activity.
        if (0 == mRecoverTime) {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            dismiss();
            new Brasaria_BasePlay_DestoryReminder(Brasaria_Entry_Model.mActivity).show();
        }
    }
    
    /**
     * Toasts are posted to the UI thread, so they work from any calling thread.
     */
    private void recoverFailed() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_usnew_accountrecover_msgfailed"),
                        1);
            }
        });
    }
    
    private void recoverSuccessful() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_usnew_accountrecover_msgSuc"),
                        1);
                
            }
        });
    }
    
    /**
     * 恢复账号--请求
     */
    private void recoverAccountReq(){
    	// This dialog is already dismissed when the callback runs, so results go out through
    	// toasts, the listener or logout.
    	brasaria_recoverAccount_net =
                new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
                new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
                    @Override
                    public void LoginSuccess(int flag, String strmsg,JSONObject jsonObject) {
                        Logs.i("info", "userinfo:" + jsonObject.toString());
                        // Only a response holding isCancelDelSuc is treated as recovered; other
                        // successful responses are only logged.
                        if(jsonObject.has("isCancelDelSuc")){
                            recoverSuccessful();
                            try {
                            	JSONObject jb = new JSONObject();
                            	jb.put("status", "1");
                            	jb.put("desc", "恢复账号成功");
                            	jb.put("reset", "1000");
                            	jb.put("id", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
                            	// Reports the recovery to the spreads callback as
                            	// resumeAccountCallBack with status 1, reset 1000 and the user id;
                            	// a JSON error skips only this report.
                            	Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("resumeAccountCallBack", jb.toString());
                            	
                            } catch (JSONException e) {
    						}
                            // The saved login is cleared either way. With a listener, even a
                            // successful recovery is reported through onComplete_Fail with 999 and
                            // "recover"; without one, logout is signalled.
                            if (mOnCompleteListener != null) {
                            	Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                                mOnCompleteListener.onComplete_Fail(FailCode, "recover");
                                
                            }else{
                            	Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                                Brasaria_Statics.LogoutSuccess();
                            }
                        }
                    }

                    @Override
                    public void LoginFail(int flag, int Msgcode, String strmsg) {
                        Logs.i("info", "msg:" + strmsg);
                        recoverFailed();
                        // On failure the saved login data is not cleared here, unlike the success
                        // and close paths; the listener or logout still runs after the toast.
                        if (mOnCompleteListener != null) {
                            mOnCompleteListener.onComplete_Fail(FailCode, "recover");
                        }else{
                        	Brasaria_Statics.LogoutSuccess();
                        }
                    }
                });
    	// The request carries the service, channel, device group and locale from the local init
    	// data, plus the current user id.
    	brasaria_recoverAccount_net.RequestAccountRecover(Brasaria_Entry_Model.getInstance().localInitData.serviceId,
                Brasaria_Entry_Model.getInstance().localInitData.channelId,
                Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId,
                Brasaria_Entry_Model.getInstance().localInitData.localeId,
                Brasaria_Entry_Model.getInstance().userInfo.getUserID());
    
    }
    
    @Override
    public void onClick(View view) {
        // Closing stops the ticks and clears the saved login, then notifies the listener or
        // signals logout.
        if (view == mCloseView) {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (mOnCompleteListener != null) {
            	Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                mOnCompleteListener.onComplete_Fail(FailCode, "recover");
               
            }else{
            	Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                Brasaria_Statics.LogoutSuccess();
            }
            dismiss();
        }else if (view == mRecoverButton) {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            Logs.i("msg", "click recover button");
            recoverAccountReq();
            // Dismissed without waiting; the callback above delivers the result later.
            dismiss();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-up behaves like the close icon; search and menu key-ups are consumed.
        if(event.getAction() == KeyEvent.ACTION_UP){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            	 if (mOnCompleteListener != null) {
                 	Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                     mOnCompleteListener.onComplete_Fail(FailCode, "recover");
                 }else{
                 	Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                     Brasaria_Statics.LogoutSuccess();
                 }
                dismiss();
                return true;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
                return true;
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                return true;
            }
        }
        // Down and repeat events for these keys are consumed, so only key-up triggers the back
        // handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                return true;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
                return true;
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                return true;
            }
        }
        // Other keys fall through to the default dialog handling.
        return super.dispatchKeyEvent(event);
    }
}
