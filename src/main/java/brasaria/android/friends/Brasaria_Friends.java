/*
 * Exposes the friends, ranking, nickname and winning-list calls to game code through one shared
 * instance. Each request is turned into a call on Brasaria_Friends_Util, and each reply into a
 * BrasariaFriendsListener callback. getInstance must run first, because it stores the Context and
 * the user's palmId in static fields that every request method reads. Each method checks the
 * context and listener, then passes an anonymous Util listener that unwraps the decoded reply. On
 * success most methods forward one named field as JSON text; on failure the caller receives the
 * whole reply text or null.
 */
package brasaria.android.friends;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Friends {
    /**
     * Single shared instance, created the first time getInstance runs and returned to every later
     * caller.
     */
    private static Brasaria_Friends mBrasaria_Friends;
    /**
     * Shared by all callers and replaced on every getInstance call, so the most recent caller's
     * Context is used by all later requests. It stays null until getInstance has run, and in that
     * state every request method returns without any callback.
     */
    private static Context mContext;
    /**
     * palmId of the logged-in user, copied from the login reply JSON. It keeps its previous value
     * when that JSON is absent or lacks the key, so it can be null or left over from an earlier
     * login.
     */
    private static String palmId;

    private Brasaria_Friends() {

    }

    /**
     * Callback pair handed to every request method. Success receives either one field of the reply
     * as text or the whole reply as text, depending on the method. Failure receives the full reply
     * text when a reply was parsed, or null when there was none or a field was missing.
     */
    public interface BrasariaFriendsListener {

        public void Brasaria_FriendsSuc(String pStrData);

        public void Brasaria_FriendsFal(String pStrData);
    }

    /**
     * Refreshes the shared context and palmId before returning the instance, so it must be called
     * again after login for requests to carry the new palmId. Example: if the login reply holds a
     * palmId of "42", palmId becomes "42"; if the key is missing, getString throws, the trace is
     * printed and palmId keeps its old value.
     */
    public static Brasaria_Friends getInstance(Context context) {
        mContext = context;
        try {
            // A null login reply skips the update entirely; the log line below then prints
            // whatever palmId was stored before.
            if (Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson() != null)
                palmId = Brasaria_Entry_Model.getInstance().userInfo
                        .getUserReturnJson().getString("palmId");
            Logs.i("info", "palmId=" + palmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outer test avoids taking the class lock once the instance exists. The inner test
        // stops two threads that both passed the outer test from each creating an instance.
        if (mBrasaria_Friends == null) {
            synchronized (Brasaria_Friends.class) {
                if (mBrasaria_Friends == null) {
                    mBrasaria_Friends = new Brasaria_Friends();
                }
            }
        }
        return mBrasaria_Friends;
    }

    /**
     * 查找好友
     * 
     * @param friendsListener
     * @param pStrData
     */
    public void Brasaria_FriendLookUp(
            final BrasariaFriendsListener friendsListener, String pStrData) {
        // Guard shared by every request method: without a context the call ends here with only a
        // log line. The listener is never invoked, so callers must not wait on a callback in this
        // case.
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        // A null listener is rejected for the same reason; nothing would receive the reply.
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // An empty search id is rejected locally before any request is made, and again no callback
        // fires.
        if (TextUtils.isEmpty(pStrData)) {
            Logs.i("info", "friendsListener is searchPalmId!");
            return;
        }
        // The request runs asynchronously. The anonymous listener below is invoked later, on the
        // main thread where AsyncTask delivers results, and receives the decoded reply.
        Brasaria_Friends_Util.getInstance(mContext).getFriendData(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        // The parsed failure reply is passed on as text so the caller can read its
                        // status fields; null means no usable reply existed.
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }

                    @Override
                    public void ishave(JSONObject res) {
                        // Only the users field of a successful reply is forwarded, as its JSON
                        // text. A reply without that field makes getString throw, and the caller
                        // then gets a failure with null.
                        try {
                            if (res != null)
                                friendsListener.Brasaria_FriendsSuc(res
                                        .getString("users"));
                            else
                                friendsListener.Brasaria_FriendsSuc(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }
                }, palmId, pStrData);
    }

    /**
     * 添加好友
     * 
     * @param friendsListener
     * @param pStrData
     */
    public void Brasaria_FriendsAdd(
            final BrasariaFriendsListener friendsListener, String pStrData) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // Here pStrData is the friend's palmId. It is sent together with the stored palmId of the
        // requesting user, and an empty value is rejected locally.
        if (TextUtils.isEmpty(pStrData)) {
            Logs.i("info", "friendsListener is friendPalmId!");
            return;
        }
        Brasaria_Friends_Util.getInstance(mContext).getaddFriend(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);

                    }

                    @Override
                    public void ishave(JSONObject res) {
                        // The whole reply object is forwarded as text rather than one field.
                        // Because the catch takes any Exception, an exception thrown inside the
                        // caller's own success callback is also caught. That is followed by a
                        // failure callback with null, so a listener can see both calls for one
                        // request.
                        try {
                            friendsListener.Brasaria_FriendsSuc(res.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }
                }, palmId, pStrData);
    }

    /**
     * 获取好友请求
     * 
     * @param friendsListener
     */
    public void Brasaria_FriendsAddInfo(
            final BrasariaFriendsListener friendsListener) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }

        // Needs no input besides the listener; the request is identified by the stored palmId
        // alone.
        Brasaria_Friends_Util.getInstance(mContext).getAddFriendinfo(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }

                    @Override
                    public void ishave(JSONObject res) {
                        // The messages field of a successful reply is forwarded. A reply without
                        // it leads to a failure with null, and only JSONException is caught here,
                        // so exceptions from the caller's own callback propagate.
                        try {
                            friendsListener.Brasaria_FriendsSuc(res
                                    .getString("messages"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }

                    }
                }, palmId);
    }

    /**
     * 回复好友请求
     * 
     * @param friendsListener
     * @param messageId
     * @param result
     */
    public void Brasaria_ReplyAddFriends(
            final BrasariaFriendsListener friendsListener, String messageId,
            boolean result) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // The boolean is passed through unchanged; the utility writes true as "1" and false as "0"
        // into the request. messageId is not checked here, so null or empty ids are sent as given.
        Brasaria_Friends_Util.getInstance(mContext).getReplyAddFriend(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }

                    @Override
                    public void ishave(JSONObject res) {
                        // The whole reply is forwarded as text. Any exception, including one from
                        // the caller's success callback, ends in a failure with null.
                        try {
                            friendsListener.Brasaria_FriendsSuc(res.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }
                }, palmId, messageId, result);
    }

    /**
     * * 获取好友请求回复结果
     * 
     * @param friendsListener
     */
    public void Brasaria_FriendsAddResult(
            final BrasariaFriendsListener friendsListener) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // Needs only the stored palmId. The reply's callResults field is what the caller receives
        // on success.
        Brasaria_Friends_Util.getInstance(mContext).getReplyResult(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }

                    @Override
                    public void ishave(JSONObject res) {
                        // getString throws when callResults is absent. As the catch takes any
                        // Exception, a throwing success callback also produces a following failure
                        // with null.
                        try {
                            friendsListener.Brasaria_FriendsSuc(res
                                    .getString("callResults"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }
                }, palmId);
    }

    /**
     * 好友推荐接口
     * 
     * @param friendsListener
     */

    public void Brasaria_FriendsRecommended(
            final BrasariaFriendsListener friendsListener) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // Needs only the stored palmId. A successful reply is reduced to its users field.
        Brasaria_Friends_Util.getInstance(mContext).friendRecommended(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }

                    @Override
                    public void ishave(JSONObject res) {
                        try {
                            friendsListener.Brasaria_FriendsSuc(res
                                    .getString("users"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }
                }, palmId);
    }

    /**
     * 分数上传接口
     * 
     * @param friendsListener
     * @param score
     * @param rankListId
     */
    public void Brasaria_FriendsUploadScore(
            final BrasariaFriendsListener friendsListener, String score,
            String rankListId) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // score and rankListId are passed on without local checks; either may be null or empty,
        // unlike the ids in lookup and add.
        Brasaria_Friends_Util.getInstance(mContext).uploadscore(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }

                    @Override
                    public void ishave(JSONObject res) {
                        // The whole reply is forwarded as text. The broad catch also turns an
                        // exception from the caller's own success callback into a failure with
                        // null.
                        try {
                            friendsListener.Brasaria_FriendsSuc(res.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }

                }, palmId, score, rankListId);
    }

    /**
     * 获取综合排行榜接口
     * 
     * @param friendsListener
     * @param pStrData
     *            榜单id
     */
    public void Brasaria_FriendsALLRankList(
            final BrasariaFriendsListener friendsListener, String pStrData) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }

        // pStrData is the ranking list id and is passed on without an emptiness check. The stored
        // palmId goes with it.
        Brasaria_Friends_Util.getInstance(mContext).getALLRankListData(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void ishave(JSONObject res) {
                        try {
                            // A successful reply is reduced to its users field. A reply lacking it
                            // gives a failure with null, while exceptions from the caller's
                            // callback are not caught because only JSONException is handled.
                            String friendRanksArray = res
                                    .getString("users");
                            friendsListener
                                    .Brasaria_FriendsSuc(friendRanksArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null) {
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        } else {
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }
                }, palmId, pStrData);

    }

    /**
     * 获取好友排行榜接口
     * 
     * @param friendsListener
     */
    public void Brasaria_FriendsRankList(
            final BrasariaFriendsListener friendsListener) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }

        // Needs only the stored palmId. This reply carries its list under friends, not users.
        Brasaria_Friends_Util.getInstance(mContext).getFriendsRankListData(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void ishave(JSONObject res) {
                        try {
                            String friendRanksArray = res
                                    .getString("friends");
                            friendsListener
                                    .Brasaria_FriendsSuc(friendRanksArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }
                }, palmId);

    }

    /**
     * 修改昵称
     * 
     * @param friendsListener
     * @param nameStr
     */
    public void Brasaria_FriendsUpdateNickName(
            final BrasariaFriendsListener friendsListener, String nameStr) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }
        // Identifies the user by the login token read at call time rather than by the palmId
        // cached in getInstance. The token is therefore current even if getInstance ran before
        // login.
        Brasaria_Friends_Util.getInstance(mContext).updateNickName(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null) {
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        } else {
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }

                    @Override
                    public void ishave(JSONObject res) {
                        // This success branch forwards the whole reply and has no try block, so an
                        // exception from the caller's callback propagates.
                        if (res != null) {
                            friendsListener.Brasaria_FriendsSuc(res.toString());
                        } else {
                            friendsListener.Brasaria_FriendsSuc(null);
                        }
                    }
                }, Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),nameStr);
    }

    /**
     * 获取中奖名单
     * 
     * @param friendsListener
     * @param pStrData
     *            榜单id
     */
    public void Brasaria_FriendsWinningList(
            final BrasariaFriendsListener friendsListener, String pStrData) {
        if (mContext == null) {
            Logs.i("info", " mContext is null!");
            return;
        }
        if (friendsListener == null) {
            Logs.i("info", "friendsListener is null!");
            return;
        }

        // Sends only the ranking list id; the stored palmId is not part of this request. pStrData
        // is not checked for emptiness.
        Brasaria_Friends_Util.getInstance(mContext).gethuojiang(
                new Brasaria_Friends_Util.Listener() {

                    @Override
                    public void ishave(JSONObject res) {
                        try {
                            // A successful reply is reduced to its users field, and a missing
                            // field becomes a failure with null.
                            String friendRanksArray = res
                                    .getString("users");
                            friendsListener
                                    .Brasaria_FriendsSuc(friendRanksArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            friendsListener.Brasaria_FriendsFal(null);
                        }
                    }

                    @Override
                    public void isnothave(JSONObject res) {
                        if (res != null)
                            friendsListener.Brasaria_FriendsFal(res.toString());
                        else
                            friendsListener.Brasaria_FriendsFal(null);
                    }
                }, pStrData);

    }
}
