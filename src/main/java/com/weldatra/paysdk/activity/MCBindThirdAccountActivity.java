/*
 * Shows the third-party accounts (WeChat, QQ, Facebook, Twitter, Line, Google) that can be bound
 * to or unbound from the current account. onCreate registers a bind-result listener with MCApi,
 * builds the rows, then posts GetBindThirdAccountListProcess, whose reply (message 121) carries a
 * string of two-letter codes that splitThirdLoginType turns into per-account flags and row labels.
 * A row click reads its flag: an unbound account starts a bind at once, a bound one first shows a
 * confirm dialog and then unbinds. WeChat and QQ run through their login singletons on this
 * screen, while the others open a separate login activity carrying a LoginIntention extra. The
 * list is fetched again after a successful bind or unbind, and on every resume that follows a
 * pause.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.thirdlogin.QQThirdLogin;
import com.weldatra.paysdk.bean.thirdlogin.WXThirdLogin;
import com.weldatra.paysdk.callback.BindthreadAccountResultListener;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.dialog.UnBindTipDialog;
import com.weldatra.paysdk.dialog.UnBindWarningTipDialog;
import com.weldatra.paysdk.http.process.GetBindThirdAccountListProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import android.text.TextUtils;

public class MCBindThirdAccountActivity extends MCBaseActivity {
    private TextView tvHint;
    private TextView tvWeChat;
    private TextView tvQQ;
    private TextView tvFacebook;
    private TextView tvTwitter;
    private TextView tvLine;
    private TextView tvGoogle;

    private LinearLayout llWeChat;
    private LinearLayout llQQ;
    private LinearLayout llFacebook;
    private LinearLayout llTwitter;
    private LinearLayout llLine;
    private LinearLayout llGoogle;

    private LinearLayout contentLayout;
    private LinearLayout progressLayout;


    /**
     * Stays false until the first onPause, so the onResume that follows onCreate does not fetch a
     * second time; after any pause, for example while a separate login activity is open, each
     * resume fetches the list again.
     */
    private boolean canRefresh;
    /**
     * Same object as this activity; used for toasts and for starting activities, so the Intents
     * need no new-task flag.
     */
    private Activity context;


    private final String TAG = "MCBaseActivity";

    /**
     * Set only by splitThirdLoginType from the last fetched list; true means the account is bound,
     * so its row click takes the unbind path. All start false, so a click before the first reply
     * always binds.
     */
    private boolean haveWX;
    private boolean haveQQ;
    private boolean haveFC;
    private boolean haveWB;
    private boolean haveTW;
    private boolean haveLN;
    private boolean haveGP;
    private boolean haveBD;

    //  绑定或解绑意图标识
    private int BIND = 1;
    /**
     * BIND or UNBIND is passed either to lunchWXLogin/lunchQQLogin or as the "LoginIntention"
     * Intent extra.
     */
    private int UNBIND = 2;

    /**
     * Switches back to content before looking at the message, so the spinner from showProgress is
     * hidden after any reply, including unknown ones. Exceptions such as a ClassCastException on
     * msg.obj are caught and printed so they do not crash the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                showContent();
                int id = msg.what;
                switch (id) {
                    // Reply from the bound-account list request; obj is the string of account
                    // codes.
                    case 121:
                        splitThirdLoginType((String) msg.obj);
                        break;
                    default:

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_mch_bind_third_account);
        // Registered before any bind can start, so results from WeChat, QQ or the login activities
        // reach bindResulterListener on this screen.
        MCApiFactory.getMCApi().initBindthreadAccountResultListener(bindResulterListener);
        initView();
        initData();
    }

    /**
     * Shows the spinner, then posts the list request; the reply comes back to handler, which
     * restores the content.
     */
    private void initData() {
        showProgress();
        // The process is given this activity's handler, so the result is handled on that handler's
        // thread and can touch views.
        new GetBindThirdAccountListProcess().post(handler);
    }

    //show progress
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    //show content
    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves all six rows and tells them apart by view id; each branch passes the
     * flag from the last fetch, so the bind or unbind choice reflects the server state at that
     * time.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mch_bind_btn_wechat) {
                //wechat
                wechatLogin(haveWX);
            } else if (v.getId() == R.id.mch_bind_btn_qq) {
                //qq
                qqLogin(haveQQ);
            } else if (v.getId() == R.id.mch_bind_btn_facebook) {
                //facebook
                facebookLogin(haveFC);
            } else if (v.getId() == R.id.mch_bind_btn_twitter) {
                //twitter
                twitterLogin(haveTW);
            } else if (v.getId() == R.id.mch_bind_btn_line) {
                //line
                lineLogin(haveLN);
            } else if (v.getId() == R.id.mch_bind_btn_google) {
                //google
                googleLogin(haveGP);
            }
        }
    };

    /**
     * WeChat binding or Unbinding
     *
     * @param third
     */
    private void wechatLogin(boolean third) {
        // Without a configured WeChat app id it logs, shows a toast and returns before the spinner
        // is shown, so the screen stays usable.
        if (TextUtils.isEmpty(Constant.WXAPPID)) {  //没有appid信息
            Log.e(TAG, "sdk# WeChat Appid is null");
            ToastUtil.show(context, "WeChat Appid is null");
            return;
        }

        // A bound account needs confirmation before unbinding; an unbound one is bound with no
        // dialog.
        if (third) {
            // A BindCount of exactly 1 selects UnBindWarningTipDialog, and any other value selects
            // UnBindTipDialog; OK in either dialog runs the same unbind.
            if (Constant.BindCount == 1) {

                new UnBindWarningTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner is shown only after OK, so cancelling the dialog leaves the
                        // list visible.
                        showProgress();
                        WXThirdLogin.Instance().lunchWXLogin(UNBIND, Constant.WXAPPID);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            } else {

                new UnBindTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        WXThirdLogin.Instance().lunchWXLogin(UNBIND, Constant.WXAPPID);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            }


        } else {
            // WeChat binding runs on this screen, so the spinner covers the content until the next
            // handler message.
            showProgress();
            WXThirdLogin.Instance().lunchWXLogin(BIND, Constant.WXAPPID);
        }
    }

    /**
     * QQ binding or Unbinding
     *
     * @param thirdAccount
     */
    private void qqLogin(boolean thirdAccount) {
        // Same app id guard as WeChat: an empty or null QQAPPID ends with a log and toast before
        // anything is shown.
        if (TextUtils.isEmpty(Constant.QQAPPID)) {  //没有appid信息
            Log.e(TAG, "sdk# QQ Appid is Null");
            ToastUtil.show(context, "QQ Appid is null");
            return;
        }

        // Same confirm flow as WeChat, switching on Constant.BindCount between the warning and the
        // plain dialog.
        if (thirdAccount) {
            if (Constant.BindCount == 1) {
                new UnBindWarningTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        QQThirdLogin.Instance().lunchQQLogin(UNBIND, Constant.QQAPPID);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            } else {
                new UnBindTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        QQThirdLogin.Instance().lunchQQLogin(UNBIND, Constant.QQAPPID);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            }


        } else {
            // Binds QQ directly through the QQ login singleton on this screen.
            showProgress();
            QQThirdLogin.Instance().lunchQQLogin(BIND, Constant.QQAPPID);
        }
    }


    /**
     * 绑定或者 解绑 google
     *
     * @param thirdAccount
     */
    private void googleLogin(boolean thirdAccount) {
        // Unlike WeChat and QQ, there is no app id check and no spinner. The work happens in
        // MCGoogleLoginActivity, and when it returns, onPause has already set canRefresh, so
        // onResume fetches the list again.
        if (thirdAccount) {
            if (Constant.BindCount == 1) {
                new UnBindWarningTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGoogle(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            } else {
                new UnBindTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGoogle(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            }


        } else {
            //bdingGoogle
            startGoogle(BIND);
        }
    }

    /**
     * Go to the Line binding, or unbinding page
     *
     * @param intention   意图标识
     */
    private void startLine(int intention) {
        // Opens the Line login activity with BIND or UNBIND under the "LoginIntention" key; the
        // list refresh afterwards comes from onResume.
        Intent intent = new Intent(context, MCLineLoginActivity.class);
        intent.putExtra("LoginIntention", intention);
        context.startActivity(intent);
    }

    /**
     * Go to the Google binding, or unbundling page
     *
     * @param intention   意图标识
     */
    private void startGoogle(int intention) {
        // Same pattern as startLine, targeting MCGoogleLoginActivity.
        Intent intent = new Intent(context, MCGoogleLoginActivity.class);
        intent.putExtra("LoginIntention", intention);
        context.startActivity(intent);
    }

    /**
     * binding or Unbinding  Facebook
     *
     * @param thirdAccount
     */
    private void facebookLogin(boolean thirdAccount) {

        // Same confirm-then-unbind flow as Google, with the work done in MCFacebookLoginActivity.
        if (thirdAccount) {
            if (Constant.BindCount == 1) {
                new UnBindWarningTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFacebook(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            } else {
                new UnBindTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFacebook(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            }


        } else {
            startFacebook(BIND);
        }
    }

    /**
     * Go to Facebook binding, or unbundling page
     *
     * @param intention  意图标识
     */
    private void startFacebook(int intention) {
        // Same pattern as startLine, targeting MCFacebookLoginActivity.
        Intent intent = new Intent(context, MCFacebookLoginActivity.class);
        intent.putExtra("LoginIntention", intention);
        context.startActivity(intent);
    }

    /**
     * binding or Unbinding  twitter
     *
     * @param thirdAccount
     */
    private void twitterLogin(boolean thirdAccount) {
        // Same confirm-then-unbind flow, delegating to startTwitter.
        if (thirdAccount) {
            if (Constant.BindCount == 1) {
                new UnBindWarningTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTwitter(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            } else {
                new UnBindTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTwitter(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            }

        } else {
            //BindingTwitter
            startTwitter(BIND);
        }
    }

    /**
     * Go to the Twitter binding, or unbinding page
     *
     * @param intention 意图标识
     */
    private void startTwitter(int intention) {
        // Same pattern as startLine, targeting MCTwitterLoginActivity.
        Intent intent = new Intent(context, MCTwitterLoginActivity.class);
        intent.putExtra("LoginIntention", intention);
        context.startActivity(intent);
    }

    /**
     * binding or Unbinding Line
     *
     * @param thirdAccount
     */
    private void lineLogin(boolean thirdAccount) {
        // Same confirm-then-unbind flow, delegating to startLine.
        if (thirdAccount) {
            if (Constant.BindCount == 1) {
                new UnBindWarningTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLine(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            } else {
                new UnBindTipDialog.Builder().setOKClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLine(UNBIND);
                    }
                }).show(MCBindThirdAccountActivity.this, getFragmentManager());
            }

        } else {
            //BindingLine
            startLine(BIND);
        }
    }

    /**
     * Each flag is a plain substring test. For "wx,gp", haveWX and haveGP become true and every
     * other flag false, so the WeChat and Google rows offer unbind and the rest offer bind. A code
     * found inside a longer token also counts. A null string throws in contains; handler catches
     * it, and the flags and labels keep the values from the previous fetch.
     */
    private void splitThirdLoginType(String loginTypeStr) {

        haveWB = loginTypeStr.contains("wb");
        haveBD = loginTypeStr.contains("bd");
        haveWX = loginTypeStr.contains("wx");
        haveQQ = loginTypeStr.contains("qq");
        haveFC = loginTypeStr.contains("fc");
        haveTW = loginTypeStr.contains("tw");
        haveLN = loginTypeStr.contains("ln");
        haveGP = loginTypeStr.contains("gp");
        // Logs the raw code string for each fetch.
        MCLog.d("ACESDK","loginTypeStr: "+loginTypeStr);

        // Bound rows get the unbind label in the lighter #999999, and unbound rows get the bind
        // label in the darker #555555. Labels are looked up by resource name through
        // MCHInflaterUtils.getIdByName. The same pattern repeats for each row below.
        if (haveWX) {
            tvWeChat.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_UnBind"));
            tvWeChat.setTextColor(Color.parseColor("#999999"));
        } else {
            tvWeChat.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_Bind"));
            tvWeChat.setTextColor(Color.parseColor("#555555"));
        }

        if (haveQQ) {
            tvQQ.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_UnBind"));
            tvQQ.setTextColor(Color.parseColor("#999999"));
        } else {
            tvQQ.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_Bind"));
            tvQQ.setTextColor(Color.parseColor("#555555"));
        }

        if (haveFC) {
            tvFacebook.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_UnBind"));
            tvFacebook.setTextColor(Color.parseColor("#999999"));
        } else {
            tvFacebook.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_Bind"));
            tvFacebook.setTextColor(Color.parseColor("#555555"));
        }

        if (haveTW) {
            tvTwitter.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_UnBind"));
            tvTwitter.setTextColor(Color.parseColor("#999999"));
        } else {
            tvTwitter.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_Bind"));
            tvTwitter.setTextColor(Color.parseColor("#555555"));
        }

        if (haveLN) {
            tvLine.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_UnBind"));
            tvLine.setTextColor(Color.parseColor("#999999"));
        } else {
            tvLine.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_Bind"));
            tvLine.setTextColor(Color.parseColor("#555555"));
        }

        if (haveGP) {
            tvGoogle.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_UnBind"));
            tvGoogle.setTextColor(Color.parseColor("#999999"));
        } else {
            tvGoogle.setText(MCHInflaterUtils.getIdByName(this,"string",
                    "XG_Bind_To_Bind"));
            tvGoogle.setTextColor(Color.parseColor("#555555"));
        }
    }


    /**
     * Finds the header, hint and row views, wires the back button to finish, and sets row
     * visibility from the Constant flags.
     */
    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_mch_header_title);
        tv_title.setText(getString(R.string.XG_PersonalCenter_Bind));

        ImageView iv_back = (ImageView) findViewById(R.id.iv_mch_header_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        tvHint = (TextView) findViewById(R.id.mch_bind_tv_hint);
        llWeChat = (LinearLayout) findViewById(R.id.mch_bind_btn_wechat);
        llQQ = (LinearLayout) findViewById(R.id.mch_bind_btn_qq);
        llFacebook = (LinearLayout) findViewById(R.id.mch_bind_btn_facebook);
        llTwitter = (LinearLayout) findViewById(R.id.mch_bind_btn_twitter);
        llLine = (LinearLayout) findViewById(R.id.mch_bind_btn_line);
        llGoogle = (LinearLayout) findViewById(R.id.mch_bind_btn_google);
        tvWeChat = (TextView) findViewById(R.id.mch_bind_tv_wechat);
        tvQQ = (TextView) findViewById(R.id.mch_bind_tv_qq);
        tvFacebook = (TextView) findViewById(R.id.mch_bind_tv_facebook);
        tvTwitter = (TextView) findViewById(R.id.mch_bind_tv_twitter);
        tvLine = (TextView) findViewById(R.id.mch_bind_tv_line);
        tvGoogle = (TextView) findViewById(R.id.mch_bind_tv_google);
        progressLayout = (LinearLayout) findViewById(R.id.mch_progress_layout);
        contentLayout = (LinearLayout) findViewById(R.id.mch_content_layout);

        // Every row starts hidden, and only the branch below can reveal them.
        llWeChat.setVisibility(View.GONE);
        llQQ.setVisibility(View.GONE);
        llFacebook.setVisibility(View.GONE);
        llTwitter.setVisibility(View.GONE);
        llLine.setVisibility(View.GONE);
        llGoogle.setVisibility(View.GONE);

        // The rows share one listener even when hidden; a hidden row cannot be clicked.
        llWeChat.setOnClickListener(listener);
        llQQ.setOnClickListener(listener);
        llFacebook.setOnClickListener(listener);
        llTwitter.setOnClickListener(listener);
        llLine.setOnClickListener(listener);
        llGoogle.setOnClickListener(listener);

        MCLog.d("ACESDK", "haveGoogle:" + Constant.haveGoogle);

        // Rows appear only when Facebook or Google is configured. For example, with haveWeChat
        // true but haveFacebook and haveGoogle false, the WeChat row stays hidden and the no-type
        // hint shows. Otherwise each row follows its own Constant flag.
        if (!Constant.haveFacebook && !Constant.haveGoogle) {
            tvHint.setText(getString(R.string.XG_Bind_Notype));
        } else {
            tvHint.setText(getString(R.string.XG_Bind_Hint_1));

            llWeChat.setVisibility(Constant.haveWeChat ? View.VISIBLE : View.GONE);
            llQQ.setVisibility(Constant.haveQQ ? View.VISIBLE : View.GONE);
            llFacebook.setVisibility(Constant.haveFacebook ? View.VISIBLE : View.GONE);
            llTwitter.setVisibility(Constant.haveTwittwe ? View.VISIBLE : View.GONE);
            llLine.setVisibility(Constant.haveLine ? View.VISIBLE : View.GONE);
            llGoogle.setVisibility(Constant.haveGoogle ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Fetches again only after a pause, so a returning login activity or an app switch brings the
     * list up to date.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canRefresh) {
            initData();
        }
    }

    /**
     * Marks that the next resume should fetch the list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        canRefresh = true;
    }


    /**
     * Handles bind and unbind results. -2 shows a fixed failure toast. -1 shows the server
     * message, falling back to the same text when it is empty. 1 and 2 fetch the list again, which
     * also hides the spinner through handler. Other codes are ignored.
     */
    private BindthreadAccountResultListener bindResulterListener = new BindthreadAccountResultListener() {
        @Override
        public void BindResult(int isSuccess, String msg) {
            switch (isSuccess) {
                case -2:
                    // The -2 case ignores msg and always shows the fixed failure text.
                    ToastUtil.show(context, context.getString(R.string.XG_Person_bind_fail_tip));
                    break;
                case -1:
                    //绑定失败
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.XG_Person_bind_fail_tip);
                    }
                    ToastUtil.show(context, msg);
                    break;
                case 1:
                    //绑定成功
                    //Binding operation Succeed!
                    initData();
                    break;
                case 2:
                    //解绑成功
                    //Untying success!
                    initData();
                    break;
                default:
                    break;
            }
        }
    };
}
