/*
 * Shows a modal countdown dialog for an account waiting to be deleted, and lets the user either
 * recover it through a network request or leave and be logged out. The constructor keeps the
 * deletion info JSON. onCreate inflates the layout, wires the clicks in initViews, then starts the
 * countdown in initTextData. A Handler runnable ticks once a second, decrements mRecoverTime and
 * pushes the HH:MM:SS text into the reminder through refreshText and setRemindColor. Each way out
 * (close icon, back key, recover button, countdown reaching zero) first removes the handler's
 * callbacks and nulls the field, which stops any further ticks.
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

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BasePlay_DeleteAccountRecover extends Dialog implements android.view.View.OnClickListener{
	
    private static final String Log_Tag = "Brasaria_BasePlay_DeleteAccountRecover  ==>";
    
    /**
     * Resources are resolved against the shared entry activity, not the constructor's context;
     * only the dialog style uses that argument.
     */
    private Context mContext = Brasaria_Entry_Model.mActivity;
    
    private ImageView mCloseView;
    private TextView mRemindText;
    private Button mRecoverButton;
    
    /**
     * Server data about the pending deletion; only its remainingTime entry, a string of whole
     * seconds, is read.
     */
    private JSONObject mDelActInfo;
    
    /**
     * Seconds left in the countdown; it drops by one per tick, and reaching exactly 0 closes this
     * dialog.
     */
    private int mRecoverTime;
    /**
     * Bound to the looper of the thread that builds the dialog; set to null once the countdown is
     * stopped, which is why every use checks for null.
     */
    private Handler handler = new Handler();
    private Runnable mRecoverRunnable;
    private Brasaria_USNew_LoginAuthority_Net brasaria_usNew_recoverAccount_net = null;
    
    
    public Brasaria_BasePlay_DeleteAccountRecover(Context context, JSONObject delActInfo) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mDelActInfo = delActInfo;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag+"onCreate ");
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountrecover", "layout"));
        // Touches outside do not cancel, so the dialog closes only through its own click, key and
        // countdown handlers.
        this.setCanceledOnTouchOutside(false);
        
        // Views must be bound before initTextData, because the first tick writes to mRemindText.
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
        // With no info or no remainingTime key, no countdown starts and mRemindText is never set
        // here.
        if (null != mDelActInfo) {
            if (mDelActInfo.has("remainingTime")) {
                try {
                    String strTime = mDelActInfo.getString("remainingTime");
                    Logs.i("info", strTime);
                    mRecoverTime = Integer.parseInt(strTime);
                    final String remindMsg = Brasaria_GetResId.GetString(mContext, "brasaria_usnew_accountrecover_des");
                    // A remaining time of 0 starts no ticks, so the dialog stays open until the
                    // user closes it.
                    if (0 != mRecoverTime) {
                        mRecoverRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The runnable re-posts itself before decrementing to keep a
                                // one-second cadence. The first run is immediate, so for
                                // remainingTime 5 the text first shows 00:00:04, and four seconds
                                // later it shows 00:00:00, which ends the countdown.
                                handler.postDelayed(this, 1000);
                                mRecoverTime -=  1;
                                refreshText(remindMsg);
                            }
                        };
                        // A delay of 0 runs the first tick on the handler's next pass rather than
                        // inside onCreate.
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
        // The update is posted to the entry activity's UI thread, so view changes happen there
        // whatever looper the handler uses.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                setRemindColor(remindMsg, timeConversion(mRecoverTime));
                
            }
        });
    }
    
    /**
     * Splits seconds into whole hours, then minutes from the remainder. For example, 3645 gives
     * hour 1 with remainder 45, which is under 60, so minute stays 0 and the result is 01:00:45;
     * 59 gives 00:00:59.
     */
    private String timeConversion(int second) {
        int second_p = second;
        int hour = 0;
        int minute = 0;
        if (second >= 3600) {
            hour = second/3600;
            second = second%3600;
            if (second != 0) {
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
        
        // Each field is padded only up to two digits, so 100 hours or more makes a longer string.
        String recoverTime = (hour<10?"0"+hour:hour) +":"+(minute<10?"0"+minute:minute)+":"+(second<10?"0"+second:second); 
        
        return recoverTime;
    }
    
    /**
     * Replaces the first XX:XX:XX placeholder in the message with the time and colours it red,
     * then ends the dialog if the count has hit 0.
     */
    private void setRemindColor(String context, String recoverTime) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(context);
        ForegroundColorSpan redSpan  = new ForegroundColorSpan(Color.parseColor("#CB3838"));
        int pos = context.indexOf("XX:XX:XX");
        if (pos != -1) {
            // The span covers 8 characters, which matches the replacement while hours stay under
            // 100.
            ssb.replace(pos, pos+8, recoverTime);
            ssb.setSpan(redSpan, pos, pos+8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mRemindText.setText(ssb);
        // At zero the pending ticks are removed before dismissing, and then the follow-up reminder
        // dialog is shown on the entry activity.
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
     * The toast is posted to the entry activity's UI thread, so this can be called from whichever
     * thread delivers the network result.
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
        // The callback handles the result after onClick has already dismissed this dialog.
        brasaria_usNew_recoverAccount_net =
                new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
                new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
                    @Override
                    public void LoginSuccess(int flag, String strmsg,JSONObject jsonObject) {
                        Logs.i("info", "userinfo:" + jsonObject.toString());
                        // Only a response carrying isCancelDelSuc counts as recovered; any other
                        // successful response is just logged.
                        if(jsonObject.has("isCancelDelSuc")){
                            recoverSuccessful();
                            try {
                            	JSONObject jb = new JSONObject();
                            	jb.put("status", "1");
                            	jb.put("desc", "恢复账号成功");
                            	jb.put("reset", "1000");
                            	jb.put("id", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
                            	// Recovery is reported to the spreads callback as
                            	// resumeAccountCallBack with status 1, reset 1000 and the user's
                            	// id. A JSON error skips only this report.
                            	Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("resumeAccountCallBack", jb.toString());
                            	
                            } catch (JSONException e) {
    						}
                            // After recovery the saved login is cleared and logout is signalled,
                            // so the user ends up logged out even though the account was restored.
                            Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                            Brasaria_Statics.LogoutSuccess();
                        }
                    }

                    @Override
                    public void LoginFail(int flag, int Msgcode, String strmsg) {
                        Logs.i("info", "msg:" + strmsg);
                        // A failed request shows a toast only; login data is left as it is.
                        recoverFailed();
                    }
                });
        brasaria_usNew_recoverAccount_net.RequestAccountRecover(Brasaria_Entry_Model.getInstance().localInitData.serviceId,
                Brasaria_Entry_Model.getInstance().localInitData.channelId,
                Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId,
                Brasaria_Entry_Model.getInstance().localInitData.localeId,
                Brasaria_Entry_Model.getInstance().userInfo.getUserID());
    
    }
    
    @Override
    public void onClick(View view) {
        // Closing stops the countdown, clears the saved login and signals logout, so leaving
        // without recovering always logs the user out.
        if (view == mCloseView) {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
            Brasaria_Statics.LogoutSuccess();
            dismiss();
        }else if (view == mRecoverButton) {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            Logs.i("msg", "click recover button");
            recoverAccountReq();
            // Dismissed at once; the outcome arrives later in the callback built by
            // recoverAccountReq.
            dismiss();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back acts only on key-up and behaves like the close icon; search and menu are swallowed.
        if(event.getAction() == KeyEvent.ACTION_UP){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                Brasaria_Statics.LogoutSuccess();
                dismiss();
                return true;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
                return true;
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                return true;
            }
        }
        // Down and repeat events for the same three keys are consumed, so only the key-up triggers
        // an action.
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
        // All other keys get the default dialog handling.
        return super.dispatchKeyEvent(event);
    }
}
