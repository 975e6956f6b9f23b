/*
 * Reads two manifest meta-data values into static fields and sets isAiHelp_SDK; every other public
 * method except Channel_Spreads checks that flag first. Each call then finds the static method of
 * the same name in Brasaria_AiHelp_Entry by its name and parameter types and invokes it with a
 * null receiver. The two open methods post their call to the UI thread of
 * Brasaria_Entry_Model.mActivity. Channel_Spreads parses a command name and a JSON argument string
 * into one of those open calls. Failures are logged, and no method returns a result.
 */
package brasaria.android.aihelp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Reflection gateway to Brasaria_AiHelp_Entry, so builds without the AIHelp SDK still run. Every
 * call is a no-op until init_AiHelp finds an app id in the manifest meta-data.
 */
public class Brasaria_Base_AiHelp {

    public final static String TAG = "Brasaria_Base_AiHelp";
    /**
     * Filled by getAiHelpData; only mAppId decides whether the SDK counts as configured, and the
     * domain is passed on unchecked.
     */
    private static String mAppId;
    private static String mDoMainName;
    /**
     * Public and writable; it stays false until init_AiHelp finds an app id, so calls made before
     * then do nothing.
     */
    public static boolean isAiHelp_SDK = false;
    /**
     *  Initialize the AIHelp SDK if an app id is configured
     * @param context
     */
    public static void init_AiHelp(Context context){

        // Re-reads the meta-data on every call, so the flag always reflects the current manifest
        // values before the reflective call.
        getAiHelpData(context);
        if(isAiHelp_SDK){
            try{
                Class<?> cl = Class.forName("brasaria.android.aihelp.Brasaria_AiHelp_Entry");
                // These parameter types must match Brasaria_AiHelp_Entry.init_AiHelp exactly, or
                // the lookup throws and is only logged.
                Method method = cl.getDeclaredMethod("init_AiHelp", Context.class,String.class,String.class);
                // The receiver is null because the target is static; an exception thrown inside
                // the SDK arrives wrapped by invoke and is logged the same way as a failed lookup.
                method.invoke(null, context,mAppId,mDoMainName);
            }catch (Exception e) {
                Log.e("info", "Brasaria_Base_AiHelp init_AiHelp is error, e == " + e);
            }
        }
    }

    /**
     * Forwards uid to the SDK login through Brasaria_AiHelp_Entry.login.
     */
    public static void setUserIdForAiHelp(String uid){
        if(isAiHelp_SDK){
            try{
                Class<?> cl = Class.forName("brasaria.android.aihelp.Brasaria_AiHelp_Entry");
                Method method = cl.getDeclaredMethod("login", String.class);
                method.invoke(null,uid);
            }catch (Exception e) {
                Log.e("info", "Brasaria_Base_AiHelp setUserIdForAiHelp is error, e == " + e);
            }
        }
    }

