/*
 * Forwards game events to Adjust, Firebase and Facebook after translating each domain event name
 * through an EventMatcher. The shared instance is set up once through init, which starts each SDK,
 * stores the matcher and the executor, and starts remote config. logCommon then queues one task
 * per event, and that task calls logAdjust, logFirebase and logFacebook in that order. Common
 * parameters set through setCommonArgs or setUserId are appended to each event's parameters by
 * updateArgs. Parameters named recharge_* are turned into each SDK's purchase or revenue data.
 */
package com.meltatec.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatec.analytics.receiver.ReceiverManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 游戏打点统计类
 */
public class GameAnalytics {

    /**
     * Parameters appended to every logged event; setCommonArgs replaces the array as a whole, and
     * setUserId rebuilds it to merge in its two entries.
     */
    public Pair<String, String>[] commonArgs;

    public static String TAG = "GameAnalytics";
    public static GameAnalytics INSTANCE;
    public static Object lock = new Object();

    public AppEventsLogger facebookLogger;
    public FirebaseAnalytics firebaseAnalytics;
    public Executor executor;
    public EventMatcher eventMatcher;

    public boolean isDebug = false;

    /**
     * Lazily creates the shared instance under lock, so concurrent first calls get the same
     * object.
     */
    public static GameAnalytics getInstance() {
        synchronized (lock) {
            if (INSTANCE == null) {
                INSTANCE = new GameAnalytics();
            }
            return INSTANCE;
        }
    }

    /**
     * 初始化 建议在Application的onCreate方法中调用
     *
     * @param application             application instance
     * @param eventMatcher event match impl class
     * @param isDebug isEnable debugMode
     */
    public void init(Application application, EventMatcher eventMatcher, boolean isDebug) {
        // isDebug is set first because each SDK init below reads it to choose sandbox mode and
        // extra logging.
        this.isDebug = isDebug;
        initAdjust(application);
        initFirebase(application);
        initFacebook(application);
        // eventMatcher must be set before the logFirebase call below, which looks up the event
        // through it.
        this.eventMatcher = eventMatcher;
        // This is the same single-thread executor that EventMatcherImpl.loadMap uses, so logCommon
        // tasks queued after loadMap run only after the map is parsed.
        executor = ServiceLocater.EXECUTOR_SINGLE;
        GameRemoteConfig.getInstance().init();
        // isPlay25 starts false and is set only by the remote config fetch listener, so this reads
        // whatever value the flag holds at this moment. The event is logged on the calling thread,
        // not through the executor.
        if (GameRemoteConfig.getInstance().isPlay25()) {
            logFirebase("prediction_payer");
        }

    }

    public void init(Application application, EventMatcher eventMatcher) {
        init(application, eventMatcher, false);
    }

