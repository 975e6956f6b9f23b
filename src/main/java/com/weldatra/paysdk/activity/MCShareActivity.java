/*
 * Shows a share panel whose buttons match the third-party types the server enables, then hands the
 * title, text, link and image URL from the launching intent to the chosen target. onCreate hides
 * every button, then either asks the server through ThirdLoginTypeProcess or reuses the static
 * Constant flags. The server's reply reaches logintypeHandle, splitThirdLoginType sets those
 * flags, and setLoginType reveals the matching buttons. A button tap shows a progress dialog and
 * either starts QQShareActivity or WeChatShareActivity or calls Shares directly. The canFinish
 * flag makes onResume close the panel once the user comes back, and tapping the background reports
 * result code 0 to the share observer and closes.
 */
package com.weldatra.paysdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.GPShareResult;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.bean.ShareInfo;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.http.process.ThirdLoginTypeProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.Shares;
import android.text.TextUtils;

public class MCShareActivity extends MCBaseActivity {

    private String TAG = "MCShareActivity";

    private Context context;
    /**
     * Created anew on every button tap and passed to the Shares methods for Facebook, Twitter and
     * Line.
     */
    ProgressDialog dialog;
    /**
     * Sent to the share observer only when the background is tapped, with mResultCode set to 0.
     */
    private GPShareResult shareResult;
    private ShareInfo shareInfo;

    private RelativeLayout mchShareRlGroup;
    private LinearLayout mchShareLayout_1;
    private LinearLayout mchShareLayout_2;
    private LinearLayout btnQQShare;
    private LinearLayout btnKongjianShare;
    private LinearLayout btnWechatShare;
    private LinearLayout btnPengyouquanShare;
    private LinearLayout btnFacebookShare;
    private LinearLayout btnTwitterShare;
    private LinearLayout btnLineShare;
    private LinearLayout btnGoogleShare;

    /**
     * Set by any button tap; onResume then finishes the activity, so returning from a share target
     * closes the panel instead of showing it again.
     */
    private boolean canFinish;