    /**
     * Display the customer service dialog window
     * @param entranceId
     * @param customData
     * @param userTags
     */
    public static void openServiceActivity(final String entranceId, final String userTags, final String customData){
        if(isAiHelp_SDK){
            // Needs Brasaria_Entry_Model.mActivity to be set. The call is posted to its UI thread,
            // so this method may return before the service window opens, and any reflective error
            // is logged there.
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Class<?> cl = Class.forName("brasaria.android.aihelp.Brasaria_AiHelp_Entry");
                        Method method = cl.getDeclaredMethod("openServiceActivity", String.class,String.class,String.class);
                        method.invoke(null,entranceId,userTags,customData);
                    }catch (Exception e) {
                        Log.e("info", "Brasaria_Base_AiHelp openServiceActivity is error, e == " + e);
                    }
                }
            });

        }
    }

    /**
     * Show FAQs
     * @param entranceId
     * @param userTags
     * @param customData
     */
    public static void openFAQs(final String entranceId, final String userTags, final String customData) {
        if(isAiHelp_SDK){
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Class<?> cl = Class.forName("brasaria.android.aihelp.Brasaria_AiHelp_Entry");
                        Method method = cl.getDeclaredMethod("openFAQs", String.class,String.class,String.class);
                        method.invoke(null,entranceId,userTags,customData);
                    }catch (Exception e) {
                        Log.e("info", "Brasaria_Base_AiHelp openFAQs is error, e == " + e);
                    }
                }
            });

        }
    }
    /**
     * data[0] names the command and data[1] holds a JSON object with a required entranceId and
     * optional userTags and customData, which default to "". For example ("aihelp_openFAQs",
     * {"entranceId":"E1"}) calls openFAQs("E1","",""). An unknown command or a parse error does
     * nothing, and the result is always "".
     */
    public static String Channel_Spreads(String... data){
        Logs.i("info", "Brasaria_Base_AiHelp, data[0] ="+data[0]+", data[1] ="+data[1]);
        if(data[0].equals("aihelp_openFAQs")){
            try{
                JSONObject jsonObject = new JSONObject(data[1]);
                // getString throws when entranceId is absent, so nothing is opened and only a log
                // line remains.
                String entranceId = jsonObject.getString("entranceId");
                String userTags = jsonObject.has("userTags")?jsonObject.getString("userTags"):"";
                String customData = jsonObject.has("customData")?jsonObject.getString("customData"):"";
                openFAQs(entranceId,userTags,customData);
            }catch (Exception e){
                Log.i("info","Brasaria_Base_AiHelpaihelp_openFAQs, e ="+e);}
        }else if(data[0].equals("aihelp_openServiceDialog")){
            try{
                JSONObject jsonObject = new JSONObject(data[1]);
                String entranceId = jsonObject.getString("entranceId");
                String userTags = jsonObject.has("userTags")?jsonObject.getString("userTags"):"";
                String customData = jsonObject.has("customData")?jsonObject.getString("customData"):"";
                openServiceActivity(entranceId,userTags,customData);
            }catch (Exception e){Log.i("info","Brasaria_Base_AiHelpaihelp_openServiceDialog, e ="+e);}
        }
        return "";
    }

    public static void logout(){
        if(isAiHelp_SDK){
            try{
                Class<?> cl = Class.forName("brasaria.android.aihelp.Brasaria_AiHelp_Entry");
                // No parameter types are given, which matches the no-argument logout in
                // Brasaria_AiHelp_Entry.
                Method method = cl.getDeclaredMethod("logout");
                method.invoke(null);
            }catch (Exception e) {
                Log.e("info", "Brasaria_Base_AiHelp logout is error, e == " + e);
            }
        }
    }

    public static void updateLanguage() {
        if(isAiHelp_SDK){
            try{
                Class<?> cl = Class.forName("brasaria.android.aihelp.Brasaria_AiHelp_Entry");
                Method method = cl.getDeclaredMethod("updateLanguage");
                method.invoke(null);
            }catch (Exception e) {
                Log.e("info", "Brasaria_Base_AiHelp updateLanguage is error, e == " + e);
            }
        }
    }
    /**
     * If the app has no meta-data bundle, the reads below throw inside the try and the flag is set
     * to false. When aihelp_appid is absent, mAppId is null, and if IsNull reports it as null the
     * SDK stays off.
     */
    private static void getAiHelpData(Context mContext){
        try{
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                mAppId = appInfo.metaData.getString("aihelp_appid");
                mDoMainName = appInfo.metaData.getString("aihelp_domainname");
                Log.i("info","Brasaria_Base_AiHelpmAppId ="+mAppId+", mDoMainName="+mDoMainName);
                if(Brasaria_Statics.IsNull(mAppId)){
                    isAiHelp_SDK = false;
                }else{
                    isAiHelp_SDK = true;
                }
            }else{
                isAiHelp_SDK = false;
            }
        }catch (Exception e){
            Log.e("info","Brasaria_Base_AiHelp Install e="+e);
            isAiHelp_SDK = false;
        }
    }
}