    private void initAdjust(Application application) {
        String appToken = application.getResources().getString(R.string.adjust_app_token);
        int[] secrets = application.getResources().getIntArray(R.array.adjust_secret);

        // With an empty token, Adjust is not started and the lifecycle callbacks below, including
        // the login receiver registration, are never registered.
        if (appToken.isEmpty()) {
            Log.e(TAG, "adjust configuration error cause: token or secrets dose not configured right");
            return;
        }

        String environment;
        if (isDebug) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            Log.d(TAG, "Adjust Debug模式已开启，正式发布版本，请关闭");
            Log.d(TAG, "Adjust init appToken: " + appToken);
            Log.d(TAG, "Adjust init secrets count: " + secrets.length);
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        Log.d(TAG, "Adjust init success");
        AdjustConfig adjustConfig = new AdjustConfig(application, appToken, environment);
        // The secrets array must hold at least five values; the first five are passed in order.
        adjustConfig.setAppSecret(secrets[0], secrets[1], secrets[2], secrets[3], secrets[4]);
        Adjust.onCreate(adjustConfig);
        // Adjust is told about every activity's resume and pause. The login receiver follows the
        // start and stop of any activity whose local class name contains MainActivity.
        application.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity.getLocalClassName().contains("MainActivity")) {
                    ReceiverManager.registerLoginReceiver(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity.getLocalClassName().contains("MainActivity")) {
                    ReceiverManager.unRegisterLoginReceiver(activity);
                }
            }
        });
    }

    private void initFacebook(Application application) {
        try {
            facebookLogger = AppEventsLogger.newLogger(application);
            String appId = application.getResources().getString(R.string.facebook_app_id);
            Log.d(TAG, "Facebook init success : " + appId);
            if (isDebug) {
                Log.d(TAG, "Facebook Debug模式已开启，正式发布版本，请关闭");
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        } catch (Exception e) {
            // Any failure leaves facebookLogger null, and logFacebook then logs an error and
            // returns without sending.
            e.printStackTrace();
        }
    }

    private void initFirebase(Application application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        Log.d(TAG, "Friebase init success");
    }

    /**
     * @param event 领域事件名称
     */
    @SafeVarargs
    public final void logFacebook(String event, Pair<String, String>... args) {
        if (facebookLogger == null) {
            Log.e(TAG, "FacebookLogger has not init");
            return;
        }
        // An event with no mapping, or with an empty mapped name, sends nothing to Facebook.
        String facebookEvent = eventMatcher.match(event, EventMatcher.EventType.FACEBOOK);
        if (facebookEvent != null && !facebookEvent.isEmpty()) {
            // Common args are appended after the caller's args, so for a repeated name the later
            // putString wins and the common value ends up in the bundle.
            args = updateArgs(args);
            Bundle params = new Bundle();
            String purchaseUnit = null;
            String purchaseOrderId = null;
            String purchasePrice = null;
            String purchaseStatus = null;
            if (args != null && args.length > 0) {
                for (Pair<String, String> arg : args) {
                    // Prices with a decimal comma are changed to use a dot, so 4,99 becomes 4.99,
                    // both in the bundle and in the purchase amount.
                    if ("recharge_value".equals(arg.first)) {
                        params.putString(arg.first, fixPrice(arg.second));
                    } else {
                        params.putString(arg.first, arg.second);
                    }
                    switch (arg.first) {
                        case "recharge_unit":
                            purchaseUnit = arg.second;
                            break;
                        case "recharge_order_id":
                            purchaseOrderId = arg.second;
                            break;
                        case "recharge_value":
                            purchasePrice = fixPrice(arg.second);
                            break;
                        case "recharge_status":
                            purchaseStatus = arg.second;
                            break;
                    }
                }
            }
            //facebook 没有purchaseOrderId
            if (purchaseUnit != null && purchaseOrderId != null && purchasePrice != null && purchaseStatus != null && purchaseStatus.equals("success")) {
                    // Reached only when unit, order id, price and status are all present and the
                    // status is exactly success. The unit must be a currency code that
                    // Currency.getInstance accepts, and the price must parse as a double.
                    facebookLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(purchasePrice)), Currency.getInstance(purchaseUnit), params);
                    if (isDebug) {
                        Log.d(TAG, "facebook purchase add purchasePrice:" + purchasePrice + "  purchaseCurrency:" + purchaseUnit);
                    }
            }
            // The mapped event is sent whether or not a purchase was logged above.
            facebookLogger.logEvent(facebookEvent, params);
            if (isDebug) {
                Log.d(TAG, "facebook add event: " + facebookEvent);
            }

            /*facebook需要级别单独打点*/
            if (facebookEvent.equals("level_upgrade")){
                // For level_upgrade, a second event is named from the newlevel parameter, so
                // newlevel 7 gives level_up_7. It is skipped when newlevel is missing or empty.
                String newLevel = params.getString("newlevel");
                if (!TextUtils.isEmpty(newLevel)) {
                    facebookLogger.logEvent("level_up_" + newLevel, params);
                }
            }

        }
    }

    /**
     * @param event 事件名称
     */
    @SafeVarargs
    public final void logFirebase(String event, Pair<String, String>... args) {
        if (firebaseAnalytics == null) {
            Log.e(TAG, "FirebaseAnalytics has not init");
            return;
        }
        // As in logFacebook, no mapping or an empty name sends nothing.
        String firebaseEvent = eventMatcher.match(event, EventMatcher.EventType.FIREBASE);
        if (firebaseEvent != null && !firebaseEvent.isEmpty()) {
            args = updateArgs(args);
            // The bundle stays null when there are neither caller args nor common args, and the
            // level event below is then not sent.
            Bundle bundle = null;
            if (args != null && args.length > 0) {
                bundle = new Bundle();
                for (Pair<String, String> arg : args) {
                    //firebase直接放应值
                    bundle.putString(arg.first, arg.second);
                }
            }
            firebaseAnalytics.logEvent(firebaseEvent, bundle);
            if (isDebug) {
                Log.d(TAG, "firebase add event: " + firebaseEvent);
            }

            /*firebase需要级别单独打点*/
            if (firebaseEvent.equals("level_upgrade") && bundle != null){
                // Same level_up_ naming as in logFacebook, reusing the same bundle.
                String newLevel = bundle.getString("newlevel");
                if (!TextUtils.isEmpty(newLevel)) {
                    firebaseAnalytics.logEvent("level_up_" + newLevel, bundle);
                }
            }

        }
    }

    @SafeVarargs
    public final void logAdjust(String domainEvent, Pair<String, String>... args) {
        // The mapped value is the Adjust event token itself; no mapping or an empty token sends
        // nothing.
        String adjustToke = eventMatcher.match(domainEvent, EventMatcher.EventType.ADJUST);
        if (adjustToke != null && !adjustToke.isEmpty()) {
            AdjustEvent adjustEvent = new AdjustEvent(adjustToke);
            args = updateArgs(args);
            makeUpAdjustParams(adjustEvent, args);
            Adjust.trackEvent(adjustEvent);
            if (isDebug) {
                Log.d(TAG, "adjust add event: " + adjustToke);
            }
        }
    }

    /**
     * 把参数补充到AdjustEvent中
     */
    @SafeVarargs
    private final void makeUpAdjustParams(AdjustEvent adjustEvent, Pair<String, String>... args) {
        // Leaves the event unchanged when there are no args, including when updateArgs found no
        // common args either.
        if (args == null || args.length <= 0) {
            return;
        }

        String purchaseUnit = null;
        String purchaseOrderId = null;
        String purchasePrice = null;
        String purchaseStatus = null;
        for (Pair<String, String> arg : args) {
            if ("recharge_value".equals(arg.first)) {
                // Every arg becomes a callback parameter, with the price changed from comma to dot
                // as in logFacebook.
                adjustEvent.addCallbackParameter(arg.first, fixPrice(arg.second));
            } else {
                adjustEvent.addCallbackParameter(arg.first, arg.second);
            }
            switch (arg.first) {
                case "recharge_unit":
                    purchaseUnit = arg.second;
                    break;
                case "recharge_order_id":
                    purchaseOrderId = arg.second;
                    break;
                case "recharge_value":
                    purchasePrice = fixPrice(arg.second);
                    break;
                case "recharge_status":
                    purchaseStatus = arg.second;
                    break;
            }
        }

        // A price that Double.valueOf cannot parse is caught here, and logAdjust then tracks the
        // event without revenue or order id.
        try {
            if (purchaseUnit != null && purchaseOrderId != null && purchasePrice != null && purchaseStatus != null && purchaseStatus.equals("success")) {
                    adjustEvent.setRevenue(Double.valueOf(purchasePrice), purchaseUnit);
                    adjustEvent.setOrderId(purchaseOrderId);
                    if (isDebug) {
                        Log.d(TAG, "adjust purchase add purchasePrice:" + purchasePrice + "  purchaseCurrency:" + purchaseUnit);
                    }
            }
        }catch (Exception e){
            Log.d(TAG, "has error");
        }
    }

    private String fixPrice(String price) {
        // Replaces every comma with a dot, so 1,5 becomes 1.5; other characters are left as they
        // are.
        if (price.contains(",")) {
            return price.replace(",", ".");
        }
        return price;
    }

    /**
     * 添加公共参数到toArgs中
     */
    @SafeVarargs
    private final Pair<String, String>[] updateArgs(Pair<String, String>... toArgs) {
        // Returns a new array with the caller args followed by the common args: 2 caller args and
        // 3 common args give 5 entries, with the common ones at indices 2 to 4. With no caller
        // args it returns the commonArgs array itself, which may be null.
        if (toArgs != null && toArgs.length > 0) {
            if (commonArgs != null && commonArgs.length > 0) {
                toArgs = Arrays.copyOf(toArgs, toArgs.length + commonArgs.length);
                System.arraycopy(commonArgs, 0, toArgs, toArgs.length - commonArgs.length, commonArgs.length);

            }
            return toArgs;
        } else {
            return commonArgs;
        }
    }

    /**
     * 通过param/value方式设置公共参数
     */
    @SafeVarargs
    public final void setCommonArgs(Pair<String, String>... commonArgs) {
        // Stores the array reference as given, so later changes to that array by the caller change
        // the common args.
        this.commonArgs = commonArgs;
    }

    public final void setUserId(String userId){
        //把userId和版本号合并进公共参数
        Map<String, String> map = new HashMap<>();
        // Existing common args are copied into a map first, so repeated names collapse to their
        // last value. The two entries added below replace any common arg with the same name.
        if (commonArgs != null && commonArgs.length > 0) {
            for (Pair<String, String> arg : commonArgs) {
                map.put(arg.first, arg.second);
            }
        }
        map.put("omgsdk_user_id", userId);
        map.put("omgsdk_version", "2.8.1");
        // The rebuilt array follows HashMap iteration order, not the original order of the common
        // args.
        Pair<String, String>[] mPairs = new Pair[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each key and value is also printed to standard output.
            System.out.println(entry.getKey());
            System.out.println(entry.getValue());
            mPairs[i++] = Pair.create(entry.getKey(), entry.getValue());
        }
        setCommonArgs(mPairs);
    }

    /**
     * 打点方法
     *
     * @param args:如果领域事件的参数是通用参数，则只需要输入领域
     *                     事件，如果还需要另外自定义的参数，则在第二个起传入
     */
    @SafeVarargs
    public final void logCommon(final String event, final Pair<String, String>... args) {
        // If init has not run, executor is null; the exception from execute is caught here and the
        // event is dropped.
        try{
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The three platforms are sent in this order on the executor thread; an
                        // exception from one skips the ones after it for this event.
                        logAdjust(event, args);
                        logFirebase(event, args);
                        logFacebook(event, args);
                    }catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "add event error");
                    }

                }
            });
        } catch (Exception e){
            Log.d(TAG, "add event error");
            e.printStackTrace();
        }

    }
}
