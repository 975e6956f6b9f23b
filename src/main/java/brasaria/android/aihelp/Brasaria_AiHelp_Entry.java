/*
 * Static wrappers over the AIHelp SDK that read the shared Brasaria_Entry_Model activity and game
 * info. setUserInfo builds a UserConfig from the current role and merges it with the custom data
 * the caller supplies. Both open methods call setUserInfo before AIHelpSupport.show, so each
 * session starts with current user details. updateLanguage maps the user's locale to the language
 * code the SDK receives.
 */
package brasaria.android.aihelp;

import android.content.Context;
import android.util.Log;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Direct calls into the AIHelp SDK. Brasaria_Base_AiHelp reaches this class only by reflection,
 * through its class and method names, so renaming either breaks those calls silently.
 */
public class Brasaria_AiHelp_Entry {

    public final static String TAG = "brasaria_aihelp_msg";

    /**
     *  Initialize the AIHelp SDK
     * @param context
     */
    public static void init_AiHelp(Context context, String mAppId, String mDoMainName){

        Logs.i("msg", "brasaria_aihelp_msg, init_AiHelp start");
        // Uses the shared Brasaria_Entry_Model activity instead of the context argument, and
        // passes the domain before the app id, the reverse of this method's parameter order.
        AIHelpSupport.initialize(Brasaria_Entry_Model.mActivity,mDoMainName,mAppId);
    }
    /**
     * Each role field stays an empty string when no game info is set. Keys the caller already gave
     * are kept and only missing ones are filled, while newUdId is always overwritten. For example,
     * customData {"roleID":"7"} with game role id 42 keeps "7" and adds vipLevel and newUdId.
     */
    public static void setUserInfo(String userTags,String customData){
        GameInfo mGameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
        String userName = "";
        String roleLv = "";
        String roleId = "";
        String roleVL = "";
        if(mGameInfo != null){
            userName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
            roleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
            roleVL = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv();
            // The game server id is stored in roleLv and passed to setServerId.
            roleLv = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
        }
        Logs.i("msg", "brasaria_aihelp_msg setUserInfo roleName =" + userName+",roleId = " + roleId +",roleVl = "+roleVL);
        try {
            JSONObject customDataJson;
            if(Brasaria_Statics.IsNull(customData)) {
                customDataJson = new JSONObject();
            }else{
                // Invalid JSON throws here and is caught below, so updateUserInfo is skipped and
                // the SDK keeps its previous user info.
                customDataJson = new JSONObject(customData);
            }
            if (!customDataJson.has("roleID")){

                customDataJson.put("roleID", roleId);
            }
            if (!customDataJson.has("vipLevel")){
                customDataJson.put("vipLevel", roleVL);
            }

            customDataJson.put("newUdId", Brasaria_Statics.getNewUdId());
            Logs.i("msg", "brasaria_aihelp_msg setUserInfo customDataJson =" + customDataJson.toString());

            final UserConfig configuration = new UserConfig.Builder()
                    .setUserName(userName)
                     .setServerId(roleLv)//游戏分区
                    .setUserTags(userTags)
                    .setCustomData(customDataJson.toString())
                    .build();

            AIHelpSupport.updateUserInfo(configuration);
        }catch (Exception e){
            Log.i("info","setUserInfo e  ="+e);
        }
    }

    /**
     * Display the customer service dialog window
     *
     * @param entranceId
     * @param customData
     * @param userTags
     */
    public static void openServiceActivity(String entranceId, String userTags, String customData){
        Logs.i("msg", "brasaria_aihelp_msg openServiceActivity entranceId =" +entranceId+",userTags = "+userTags+",customData = "+customData);
        setUserInfo(userTags,customData);
        AIHelpSupport.show(entranceId);
    }

    /**
     * Show FAQs
     *
     * @param entranceId
     * @param customData
     * @param userTags
     */
    public static void openFAQs(String entranceId, String userTags, String customData) {
        Logs.i("msg", "brasaria_aihelp_msg openFAQs entranceId =" +entranceId+",userTags = "+userTags+",customData = "+customData);
        setUserInfo(userTags,customData);
        // Makes the same call as openServiceActivity, so only entranceId decides what the SDK
        // shows.
        AIHelpSupport.show(entranceId);

    }

    public static void login(String uid) {
        Logs.i("msg", "brasaria_aihelp_msg aihelp uid =" + uid);
        AIHelpSupport.login(uid);
    }

    public static void logout() {
        AIHelpSupport.logout();
    }

    public static void updateLanguage() {
        String language = "";
        // A zh_HK user locale maps to "zh-TW"; every other locale sends only its language code, so
        // a locale whose language is fr sends "fr".
        if (Brasaria_LocaleUtils.getUserLocaleString(Brasaria_Entry_Model.mActivity).equals("zh_HK"))
            language = "zh-TW";
        else
            language = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity).getLanguage();
        Log.i("msg","brasaria_aihelp_msg updateLanguage language ="+language);
        AIHelpSupport.updateSDKLanguage(language);
    }
}
