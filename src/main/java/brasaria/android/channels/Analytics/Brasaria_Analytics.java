/*
 * Forwards analytics calls to up to four channel implementations that are loaded by reflection,
 * and maps each event log onto the events that each channel's config defines. Init must run first.
 * It creates the instances only when the asset config file exists, passes each one the shared
 * application, and then parses the config into one channel object per key. Lifecycle callbacks
 * reach every instance that loaded, in the order facebook, google, adjust, appsflyer.
 * SendAnalyticsInfoLog hands each log to SendAnalyticsInfoLog_Distribute once per channel, which
 * builds a typed parameter map through param_instance, and then reports the names of the channels
 * that took the event in a "115" log.
 */
package brasaria.android.channels.Analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.analytics.Brasaria_Base_Analytics;
import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Channels;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_EventParas;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Events;
import brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 用于各个渠道的初始化，各个渠道都单独设计成一个项目模块
 * 比如fb  google  等渠道都有各自的sdk ， 我们都是通过反射来执行的
 */
public class Brasaria_Analytics extends Brasaria_Base_Analytics {


    /**
     * Stays null when Init never ran or the class could not be loaded, and every forwarding method
     * checks for null before calling. The same holds for the three fields below.
     */
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_fb; //facebook
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_google; //google
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_adjust; //adjust
    private Brasaria_Analytics_Base mBrasaria_Base_Analytics_appsflyer; //appsflyer

    /**
     * Fully qualified class names handed to Class.forName. A channel whose class is absent from
     * the build is skipped without an error.
     */
    private final String Class_Name_Google = "brasaria.android.channels.Analytics.google.Brasaria_Analytics_Google";
    private final String Class_Name_FB = "brasaria.android.channels.Analytics.fb.Brasaria_Analytics_FB";
    private final String Class_Name_Adjust = "brasaria.android.channels.Analytics.adjust.Brasaria_Analytics_adjust";
    private final String Class_Name_Appsflyer = "brasaria.android.channels.Analytics.appsFlyer.Brasaria_Analytics_appsflyer";

    /**
     * Asset file name. Its presence turns the reflection loading on, and its JSON content supplies
     * the per-channel event config.
     */
    private final String File_Name_analytics = "brasaria_statlog.json";
    /**
     * Stays null when the asset is missing or its content is not valid JSON. In that case no
     * channel config is built.
     */
    private JSONObject mStatisticsData; //数据统计数据

    /**
     * Per-channel event config parsed from the top-level keys "facebook", "google", "adjust" and
     * "appsflyer". A null here makes SendAnalyticsInfoLog_Distribute return false for that
     * channel.
     */
    private Brasaria_Analytics_Channels mAnalytics_Data_FB;
    private Brasaria_Analytics_Channels mAnalytics_Data_Google;
    private Brasaria_Analytics_Channels mAnalytics_Data_Adjust;
    private Brasaria_Analytics_Channels mAnalytics_Data_Appsflyer;


