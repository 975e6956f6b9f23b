/*
 * Bridges a game engine and the Brasaria_Entry SDK object. The game calls static methods here, and
 * most of them log, may parse a JSON string, and then forward to Brasaria_Entry.getInstance for
 * the Activity held in Brasaria_Entry_Model.mActivity. Results come back through listener
 * callbacks. These build small JSON strings and pass them, under a "Callback_..." or similar
 * method name, to SendMessageToGameEngine. Messages sent before a GameEngineMessageListener exists
 * are queued on the shared currentActivity instance and replayed in order once the listener is
 * set. onCreate has to store the Activity first, and Brasaria_Prepare and Brasaria_Init then fill
 * the static version fields that Brasaria_Init hands to the SDK.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GameEntry {

    private static final String LogTag = "GameEntry";
    /**
     * Despite its name, this field holds a Brasaria_GameEntry, not an Activity. It gives the
     * static methods one shared instance, whose message queue is both the buffer for early
     * messages and the lock object for sending. It is also the instance through which the two
     * instance methods, Brasaria_GetFilePath and Brasaria_ReadFile, can be reached.
     */
    public static Brasaria_GameEntry currentActivity = new Brasaria_GameEntry();
    /**
     * Gates every Toast shown by the callbacks below. Nothing in this class assigns it, so the
     * Toasts only appear if outside code sets this public field to true.
     */
    public static boolean openBrasariaLog = false;
    /**
     * Filled only from the "DevMode" key in Brasaria_Prepare, and 0 until then. It is kept here
     * but is not passed to SetDebug or to any other call in this class.
     */
    public static int DevMode;
    /**
     * Starts as "1.0.0". The "gameVer" key in Brasaria_Prepare or Brasaria_Init overwrites it, and
     * the value current when Brasaria_Init reaches the SDK is the one handed over.
     */
    public static String GameVersion = "1.0.0";
    /**
     * Empty until "gameResVer" is supplied, and passed to the SDK's Brasaria_Init together with
     * GameVersion.
     */
    public static String GameResVersion = "";
    /**
     * Overwritten only by the "gameType" key of Brasaria_Prepare. No method in this class reads it
     * afterwards.
     */
    public static String GameType = "1";

    /**
     * Replaced by the "callback_sdk_log" string from Brasaria_Prepare. This class does not read it
     * again.
     */
    public static String Callback_sdk_log = "1";            //是否打印sdk日志

    //开放接口给游戏（现在目前只是用于获取x_forwarded_for值）
    public static String X_forwarded_for;

    //监听器设置之前缓存的待发送给游戏的消息
    private LinkedList<Pair<String, String>> GameEngineMessageQueue = new LinkedList<Pair<String, String>>();


    /**
     * Null until SetGameEngineMessageListener runs. While it is null, SendMessageToGameEngine
     * queues messages instead of delivering them.
     */
    private static  GameEngineMessageListener gameEngineMessageListener;
    /**
     * Because the method is static synchronized, it holds the class lock and then the queue lock.
     * So no message can be queued or delivered by another thread while the queue is being drained.
     */
    public static synchronized void SetGameEngineMessageListener( GameEngineMessageListener listener){
        synchronized (currentActivity.GameEngineMessageQueue) {
            // The listener is assigned before draining, so each replayed message takes the
            // delivery path rather than being queued again. The nested SendMessageToGameEngine
            // call re-enters locks this thread already holds, which Java monitors allow.
            gameEngineMessageListener = listener;
            // Drains in FIFO order, because poll takes from the head and add appends at the tail.
            // For example, messages queued as Init then Login are delivered as Init then Login.
            while (!currentActivity.GameEngineMessageQueue.isEmpty()) {
                Pair<String, String> pair = currentActivity.GameEngineMessageQueue.poll();
                if (pair != null) {
                    SendMessageToGameEngine(pair.first,pair.second);
                }
            }
        }
    }

    /**
     * Also static synchronized, so delivery to the listener happens under the class lock. Sends
     * from different threads are therefore serialized, and a slow listener holds up every other
     * sender.
     */
    public static synchronized void SendMessageToGameEngine(String methodName, String paramStr) {
        // The null check runs under the queue lock. A message therefore cannot be queued after
        // SetGameEngineMessageListener has finished draining and then be left in the queue.
        synchronized (currentActivity.GameEngineMessageQueue) {
            if (gameEngineMessageListener == null) {
                Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null,methodName=" + methodName + ",paramStr=" + paramStr);
                // The list has no size limit. Every message sent before a listener exists is kept
                // with its name and parameter text until the drain.
                currentActivity.GameEngineMessageQueue.add(new Pair<String, String>(methodName, paramStr));
                return;
            }
        }

        // Messages named Callback_SDK_Log are forwarded without this info line. All other names
        // are logged with their full parameter text.
        if (!"Callback_SDK_Log".equals(methodName)) {
            Logs.i(LogTag, "Brasaria_GameEntry gameEngineMessageListener,methodName=" + methodName + ",paramStr=" + paramStr);
        }

        // Delivery runs on the calling thread. SDK callbacks that arrive on a background thread
        // reach the listener on that same thread.
        gameEngineMessageListener.SendMessageToGameEngine(methodName,paramStr);
    }

    /**
     * Flattens one level of a JSON object into a map whose values are all strings, even though the
     * map is typed for Object values. For example, {"a":1,"b":{"c":2}} gives a="1" and
     * b="{\"c\":2}". On unparsable or null input, the result is whatever was put before the
     * failure, which is empty when the parse itself fails.
     */
    public static HashMap<String, Object> JsonParamsToStringObjMap(String jsonParams) {
        HashMap<String, Object> rlt = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonParams);
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // getString turns numbers, booleans and nested objects or arrays into their text
                // form, so non-string values do not make the loop fail.
                String val = json.getString(key);
                rlt.put(key, val);
            }
        }catch (Exception e) {
            Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
        }

        // Never returns null. Callers such as Brasaria_SendGameInfoLog pass the result straight to
        // the SDK without checking it.
        return rlt;
    }

    /**
     * Same flattening as JsonParamsToStringObjMap, but typed as a String-to-String map for
     * Brasaria_SetSpecAttr. For example, {"vip":3} gives vip="3".
     */
    public static HashMap<String, String> JsonParamsToStringMap(String jsonParams) {
        HashMap<String, String> rlt = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonParams);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String val = json.getString(key);
                rlt.put(key, val);
            }
        }catch (Exception e) {
            Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
        }

        return rlt;
    }

    /**
     * The game-side receiver. Each call carries a method name such as "Callback_Brasaria_Login"
     * and a parameter string, which is JSON text in every message built in this class.
     */
    public interface GameEngineMessageListener {
        void SendMessageToGameEngine(String methodName, String paramStr);
    }

    /**
     * Stores the Activity that every later static call passes to Brasaria_Entry.getInstance. It has
     * to run before Brasaria_Prepare, Brasaria_Init and the other entry points that read
     * Brasaria_Entry_Model.mActivity.
     */
    public static void onCreate(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry onCreate ");
        Brasaria_Entry_Model.mActivity = act;
    }
    /**
     * Every key is optional, and a missing key leaves its static field unchanged. The first
     * exception stops processing and is swallowed without a log, but fields set before it keep
     * their new values. For example, {"gameVer":"2.1","isOpenLogs":"x"} sets GameVersion to "2.1".
     * getInt then fails on "x", so DevMode and x_forwarded_for are never read.
     */
    public static void Brasaria_Prepare(String jsonParams){
        try {
            JSONObject msgData = new JSONObject(jsonParams);
            if (msgData.has("gameType")) {
                GameType = msgData.getString("gameType");
            }

            if (msgData.has("gameVer")) {
                GameVersion = msgData.getString("gameVer");
            }

            if (msgData.has("gameResVer")) {
                GameResVersion = msgData.getString("gameResVer");
            }

            if (msgData.has("callback_sdk_log")) {
                Callback_sdk_log = msgData.getString("callback_sdk_log");
            }

            // Only a value of 1 turns SDK logs on. Any other value, or a missing key, leaves the
            // log setting as it was and never turns it off. The call uses mActivity, so onCreate
            // must have run before this.
            if (msgData.has("isOpenLogs") && msgData.getInt("isOpenLogs") == 1) {
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(true);
            }

            // DevMode is only stored. Debug mode in the SDK is switched separately through
            // Brasaria_SetDebug.
            if (msgData.has("DevMode")) {
                DevMode = msgData.getInt("DevMode");
            }

            if (msgData.has("x_forwarded_for")) {
                X_forwarded_for = msgData.getString("x_forwarded_for");
            }
        } catch (Exception e) {
        }
    }

    /**
     * This and the following lifecycle methods forward the host Activity's callbacks to the
     * Brasaria_Entry instance bound to that Activity.
     */
    public static void  Brasaria_attchBassContext(Activity act, Context newBase){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_attchBassContext ");
        // These lifecycle calls use the Activity passed in, while the SDK entry points further
        // down use Brasaria_Entry_Model.mActivity. The host therefore has to pass the same
        // Activity it gave to onCreate, or the two sides may address different Brasaria_Entry
        // instances.
        Brasaria_Entry.getInstance(act).Brasaria_attchBassContext(newBase);
    }

    public static void onSaveInstanceState(Activity act,Bundle outState){
        Logs.i(LogTag, "Brasaria_UnityEntry onSaveInstanceState ");
        Brasaria_Entry.getInstance(act).onSaveInstanceState(outState);
    }

    public static void  Brasaria_onStart(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onStart ");
        Brasaria_Entry.getInstance(act).Brasaria_onStart();
    }

    public static void Brasaria_onResume(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onResume ");
        Brasaria_Entry.getInstance(act).Brasaria_onResume();
    }

    public static void Brasaria_onPause(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onPause ");
        Brasaria_Entry.getInstance(act).Brasaria_onPause();
    }

    public static void Brasaria_onStop(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onStop ");
        Brasaria_Entry.getInstance(act).Brasaria_onStop();
    }

    public static void Brasaria_onRestart(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onRestart ");
        Brasaria_Entry.getInstance(act).Brasaria_onRestart();
    }

    public static void Brasaria_onDestroy(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onDestroy ");
        Brasaria_Entry.getInstance(act).Brasaria_onDestroy();
    }

    public static void Brasaria_onActivityResult(Activity act,int requestCode, int resultCode, Intent data){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onActivityResult ");
        Brasaria_Entry.getInstance(act).Brasaria_onActivityResult(requestCode, resultCode, data);
    }

    public static void Brasaria_onNewIntent(Activity act,Intent intent){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onNewIntent ");
        Brasaria_Entry.getInstance(act).Brasaria_onNewIntent(intent);
    }

    public static void Brasaria_onConfigurationChanged(Activity act,Configuration newConfig){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onConfigurationChanged ");
        Brasaria_Entry.getInstance(act).Brasaria_onConfigurationChanged(newConfig);
    }

    public static void Brasaria_onRequestPermissionsResult(Activity act,int requestCode, String[] permissions, int[] grantResults) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onRequestPermissionsResult ");
        Brasaria_Entry.getInstance(act).Brasaria_onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The boolean comes back unchanged from Brasaria_Entry, so the host's own dispatchKeyEvent can
     * return it.
     */
    public static boolean Brasaria_dispatchKeyEvent(Activity act,KeyEvent event) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_dispatchKeyEvent ");
        return Brasaria_Entry.getInstance(act).Brasaria_dispatchKeyEvent(event);
    }

    public static boolean Brasaria_dispatchTouchEvent(Activity act,MotionEvent ev){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_dispatchTouchEvent ");
        // This writes an info log line for every touch event passed through, and touch events
        // arrive far more often than the other callbacks.
        return Brasaria_Entry.getInstance(act).Brasaria_dispatchTouchEvent(ev);
    }

    public static void Brasaria_onBackPressed(Activity act){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onBackPressed ");
        Brasaria_Entry.getInstance(act).Brasaria_onBackPressed();
    }

    /**
     * 获取焦点事件
     *
     * @param hasFocus
     */
    public static void Brasaria_onWindowFocusChanged( Activity act,boolean hasFocus) {
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_onWindowFocusChanged ");
        // Only the focus flag is forwarded. The Activity argument just selects the Brasaria_Entry
        // instance.
        Brasaria_Entry.getInstance(act).Brasaria_onWindowFocusChanged(hasFocus);
    }

    public static void  Brasaria_Init( String jsonParams){
        try {
            // The application info lookup is done before parsing. If it throws, the game and
            // resource versions are not read from jsonParams, and the current static values are
            // used for Brasaria_Init.
            PackageManager pm = Brasaria_Entry_Model.mActivity.getPackageManager();
            pm.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Unlike Brasaria_Prepare, only gameVer and gameResVer are read here, and every other
            // key in jsonParams is ignored. A parse failure only prints the stack trace, and the
            // rest of Brasaria_Init still runs with the current values.
            JSONObject msgData = new JSONObject(jsonParams);

            if (msgData.has("gameVer")) {
                GameVersion = msgData.getString("gameVer");
            }

            if (msgData.has("gameResVer")) {
                GameResVersion = msgData.getString("gameResVer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_INIT  Brasaria_INIT ");

        // The spreads callback is registered before Brasaria_Init is called.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {

            @Override
            public void Brasaria_Spreads(String id, String... args) {
                // Built for every callback, but only the default branch fills and sends it. The
                // named cases forward their single argument as is.
                JSONObject retJson = new JSONObject();
                try{
                    // Switching on a null id throws NullPointerException inside the try. The catch
                    // below logs it, and nothing reaches the game.
                    switch(id){
                        // Each named case below forwards its one argument unchanged. If the SDK
                        // passes zero or several arguments for a named id, the case sends nothing
                        // and does not fall through to the default wrapper.
                        case "Callback_Brasaria_Share":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_Brasaria_Share", args[0]);
                            }
                            break;
                        }
                        // This is the only named case whose outgoing name differs from its id: the
                        // id "CloseAccountWithUserInfo" is sent as
                        // "Callback_CloseAccountWithUserInfo". Brasaria_CloseAccountWithUserInfo
                        // below issues that same id to Brasaria_Channel_Spreads.
                        case "CloseAccountWithUserInfo":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_CloseAccountWithUserInfo", args[0]);
                            }
                            break;
                        }
                        case "Callback_AdmobRewardedAd":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_AdmobRewardedAd", args[0]);
                            }
                            break;
                        }
                        // The bind, unbind, password and email cases from here to
                        // Callback_Brasaria_AccountUnBind all follow one pattern: the SDK id and
                        // the game message name are the same string.
                        case "Callback_bindBrasariaAccount":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_bindBrasariaAccount", args[0]);
                            }
                            break;
                        }
                        case "Callback_bindThirdAccount":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_bindThirdAccount", args[0]);
                            }
                            break;
                        }
                        case "Callback_bindEmailAccount":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_bindEmailAccount", args[0]);
                            }
                            break;
                        }
                        case "Callback_unBindThirdAccount":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_unBindThirdAccount", args[0]);
                            }
                            break;
                        }
                        case "Callback_modifyAccountPwd":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_modifyAccountPwd", args[0]);
                            }
                            break;
                        }
                        case "Callback_resetAccountPwd":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_resetAccountPwd", args[0]);
                            }
                            break;
                        }
                        case "Callback_resetAccountNewPwd":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_resetAccountNewPwd", args[0]);
                            }
                            break;
                        }
                        case "Callback_sendEmailCode":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_sendEmailCode", args[0]);
                            }
                            break;
                        }
                        case "Callback_unBindEmailAccount":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_unBindEmailAccount", args[0]);
                            }
                            break;
                        }
                        case "Callback_modifyEmailPwd":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_modifyEmailPwd", args[0]);
                            }
                            break;
                        }
                        case "Callback_resetEmailPwd":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_resetEmailPwd", args[0]);
                            }
                            break;
                        }
                        case "Callback_resetEmailNewPwd":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_resetEmailNewPwd", args[0]);
                            }
                            break;
                        }
                        case "Callback_Brasaria_AccountUnBind":
                        {
                            if (args.length == 1) {
                                SendMessageToGameEngine("Callback_Brasaria_AccountUnBind", args[0]);
                            }
                            break;
                        }
                        // Unknown ids are wrapped for Callback_Brasaria_Channel_Spreads. For
                        // example, id "x" with args ("a","b") gives {"id":"x","result":["a","b"]}.
                        // One arg gives "result":"a", and no args give "result":"".
                        default: {
                            retJson.put("id", id);
                            if (args.length > 1) {
                                JSONArray jsArry = new JSONArray();
                                for (int i = 0; i < args.length; i++) {
                                    jsArry.put(args[i]);
                                }
                                retJson.put("result", jsArry);
                            } else {
                                retJson.put("result", args.length == 1 ? args[0] : "");
                            }
                            Logs.i(LogTag, "Brasaria_UnityEntry Callback_Brasaria_Channel_Spreads retJson =" + retJson.toString());

                            SendMessageToGameEngine("Callback_Brasaria_Channel_Spreads",retJson.toString());
                        }
                    }
                } catch (Exception e) {
                    // A JSONException from put, or a null id, ends up here. The error is logged,
                    // and the game gets no message for that spreads event.
                    Logs.e(LogTag, e.toString());
                }
            }
        });

        // The first argument is always "1" here. The versions come from Brasaria_Init's jsonParams
        // or from earlier values such as Brasaria_Prepare's.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Init("1",GameVersion, GameResVersion, new Brasaria_CallBackListener() {

            @Override
            public void Brasaria_LogoutSuccess() {
                // 注销成功成功后，回调此方法
                if (openBrasariaLog) {
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "注销成功", Toast.LENGTH_LONG).show();
                }
                // A fixed payload with success "1", code "0" and an empty desc. The logout failure
                // message below uses the same name and the same keys.
                String resStr = "{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}";
                SendMessageToGameEngine("Callback_Brasaria_Logout", resStr);
            }

            @Override
            public void Brasaria_LogoutFail(int code) {
                // 注销失败失败后，回调此方法
                if (openBrasariaLog) {
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "注销失败, code == " + code, Toast.LENGTH_LONG).show();
                }
                // The integer code becomes a quoted string. For example, code 3 gives
                // {"success":"0","code":"3","desc":""}.
                String resStr = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",code);
                SendMessageToGameEngine("Callback_Brasaria_Logout", resStr);
            }

            @Override
            public void Brasaria_LoginSuccess(String tokenString, String userinfo) {
                JSONObject retJson = new JSONObject();
                // getString throws if "id" or "userName" is missing, while a missing "email" or
                // "loginType" inside "data" gives "". The exception is only printed, and retJson is
                // still sent with whatever keys were put before the failure, possibly without
                // "success".
                try {
                    JSONObject msgData = new JSONObject(userinfo);
                    String Brasaria_UserId =  msgData.getString("id");
                    String Brasaria_UserName =  msgData.getString("userName");
                    Logs.i("info", "Brasaria_UserName == " + Brasaria_UserName +", Brasaria_UserId == " + Brasaria_UserId);
                    if(msgData.has("data")){
                        // "data" is read as text and parsed again, so it can arrive either as a
                        // nested object or as a string that holds JSON. If "data" is absent,
                        // retJson gets no loginType key at all.
                        JSONObject dataJson = new JSONObject(msgData.getString("data"));
                        Logs.i("info", "dataJson == " + dataJson.toString());
                        retJson.put("loginType",dataJson.optString("loginType"));
                    }
                    retJson.put("token",tokenString);
                    retJson.put("email",msgData.optString("email"));
                    retJson.put("userName",Brasaria_UserName);
                    retJson.put("userId",Brasaria_UserId);
                    // The game receives the picked fields and also the full original userinfo
                    // text, so keys not copied here are still available under returnJson.
                    retJson.put("returnJson", userinfo);
                    retJson.put("success", "1");
                    retJson.put("code", "0");
                    retJson.put("desc", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆成功", Toast.LENGTH_LONG).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_Login", retJson.toString());
            }

            @Override
            public void Brasaria_LoginFail(int code) {
                // 登陆失败后，回调此方法
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆失败, code == " + code, Toast.LENGTH_LONG).show();
                }
                // Login failure uses the same Callback_Brasaria_Login name as success. The game
                // tells the two apart by "success" being "0" or "1".
                String resStr = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",code);
                SendMessageToGameEngine("Callback_Brasaria_Login", resStr);
            }

            @Override
            public void Brasaria_InitSuccess() {
                // 初始化成功回调此方法(SDK初始化成功，不代表游戏可以直接开始)
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "初始化成功", Toast.LENGTH_LONG).show();
                }
                // Success and failure of init both go to Callback_Brasaria_Init.
                String resStr = "{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}";
                SendMessageToGameEngine("Callback_Brasaria_Init", resStr);
            }

            @Override
            public void Brasaria_InitFail(int code) {
                // 初始化失败回调此方法
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆失败 code= " + code, Toast.LENGTH_LONG).show();
                }

                // The same three-key shape as the other failure payloads, sent under
                // Callback_Brasaria_Init.
                String resStr = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", code);
                SendMessageToGameEngine("Callback_Brasaria_Init", resStr);
            }

            @Override
            public void Brasaria_SwitchingAccount(boolean succ, String tokenString, String userinfo) {
                Logs.i(LogTag, "Brasaria_SwitchingAccount Success = " + succ + " tokenId = " + tokenString + " userInfo = " + userinfo);

                // On success, loginType is read from the top level of userinfo, whereas login
                // reads it from inside "data". The switch payload has no email key.
                if (succ) {
                    JSONObject retJson = new JSONObject();
                    try {
                        JSONObject msgData = new JSONObject(userinfo);
                        String Brasaria_UserId =  msgData.getString("id");
                        String Brasaria_UserName =  msgData.getString("userName");
                        Logs.i("info", "Brasaria_UserName == " + Brasaria_UserName + ", Brasaria_UserId == " + Brasaria_UserId);

                        retJson.put("token",tokenString);
                        retJson.put("userName",Brasaria_UserName);
                        retJson.put("userId",Brasaria_UserId);
                        retJson.put("loginType",msgData.optString("loginType"));
                        retJson.put("returnJson", userinfo);
                        retJson.put("success", "1");
                        retJson.put("code", "0");
                        retJson.put("desc", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(openBrasariaLog){
                        Toast.makeText(Brasaria_Entry_Model.mActivity, "切换账号成功", Toast.LENGTH_LONG).show();
                    }
                    SendMessageToGameEngine("Callback_SwitchingAccount",retJson.toString());
                }else {
                    if(openBrasariaLog){
                        Toast.makeText(Brasaria_Entry_Model.mActivity, "切换账号失败", Toast.LENGTH_LONG).show();
                    }
                    // On failure, the userinfo text goes into desc through %s, and code is always
                    // "0". For example, userinfo "timeout" gives
                    // {"success":"0","code":"0","desc":"timeout"}.
                    String resStr = String.format("{\"success\":\"0\",\"code\":\"0\",\"desc\":\"%s\"}", userinfo);
                    SendMessageToGameEngine("Callback_SwitchingAccount", resStr);
                }
            }

            @Override
            public void Brasaria_ExitGame() {
                // Formats to {"code":"0","reason":"","desc":""}, and the fields are always these
                // constants.
                String resStr = String.format("{\"code\":\"%d\",\"reason\":\"%s\",\"desc\":\"%s\"}",0,"", "");
                // The message has to be handled before the process ends, because the next two
                // lines finish the Activity and kill the current process. If no listener has been
                // set yet, the message is only queued and is never delivered.
                SendMessageToGameEngine("Callback_ExitGame", resStr);
                Brasaria_Entry_Model.mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });


        // The bind listener is registered after the SDK's Brasaria_Init call, so it is always in
        // place by the time Brasaria_Init returns.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetBrasaria_AccountBindListener(new Brasaria_AccountBindListener() {
            public void Brasaria_AccountBindSuccess(String tokenId, String userinfo){

                Logs.i("info", "Brasaria_AccountBindSuccess, tokenId == " + tokenId +" userInfo = "+ userinfo);

                JSONObject retJson = new JSONObject();
                try {

                    // Unlike login, every field here is optional. A missing id or userName becomes
                    // "", and a missing email, loginType, bindType or bindPlatformJson is left out
                    // of retJson. Only a userinfo text that fails to parse stops the puts. retJson
                    // is still sent in that case, possibly empty.
                    JSONObject msgData = new JSONObject(userinfo);

                    String Brasaria_UserId  = msgData.has("id") ? msgData.getString("id") : "";
                    String Brasaria_UserName =  msgData.has("userName") ? msgData.getString("userName") : "";

                    retJson.put("token", tokenId);
                    if(msgData.has("email")){
                        retJson.put("email",msgData.getString("email"));
                    }
                    retJson.put("userName",Brasaria_UserName);
                    retJson.put("userId",Brasaria_UserId);
                    if(msgData.has("loginType")){
                        retJson.put("loginType",msgData.optString("loginType"));
                    }
                    if(msgData.has("bindType")){
                        retJson.put("bindType",msgData.getString("bindType"));
                    }
                    if(msgData.has("bindPlatformJson")){
                        // bindPlatformJson is copied as text, so an embedded object reaches the
                        // game as a string and not as a nested object.
                        retJson.put("bindPlatformJson",msgData.getString("bindPlatformJson"));
                    }
                    retJson.put("success","1");
                    retJson.put("code","0");
                    retJson.put("desc","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logs.i("info", "Brasaria_AccountBindSuccess, retJson == " + retJson.toString());

                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定成功", Toast.LENGTH_LONG).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_AccountBind", retJson.toString());
            }

            public void Brasaria_AccountBindFail(int code) {

                Logs.i("info", "Brasaria_AccountBindFail, code =" + code);

                JSONObject retJson = new JSONObject();
                try{
                    retJson.put("success", "0");
                    // Integer.toString keeps the code a decimal string, which matches the "%d"
                    // payloads elsewhere. For example, code -2 gives "-2".
                    retJson.put("code", Integer.toString(code));
                    retJson.put("desc", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定失败", Toast.LENGTH_LONG).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_AccountBind", retJson.toString());
            }

            public void Brasaria_AccountBindCancel(){

                Logs.i("info", "Brasaria_AccountBindCancel");

                JSONObject retJson = new JSONObject();
                try{
                    // "2" marks a user cancel, distinct from "1" for success and "0" for failure
                    // on the same Callback_Brasaria_AccountBind name.
                    retJson.put("success", "2");
                    retJson.put("code", "0");
                    retJson.put("desc", "user cancel");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定取消", Toast.LENGTH_LONG).show();
                }
                SendMessageToGameEngine("Callback_Brasaria_AccountBind", retJson.toString());
            }
        });
    }

    public static void  Brasaria_SetDebug(int devEnable){
        Logs.i(LogTag, "Brasaria_UnityEntry SetDebug ");
        // Any non-zero value enables debug. For example, 2 and -1 both give true, and only 0 gives
        // false.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetDebug(devEnable != 0);
    }

    public static void Brasaria_SetLogs(int openLog){
        // Logs through android.util.Log directly, unlike the neighbouring methods, which use Logs.
        Log.i(LogTag, "Brasaria_UnityEntry SetLogs ");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(openLog != 0);
    }

    public static void Brasaria_Login(){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Login  Brasaria_Login ");
        // No callback is passed here. The login callbacks in this class are the ones handed over
        // in Brasaria_Init, which report as Callback_Brasaria_Login.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
    }

    /**
     * gamelv is passed separately from the "rolelv" key in jsonParams. All six keys are required.
     * If one is missing, getString throws, and Brasaria_SetGameInfo is not called at all.
     */
    public static void Brasaria_SetGameInfo(int gamelv, String jsonParams){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_SetGameInfo  ");
        String RoleLv;
        String GameServerName;
        String ServerID;
        String RoleName;
        String RoleID;
        String RoleVipLv;
        try {
            JSONObject msgData = new JSONObject(jsonParams);
            GameServerName = msgData.getString("gameServerName");
            ServerID = msgData.getString("serverID");
            RoleName = msgData.getString("roleName");
            RoleID = msgData.getString("roleID");
            RoleLv = msgData.getString("rolelv");                // 角色等级
            RoleVipLv = msgData.getString("roleviplv");
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetGameInfo(gamelv,GameServerName,ServerID,RoleName,RoleID,RoleLv,RoleVipLv);
        } catch (Exception e) {
            Logs.e(LogTag, e.toString());
        }
    }

    public static void Brasaria_Login_SupportPreApi(String userName, String pwd){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Login_SupportPreApi  ");
        // Only a fixed text is logged. The user name and password are passed straight to the SDK
        // without being written to the log.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login_SupportPreApi(userName,pwd);
    }

    public static void Brasaria_Logout(){
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Logout  ");
        // Logout results arrive as Callback_Brasaria_Logout through the listener given in
        // Brasaria_Init. No listener is passed here.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Logout();
    }

    /**
     * Every extendParams key is optional. The defaults are "0" for both levels and "" for the
     * rest. A parse failure keeps the values read so far and still calls the SDK's Brasaria_Pay,
     * which means the order of checks decides which fields survive.
     */
    public static void Brasaria_Pay(String propId, String chargeCash, String currencyType, String propName, String quantity, String desc,String callBackUrl,String extendParams) {
        String roleLv = "0";
        String roleVipLv = "0";
        String serverId = "";
        String roleId = "";
        String userId = "";
        String purchaseInfo = "";
        String params = "";
        Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Pay  ");

        try{
            JSONObject msgData = new JSONObject(extendParams);

            if (msgData.has("Params")) {
                params = msgData.getString("Params");
            }

            if (msgData.has("rolelv")) {
                roleLv = msgData.getString("rolelv");
            }

            if (msgData.has("roleviplv")) {
                roleVipLv = msgData.getString("roleviplv");
            }
            if (msgData.has("userId")) {
                userId  = msgData.getString("userId");
            }

            if (msgData.has("roleId") ) {
                roleId  = msgData.getString("roleId");
            }

            // The upper-case spelling is checked second, so it wins when both are present. For
            // example, {"roleId":"a","roleID":"b"} sends roleId "b". The serverId and serverID
            // pair below works the same way.
            if (msgData.has("roleID") ) {
                roleId  = msgData.getString("roleID");
            }

            if (msgData.has("serverId")) {
                serverId = msgData.getString("serverId");
            }

            if (msgData.has("serverID")) {
                serverId = msgData.getString("serverID");
            }

            if (msgData.has("purchaseinfo")) {
                purchaseInfo = msgData.getString("purchaseinfo");
            }
        } catch (Exception e) {
            Logs.e(LogTag, e.toString());
        }

        // "Params" is passed ahead of the callback, and the role, user, server and purchase values
        // are passed after it. The three callbacks report on two names: Callback_Brasaria_Pay for
        // the outcome and Callback_Brasaria_Pay_Order for order creation.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Pay(propId, chargeCash, currencyType, propName, quantity, desc, callBackUrl,params, new Brasaria_PaymentCallBack() {

            @Override
            public void Brasaria_PaymentSuccess(int code, String ssid, String channelOrderId, String pbid) {
                // 支付成功后，回调此方法
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "支付成功了。。。*_*", Toast.LENGTH_SHORT).show();
                }
                // The values are inserted with %s inside quotes. For example, code 0, ssid "s1",
                // channelOrderId "c9", pbid "p" give
                // {"success":"1","code":"0","ssid":"s1","channelOrderId":"c9","pbid":"p"}.
                String resStr = String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}", code, ssid, channelOrderId, pbid);
                SendMessageToGameEngine("Callback_Brasaria_Pay", resStr);
            }

            @Override
            public void Brasaria_PaymentFail(int code, String ssid, String channelOrderId, String pbid) {
                if(openBrasariaLog){
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "支付失败了", Toast.LENGTH_SHORT).show();
                }
                // Same shape as the success payload but with success "0", so the game tells the
                // outcome apart by that key alone.
                String resStr = String.format("{\"success\":\"0\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}", code, ssid, channelOrderId, pbid);
                SendMessageToGameEngine("Callback_Brasaria_Pay", resStr);
                // 支付失败后，回调此方法
            }

            // Order creation reports on its own name, Callback_Brasaria_Pay_Order, separate from
            // the final result on Callback_Brasaria_Pay.
            @Override
            public void Brasaria_OrderSuccess(int code, String ssid, String channelOrderId, String pbid) {
                if(openBrasariaLog) {
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "下单成功了", Toast.LENGTH_SHORT).show();
                }
                String resStr = String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}", code, ssid, channelOrderId, pbid);
                SendMessageToGameEngine("Callback_Brasaria_Pay_Order", resStr);
            }

        }, roleLv, roleVipLv, userId,serverId,roleId, purchaseInfo);
    }

    /**
     * This method and Brasaria_ReadFile are instance methods, unlike the rest. Callers reach them
     * through an instance such as currentActivity.
     */
    public String Brasaria_GetFilePath(String filename){
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetFilePath(filename);
    }

    public String Brasaria_ReadFile(String filepath){
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ReadFile(filepath);
    }

    public static void Brasaria_SwitchAccount(){
        Logs.i(LogTag, "Brasaria_SwitchAccount");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SwitchAccount();
    }

    /**
     * The method has no body. Calling it with any pointer value returns without effect.
     */
    public static void Brasaria_FreeHGlobal(long ptr){
    }

    public static void  Brasaria_GoCenter(){
        Logs.i(LogTag, "Brasaria_GoCenter");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GoCenter();
    }

    public static void Brasaria_SendGameInfoLog(String type, String key, String val){
        // val is flattened to a one-level string map. Invalid JSON gives an empty map, and the SDK
        // call still goes ahead with the given type and key.
        HashMap<String, Object> params = JsonParamsToStringObjMap(val);
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(type,key,params);
    }

    public static void Brasaria_SetSpecAttr(String params){
        Logs.i(LogTag, "OurpalBrasaria_SetSpecAttrm_GoCenter");
        // Flattened into a String map. For example, {"lang":"en","vip":2} becomes lang="en" and
        // vip="2".
        HashMap<String, String> specAttrs = JsonParamsToStringMap(params);
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpecAttr(specAttrs);
    }

    public static void Brasaria_CleanSpecAttr(){
        Logs.i(LogTag, "Brasaria_CleanSpecAttr");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CleanSpecAttr();
    }

    public static void Brasaria_OpenFrame(){
        Logs.i(LogTag, "Brasaria_OpenFrame");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenFrame();
    }

    public static void Brasaria_CloseFrame(){
        Logs.i(LogTag, "Brasaria_CloseFrame");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CloseFrame();
    }

    public static void Brasaria_Share(String json) {

        Logs.i(LogTag, "Brasaria_Share json =" + json);

        try {
            JSONObject jsonObject = new JSONObject(json);

            // Every field defaults to "" when absent, so a missing field cannot make the share
            // fail. Only the platform and shareType checks below decide whether anything happens.
            String type = jsonObject.has("platform") ?  jsonObject.getString("platform") : "";
            String shareType = jsonObject.has("shareType") ? jsonObject.getString("shareType") : "";
            String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            String text = jsonObject.has("content") ? jsonObject.getString("content") : "";
            String url = jsonObject.has("link") ? jsonObject.getString("link") : "";
            String imgurl = jsonObject.has("iconUrl") ? jsonObject.getString("iconUrl") : "";

            // Only the pair "facebook" and "shareText" triggers a share, after trimming spaces, so
            // " facebook " matches. Every other combination returns silently without any message
            // to the game.
            if (type.trim().equals("facebook") && shareType.trim().equals("shareText")) {
                // Calls the SDK with the method name "share", followed by the title, text, link
                // and icon URL in that order.
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share", title, text, url, imgurl);
            }

        } catch (Exception e) {
            Logs.i(LogTag, "Brasaria_Share e =" + e);
        }
    }

    public static void Brasaria_CloseAccountWithUserInfo(String json) {
        // The id "CloseAccountWithUserInfo" matches the spreads-callback case in Brasaria_Init,
        // which forwards the single result argument as Callback_CloseAccountWithUserInfo.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo",json);
    }

    public static void Brasaria_ShowUserProtocol(String json) {
        // This method and the next three pass the game's JSON through unchanged and differ only in
        // the name string given to Brasaria_Channel_Spreads.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowUserProtocol",json);
    }

    public static void Brasaria_ShowPrivacyProtocol(String json) {
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowPrivacyProtocol",json);
    }

    public static void Brasaria_ShowBlog(String json) {
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowBlog",json);
    }

    public static void Brasaria_ShowBBS(String json) {
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowBBS",json);
    }

    public static void Brasaria_ExitGame(int useTip){
        Logs.i(LogTag, "Brasaria_ExitGame");
        // Non-zero means show a tip. For example, 1 gives true and 0 gives false.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ExitGame(useTip != 0);
    }

    public static String Brasaria_GetEnableInterface() {
        Logs.i(LogTag, "Brasaria_GetEnableInterface");
        // The SDK's string comes back unchanged. This class neither parses nor checks it.
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetEnableInterface();
    }

    /**
     * Only "appsflyer_Link_url" is converted to a map and sent through the map overload. Every
     * other name passes its JSON string through unchanged. The result is the Brasaria_Entry return
     * value.
     */
    public static String Brasaria_Channel_Spreads(String methodName, String jsonExtendParams) {
        String rtlStr = "";
        switch (methodName) {
            case "appsflyer_Link_url": {
                // The map overload takes its arguments in reverse order: the map first, then
                // methodName. All JSON values reach it as strings.
                HashMap<String, Object> payInfo = JsonParamsToStringObjMap(jsonExtendParams);
                rtlStr = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(payInfo, methodName);
                break;
            }
            default: {
                rtlStr = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(methodName, jsonExtendParams);
                break;
            }
        }
        return rtlStr;
    }

    /**
     * This method and the three rank-list methods after it only write a log line. They call
     * neither the SDK nor the game.
     */
    public static void Brasaria_RandListScore(int param, int maxsetType){
        Logs.i(LogTag, "Brasaria_RandListScore");
    }

    public static void Brasaria_RankListAnyCompaign()
    {
        Logs.i(LogTag, "Brasaria_RankListAnyCompaign");
    }

    public static void Brasaria_OpenRankList(){

        Logs.i(LogTag, "Brasaria_OpenRankList");
    }

    public static void Brasaria_OpenRankListActivity(){

        Logs.i(LogTag, "Brasaria_OpenRankList");
    }


    public static void Brasaria_ActivityNoticeisNotice(){
        Logs.i(LogTag, "Brasaria_ActivityNoticeisNotice");
        // The answer comes back as one of two message names, each with the payload "{}". The game
        // tells them apart by name only.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ActivityNoticeisNotice(new Brasaria_ActivityNotice.ActivityNoticeListener() {

            @Override
            public void Brasaria_NoNewNotice() {
                SendMessageToGameEngine( "Brasaria_NoNewNotice", "{}");
            }

            @Override
            public void Brasaria_ExistNewNotice() {
                SendMessageToGameEngine( "Brasaria_ExistNewNotice", "{}");
            }

        });

    }

    public static void Brasaria_OpenActivityNoticeWebView(){
        Logs.i(LogTag, "Brasaria_OpenActivityNoticeWebView");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenActivityNoticeWebView();
    }

    public static String Brasaria_GetServiceId(){
        Logs.i(LogTag, "getServiceId ");
        // This getter and the four below return the SDK's string unchanged.
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getServiceId();
    }

    public static String Brasaria_GetChannelId(){
        Logs.i(LogTag, "getChannelId ");
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelId();
    }

    public static String Brasaria_GetChannelName(){
        Logs.i(LogTag, "getChannelName ");
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelName();
    }

    public static String Brasaria_GetDeviceGroupId(){
        Logs.i(LogTag, "getDeviceGroupId ");
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getDeviceGroupId();
    }

    public static String Brasaria_GetOpId(){
        Logs.i(LogTag, "getOpId ");
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getOpId();
    }

    public static String Brasaria_GetServiceCode(String key){
        Logs.i(LogTag, "Brasaria_GetServiceCode ");
        // Goes through Brasaria_ServiceCode_Entry rather than Brasaria_Entry. It still needs
        // mActivity from onCreate.
        return Brasaria_ServiceCode_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_getServiceCode(key);
    }

    public static String Brasaria_GetGameAbout(){
        Logs.i(LogTag, "getGameAbout ");
        // Always returns "" without asking the SDK.
        return "";
    }

    public static String  Brasaria_GetLocaleId(){
        Logs.i(LogTag, "getLocaleId ");
        return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getLocaleId();
    }

    /**
     * Finds Brasaria_LocaleUtils.updateLocale(Context, Locale) by reflection and calls it with
     * mActivity. Any failure is logged through android.util.Log and leaves the locale unchanged.
     */
    public static void SetLanguage(String locale){
        try{
            Class<?> cls = Class.forName("brasaria.android.uitls.Brasaria_LocaleUtils");
            Method method = cls.getDeclaredMethod("updateLocale",Context.class, Locale.class);

            // The text must contain "_". "pt_BR" gives Locale("pt","BR"). "en" has no second part,
            // so the array access throws and the catch logs it. In "zh_Hans_CN", only the first
            // two parts are used.
            String[] strArray = locale.split("_");
            java.util.Locale lc = new java.util.Locale(strArray[0], strArray[1]);
            // The receiver is null, so updateLocale has to be a static method. For an instance
            // method, invoke throws NullPointerException, and the catch below logs it.
            method.invoke(null,Brasaria_Entry_Model.mActivity, lc);
        }catch (Exception e){
            Log.e(LogTag, "SetLanguage is error, e == " + e);
        }
    }

    public static void Brasaria_GiftExchange(String GiftCode, String URL, String extendParams){
        Logs.i(LogTag, "Brasaria_GiftExchange ");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GiftExchange(GiftCode, URL, extendParams, new Brasaria_GiftExchangeCallBack() {

            @Override
            public void Brasaria_Success(String packageId, String extendParams) {
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("success", "1");
                    retJson.put("code", "0");
                    retJson.put("packageId",packageId);
                    retJson.put("extendParams",extendParams);
                } catch (Exception e){
                    Logs.e(LogTag, e.toString());
                }
                SendMessageToGameEngine("Callback_GiftExchange",retJson.toString());
            }

            @Override
            public void Brasaria_Fail(int code) {
                // For example, code 5 gives {"success":"0","code":"5","desc":""} under
                // Callback_GiftExchange.
                String res = String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", code);
                SendMessageToGameEngine("Callback_GiftExchange",res);
            }
        });
    }

    public static boolean Brasaria_ShowAdvertisement(){
        Logs.i(LogTag, "Brasaria_ShowAdvertisement ");
        // Always returns false without asking the SDK.
        return false;
    }

    public static void Brasaria_EnterServiceQuestion(){
        Logs.i(LogTag, "Brasaria_EnterServiceQuestion ");
        // Uses the service entry's own getInstance, which takes no Activity, unlike the
        // Brasaria_Entry calls.
        Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
    }

    public static void GetServiceQuestion(){
        Logs.i("info", "GetServiceQuestion ");
        // GetNewReplyInfo is posted to the UI thread, so this method returns at once and the
        // answer arrives later as Callback_GetServiceQuestion.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {

                    @Override
                    public void Brasaria_OpServiceResult(int result) {
                        Logs.i("info", "GetNewReplyInfo Result =" + result);
                        // 0 means a reply exists and may raise a Toast, 1 is logged as a failure,
                        // and any other value is logged as an error. All three still go on to send
                        // the same message.
                        if (result == 0){

                            if(openBrasariaLog){
                                Toast.makeText(Brasaria_Entry_Model.mActivity, "您在客服的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
                            }
                            Logs.i("info","GetNewReplyInfo Success") ;
                        }else if (result == 1){

                            Logs.i("info","GetNewReplyInfo fail") ;
                        }else {
                            Logs.i("info","GetNewReplyInfo error") ;
                        }
                        // success is always "1" here, and the game reads the outcome from code.
                        // For example, result 1 gives {"success":"1","code":"1"}.
                        String resStr = String.format("{\"success\":\"1\",\"code\":\"%d\"}", result);
                        SendMessageToGameEngine("Callback_GetServiceQuestion", resStr);
                    }

                });
            }

        });
    }

    public static void Brasaria_channelsDispatcher(String key, String jsonInfo){
        Logs.i(LogTag, "Brasaria_channelsDispatcher ");

        // jsonInfo is flattened to a string map. Invalid JSON gives an empty map, and the dispatch
        // still runs.
        HashMap<String, Object> params = JsonParamsToStringObjMap(jsonInfo);


        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_channelsDispatcher(Brasaria_Entry_Model.mActivity, params, new Brasaria_DispatcherCallBack() {

            @Override
            public void onFinished(final String data){

                // The SDK's data string is forwarded unchanged under channelsDispatcher_Finished,
                // without the success and code wrapper used elsewhere.
                SendMessageToGameEngine("channelsDispatcher_Finished", data);
            }
        });
    }

    public static void Brasaria_GetPushToken(){

        Logs.i(LogTag, "Brasaria_GetPushToken ");


        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
            @Override
            public void Success(String token) {

                // The token goes into the payload through %s. For example, token "abc" gives
                // {"success":"1","code":"0","desc":"","token":"abc"}.
                String retStr = String.format("{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\",\"token\":\"%s\"}", token);
                SendMessageToGameEngine("Callback_GetPushToken", retStr);
            }

            @Override
            public void Fail(String msg) {
                // On failure the message text goes into desc, the token is empty and code stays
                // "0".
                String retStr = String.format("{\"success\":\"0\",\"code\":\"0\",\"desc\":\"%s\",\"token\":\"\"}", msg);
                SendMessageToGameEngine("Callback_GetPushToken", retStr);
            }
        });
    }

    public static void Brasaria_OpenWebView(String jsonInfo){
        try{
            Logs.i(LogTag, "Brasaria_OpenWebView jsonParams = " + jsonInfo);
            JSONObject msgData = new JSONObject(jsonInfo);
            // "webUrl" is required. If it is missing or the JSON is invalid, the catch logs the
            // input, no web view opens and nothing is sent to the game.
            String webUrl = msgData.getString("webUrl");
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenSpecificWebView(webUrl);
        }catch (Exception e){

            Logs.i(LogTag, "Brasaria_OpenWebView jsonParams = " + jsonInfo);
        }

    }

    public static void Brasaria_PushChannel_Spreads(String jsonInfo) {
        Logs.i(LogTag, "Brasaria_PushChannel_Spreads ");
        // Flattened the same way as the other map-based calls, so nested values arrive as their
        // JSON text.
        HashMap<String, Object> params = JsonParamsToStringObjMap(jsonInfo);
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_PushChannel_Spreads(params);
    }

    public static void Brasaria_SendAnalyticsInfoLog(String eventTit, String jsonInfo) {
        Logs.i(LogTag, "Brasaria_SendAnalyticsInfoLog logKey  =  " + eventTit);
        HashMap<String, Object> params = null;
        // JsonParamsToStringObjMap never returns null, so the SDK always receives a map, which is
        // empty when jsonInfo is not valid JSON.
        params = JsonParamsToStringObjMap(jsonInfo);
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendAnalyticsInfoLog(eventTit, params);
    }

    public static void Brasaria_NetworkDiagnosis(String checkTargetArray, String extParams, String isDisplay) {
        // All three strings go to the SDK unparsed and unchecked, and this call writes no log
        // line.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_NetworkDiagnosis(checkTargetArray, extParams, isDisplay);
    }

    /**
     * Returns the constant directly and does not go through Brasaria_Entry.
     */
    public static String Brasaria_GetSDKVersion() {
        return Brasaria_Statics.SDKVER;
    }

    public static void BrasariaEventTrack(String event, String msg) {
        try {
            // The analytics class and method are looked up again on every call. If the class
            // cannot be loaded, or msg is not JSON object text, the error is logged and the event
            // is dropped.
            Class<?> cls = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
            Method method = cls.getDeclaredMethod("track",String.class,JSONObject.class);
            // The null receiver calls track as a static method. The event name and the parsed JSON
            // are passed in that order.
            method.invoke(null,event, new JSONObject(msg));

        } catch (Exception e) {
            Log.e(LogTag, "BrasariaEventTrack is error, e == " + e);
        }
    }

    public static void BrasariaEventLogin(String serverId_RoleId){
        try {
            Class<?> cls = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
            Method method = cls.getDeclaredMethod("login",String.class);
            // The single string is passed unchanged. Any failure is logged through
            // android.util.Log.
            method.invoke(null,serverId_RoleId);
        } catch (Exception e) {
            Log.e(LogTag, "BrasariaEventLogin is error, e == " + e);
        }
    }

    public static void BrasariaEventLogout() {
        try {
            Class<?> cls = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
            Method method = cls.getDeclaredMethod("logout");
            // Calls the no-argument static logout through reflection.
            method.invoke(null);
        } catch (Exception e) {
            Log.e(LogTag, "BrasariaEventLogout is error, e == " + e);
        }
    }

    /**
     * Starts a timed event by name. BrasariaEventEnd with the same name is the matching end call.
     */
    public static void BrasariaEventStart(String eventName)
    {
        try {
            Class<?> cls = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
            // The lookup needs a timeEventStart taking exactly one String. A different signature
            // throws NoSuchMethodException, which the catch logs.
            Method method = cls.getDeclaredMethod("timeEventStart",String.class);
            method.invoke(null,eventName);
        } catch (Exception e) {
            Log.e(LogTag, "BrasariaEventStart is error, e == " + e);
        }
    }

    /**
     * msg must be JSON object text, the same as for BrasariaEventTrack. Otherwise the end is logged
     * as an error and not recorded.
     */
    public static void BrasariaEventEnd(String event, String msg){
        try {
           Class<?> cls = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
            Method method = cls.getDeclaredMethod("timeEventEnd",String.class,JSONObject.class);
            // msg is parsed before the call. If it is not valid JSON, the timed event is not
            // ended.
            method.invoke(null,event,new JSONObject(msg));

        } catch (Exception e) {
            Log.e(LogTag, "BrasariaEventEnd is error, e == " + e);
        }
    }
}
