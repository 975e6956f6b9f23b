/*
 * Builds small JSON request bodies, sends them to one user-service endpoint on a background thread
 * and reports the decoded reply to a Listener. Each public method stores its listener in the
 * shared mListener field and tags the body with an interfaceId string plus its own parameters. It
 * then starts a new ActivityTask with the URL and body. ActivityTask copies mListener when it is
 * created, encrypts the body and performs the HTTP call off the main thread. It then decrypts and
 * parses the reply on the main thread and chooses ishave or isnothave from the status fields.
 * getInstance should be called before each request, because it refreshes the context and URL.
 */
package brasaria.android.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Friends_Util {

    /**
     * Created eagerly when the class loads, so getInstance only updates the static context and URL
     * and returns this object.
     */
    private static final Brasaria_Friends_Util INSTANCE = new Brasaria_Friends_Util();

    /**
     * Context last passed to getInstance; ActivityTask uses it to build the HTTP client.
     */
    private static Context mContext;

    /**
     * Listener of the most recent request. Each task copies it at construction, so a later request
     * replacing it does not redirect the reply of a task already started.
     */
    private Listener mListener;

    /**
     * Endpoint rebuilt on every getInstance call, so a changed user URL in the init data takes
     * effect on the next request.
     */
    private static String callbackUrl;

    /**
     * ishave receives the parsed reply when its status fields mark success. isnothave receives the
     * parsed reply for any other status, or null when nothing could be parsed or the request body
     * could not be built.
     */
    public interface Listener {

        public void ishave(JSONObject res);

        public void isnothave(JSONObject res);
    }

    private Brasaria_Friends_Util() {
    }

    public static Brasaria_Friends_Util getInstance(Context context) {
        mContext = context;
        // Appends the fixed path to the user URL from the init data, so that data must be loaded
        // before any request.
        callbackUrl = Brasaria_Entry_Model.getInstance().netInitData
                .getUser_url() + "/uMember/userLoginMgr.do";
        return INSTANCE;
    }

    /**
     * * GSC平台获取好友排行榜中的好友（包括自己）
     * 
     * @param listener
     * @param palmId
     */
    public synchronized void getFriendsRankListData(Listener listener,
            String palmId) {
        // A null listener leaves the previous one in place, so the reply goes to whichever
        // listener an earlier request registered. The method is synchronized so this assignment
        // and the task construction below, which copies the field, happen without another request
        // interleaving.
        if (listener != null)
            mListener = listener;
        // Without a URL the request is dropped after a log line and no callback fires.
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            // interfaceId is sent as a string and selects the operation on the shared endpoint.
            // Every request method below uses this same body layout with a different id and its
            // own extra keys.
            pJsonObject.put("interfaceId", "3007");
            pJsonObject.put("palmId", palmId);
            // execute passes the URL and body to ActivityTask as params[0] and params[1].
            // AsyncTask requires this call to be made on the main thread.
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            // If building the body fails, the listener is told synchronously, before this method
            // returns, with isnothave(null).
            mListener.isnothave(null);
        }

    }

    /**
     * * GSC平台获取综合排行榜中的好友（包括自己）
     * 
     * @param listener
     * @param palmId
     * @param rankListId
     */
    public synchronized void getALLRankListData(Listener listener,
            String palmId, String rankListId) {
        if (listener != null)
            mListener = listener;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3008");
            pJsonObject.put("palmId", palmId);
            // The ranking list id is added next to palmId, so the server can scope the ranking to
            // that list.
            pJsonObject.put("rankListId", rankListId);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * 好友查找
     * 
     * @param resultFun
     * @param palmId
     *            发起用户的palmId
     * @param searchPalmId
     *            被查找用户的palmId
     */
    public synchronized void getFriendData(Listener resultFun, String palmId,
            String searchPalmId) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3001");
            pJsonObject.put("palmId", palmId);
            // palmId is the requesting user and searchPalmId the one being looked up.
            pJsonObject.put("searchPalmId", searchPalmId);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }
    }

    /**
     * 好友添加
     * 
     * @param resultFun
     * @param palmId
     *            申请用户 palmId
     * @param friendPalmId
     *            被申请用户 palmId
     */
    public synchronized void getaddFriend(Listener resultFun, String palmId,
            String friendPalmId) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3003");
            pJsonObject.put("palmId", palmId);
            // palmId is the requesting user and friendPalmId the user being asked.
            pJsonObject.put("friendPalmId", friendPalmId);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * * 获取好友请求
     * 
     * @param resultFun
     * @param palmId
     *            用户 palmId
     */
    public synchronized void getAddFriendinfo(Listener resultFun, String palmId) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3004");
            pJsonObject.put("palmId", palmId);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * 回复好友请求
     * 
     * @param resultFun
     * @param palmId
     *            用户 palmId
     * @param messageId
     *            申请消息的id
     * @param result
     *            0:拒绝 1:同意
     */
    public synchronized void getReplyAddFriend(Listener resultFun,
            String palmId, String messageId, boolean result) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3005");
            pJsonObject.put("palmId", palmId);
            pJsonObject.put("messageId", messageId);
            // Example: result true sends "result":"1" and false sends "result":"0". The values are
            // strings, not JSON booleans.
            if (result) {
                pJsonObject.put("result", "1");
            } else {
                pJsonObject.put("result", "0");
            }
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * 获取好友请求回复结果
     * 
     * @param resultFun
     * @param palmId
     *            用户 palmId
     */
    public synchronized void getReplyResult(Listener resultFun, String palmId) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3006");
            pJsonObject.put("palmId", palmId);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * 好友推荐接口
     * 
     * @param resultFun
     * @param palmId
     *            用户 palmId
     */
    public synchronized void friendRecommended(Listener resultFun, String palmId) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3009");
            pJsonObject.put("palmId", palmId);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * 分数上传接口
     * 
     * @param resultFun
     * @param palmId
     *            用户 palmId
     * @param score
     * @param rankListId
     *            作为 categoryId 发送
     */
    public synchronized void uploadscore(Listener resultFun, String palmId,
            String score, String rankListId) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3002");
            pJsonObject.put("palmId", palmId);
            pJsonObject.put("score", score);
            // The ranking list id travels under the key categoryId, not rankListId. The score is
            // sent as the exact string the caller gave.
            pJsonObject.put("categoryId", rankListId);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * 更新用户昵称
     * 
     * @param resultFun
     * @param tokenId
     *            用户登录返回的token
     * @param nickName
     *            昵称
     */
    public synchronized void updateNickName(Listener resultFun,
            String tokenId, String nickName) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            // The string literal keeps the leading zeros, so the body carries "0037", whereas an
            // int would send 37. This request uses the login token instead of a palmId.
            pJsonObject.put("interfaceId", "0037");
            pJsonObject.put("tokenId", tokenId);
            pJsonObject.put("nickName", nickName);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * 获取中奖名单
     * 
     * @param resultFun
     * @param pStrData
     *            榜单id
     */
    public synchronized void gethuojiang(Listener resultFun, String pStrData) {
        if (resultFun != null)
            mListener = resultFun;
        if (TextUtils.isEmpty(callbackUrl)) {
            Logs.i("info", " initGscUrl is null !!!");
            return;
        } else
            Logs.i("info", " initGscUrl==" + callbackUrl);
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("interfaceId", "3010");
            // Only the ranking list id is sent; this body has no palmId.
            pJsonObject.put("rankListId", pStrData);
            new ActivityTask().execute(callbackUrl, pJsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            mListener.isnothave(null);
        }

    }

    /**
     * One task per request: an AsyncTask instance can execute only once, so every request method
     * creates a new one.
     */
    private class ActivityTask extends AsyncTask<String, Void, String> {
        /**
         * Copied when the task is constructed, which happens only inside the synchronized request
         * methods. It therefore holds that request's listener even if mListener changes before the
         * reply arrives.
         */
        private final Listener mListener = Brasaria_Friends_Util.this.mListener;

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread. Any exception from encryption or the HTTP call is
            // swallowed, and the task returns an empty string instead of a reply.
            String ret = "";
            try {
                Brasaria_Go_Http pBrasaria_Go_Http = new Brasaria_Go_Http(
                        mContext);
                Logs.i("info", "res=" + params[1]);
                // The plain JSON body is encrypted with the shared key before sending. The reply
                // is expected in the same encrypted form and is decrypted with the same key in
                // onPostExecute.
                ret = DK_CreateSecret.EncryptByDESFromStringKey(params[1],
                        Brasaria_Statics.SecretKey);
                // The encrypted body is sent as the jsonStr parameter together with the dk value.
                ret = pBrasaria_Go_Http.Get_HttpString(params[0], "jsonStr="
                        + ret + "&dk=" + Brasaria_Statics.SecretDK, false, true,
                        Brasaria_Statics.getHeader(), 0);

            } catch (Exception reset) {
                ret = "";
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so both listener callbacks are delivered there.
            try {
                Logs.i("info", "result=" + result);
                if (result != null) {
                    String resultStr = DK_CreateSecret
                            .DecryptByDESFromStringKey(result,
                                    Brasaria_Statics.SecretKey);
                    Logs.i("info", "res=" + resultStr);
                    // A reply that is not valid JSON throws here and falls to the catch, which
                    // gives isnothave(null).
                    JSONObject pJsonObject = new JSONObject(resultStr);
                    // Success needs status and reset to equal the strings "0" and "1000". equals
                    // compares against a String, so a numeric 0 parsed as an Integer does not
                    // match. JSONObject.get throws when a key is absent, so a status of "0"
                    // without reset ends in the catch with isnothave(null) instead of the parsed
                    // object.
                    if (pJsonObject.get("status") != null
                            && pJsonObject.get("status").equals("0")
                            && pJsonObject.get("reset").equals("1000")) {
                        mListener.ishave(pJsonObject);
                    } else if (pJsonObject.get("status") != null
                            && pJsonObject.get("status").equals("1")) {
                        // Status "1" and every other non-success status take the same path. The
                        // parsed reply is passed on so the caller can read its fields.
                        mListener.isnothave(pJsonObject);
                    }

                    else
                        mListener.isnothave(pJsonObject);
                } else
                    mListener.isnothave(null);
            } catch (Exception reset) {
                // Also catches an exception thrown by the listener's own ishave, which is then
                // followed by isnothave(null) for the same request.
                reset.printStackTrace();
                mListener.isnothave(null);
            }
        }
    }

}
