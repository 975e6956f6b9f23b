/*
 * Shows a no-title dialog where a guest player can close it, open the bind-account or
 * switch-account dialogs, or create a fresh guest account. The create button opens a reminder box.
 * Its confirm listener clears the stored device id and the saved login data, dismisses this dialog
 * and starts a quick-registration request. On success the callback parses the response into the
 * shared user info singleton and static bind fields, saves it, and sends an event log. Unless
 * `recoverState` returns true, it then reports the switched login and saves the token. On failure
 * it shows a toast.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 新建游客账号界面
 */
public class Brasaria_USNew_Ucenter_NewGuestAccount extends Dialog implements View.OnClickListener{
    private static final String Log_Tag = "Brasaria_USNew_Ucenter_NewGuestAccount  ==>";


    /**
     * Field initializers run after the super constructor, so this is always the shared activity,
     * never the context passed to the constructor; it is used for every resource lookup below.
     */
    private Context mContext = Brasaria_Entry_Model.mActivity;//上下文环境
    private ImageView mCloseImage;//关闭用户中心界面的按钮
    private ImageView mBindImage;//选择账号绑定流程的按钮
    private ImageView mSwitchImage;//选择账号切换流程的按钮
    private Button mConfirmBtn;//新建游客账号按钮
    /**
     * Assigned in `Login_TouristAuth` and kept so the request object stays referenced after this
     * dialog is dismissed.
     */
    private Brasaria_USNew_LoginAuthority_Net  mLoginAuthority_Net = null; //访客登录网络请求类

    /**
     * 确定切换游客状态的监听事件
     */
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success =  new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

        // The order matters: the stored device id is blanked and the saved login data reset (empty
        // token and data, expiry 0) before the dialog closes and the new guest registration
        // starts.
        @Override
        public void onClickConfirm() {
            Logs.i("info", "Ourpalm_USNew_Ucenter_NewGuestAccount!!!!!!!!!!!");
            SaveDeviceUniqueId();
            Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
            dismiss();

            Login_TouristAuth();

        }

