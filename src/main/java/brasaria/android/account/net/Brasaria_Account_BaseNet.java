/*
 * Base for account network requests. A subclass builds a JSON request and passes it to
 * net_execute, which fetches on a worker thread and hands the decrypted reply, through a handler
 * created on the UI thread, to Response. GetData encrypts the request and sends it to the primary
 * user-center address, and if that gives no reply it tries the secondary address. Response here
 * carries out the checks shared by every request and returns true only when a subclass should go
 * on to read the reply. Failures reach the owner through Account_Net_callback.AccountNetFail, with
 * negative marks for local errors.
 */
package brasaria.android.account.net;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Account_BaseNet {

    protected Context mContext;
    protected String Url;
    protected Account_Net_callback mCallback;
    /**
     * Set by subclasses; Response here declares its own local message, so this field is not
     * changed by it.
     */
    protected String message;
    private Brasaria_Handler mBrasaria_Handler;
    /**
     * Kept in fields because the runnable posted from Response reads them later, and values from
     * an earlier reply remain when a new reply lacks the keys.
     */
    private String isConfigured;
    private String userId;

    public Brasaria_Account_BaseNet(Context context, Account_Net_callback callback) {
        mCallback = callback;
        mContext = context;
        // Url stays null when the init data is not loaded yet, and IsUrl tries to build it again
        // later.
        if (Brasaria_Entry_Model.getInstance().netInitData != null) {
            Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
        }
        // The handler is created later on the UI thread, and net_execute skips delivering a reply
        // while it is still null.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBrasaria_Handler = new Brasaria_Handler();
            }
        });
    }

    /**
     * Checked before each request. When no address is set, it tries to build one for the next call
     * but still fails this call with mark -2, so the first call made after the init data arrives
     * is always rejected. The message falls back to an empty string if the lookup throws.
     */
    protected boolean IsUrl() {
        if (Url == null || Url == "") {
            if (Brasaria_Entry_Model.getInstance().netInitData != null) {
                Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
                        + "/uMember/userLoginMgr.do";
            }
            String value2 = "";
            if (mCallback != null) {
                try {
                    value2 =
                            mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_usercenterurl_error",
                                    "string"));
                } catch (Exception e) {
                }
                mCallback.AccountNetFail(-2, value2);
            }
            return false;
        }
        return true;
    }

    /**
     * Only params[0] is sent. The reply, which may be null, travels as the message object, and the
     * callback set on the handler passes it to Response.
     */
    protected void net_execute(final String... params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String res = GetData(params[0]);
                if (mBrasaria_Handler != null) {
                    Message mgs = new Message();
                    mgs.obj = res;
                    mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

                        @Override
                        public void handlerCallBack(String data) {
                            Response(data);
                        }
                    });
                    mBrasaria_Handler.sendMessage(mgs);
                }
            }
        }).start();
    }

    /**
     * Returns true only for a reply that parses and is not status 1 with reset 1200, and
     * subclasses then parse the reply again. A null or empty reply, or a parse error, reports mark
     * -3 and returns false, while the 1/1200 case returns false without any callback after posting
     * a tip dialog.
     */
    protected boolean Response(String res) {
        // The loading indicator stops first, whatever the outcome.
        Brasaria_Loading.stop_Loading();
        if (res != null && res.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(res);
                // desc, status and reset are required, because a missing key throws and ends in
                // the -3 branch.
                final String message = jsonObj.getString("desc");
                String status = jsonObj.getString("status");
                String reset = jsonObj.getString("reset");
                if (jsonObj.has("isConfigured")) {
                    isConfigured = jsonObj.getString("isConfigured");
                }
                if (jsonObj.has("uid")) {
                    userId = jsonObj.getString("uid");
                    // A non-empty uid is written into the shared user info before any status
                    // check, so it is stored even from a failing reply.
                    if (!Brasaria_Statics.IsNull(userId)) {
                        Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
                    }
                }
                if ("1".equals(status) && "1200".equals(reset)) {
                    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // With isConfigured equal to "1" and a uid, this shows the closure
                            // tip, whose cancel button opens the customer-service questions;
                            // otherwise it shows a tip whose confirm button exits the game.
                            if (!Brasaria_Statics.IsNull(isConfigured) && isConfigured.equals("1")
                                    && !Brasaria_Statics.IsNull(userId)) {
                                String warningInformation =
                                        Brasaria_GetResId.GetString(mContext,
                                                "brasaria_account_closure_customer_service_msg");
                                new Brasaria_Account_Closure_Tip(mContext, true, "",
                                        warningInformation, message,
                                        new Brasaria_Account_Closure_Tip.OnTipClickListener() {

                                            @Override
                                            public void onClickConfirm() {}

                                            @Override
                                            public void onClickCancel() {
                                                Brasaria_Loading.stop_Loading();
                                                Brasaria_OpService_Entry.getInstance()
                                                        .EnterServiceQuestion();
                                            }
                                        }).show();
                            } else {
                                new Brasaria_Tip(mContext, false, Brasaria_GetResId.GetString(
                                        mContext, "brasaria_tip_exitgame"), "", message,
                                        new Brasaria_Tip.OnTipClickListener() {

                                            @Override
                                            public void onClickConfirm() {
                                                Brasaria_Statics.exitGame();
                                            }

                                            @Override
                                            public void onClickCancel() {}
                                        }).show();
                            }
                        }
                    });
                    return false;
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                if (mCallback != null) {
                    String value =
                            Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata");
                    mCallback.AccountNetFail(-3, value);
                }
                return false;
            }
        }
        if (mCallback != null) {
            String value = Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata");
            mCallback.AccountNetFail(-3, value);
        }
        return false;
    }

    /**
     * Returns the decrypted reply, or null when neither address replies or when anything throws.
     * The same timeout of 5000 is set for each attempt, so the worst case waits for two timeouts.
     */
    protected String GetData(String params) {
        String res = null;
        try {
            Logs.i("info", " GetDataGetDataGetData  new");
            Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
            mBrasaria_Go_Http.SetTimeOut(5000);
            // The request JSON is encrypted with Brasaria_Statics.SecretKey and sent as jsonStr
            // together with dk, and a reply is decrypted with the same key.
            String req_String = DK_CreateSecret.EncryptByDESFromStringKey(params, Brasaria_Statics.SecretKey);
            Logs.i("info", "GetData DecryptByDESFromStringKey  req = " + params);
            String httpRes = mBrasaria_Go_Http.Get_HttpString(Url, "jsonStr=" + req_String + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
            if (httpRes != null) {
                res = DK_CreateSecret.DecryptByDESFromStringKey(httpRes, Brasaria_Statics.SecretKey);
            } else if (Brasaria_Entry_Model.getInstance().netInitData.getUser_url2() != null) {
                // fall back to the secondary user center address
                mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
                mBrasaria_Go_Http.SetTimeOut(5000);
                // This second attempt is made only when the primary address returned null, and it
                // reuses the same encrypted request.
                String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url2() + "/uMember/userLoginMgr.do";
                Logs.i("info", "GetData url = " + url);
                httpRes = mBrasaria_Go_Http.Get_HttpString(url, "jsonStr=" + req_String + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
                if (httpRes != null) {
                    res = DK_CreateSecret.DecryptByDESFromStringKey(httpRes, Brasaria_Statics.SecretKey);
                }
            }
            Logs.i("info", "GetData DecryptByDESFromStringKey  res = " + res);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * On success the owner gets a data string chosen by the subclass plus the parsed reply. On
     * failure it gets a mark, negative for local errors or otherwise the server's reset code as
     * passed on by a subclass, together with the text to display.
     */
    public interface Account_Net_callback {
        void AccountNetSuccess(String data, JSONObject jon);

        void AccountNetFail(int mark, String message);
    }
}
