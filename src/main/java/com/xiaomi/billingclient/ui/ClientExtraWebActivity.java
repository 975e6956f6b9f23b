/*
 * Shows a URL taken from the launching intent in an SdkWebView under a title bar, and controls how
 * the user leaves the page. The back key first walks back through the web history. Once that
 * history is empty, goBack either finishes at once or, for pay types "1" and "3", asks for
 * confirmation through a PaymentDialog. Confirming the exit sets result 300 with the type extra
 * only for pay type "1". payType is read in onCreate and shared by goBack and the dialog handler.
 */
package com.xiaomi.billingclient.ui;

import iap.sdk.core.config.SdkConfig;
import iap.sdk.core.util.WindowUtils;
import iap.sdk.core.view.BackClickListener;
import iap.sdk.core.view.PaymentDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.web.SdkWebView;

public class ClientExtraWebActivity extends Activity {
    public final String logTag = ClientExtraWebActivity.class.getSimpleName();
    public SdkWebView webView;
    public ImageView backButton;
    public View webViewHead; //标题栏布局
    public LinearLayout contentLayout; //内容布局

    /**
     * Raw "type" extra from the intent. It is null when the extra is absent, and goBack treats
     * null like any other value outside "1" and "3", finishing directly.
     */
    public String payType;

    public void goBack() {
        Log.d(logTag, "goBack");
        if (!TextUtils.equals(payType, "1")
                && !TextUtils.equals(payType, "3")) {
            finish();
            return;
        }

        showExitDialog();
    }

    /**
     * The negative button exits through onExitDialogClick. The positive button has a no-op
     * listener, so the dialog just closes and the page stays. Cancelable is false, so the user
     * must pick one of the two buttons.
     */
    public final void showExitDialog() {
        String tipTitle = getResources().getString(R.string.iap_retain_message);
        String noMsg = getResources().getString(R.string.iap_pay_cancel);
        String yesMsg = getResources().getString(R.string.iap_pay_continue);
        DialogInterface.OnClickListener exitListener = (dialog, i) -> onExitDialogClick(dialog, i);
        //继续留在页面不退出
        DialogInterface.OnClickListener stayListener = (dialog, i) -> {};
        // The builder gets null here. The activity is passed to the PaymentDialog constructor
        // instead, and the builder is attached through its field before show.
        PaymentDialog.Builder builder = new PaymentDialog.Builder(null);
        builder.message = tipTitle;
        PaymentDialog.Builder.setCancelable(builder, false);
        builder.negativeText = noMsg;
        builder.negativeListener = exitListener;
        builder.positiveText = yesMsg;
        builder.positiveListener = stayListener;
        PaymentDialog dialog = new PaymentDialog(this);
        dialog.builder = builder;
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        WindowUtils.setupWindow(this);

        //版本兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !WindowUtils.applyStatusBar(this, true)) {
            setIapPayStatusBar();
        }

        setContentView(R.layout.iap_activity_webview);
        contentLayout = findViewById(R.id.iap_view_layout);
        webViewHead = findViewById(R.id.web_view_head);
        backButton = findViewById(R.id.bar_back);
        webView = (SdkWebView) findViewById(R.id.web_view);

        //先展示布局结构
        contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webViewHead.setVisibility(View.VISIBLE);

        //返回事件
        backButton.setOnClickListener(new BackClickListener(this));

        Intent intent = getIntent();
        String targetUrl = intent.getStringExtra("url");
        payType = intent.getStringExtra("type");
        if (TextUtils.isEmpty(targetUrl)) {
            finish();
        }

        webView.loadUrl(targetUrl);
    }

    /**
     * Only pay type "1" returns result 300 with the type extra. Type "3" closes without setting a
     * result, and the which argument is ignored.
     */
    private void onExitDialogClick(DialogInterface dialog, int which) {
        if (TextUtils.equals(this.payType, "1")) {
            setResult(300,
                    new Intent().putExtra("type", payType));
        }
        finish();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SdkConfig.screenOrientation is read at attach time, so a value changed after onCreate
        // still takes effect.
        setRequestedOrientation(SdkConfig.screenOrientation);
    }

    /**
     * From API 23 it asks for dark status-bar icons with content drawn under the bar. Below that
     * it makes the bar translucent instead, because the light-status-bar flag exists only from API
     * 23.
     */
    private void setIapPayStatusBar() {
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //透明状态栏
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                webView.goBack();
            } else {
                goBack();
            }
            // super is skipped for the back key, so the default back handling never runs. Leaving
            // depends only on the web history, goBack and the dialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