    // Receives the enabled third-party login types from the server
    private Handler logintypeHandle = new Handler() {
        // Message 83 carries the enabled-types string from ThirdLoginTypeProcess. The payload of
        // message 84 is only logged as a warning, which leaves every button hidden.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 83:
                    splitThirdLoginType((String) msg.obj);
                    break;
                case 84:
                    MCLog.w(TAG, msg.obj+"");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each flag is set by substring search, so order and separators do not matter. For "qq,wx,fc",
     * haveQQ, haveWeChat and haveFacebook become true and the other five become false. The flags
     * are static in Constant, so later panels can reuse them without a new request.
     */
    private void splitThirdLoginType(String thirdType) {
        Constant.haveWeibo = thirdType.contains("wb");
        Constant.haveBaidu = thirdType.contains("bd");
        Constant.haveQQ = thirdType.contains("qq");
        Constant.haveWeChat = thirdType.contains("wx");
        Constant.haveFacebook = thirdType.contains("fc");
        Constant.haveTwittwe = thirdType.contains("tw");
        Constant.haveLine = thirdType.contains("ln");
        Constant.haveGoogle = thirdType.contains("gp");

        setLoginType();
    }

    /**
     * Only ever switches views to VISIBLE, so it depends on onCreate having hidden everything
     * first. For example, with only haveWeChat true, layout 1 and its two WeChat buttons show,
     * while both QQ buttons and all of layout 2 stay hidden.
     */
    private void setLoginType() {
        if (Constant.haveWeChat || Constant.haveQQ) {
            mchShareLayout_1.setVisibility(View.VISIBLE);
            if (Constant.haveWeChat) {
                btnPengyouquanShare.setVisibility(View.VISIBLE);
                btnWechatShare.setVisibility(View.VISIBLE);
            }
            if (Constant.haveQQ) {
                btnKongjianShare.setVisibility(View.VISIBLE);
                btnQQShare.setVisibility(View.VISIBLE);
            }
        }

        if (Constant.haveFacebook || Constant.haveTwittwe || Constant.haveLine || Constant.haveGoogle) {
            mchShareLayout_2.setVisibility(View.VISIBLE);
            if (Constant.haveFacebook) {
                btnFacebookShare.setVisibility(View.VISIBLE);
            }
            if (Constant.haveTwittwe) {
                btnTwitterShare.setVisibility(View.VISIBLE);
            }
            if (Constant.haveLine) {
                btnLineShare.setVisibility(View.VISIBLE);
            }
            // Google sharing is always hidden
            btnGoogleShare.setVisibility(View.GONE);
        }
    }

    private void thirdLoginType() {
        // The request is asynchronous; its result comes back through logintypeHandle.
        new ThirdLoginTypeProcess().post(logintypeHandle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and requestWindowFeature are applied before setContentView, because
        // Android requires a feature request to come before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_share"));

        this.context = this;

        this.shareResult = new GPShareResult();

        // Intent extras title, msg, imageUrl and url become the ShareInfo fields; any missing
        // extra stays null and is passed on as null.
        this.shareInfo = new ShareInfo();
        this.shareInfo.title = getIntent().getStringExtra("title");
        this.shareInfo.text = getIntent().getStringExtra("msg");
        this.shareInfo.logoUrl = getIntent().getStringExtra("imageUrl");
        this.shareInfo.shareUrl = getIntent().getStringExtra("url");

        // Views are looked up by resource name through MCHInflaterUtils rather than by generated R
        // ids.
        mchShareRlGroup = findViewById(MCHInflaterUtils.getControl(this, "mch_share_rl_group"));
        mchShareLayout_1 = findViewById(MCHInflaterUtils.getControl(this, "mch_share_layout_1"));
        mchShareLayout_2 = findViewById(MCHInflaterUtils.getControl(this, "mch_share_layout_2"));
        btnQQShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_qq"));
        btnKongjianShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_kongjian"));
        btnWechatShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_weixin"));
        btnPengyouquanShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_pengyouquan"));
        btnFacebookShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_facebook"));
        btnTwitterShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_twitter"));
        btnLineShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_line"));
        btnGoogleShare = findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_google"));

        // All eight buttons share one listener, which tells them apart by id.
        btnQQShare.setOnClickListener(listener);
        btnKongjianShare.setOnClickListener(listener);
        btnWechatShare.setOnClickListener(listener);
        btnPengyouquanShare.setOnClickListener(listener);
        btnFacebookShare.setOnClickListener(listener);
        btnTwitterShare.setOnClickListener(listener);
        btnLineShare.setOnClickListener(listener);
        btnGoogleShare.setOnClickListener(listener);

        // Tapping outside the share panel cancels sharing
        mchShareRlGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResult.mResultCode = 0;
                if (ApiCallback.getShareObsv() != null)
                    ApiCallback.getShareObsv().onFinish(shareResult);
                finish();
            }
        });

        // Everything starts hidden so that setLoginType, which only reveals, ends with exactly the
        // enabled set visible.
        mchShareLayout_1.setVisibility(View.GONE);
        mchShareLayout_2.setVisibility(View.GONE);
        btnQQShare.setVisibility(View.GONE);
        btnKongjianShare.setVisibility(View.GONE);
        btnWechatShare.setVisibility(View.GONE);
        btnPengyouquanShare.setVisibility(View.GONE);
        btnFacebookShare.setVisibility(View.GONE);
        btnTwitterShare.setVisibility(View.GONE);
        btnLineShare.setVisibility(View.GONE);
        btnGoogleShare.setVisibility(View.GONE);