        // Cancel changes no state, and this dialog, which the create button did not dismiss, stays
        // on screen.
        @Override
        public void onClickCancel() {
        }
    };

    /**
     * 设置Dialog的style样式
     */
    public Brasaria_USNew_Ucenter_NewGuestAccount(Context context) {
        // The style is resolved by resource name at runtime, and the constructor's context is used
        // only for this lookup.
        super(context,Brasaria_GetResId.GetId(context,"brasaria_dialog_style_notitle","style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is checked and updated before `setContentView`, so the layout is inflated
        // after any locale switch.
        Logs.i("info", Log_Tag+"onCreate ");

        //点击界面之外，不可以关闭界面
        setCanceledOnTouchOutside(false);

        //先更新页面的语言
        final Locale curLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, curLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_c_1", "layout"));
        // 初始化按钮
        initViews();

    }




    /**
     * 初始化界面控件
     */
    public void initViews() {
        // All four ids must exist in the layout; a missing one makes `findViewById` return null
        // and the `setOnClickListener` call below fail.
        mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_close_btn", "id"));
        mBindImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_bind_btn", "id"));
        mSwitchImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_switch_btn", "id"));
        mConfirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_ui_usercenter_newguest_regist_button", "id"));
        mCloseImage.setOnClickListener(this);
        mBindImage.setOnClickListener(this);
        mSwitchImage.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }



    /**
     * 初始化的按钮监听事件
     *
     */
    public void onClick(View v) {

        //关闭用户中心界面
        if ( v == mCloseImage ){
            this.dismiss();

            //跳转到绑定账号界面
        }else if (v == mBindImage){
            // Each navigation branch dismisses this dialog before showing the next, so the two
            // dialogs never stack.
            this.dismiss();
            Brasaria_USNew_Ucenter_BindAccount mUSNewUcenter = new Brasaria_USNew_Ucenter_BindAccount( Brasaria_Entry_Model.mActivity);
            mUSNewUcenter.show();
            //跳转到切换账号界面
        }else if (v == mSwitchImage){
            this.dismiss();
            Brasaria_USNew_Ucenter_SwitchAccount mUSNewSwitchAccount = new Brasaria_USNew_Ucenter_SwitchAccount( Brasaria_Entry_Model.mActivity);
            mUSNewSwitchAccount.show();

            //开始游客账号注册流程
        }else if (v == mConfirmBtn){

            // The confirm and cancel labels and the message are looked up by resource name.
            // Confirming runs `mOnTipClickListener_Success`.
            final Brasaria_USNew_ReminderBox UnBindDialog = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
                    false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_string_confirm"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_newguest_confirm_msg"), mOnTipClickListener_Success
            );

            UnBindDialog.show();

        }
    }

    /**
     * 保存DeviceUniqueId
     */
    public synchronized void SaveDeviceUniqueId(){
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        // The key is overwritten with an empty string rather than removed, and `commit` writes
        // synchronously before the registration request is sent.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Our_Overseas_DeviceUniqueId", "");
        editor.commit();
    }



    /**
     * 快速登陆方式
     *
     */
    private void Login_TouristAuth(){
        Logs.i("info", "Login_TouristQuick ++++++++++");
        // This loading indicator is stopped at the start of both callbacks.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
        // The callback runs after this dialog is already dismissed, so it must use
        // Brasaria_Entry_Model.mActivity rather than any state of this dialog.
        mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

            @Override
            public void LoginSuccess(int method, String token, JSONObject result) {
                Brasaria_Loading.stop_Loading();
                try {
                    JSONObject userinfojson = null;
                    // `getJSONObject` throws if `userInfo` is missing, which routes to the failure
                    // event in the catch. The right side is evaluated before `put`, so `data`
                    // holds the response as it was before this key existed.
                    JSONObject tempUserinfojson = result.getJSONObject("userInfo");
                    tempUserinfojson.put("data", result.toString());
                    // This copy is parsed after the `put`, so it and every later
                    // `result.toString()` include `userInfo.data`.
                    JSONObject fulltokenInfo = new JSONObject(result.toString());

                    String userinfo = tempUserinfojson.toString();

                    // The static bind email and account are overwritten only when their keys are
                    // present; otherwise earlier values stay. The cached bind map is reset
                    // whenever `bindInfo` exists.
                    if(fulltokenInfo.has("bindInfo")){
                        userinfojson = fulltokenInfo.getJSONObject("bindInfo");
                        if(userinfojson.has("emailAccount")){
                            Brasaria_BasePlay_Static.BindEmail = userinfojson.getString("emailAccount");
                        }
                        if(userinfojson.has("userNameAccount")){
                            Brasaria_BasePlay_Static.BindAccount = userinfojson.getString("userNameAccount");
                        }
                        Logs.i("info", "BindEmail:"+Brasaria_BasePlay_Static.BindEmail+", BindAccount:"+Brasaria_BasePlay_Static.BindAccount);
                        if(userinfojson.has("thirdAccount")){
                            Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(userinfojson.getJSONArray("thirdAccount"));
                        }
                        Brasaria_BasePlay_Static.mBindMap = null;
                    }

                    // The user info is cleared and then refilled from `result`, then marked with
                    // type 1 and login flag 1.
                    Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
                    Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(result);

                    Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);

                    Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);

                    Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

                    // Binding info is applied again here because the clean and parse above ran
                    // after the first `setUserBindingInfo` call.
                    if(fulltokenInfo.has("bindInfo")){
                        if(fulltokenInfo.getJSONObject("bindInfo").has("thirdAccount")){
                            Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(fulltokenInfo.getJSONObject("bindInfo")
                                    .getJSONArray("thirdAccount"));

                        }
                        Brasaria_BasePlay_Static.mBindMap = null;
                    }

                    // The type becomes 0 only when `bindInfo` carries a non-empty
                    // `userNameAccount`. For example, `"userNameAccount":""` keeps type 1. Both
                    // branches save the same singleton.
                    if (userinfojson != null && userinfojson.has("userNameAccount")&&!TextUtils.isEmpty(userinfojson.getString("userNameAccount"))) {
                        Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
                        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
                    } else{
                        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
                    }

                    Brasaria_Loading.stop_Loading();
                    Logs.i("info", "Success Userinfo:" + userinfo);

                    // The new-user event with type `quick` is sent on every fully parsed success,
                    // before `recoverState` is consulted.
                    JSONObject jsonInfo = new JSONObject();
                    jsonInfo.put("type", "quick");
                    HashMap<String, String> mColud = new HashMap<String, String>();
                    mColud.put("eventKey", "sdk_ucenter_newuser");
                    mColud.put("eventParams", jsonInfo.toString());
                    Logs.i("info ", "logValue =" + mColud.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mColud);



                    // When `recoverState` returns true, the switch-login report and the token save
                    // are both skipped.
                    if(!Brasaria_BasePlay_Static.recoverState(userinfo, true)){

                        Brasaria_Statics.SwitchingLoginSuccess(token, userinfo);

                        // The expiry defaults to 0 when the response has no `tokenExpireAfter`.
                        long mTokenExpireAfter = 0;
                        if(fulltokenInfo.has("tokenExpireAfter")){
                            mTokenExpireAfter = fulltokenInfo.getLong("tokenExpireAfter");
                        }

                        Brasaria_BasePlay_Util.SaveLoginSuccessData(token, result.toString(), mTokenExpireAfter);
                    }

                } catch (Exception e) {
                    // Any exception from parsing, saving or logging above lands here. No toast is
                    // shown; only a failure event carrying the exception text is sent.
                    e.printStackTrace();

                    JSONObject jsonInfo = new JSONObject();

                    try {
                        jsonInfo.put("type", "quick");
                        jsonInfo.put("message", e.toString());
                    } catch (JSONException e1) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> mColud = new HashMap<String, String>();
                    mColud.put("eventKey", "sdk_quick_game_fail");
                    mColud.put("eventParams", jsonInfo.toString());
                    Logs.i("info ", "logValue =" + mColud.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mColud);

                }
            }

            @Override
            public void LoginFail(int method, int errorCode, String msg) {
                Brasaria_Loading.stop_Loading();
                // The default toast text comes from the generic table for `errorCode`.
                String string = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, errorCode);

                // Codes 1101, 1134 and 9006 all get the message that the US table holds for 9006.
                if(errorCode==1101||errorCode==1134||errorCode==9006){
                    int per_code = Integer.valueOf(9006).intValue();
                    string = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, per_code);
                }

                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, string, Toast.LENGTH_SHORT);
            }
        });

        // This only starts the request; `LoginSuccess` or `LoginFail` runs later, after this
        // dialog has closed.
        mLoginAuthority_Net.RegistQuick("");
    }

}
