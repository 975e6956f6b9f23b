/*
 * Keeps static login configuration and account-binding state shared across the login flow, and
 * checks login responses for accounts with a pending deletion request. ParserLoginJsonData loads
 * brasaria_login.json from assets into the user-center list, the login-type list and the login
 * mode, and must run before those fields are read. CheckAccountBindMap returns the cached binding
 * map or builds one from the current user's binding array. The two recoverState methods parse a
 * response and return true when a deletion request is found; they either show a recovery dialog on
 * the activity's UI thread or report a switching failure. CheckFacebookClass tests whether a
 * Facebook charging class is packaged.
 */
package brasaria.android.channels.Base_Play;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BasePlay_Static {
    //=========登录配置文件名========//
    private static final String File_Name_login = "brasaria_login.json";

    /**
     * Null until ParserLoginJsonData finds a userCenter key; the default array below is a separate
     * constant and is not copied in.
     */
    public static String[] UserCenterInfo; //存放获取到的个人中心信息
    public static final String[] UserCenterDefaultInfo = {"google","facebook","twitter","vk","email"};//默认个人中心显示信息

    public static String[] LoginTypeInfo; //存放获取到的登录方式信息
    public static final String[] LoginTypeDefaultInfo = {"google","facebook","twitter","vk"};//默认登录方式显示信息

    public static String LoginMode = "";
    /**
     * Stays 0 unless loginMode matches one of the three names exactly; the values equal the
     * LOGINTYPE constants below.
     */
    public static int LoginModeType = 0;        //1:AccountLogin   2:QuickLogin    3:JPQuickLogin;

    public static JSONObject returnJson;

    //========绑定账号信息==========//
    public static Map<String,String> mBindMap;
    public static String BindAccount= "";
    public static String BindEmail= "";
    public static String JPBindEmail= "";
    //=================//
    public static final int ACCOUNTLOGINTYPE = 1;
    public static final int QUICKLOGINTYPE = 2;
    public static final int JPQUICKLOGINTYPE = 3;
    //==========设置绑定回调接口===========//
    public interface OnBindCompleteListener{
        /**
         * Success carries nothing; failure carries an error number and a message.
         */
        void onComplete_Success();
        void onComplete_Fail(int errorNo, String msg);
    }

    /**
     * 解析配置文件中的信息
     */
    public static void ParserLoginJsonData(){
        // A missing asset returns without touching any field, leaving the null arrays, empty
        // string and 0 as they were.
        if (!Brasaria_Statics.FileIsExist_Assets(File_Name_login))
            return;
        String data = "";
        JSONObject json;
        // Any exception is swallowed, so fields set before a failure keep their new values and the
        // later ones stay unchanged.
        try {
            data = Brasaria_Statics.getFile_Assets(File_Name_login);
            json = new JSONObject(data);
            if(json.has("userCenter")){//个人中心信息在json文件中的key:userCenter
                // A plain comma split with no trimming: "google, vk" gives "google" and " vk".
                UserCenterInfo = json.getString("userCenter").split(",");
            }
            if(json.has("loginType")){//登录方式信息在json文件中的key:loginType
                LoginTypeInfo = json.getString("loginType").split(",");
            }
            if(json.has("loginMode")){
                LoginMode = json.getString("loginMode");
                // The match is case-sensitive. An unknown mode still replaces LoginMode but leaves
                // LoginModeType at its previous value.
                if(LoginMode.equals("AccountLogin")){
                    LoginModeType = ACCOUNTLOGINTYPE;
                }else if(LoginMode.equals("QuickLogin")){
                    LoginModeType = QUICKLOGINTYPE;
                }else if(LoginMode.equals("JPQuickLogin")){
                    LoginModeType = JPQUICKLOGINTYPE;
                }
            }
            Logs.i("mgs", " ParserLoginJsonData data = " + json);
        } catch (Exception e) {
        }
    }

    /**
     * 返回绑定信息 Map<platformId,thirdUserId>
     * mBindMap 为空时从用户绑定信息中重新构建
     */
    public static Map<?,?> CheckAccountBindMap(){
        Map newBindMap = new HashMap();
        // A cached map is returned even when it is empty. A freshly built map is never stored in
        // mBindMap, so while mBindMap stays null each call rebuilds.
        if(mBindMap != null){
            Logs.i("info", "initData mFbBindInfo =" + mBindMap.get("0231") + ",size ="
                    + mBindMap.size());
            Logs.i("info", "CheckAccountBindMap is not null");
            return mBindMap;
        }else{
            // Requires userInfo to be non-null; this lookup is outside any try block.
            JSONArray BindInfo = Brasaria_Entry_Model.getInstance().userInfo
                    .getUserBinddingInfo();
            if(BindInfo != null){
                Logs.i("info", "CheckAccountBindMap  UserBinddingInfo = " + BindInfo);
                for(int i = 0; i < BindInfo.length(); i++){
                    try {
                        JSONObject singleData = BindInfo.getJSONObject(i);
                        // Maps platformId to thirdUserId. A later entry with the same platformId
                        // replaces an earlier one, and an entry missing either key is logged and
                        // skipped.
                        newBindMap.put(singleData.getString("platformId"),
                                singleData.getString("thirdUserId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                Logs.i("info", "CheckAccountBindMap  UserBinddingInfo is null");
            }
            return newBindMap;
        }
    }

    /***
     * ============= 账号找回及登录二次提醒相关 ==============
     */
    /**
     * @param userInfo-找回信息,isSwitch-是否是switching逻辑
     * @return 返回值-true-需要返回登录或切换界面,false-正常登录
     */
    public static boolean recoverState(String userInfo,boolean isSwitch) {
        Logs.i("info","userInfo:"+ userInfo);
        try {
            // Two shapes are accepted: deletion info under data, or delActInfo at the top level.
            // Because of the else-if, when data is present a top-level delActInfo is never
            // checked.
            JSONObject obj = new JSONObject(userInfo);
            if(obj.has("data")){
                String dataStr = obj.getString("data");
                JSONObject dataObj = new JSONObject(dataStr);
                if(dataObj.has("delActInfo")){
                    String delStr = dataObj.getString("delActInfo");
                    final JSONObject delOb = new JSONObject(delStr);
                    if(delOb.has("isApplyForDelete")){
                        // Only a value reading as "1" triggers recovery; anything else, or a
                        // missing key, falls through to return false.
                        if(delOb.getString("isApplyForDelete").equals("1")){//已收到删除申请
                            // In this nested branch both isSwitch cases show the same recovery
                            // dialog.
                            if (isSwitch){
                                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Brasaria_BasePlay_DeleteAccountRecover(Brasaria_Entry_Model.mActivity,delOb).show();
                                    }
                                });
                            }else{
                                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Brasaria_BasePlay_DeleteAccountRecover(Brasaria_Entry_Model.mActivity,delOb).show();
                                    }
                                });
                            }
                            // The dialog is only posted to the UI thread, so true is returned
                            // before the dialog appears.
                            return true;
                        }
                    }
                }
            }else if(obj.has("delActInfo")){
                Logs.i("info","login:"+obj.toString());
                String delStr = obj.getString("delActInfo");
                Logs.i("info","delActInfo:"+obj.toString());
                final JSONObject delOb = new JSONObject(delStr);
                if(delOb.has("isApplyForDelete")){
                    Logs.i("info","isApplyForDelete:"+delOb.getString("isApplyForDelete"));
                    if(delOb.getString("isApplyForDelete").equals("1")){//已收到删除申请
                        // In the top-level branch, a switching login instead reports failure code
                        // 1210 and shows no dialog.
                        if (isSwitch){
                            Brasaria_Statics.SwitchingLoginFail(1210,"账号已销毁");
                        }else{
                            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Brasaria_BasePlay_DeleteAccountRecover(Brasaria_Entry_Model.mActivity,delOb).show();
                                }
                            });
                        }
                        return true;
                    }
                }
            }



        }catch (JSONException e) {
            Logs.i("info",e.toString());
        }
        return false;
    }

    /**
     * Makes the same decision as recoverState, but the recovery dialog is
     * Brasaria_BasePlay_DeleteAccountRecoverLoginAuth and it receives mOnCompleteListener.
     */
    public static boolean recoverStateLoginAuth(String userInfo,boolean isSwitch, final Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener) {
        Logs.i("info","userInfo:"+ userInfo);
        try {
            JSONObject obj = new JSONObject(userInfo);
            if(obj.has("data")){
                String dataStr = obj.getString("data");
                JSONObject dataObj = new JSONObject(dataStr);
                if(dataObj.has("delActInfo")){
                    String delStr = dataObj.getString("delActInfo");
                    final JSONObject delOb = new JSONObject(delStr);
                    if(delOb.has("isApplyForDelete")){
                        if(delOb.getString("isApplyForDelete").equals("1")){//已收到删除申请
                            if (isSwitch){
                                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Brasaria_BasePlay_DeleteAccountRecoverLoginAuth(Brasaria_Entry_Model.mActivity,delOb,mOnCompleteListener).show();
                                    }
                                });
                            }else{
                                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Brasaria_BasePlay_DeleteAccountRecoverLoginAuth(Brasaria_Entry_Model.mActivity,delOb,mOnCompleteListener).show();
                                    }
                                });
                            }
                            return true;
                        }
                    }
                }
            }else if(obj.has("delActInfo")){
                Logs.i("info","login:"+obj.toString());
                String delStr = obj.getString("delActInfo");
                Logs.i("info","delActInfo:"+obj.toString());
                final JSONObject delOb = new JSONObject(delStr);
                if(delOb.has("isApplyForDelete")){
                    Logs.i("info","isApplyForDelete:"+delOb.getString("isApplyForDelete"));
                    if(delOb.getString("isApplyForDelete").equals("1")){//已收到删除申请
                        if (isSwitch){
                            // The listener is not called here; only SwitchingLoginFail reports the
                            // outcome.
                            Brasaria_Statics.SwitchingLoginFail(1210,"账号已销毁");
                        }else{
                            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Brasaria_BasePlay_DeleteAccountRecoverLoginAuth(Brasaria_Entry_Model.mActivity,delOb,mOnCompleteListener).show();
                                }
                            });
                        }
                        return true;
                    }
                }
            }



        }catch (JSONException e) {
            Logs.i("info",e.toString());
        }
        return false;
    }

    public static boolean CheckFacebookClass(){
        boolean isExistFacebook = false;
        // The class is probed by name, so the result depends on what is packaged and no
        // compile-time reference is needed.
        final String Facebook_Class_Name = "brasaria.android.channels.FB.Brasaria_FB_Charging";
        Logs.i("info", " CheckFacebook Facebook_Class_Name = " + Facebook_Class_Name);
        try {
            // Class.forName also initializes the class when it is found. Only
            // ClassNotFoundException is caught, so other loading errors propagate.
            Class.forName(Facebook_Class_Name);
            isExistFacebook = true;
        } catch (ClassNotFoundException e) {
            isExistFacebook = false;
        }

        Logs.i("info", " CheckFacebook isExistFacebook = " + isExistFacebook);

        return isExistFacebook;
    }
}
