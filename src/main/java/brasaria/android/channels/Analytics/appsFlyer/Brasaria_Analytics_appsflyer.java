/*
 * Connects the AppsFlyer SDK to the channel framework. Init reads the SDK key from manifest
 * metadata and starts the SDK. It then gets the AppsFlyer UID, polling on a background thread if
 * the UID is empty, and registers the deep-link and conversion listeners. Results reach the game
 * through the static Brasaria_Statics.mSpreadsCallBack under string tags. SendAnalyticsInfoLog
 * adds device, account and role IDs to events before logging them, and Channel_Spreads updates
 * GDPR consent kept in static flags shared by all instances. appsflyer_Link_url builds an invite
 * link from a parameter map and does not depend on Init.
 */
package brasaria.android.channels.Analytics.appsFlyer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_appsflyer extends Brasaria_Analytics_Base {
    private static final String LogTag = "Brasaria_appsflyer";
    private Context mContext;
    /**
     * The flags are static, so they outlive any one instance and default to granted until an
     * appsflyer_SetConsent command changes them.
     */
    private static boolean HasConsentForDataUsage = true;
    private static boolean HasConsentForAdsPersonalization = true;

    @Override
    public void Init(Context context) {
        // Uses the shared activity rather than the passed context, so
        // Brasaria_Entry_Model.mActivity must be set before Init; the context argument is used only
        // for the UID, preferences and conversion listener.
        this.mContext = Brasaria_Entry_Model.mActivity;
        ApplicationInfo appInfo = null;
        try {
            // The GET_META_DATA flag is needed for ApplicationInfo.metaData to be filled in, and
            // the SDK key is read from its appsflyer_key entry.
            appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String key = appInfo.metaData.getString("appsflyer_key");
        try {
            // ANDROID_ID is handed to the SDK before start; any exception here is printed and
            // swallowed, so start still runs without it.
            String uniDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("info", "Brasaria_appsflyerinit  uniDeviceId = " + uniDeviceId);
            AppsFlyerLib.getInstance().setAndroidIdData(uniDeviceId);
        }catch (Exception e){
            e.printStackTrace();
        }
        // start sends the launch asynchronously, and its listener only logs the outcome, so Init
        // neither waits for nor reacts to a failed launch.
        AppsFlyerLib.getInstance().start(mContext, key,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.i(LogTag, "onSuccess");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.i("info", "Brasaria_appsflyerLaunch failed to be sent:\n" +
                                "Error code: " + i + "\n"
                                + "Error description: " + s);
                    }
                });
        // The UID can be empty at this point. When present, it is saved to the appsFlyerUID
        // preferences file and announced twice with the same value, under appsFlyerUID and
        // getAppsFlyerID; otherwise getAppsFlyerUID polls for it.
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        Logs.i("info", "Brasaria_appsflyer Init appsFlyerUID = " + appsFlyerUID);
        if (!TextUtils.isEmpty(appsFlyerUID)) {
            SharedPreferences sp = context.getSharedPreferences("appsFlyerUID",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("appsFlyerUID", appsFlyerUID);
            // commit writes to disk synchronously on the calling thread before returning.
            editor.commit();
            // The game callback may be unset, and in that case each notification is skipped.
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyerUID", appsFlyerUID);
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", appsFlyerUID);
            }
        } else {
            getAppsFlyerUID(context);
        }
        // Both listeners are registered after start has been called, and both report data only
        // through mSpreadsCallBack.
        DeepLink();
        AppsFlyerLib.getInstance().registerConversionListener(context, conversionListener);
    }


    /**
     * Only a FOUND result is forwarded to the game, as the DeepLink's toString under
     * appsFlyer_onDeepLinking; NOT_FOUND and error results are logged and dropped without a
     * callback.
     */
    public void DeepLink() {
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                Log.i("info", "Brasaria_appsflyer: onDeepLinking");
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    Log.i("Brasaria_appsflyer", "Deep link found");
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.i("Brasaria_appsflyer", "Deep link not found");
                    return;
                } else {
                    // Any status other than FOUND or NOT_FOUND is treated as an error and
                    // described through getError.
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.i("Brasaria_appsflyer", "There was an error getting Deep Link data: " + dlError.toString());
                    return;
                }

                DeepLink deepLink = deepLinkResult.getDeepLink();
                // If getDeepLink gave null, toString throws, the catch sends an empty string
                // instead, and the return skips the isDeferred check below, which would
                // dereference it again.
                try {
                    Log.i("Brasaria_appsflyer", "The DeepLink data is: " + deepLink.toString());
                    if (Brasaria_Statics.mSpreadsCallBack != null) {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onDeepLinking", deepLink.toString());
                    }
                } catch (Exception e) {
                    Log.i("Brasaria_appsflyer", "DeepLink data came back null");
                    if (Brasaria_Statics.mSpreadsCallBack != null) {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onDeepLinking", "");
                    }
                    return;
                }
                // The deferred flag is only logged and does not change what was sent to the game.
                if (deepLink.isDeferred()) {
                    Log.i("Brasaria_appsflyer", "This is a deferred deep link");
                } else {
                    Log.i("Brasaria_appsflyer", "This is a direct deep link");
                }
            }
        });
    }

    /**
     * This is a single listener held by the instance and registered in Init with the caller's
     * context.
     */
    private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            JSONObject mJSONObject = new JSONObject();
            // Each attribute is copied into a JSON object. If a value fails to go in, an
            // empty-string callback is sent, but the loop continues and the partial JSON is still
            // sent afterwards, so the game may get an empty string before the real payload.
            for (String attrName : conversionData.keySet()) {
                try {
                    mJSONObject.put(attrName, conversionData.get(attrName));
                } catch (Throwable e) {
                    if (Brasaria_Statics.mSpreadsCallBack != null) {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onConversionDataSuccess", "");
                    }
                }
            }
            Log.i("info", "Brasaria_appsflyer: onConversionDataSuccess");
            Log.i("info", "Brasaria_appsflyer: " + mJSONObject.toString());
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_onConversionDataSuccess", mJSONObject.toString());
            }
        }

        @Override
        public void onConversionDataFail(String s) {
            // Conversion failures are only logged, and the game callback is not told.
            Log.i(LogTag, "error getting conversion data: " + s);

        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            Log.i(LogTag, "onAppOpenAttribution: This is fake call.");

            // An absent is_first_launch key is taken to mean this is not a deferred deep link; all
            // attributes are logged, and nothing here is forwarded to mSpreadsCallBack.
            if (!conversionData.containsKey("is_first_launch")) {
                Log.i(LogTag, "onAppOpenAttribution: This is NOT deferred deep linking");
            }

            for (String key : conversionData.keySet()) {
                String param = key + " = " + conversionData.get(key);
                Log.i(LogTag, "Deeplink attribute: " + param);
            }
            Log.i(LogTag, "onAppOpenAttribution: Deep linking into " + conversionData.get("deep_link_value"));
        }

        @Override
        public void onAttributionFailure(String s) {
            Log.d(LogTag, "error onAttributionFailure : " + s);
        }
    };

    @Override
    public void Destroyed() {
        Logs.i("info", "Brasaria_appsflyer Destroyed ");
    }

    /**
     * Every lifecycle hook apart from onPause only writes a log line.
     */
    @Override
    public void onStart() {
        Logs.i("info", "Brasaria_appsflyer onStart ");

    }

    @Override
    public void onResume() {
        Logs.i("info", "Brasaria_appsflyer onResume ");

    }

    @Override
    public void onPause() {
        Logs.i("info", "Brasaria_appsflyer onPause ");
        // This is the one lifecycle callback passed to the SDK; it uses the activity captured by
        // Init, so Init must run first.
        AppsFlyerLib.getInstance().onPause(mContext);
    }

    @Override
    public void onStop() {
        Logs.i("info", "Brasaria_appsflyer onStop ");

    }

    @Override
    public void onRestart() {
        Logs.i("info", "Brasaria_appsflyer onRestart ");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.i("info", "Brasaria_appsflyer onConfigurationChanged ");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logs.i("info", "Brasaria_appsflyer onCreate ");

    }

    @Override
    public void onNewIntent(Intent intent) {
        Logs.i("info", "Brasaria_appsflyer onNewIntent ");
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        Logs.i("info", "Brasaria_appsflyer onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = " + resultCode + ",data = " + data);

    }

    /**
     * @param data data[0] is the command (appsflyer_SetConsent), data[1] its JSON argument
     */
    @Override
    public String Channel_Spreads(String... data) {
        // data[0] and data[1] are read unconditionally, so callers must pass at least two
        // arguments.
        Logs.i("info", "Brasaria_appsflyer Channel_Spreads data[0] =" + data[0] + ", data[1]=" + data[1]);
        String channel_spreads = "";  //渠道推广返回结果
        // Only the consent command is handled; any other command returns the empty string.
        // Example: {"hasConsentForDataUsage":false} sets data usage to false, leaves ads
        // personalization at its previous value, and sends both as a GDPR consent.
        if (data[0].equals("appsflyer_SetConsent")) {
            // Malformed JSON or a non-boolean value is swallowed silently; a flag assigned before
            // the failure stays changed, but setConsentData is then not called.
            try {
                JSONObject jsonObject = new JSONObject(data[1]);
                if (jsonObject.has("hasConsentForDataUsage")) {
                    HasConsentForDataUsage = jsonObject.getBoolean("hasConsentForDataUsage");
                }
                if (jsonObject.has("hasConsentForAdsPersonalization")) {
                    HasConsentForAdsPersonalization = jsonObject.getBoolean("hasConsentForAdsPersonalization");
                }
                AppsFlyerConsent appsFlyerConsent;
                appsFlyerConsent = AppsFlyerConsent.forGDPRUser(HasConsentForDataUsage, HasConsentForAdsPersonalization);
                AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
            } catch (Exception e) {

            }
        }
        return channel_spreads;
    }

    @Override
    public void SendAnalyticsInfoLog(Context context, String logKey, String ourpalmkey, HashMap<String, Object> logValue) {
        Logs.i("info", "Brasaria_appsflyer SendAnalyticsInfoLog logKey =" + logKey + ",ourpalmkey = " + ourpalmkey + ",logValue = " + logValue);
        // If user or game info is missing, the IDs stay empty strings rather than null.
        String accountID = "";
        String roleId = "";
        if (Brasaria_Entry_Model.getInstance().userInfo != null) {
            accountID = isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
        }
        if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
            roleId = isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
        }
        // A non-empty map that already has a uni_deviceId key is logged unchanged, so IDs supplied
        // by the caller are never overwritten. Otherwise the three IDs are added. Example:
        // {level=5} becomes {level=5, uni_deviceId, uni_accountId, uni_roleId}.
        if (logValue != null && logValue.size() > 0) {
            Boolean isContains = true;
            Set<String> keys = logValue.keySet();
            for (String key : keys) {
                if (key.equals("uni_deviceId")) {
                    isContains = false;
                    break;
                }
            }
            if (isContains) {
                String uniDeviceId = isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"));
                logValue.put("uni_deviceId", uniDeviceId);
                logValue.put("uni_accountId", accountID);
                logValue.put("uni_roleId", roleId);
            }
        } else {
            // A null map is replaced by a new one, while a non-null map from the caller is changed
            // in place.
            if (logValue == null) {
                logValue = new HashMap<String, Object>();
            }
            String uniDeviceId = isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"));
            logValue.put("uni_deviceId", uniDeviceId);
            logValue.put("uni_accountId", accountID);
            logValue.put("uni_roleId", roleId);
        }
        // The event is logged against the activity captured in Init, not against the context
        // argument.
        AppsFlyerLib.getInstance().logEvent(mContext, logKey, logValue);
    }

    /**
     * Null becomes the empty string, and any other value is returned unchanged.
     */
    private static String isStringNull(String values) {
        if (values == null) {
            values = "";
        }
        return values;
    }

    /**
     * Polls on a new thread once a second for up to 20 attempts. The first attempt that runs
     * without an exception saves and announces the value and stops, even if the UID is still
     * empty; only an exception leads to another attempt.
     */
    private void getAppsFlyerUID(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String appsFlyerUID;
                int temp = 0;
                while (temp < 20) {
                    try {
                        Thread.sleep(1000);
                        appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                        SharedPreferences sp = context.getSharedPreferences("appsFlyerUID", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("appsFlyerUID", appsFlyerUID);
                        editor.commit();
                        if (Brasaria_Statics.mSpreadsCallBack != null) {
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyerUID", appsFlyerUID);
                            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAppsFlyerID", appsFlyerUID);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    temp++;
                }


            }
        }).start();
    }

    /**
     * This is static and does not depend on Init. Each value comes from a fixed key in the map,
     * and any null or empty value is left off the link. The campaign is read from the summer_sale
     * key and the channel from mobile_share.
     */
    public static void appsflyer_Link_url(Context context, HashMap<String, String> map) {

        //创建生成邀请链接
        String inviteOneLink = map.get("inviteOneLink");
        String link_value = map.get("deep_link_value");
        String sub1 = map.get("deep_link_sub1");
        String sub2 = map.get("deep_link_sub2");
        String af_sub1 = map.get("af_sub1");
        String campaign = map.get("summer_sale");
        String channel = map.get("mobile_share");
        //custom branded domain
        String brandDomain = map.get("brandDomain");
        //customer ID
        String customerId = map.get("customerId");

        // The invite link template is set on the shared SDK instance first, so the generator built
        // next uses it.
        AppsFlyerLib.getInstance().setAppInviteOneLink(inviteOneLink);
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context.getApplicationContext());
        if (!TextUtils.isEmpty(link_value)) {
            linkGenerator.addParameter("deep_link_value", link_value);
        }
        if (!TextUtils.isEmpty(sub1)) {
            linkGenerator.addParameter("deep_link_sub1", sub1);
        }
        if (!TextUtils.isEmpty(sub2)) {
            linkGenerator.addParameter("deep_link_sub2", sub2);
        }
        if (!TextUtils.isEmpty(af_sub1)) {
            linkGenerator.addParameter("af_sub1", af_sub1);
        }
        if (!TextUtils.isEmpty(campaign)) {
            linkGenerator.setCampaign(campaign);
        }
        if (!TextUtils.isEmpty(channel)) {
            linkGenerator.setChannel(channel);
        }
        if (!TextUtils.isEmpty(brandDomain)) {
            linkGenerator.setBrandDomain(brandDomain);
        }
        if (!TextUtils.isEmpty(customerId)) {
            linkGenerator.setReferrerCustomerId(customerId);
        }
        // The generated URL is sent to mSpreadsCallBack under appsFlyer_LinkUrl when it arrives,
        // or an empty string is sent on error.
        CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.i("info", "Brasaria_appsflyer : Share invite link: " + s);
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_LinkUrl", s);
                }
            }

            @Override
            public void onResponseError(String s) {
                Log.i("info", "Brasaria_appsflyer : onResponseError called");
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("appsFlyer_LinkUrl", "");
                }
            }
        };
        linkGenerator.generateLink(context.getApplicationContext(), listener);
    }

    /**
     * Reports whether the named channel class can be loaded by trying Class.forName on it.
     */
    private boolean Checkhuawei() {
        try {
            Class.forName("brasaria.android.channels.HuaWeiGame.Brasaria_HuaWeiGame_Charging");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
