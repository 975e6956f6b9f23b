/*
 * Shows a dialog for starting over with a new quick (guest) account. The confirm path wipes the
 * stored device identifier and the saved login data, then registers a fresh account over the
 * network. The close image only dismisses the dialog, and the switch image opens the quick switch
 * dialog. The confirm button first asks through a reminder box, whose confirm callback runs the
 * reset and the registration. On success the callback rebuilds the shared user-info model from the
 * response, saves it and sends an event log. Unless recoverState returns true, it also reports the
 * switch and stores the session; failures end in a toast or a failure event log.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
 * Acts as the click listener for its own three views, and onClick tells them apart by comparing
 * references.
 */
public class Brasaria_USNew_SwitchFunction_NewGuestAccount extends Dialog implements
        View.OnClickListener
{
    private static final String Log_Tag = "Brasaria_USNew_SwitchFunction_NewGuestAccount  ==>";


    private ImageView mCloseImage;
    private ImageView mBindImage;
    private ImageView mSwitchImage;

    /**
     * This is taken from the shared activity, not from the constructor argument, so every resource
     * lookup goes through that activity, which must be set before show() runs onCreate.
     */
    private Context mContext = null;
    private Button mConfirmBtn;

    /**
     * Kept in a field so the request object stays reachable after Login_TouristAuth returns; each
     * confirm replaces it.
     */
    private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net = null;



    public Brasaria_USNew_SwitchFunction_NewGuestAccount(Context context)
    {
        // The style resource is found by name at runtime through the passed context.
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mContext = Brasaria_Entry_Model.mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // initViews must run after this, because findViewById searches only the content view set
        // here.
        setContentView(Brasaria_GetResId.GetId(mContext,
                "brasaria_usnew_usercenter_c_1", "layout"));
        // Touches outside the dialog do not close it, so it can only be left through the close,
        // switch or confirm paths.
        setCanceledOnTouchOutside(false);

        Locale userLocale = Brasaria_LocaleUtils
                .getUserLocale(Brasaria_Entry_Model.mActivity);
        // The user's locale is re-applied to the activity only when it differs, so strings loaded
        // later use the chosen language.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale))
        {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);

        }

        initViews();

    }

    public void initViews()
    {
        mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_us_usercenter_close_btn", "id"));
        mBindImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_us_usercenter_bind_btn", "id"));
        // The bind image is hidden and gets no listener, which leaves three actions: close, switch
        // and new guest.
        mBindImage.setVisibility(View.GONE);

        mSwitchImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_us_usercenter_switch_btn", "id"));
        mConfirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_usnew_ui_usercenter_newguest_regist_button", "id"));

        mCloseImage.setOnClickListener(this);
        mSwitchImage.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mCloseImage)
        {
            Brasaria_USNew_SwitchFunction_NewGuestAccount.this.dismiss();
        } else if (v == mSwitchImage)
        {
            // The dialog is dismissed before the switch dialog is shown, so the two dialogs do not
            // stack.
            Brasaria_USNew_SwitchFunction_NewGuestAccount.this.dismiss();
            new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
        } else if (v == mConfirmBtn)
        {
            // Nothing is reset yet; only the reminder box's confirm callback starts the reset, and
            // cancel does nothing.
            new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                    "brasaria_usnew_ui_usercenter_newguest_confirm_msg"), mOnTipClickListener_Success).show();

        }
    }

    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener()
    {


        @Override
        public void onClickConfirm()
        {
            Logs.i("info","Ourpalm_USNew_SwitchFunction_NewGuestAccount!!!!!!!!!!!");
            // The device id and the saved session are cleared before the request starts, and the
            // empty session, empty data and zero expiry overwrite the previous login.
            SaveDeviceUniqueId();
            Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
            Brasaria_USNew_SwitchFunction_NewGuestAccount.this.dismiss();
            Login_TouristAuth();
        }

        @Override
        public void onClickCancel()
        {
        }
    };


    /**
     * The identifier is overwritten with an empty string instead of having its key removed, and
     * commit writes synchronously with its result ignored; synchronized locks only this dialog
     * instance.
     */
    public synchronized void SaveDeviceUniqueId()
    {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("Our_Overseas_DeviceUniqueId", "");
        mEditor.commit();
    }


    private void Login_TouristAuth()
    {
        Logs.i("info", "Login_TouristQuick ++++++++++");

        // Each of the two callbacks calls stop_Loading on its own path.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);

        mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback()
        {

            @Override
            public void LoginSuccess(int product_id, final String sessionId, final JSONObject mObj)
            {
                Brasaria_Loading.stop_Loading();

                try
                {
                    // getJSONObject throws if userInfo is missing, which sends control to the
                    // catch block. Because mUserInfoObj is the nested object itself, the put below
                    // also changes mObj: later mObj.toString() output carries userInfo.data, which
                    // holds the response as it was before the put.
                    final JSONObject mUserInfoObj = mObj.getJSONObject("userInfo");
                    mUserInfoObj.put("data", mObj.toString());
                    final JSONObject mData = new JSONObject(mObj.toString());
                    final String UserInfo = mUserInfoObj.toString();
                    // bindObj stays null when there is no bindInfo, and the user-type check below
                    // depends on that.
                    final JSONObject bindObj;
                    if (mData.has("bindInfo"))
                    {
                        bindObj = mData.getJSONObject("bindInfo");
                        if (bindObj.has("emailAccount"))
                        {
                            // The shared static fields change only when their keys are present;
                            // otherwise they keep their earlier values.
                            Brasaria_BasePlay_Static.BindEmail = bindObj.getString("emailAccount");
                        }
                        if (bindObj.has("userNameAccount"))
                        {
                            Brasaria_BasePlay_Static.BindAccount = bindObj.getString("userNameAccount");
                        }
                        Logs.i("info", "BindEmail:"
                                + Brasaria_BasePlay_Static.BindEmail
                                + ", BindAccount:"
                                + Brasaria_BasePlay_Static.BindAccount);

                        if (bindObj.has("thirdAccount"))
                        {
                            Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindObj.getJSONArray("thirdAccount"));
                        }
                        Brasaria_BasePlay_Static.mBindMap = null;
                    } else
                    {
                        bindObj = null;
                    }
                    // The model is cleared and refilled from the whole response here, and the
                    // bindInfo block below applies thirdAccount again after this reset.
                    Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
                    Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(mObj);
                    // The account starts as type 1 with login flag 1; the user-name check below
                    // can lower the type to 0.
                    Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
                    Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

                    if (mData.has("bindInfo"))
                    {
                        JSONObject mbindInfoObj = mData.getJSONObject("bindInfo");
                        if (mbindInfoObj.has("thirdAccount"))
                        {
                            Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(mbindInfoObj.getJSONArray("thirdAccount"));
                        }
                        Brasaria_BasePlay_Static.mBindMap = null;
                    }

                    // An account with a bound user name is no longer a guest
                    if (bindObj != null && bindObj.has("userNameAccount")&& !TextUtils.isEmpty(bindObj.getString("userNameAccount")))
                    {
                        // For example, bindInfo with userNameAccount "abc" gives type 0, while an
                        // empty userNameAccount or a missing bindInfo leaves type 1.
                        Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
                    }

                    // The model is saved only after every field is set, so the stored copy has the
                    // final user type.
                    Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);


                    Brasaria_Loading.stop_Loading();
                    Logs.i("info", "Success Userinfo:" + UserInfo);


                    JSONObject obj = new JSONObject();
                    // The new-user event always carries type "quick", and the failure event in the
                    // catch block uses the same shape.
                    obj.put("type", "quick");
                    HashMap<String, String> logValue = new HashMap<String, String>();
                    logValue.put("eventKey", "sdk_ucenter_newuser");
                    logValue.put("eventParams", obj.toString());

                    Logs.i("info ", "logValue =" + logValue.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);




                    // recoverState receives the user-info string, and when it returns true the
                    // switch report and the session save are both skipped.
                    if(!Brasaria_BasePlay_Static.recoverState(UserInfo, true))
                    {
                        Brasaria_Statics.SwitchingLoginSuccess(sessionId, UserInfo);
                        // When the response has no tokenExpireAfter the expiry defaults to 0, the
                        // same value used by the reset before registration.
                        long tokenExpireAfter = mData.has("tokenExpireAfter")? mData.getLong("tokenExpireAfter"): 0;
                        Brasaria_BasePlay_Util.SaveLoginSuccessData(sessionId, mObj.toString(), tokenExpireAfter);
                    }


                } catch (Exception e)
                {
                    // Any exception lands here, including JSON errors. Model fields set before the
                    // failure keep their values, and only a failure event is sent, with no switch
                    // report.
                    e.printStackTrace();
                    JSONObject obj = new JSONObject();
                    try
                    {
                        obj.put("type", "quick");
                        obj.put("message", e.toString());
                    } catch (JSONException e2)
                    {
                        e.printStackTrace();
                    }
                    HashMap<String, String> logValue = new HashMap<String, String>();
                    logValue.put("eventKey", "sdk_quick_game_fail");
                    logValue.put("eventParams", obj.toString());

                    Logs.i("info ", "logValue =" + logValue.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

                }
            }

            @Override
            public void LoginFail(int product_id, int error_code, String error_msg)
            {

                Brasaria_Loading.stop_Loading();
                String toast = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, error_code);

                // For example, codes 1101, 1134 and 9006 all show the US-table text for 9006,
                // while any other code keeps the general text.
                if (error_code == 1101 || error_code == 1134 || error_code == 9006)
                {
                    toast = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, Integer.valueOf(9006));
                }

                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toast, 0);

            }
        });
        // The request starts only after the callback object is built, and its result arrives
        // through LoginSuccess or LoginFail.
        mLoginAuthority_Net.RegistQuick("");
    }

}