    /**
     * 初始化
     */
    @Override
    public void Init() {
        // Without the config asset nothing is instantiated, so all later forwarding calls do
        // nothing.
        if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
            // Instances are created before any of them is initialised, and each Init runs only on
            // an instance that was created. ParserData runs last, so the event config exists only
            // after the channels were set up.
            mBrasaria_Base_Analytics_fb = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_FB);
            mBrasaria_Base_Analytics_google = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Google);
            mBrasaria_Base_Analytics_adjust = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Adjust);
            mBrasaria_Base_Analytics_appsflyer = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Appsflyer);
            if (mBrasaria_Base_Analytics_fb != null)
                mBrasaria_Base_Analytics_fb.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            if (mBrasaria_Base_Analytics_google != null)
                mBrasaria_Base_Analytics_google.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            if (mBrasaria_Base_Analytics_adjust != null)
                mBrasaria_Base_Analytics_adjust.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            if (mBrasaria_Base_Analytics_appsflyer != null)
                mBrasaria_Base_Analytics_appsflyer.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
            ParserData();
        }
    }


    //根据类路径通过反射生成实例，失败时返回 null
    private Object init_BaseClass(String classname) {
        if (Brasaria_Statics.IsNull(classname) || Brasaria_Statics.IsNull(classname))
            return null;
        // newInstance needs a public no-argument constructor. Any failure is logged and ends in
        // the null returned at the bottom.
        try {
            return Class.forName(classname).newInstance();
        } catch (InstantiationException e) {
            Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass  InstantiationException e = " + e.toString());
        } catch (IllegalAccessException e) {
            Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass IllegalAccessException e = " + e.toString());
        } catch (ClassNotFoundException e) {
            Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass ClassNotFoundException e = " + e.toString());
        } catch (Exception e) {
            Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass Exception e = " + e.toString());
        }
        return null;
    }



    /**
     * 解析数据统计json
     */
    private void ParserData() {
        // The file is checked again here because ParserData reads the asset content itself. Both a
        // JSONException and a missing file leave mStatisticsData as it was.
        if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
            try {
                mStatisticsData = new JSONObject(Brasaria_Statics.getFile_Assets(File_Name_analytics));
            } catch (JSONException e) {
                Logs.i("info", " Brasaria_SendAnalyticsInfoLog ParserData JSONException e = " + e.toString());
            }
        }

        // A missing channel key leaves that channel's config field null. For example, a file with
        // only a "google" key gives google events and nothing for the other three channels.
        if (mStatisticsData != null) {
            // optJSONObject returns null when the key holds something other than an object. That
            // null is passed to the Brasaria_Analytics_Channels constructor as is.
            if (mStatisticsData.has("facebook")) {
                mAnalytics_Data_FB = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("facebook"));
            }
            if (mStatisticsData.has("google")) {
                mAnalytics_Data_Google = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("google"));
            }
            if (mStatisticsData.has("adjust")) {
                mAnalytics_Data_Adjust = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("adjust"));
            }
            if (mStatisticsData.has("appsflyer")) {
                mAnalytics_Data_Appsflyer = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("appsflyer"));
            }
        }
        // The log runs even when parsing failed, and then prints null.
        Logs.i("info", " mStatisticsData = " + mStatisticsData);
    }

    /**
     * 销毁
     */
    @Override
    public void Destroyed() {
        // Every lifecycle method below follows this pattern. It forwards the same call, in the
        // same channel order, to each instance that is non-null.
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.Destroyed();
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.Destroyed();
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.Destroyed();
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.Destroyed();
    }

    /**
     * onStart
     */
    @Override
    public void onStart() {
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onStart();
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onStart();
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onStart();
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onStart();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onResume();
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onResume();
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onResume();
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onResume();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onPause();
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onPause();
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onPause();
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onPause();
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onStop();
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onStop();
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onStop();
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onStop();
    }

    /**
     * onRestart
     */
    @Override
    public void onRestart() {
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onRestart();
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onRestart();
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onRestart();
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onRestart();
    }

    /**
     * onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onConfigurationChanged(newConfig);
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onConfigurationChanged(newConfig);
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onConfigurationChanged(newConfig);
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onConfigurationChanged(newConfig);
    }

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Instances exist only after Init, so Init has to run before this callback for any channel
        // to receive it.
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onCreate(savedInstanceState);
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onCreate(savedInstanceState);
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onCreate(savedInstanceState);
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onCreate(savedInstanceState);
    }

    /**
     * onNewIntent
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onNewIntent(intent);
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onNewIntent(intent);
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onNewIntent(intent);
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onNewIntent(intent);
    }

    /**
     * onActivityResultBrasariaPay
     */
    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data go unchanged to every loaded channel, and each channel
        // decides whether the result is its own.
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.onActivityResultBrasariaPay(requestCode, resultCode, data);
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.onActivityResultBrasariaPay(requestCode, resultCode, data);
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.onActivityResultBrasariaPay(requestCode, resultCode, data);
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.onActivityResultBrasariaPay(requestCode, resultCode, data);
    }

    /**
     * Reads data[0] and data[1] for the log, so callers must pass at least two elements. The
     * return value is always null, whatever the channels return.
     */
    @Override
    public String Channel_Spreads(String... data) {
        Logs.i("info", "Analytics_Base_Charging Channel_Spreads data[0] =" + data[0] + ", data[1]=" + data[1]);

        if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
            // Only the "appsflyer_SetConsent" command creates any channel instance that is still
            // missing. Instances created here do not get their Init call, and they are not
            // re-parsed.
            if (data[0].equals("appsflyer_SetConsent")) {
                if (mBrasaria_Base_Analytics_fb == null)
                    mBrasaria_Base_Analytics_fb = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_FB);
                if (mBrasaria_Base_Analytics_google == null)
                    mBrasaria_Base_Analytics_google = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Google);
                if (mBrasaria_Base_Analytics_adjust == null)
                    mBrasaria_Base_Analytics_adjust = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Adjust);
                if (mBrasaria_Base_Analytics_appsflyer == null)
                    mBrasaria_Base_Analytics_appsflyer = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Appsflyer);
            }

        }

        // Every loaded channel gets the whole argument array and picks out the commands it
        // handles.
        if (mBrasaria_Base_Analytics_fb != null)
            mBrasaria_Base_Analytics_fb.Channel_Spreads(data);
        if (mBrasaria_Base_Analytics_google != null)
            mBrasaria_Base_Analytics_google.Channel_Spreads(data);
        if (mBrasaria_Base_Analytics_adjust != null)
            mBrasaria_Base_Analytics_adjust.Channel_Spreads(data);
        if (mBrasaria_Base_Analytics_appsflyer != null)
            mBrasaria_Base_Analytics_appsflyer.Channel_Spreads(data);
        return null;
    }

    /**
     * 数据统计日志接口 logKey  字段  logValue 键值对
     */
    @Override
    public void SendAnalyticsInfoLog(String logID, String logKey, HashMap<String, Object> logValue) {

        // Collects the names of the channels whose config held logKey, joined by commas. For
        // example, when only facebook and adjust match, the result is "facebook,adjust".
        StringBuffer mStringBuffer = new StringBuffer("");
        if (mBrasaria_Base_Analytics_fb != null) {
            if (SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_fb, mAnalytics_Data_FB, logKey, logValue))
                mStringBuffer.append("facebook");
        }

        if (mBrasaria_Base_Analytics_google != null) {
            if (SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_google, mAnalytics_Data_Google, logKey, logValue)) {
                // A comma goes in only when a name is already present, so the list never starts
                // with a separator.
                if (!mStringBuffer.toString().equals(""))
                    mStringBuffer.append(",");
                mStringBuffer.append("google");
            }
        }

        if (mBrasaria_Base_Analytics_adjust != null) {
            if (SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_adjust, mAnalytics_Data_Adjust, logKey, logValue)) {
                if (!mStringBuffer.toString().equals(""))
                    mStringBuffer.append(",");
                mStringBuffer.append("adjust");
            }
        }

        if (mBrasaria_Base_Analytics_appsflyer != null) {
            if (SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_appsflyer, mAnalytics_Data_Appsflyer, logKey, logValue)) {
                if (!mStringBuffer.toString().equals(""))
                    mStringBuffer.append(",");
                mStringBuffer.append("appsflyer");
            }
        }

        // The "115" log is sent even when no channel matched. In that case advertiserTo is the
        // empty string. eventParas is null when logValue is null or empty.
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("eventKey", logKey);
        mHashMap.put("eventParas", HashMapToJson(logValue));
        mHashMap.put("advertiserTo", mStringBuffer.toString());
        Brasaria_Entry
                .getInstance(Brasaria_Entry_Model.mActivity)
                .Brasaria_SendGameInfoLog(
                        "115",
                        "sdk-three-party-access", mHashMap);
        Logs.i("info", " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");

    }


    /**
     * 分发日志
     *
     * @param baseanalytics         日志发送类
     * @param analyticsdata         当前渠道数据统计
     * @param logKey                事件key
     * @param logValue              事件参数键值对
     * @return 当前渠道配置了该事件并已发送时返回 true
     */
    public boolean SendAnalyticsInfoLog_Distribute(Brasaria_Analytics_Base baseanalytics, Brasaria_Analytics_Channels analyticsdata, String logKey, HashMap<String, Object> logValue) {
        // A channel with no parsed config, or with no event for logKey, is reported as not sent
        // and gets no call.
        Brasaria_Analytics_Events mAnalytics_Events = null;
        if (analyticsdata != null)
            mAnalytics_Events = analyticsdata.getEvents(logKey);
        if (mAnalytics_Events == null)
            return false;

        HashMap<String, Object> mChannelsMap = new HashMap<String, Object>();
        List<Brasaria_Analytics_EventParas> mEventParasList = mAnalytics_Events.getEventParasList();
        // Parameter types "0" and "1" take their value from the config itself. Any other type
        // copies the value of the matching logValue key, when one exists.
        for (Brasaria_Analytics_EventParas mEventParas : mEventParasList) {
            if (mEventParas.getParasType().equals("0") || mEventParas.getParasType().equals("1")) {

                // Configured values are converted by the same param_instance rules as caller
                // values.
                param_instance(mChannelsMap, mEventParas.getParasKey(), mEventParas.getParasValue(), mEventParas.getParasValueType());
            } else if (logValue != null) {
                for (String key : logValue.keySet()) {
                    if (mEventParas.getParasKey().equals(key)) {
                        // A null value in logValue is passed on as null, and param_instance
                        // decides how to convert it for this channel.
                        param_instance(mChannelsMap, key, logValue.get(key) == null ? null : logValue.get(key).toString(), mEventParas.getParasValueType());
                    }
                }
            }
        }

        /**
         * 遍历logValue  根据不同的获取不同的类型
         */
        if (logValue != null) {
            // A second pass over the caller's keys writes the value of each key whose config type
            // is "2". For the same key, a later put replaces the value from the first loop.
            for (String key : logValue.keySet()) {
                // Uses the entry that getEventParas returns for the caller's key. When it returns
                // null, the key is left out of the channel map.
                Brasaria_Analytics_EventParas mEventParas = mAnalytics_Events.getEventParas(key);
                if (mEventParas != null && mEventParas.getParasType().equals("2"))
                    param_instance(mChannelsMap, mEventParas.getParasKey(), logValue.get(key) == null ? null : logValue.get(key).toString(), mEventParas.getParasValueType());
            }
        }
        Logs.i("info", " mChannelsMap = " + mChannelsMap);

        // The channel receives its own event key from the config and the Brasaria event key, not
        // the caller's logKey.
        baseanalytics.SendAnalyticsInfoLog(Brasaria_Entry_Model.mActivity, mAnalytics_Events.getEventKey(), mAnalytics_Events.getBrasariaEventKey(), mChannelsMap);
        // true means only that the event was configured and handed to the channel. It does not
        // mean the channel's own send succeeded.
        return true;
    }


    /**
     * 根据类型生成实例
     */
    private void param_instance(HashMap<String, Object> mChannelsMap, String logkey, String logValue, String ValueType) {

        // A conversion that throws, such as "3.5" as Integer, null as Double, or a null ValueType,
        // is swallowed. No entry is put for that key, and the map stays as it was.
        try {
            // Integer treats null or empty input as 0, so "" becomes 0 and "12" becomes 12.
            if (ValueType.equals("Integer")) {

                int LogInt = 0;
                if (logValue != null && !TextUtils.isEmpty(logValue))
                    LogInt = Integer.parseInt(logValue);

                mChannelsMap.put(logkey, LogInt);
            } else if (ValueType.equals("String")) {
                // String stores the value unchanged, null included.
                mChannelsMap.put(logkey, logValue);
            } else if (ValueType.equals("Double")) {
                mChannelsMap.put(logkey, Double.valueOf(logValue));
            } else if (ValueType.equals("Float")) {
                mChannelsMap.put(logkey, Float.valueOf(logValue));
            } else if (ValueType.equals("Long")) {
                mChannelsMap.put(logkey, Long.valueOf(logValue));
            } else if (ValueType.equals("Boolean")) {
                // Boolean.valueOf gives false for null or for any text other than a
                // case-insensitive "true", so this branch never drops a key.
                mChannelsMap.put(logkey, Boolean.valueOf(logValue));
            } else {
                // A ValueType outside the listed names stores the raw string, as the String branch
                // does.
                mChannelsMap.put(logkey, logValue);
            }
        } catch (Exception e) {
        }

    }


    private JSONObject HashMapToJson(HashMap<String, Object> LogValue) {
        try {
            // An empty map gives null. A null map makes isEmpty throw, and the outer catch also
            // returns null.
            if (LogValue.isEmpty())
                return null;
            JSONObject mJSONObject = new JSONObject();
            for (String key : LogValue.keySet()) {
                Object value = LogValue.get(key);
                try {
                    // Values go into the JSONObject as they are. A value that JSONObject rejects
                    // is logged and skipped, and the remaining keys are still added.
                    mJSONObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return mJSONObject;
        } catch (Exception e) {
        }
        return null;
    }

}