        // When Constant.HaveRequested is true, the cached flags are used directly and no request
        // is sent.
        if (Constant.HaveRequested == false) {
            thirdLoginType();
        } else {
            setLoginType();
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set first so that, after a target is opened, coming back to this screen finishes it
            // in onResume.
            canFinish = true;
            // The loading dialog is shown before the target is known; the Shares calls for
            // Facebook, Twitter and Line receive it.
            dialog = new ProgressDialog(context);
            dialog.setMessage(String.format(context.getString(MCHInflaterUtils
                    .getIdByName(context, "string","XG_Public_Loading"))));
            dialog.show();

            Intent intent;
            // Ids are resolved by name at each comparison. The two QQ buttons both start
            // QQShareActivity and differ only in toFriend, which is true for mch_share_btn_qq and
            // false for mch_share_btn_kongjian.
            if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_qq")) {
                // An empty or null Constant.QQAPPID stops here with a log line and a toast, and no
                // activity starts.
                if (TextUtils.isEmpty(Constant.QQAPPID)) {
                    Log.e(TAG, "sdk#QQ Appid is null !");
                    ToastUtil.show(context, "QQ Appid is null !");
                    return;
                }
                intent = new Intent(MCShareActivity.this, QQShareActivity.class);
                intent.putExtra("title", shareInfo.title);
                intent.putExtra("msg", shareInfo.text);
                intent.putExtra("url", shareInfo.shareUrl);
                intent.putExtra("icon", shareInfo.logoUrl);
                intent.putExtra("toFriend", true);
                startActivity(intent);
            } else if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_kongjian")) {
                if (TextUtils.isEmpty(Constant.QQAPPID)) {
                    Log.e(TAG, "sdk#QQ Appid is null !");
                    ToastUtil.show(context, "QQ Appid is null !");
                    return;
                }
                intent = new Intent(MCShareActivity.this, QQShareActivity.class);
                intent.putExtra("title", shareInfo.title);
                intent.putExtra("msg", shareInfo.text);
                intent.putExtra("url", shareInfo.shareUrl);
                intent.putExtra("icon", shareInfo.logoUrl);
                intent.putExtra("toFriend", false);
                startActivity(intent);
            } else if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_weixin")) {
                if (TextUtils.isEmpty(Constant.WXAPPID)) {
                    Log.e(TAG, "sdk#WeChat Appid is null !");
                    ToastUtil.show(context, "WeChat Appid is null !");
                    return;
                }
                intent = new Intent(MCShareActivity.this, WeChatShareActivity.class);
                intent.putExtra("title", shareInfo.title);
                intent.putExtra("msg", shareInfo.text);
                intent.putExtra("url", shareInfo.shareUrl);
                intent.putExtra("icon", shareInfo.logoUrl);
                intent.putExtra("toFriend", true);
                startActivity(intent);
            } else if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_pengyouquan")) {
                if (TextUtils.isEmpty(Constant.WXAPPID)) {
                    Log.e(TAG, "sdk#WeChat Appid is null !");
                    ToastUtil.show(context, "WeChat Appid is null !");
                    return;
                }
                intent = new Intent(MCShareActivity.this, WeChatShareActivity.class);
                intent.putExtra("title", shareInfo.title);
                intent.putExtra("msg", shareInfo.text);
                intent.putExtra("url", shareInfo.shareUrl);
                intent.putExtra("icon", shareInfo.logoUrl);
                intent.putExtra("toFriend", false);
                startActivity(intent);
            } else if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_facebook")) {
                // Facebook, Twitter and Line are handled by Shares without an app-id check or a
                // separate activity.
                Shares.Facebook(MCShareActivity.this, shareInfo, dialog);
            } else if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_twitter")) {
                Shares.Twitter(MCShareActivity.this, shareInfo, dialog);
            } else if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_line")) {
                Shares.Line(MCShareActivity.this, shareInfo, dialog);
            } else if (v.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_google")) {
                // Google sharing does nothing
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate sees canFinish false and keeps the panel open; after a
        // tap, coming back from the launched screen closes it.
        if (canFinish) {
            finish();
        }
    }

}
