package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JpAccount_New_Webview extends Dialog{
    private WebView mWebView;
    private ImageView mCloseImageView;
    private Context mContext;
    private Button mConfirmBtn;
    private TextView mTitleView;
    /**
     * This class only stores the type and forwards it to the failure dialog, so that a retry
     * reopens with the same value.
     */
    private int mShowType;
    private brasaria_android_SdkJni mSdkJni;
    /**
     * Kept so the failure dialog can reload exactly the page that failed.
     */
    private String mUrl;
    private String mTitleMsg;
    private String mConfirmBtnMsg;

    /**
     * Plain non-final ints 0, 1 and 2; nothing in this class compares them, they only travel
     * through mShowType.
     */
    public static int Show_Type_UserAgreement = 0;
    public static int Show_Type_Switch = 1;
    public static int Show_Type_Reset = 2;

    /**
     * Only stores the arguments. The views, including mWebView, are created in onCreate, which
     * runs on the first show(), so init must not be called before show().
     */
    public Brasaria_JpAccount_New_Webview(Context context, String title_msg, String confirm_btn_msg) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mContext = context;
        mSdkJni = new brasaria_android_SdkJni();
        mTitleMsg = title_msg;
        mConfirmBtnMsg = confirm_btn_msg;
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are resolved by name against Brasaria_Entry_Model.mActivity, not against
        // the constructor's context.
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_dialog", "layout"));
        setCanceledOnTouchOutside(false);
        mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_webview", "id"));
        // The background resource is set and then overridden by a transparent colour with alpha 0,
        // so the dialog's own layout shows through the page.
        mWebView.setBackgroundResource(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_service_transparent", "color"));
        mWebView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
        mWebView.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
        mWebView.setVisibility(View.VISIBLE);
        // 设置为可获得焦点
        mWebView.requestFocus(View.FOCUS_DOWN);
        // resumeTimers acts on WebView timers for the whole process, not only this view.
        mWebView.resumeTimers();

        // setTextZoom needs API 14 or later; 100 keeps page text at its own size whatever the
        // system font scale is.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            mWebView.getSettings().setTextZoom(100);
        }

        mCloseImageView = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_tips_close_view", "id"));
        // The close icon and the confirm button both only dismiss; neither reports anything back.
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        mConfirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_cofirm_button", "id"));
        mConfirmBtn.setText(mConfirmBtnMsg);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        mTitleView = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_jpaccount_protocol_tips_title", "id"));
        mTitleView.setText(mTitleMsg);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(String url) {
        // Captured so the bridge can compare each caller's page with the URL this dialog was asked
        // to load.
        final String pageUrl = url;
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logs.i("info", "onReceivedSslError, url == "+error.toString() );
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
                closeDialog();
                Brasaria_Loading.stop_Loading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String opbridge = "";
                String data = "";
                String callbackId = "";
                Logs.i("info", "shouldOverrideUrlLoading, url == "+url );
              // 页面JS桥调用：#后为URL编码的Base64 JSON（handler、data、callbackId）
              if(url.startsWith("opbridge://sdk1/")){
                  // Bridge calls are honoured only while the current page has the same origin as
                  // pageUrl, as judged by Brasaria_Statics.isSameOrigin; otherwise the URL is
                  // swallowed by returning true.
                  if(!Brasaria_Statics.isSameOrigin(view.getUrl(), pageUrl)){
                      return true;
                  }
                  String[] split = url.split("#");
                  try {
                      opbridge = URLDecoder.decode(split[split.length - 1], "UTF-8");
                      byte[] decode = Base64.decode(opbridge, Base64.DEFAULT);
                      opbridge = new String(decode);
                  } catch (UnsupportedEncodingException e) {
                      e.printStackTrace();
                      opbridge = "";
                  }
                  Logs.i("info", " opbridge = " + opbridge);
                  String data_handler = "";
                  // getString throws on the first missing key, and fields read before it keep
                  // their values. So a present handler with a missing data key still dispatches,
                  // with empty data and callbackId.
                  try {
                      JSONObject jsonObject = new JSONObject(opbridge);
                      data_handler = jsonObject.getString("handler");
                      data = jsonObject.getString("data");
                      callbackId = jsonObject.getString("callbackId");
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                  // Matching is by suffix, so "x.invokeSdkEncryptData" selects the encrypt handler
                  // too; any other handler name is ignored silently.
                  if(data_handler.endsWith("invokeSdkEncryptData")){
                      invokeSdkEncryptData(data, callbackId);
                  }else if(data_handler.endsWith("invokeSdkDecodeData")){
                      invokeSdkDecodeData(data,callbackId);
                  }
              }else{
                  // Every other URL is loaded in this same WebView, and returning true stops the
                  // system from also opening it.
                  view.loadUrl(url);
              }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Logs.i("info", "onPageStarted, url == "+url );
                // The indicator that show_webview starts is removed as soon as the first page
                // begins, not when it finishes.
                Brasaria_Loading.stop_Loading();
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Logs.i("info", "onPageFinished, url == "+url);
                // A page asks for the dialog to close by navigating to any URL that contains
                // "event=close".
                if(url.indexOf("event=close")!=-1){
                    closeDialog();
                }
                Brasaria_Loading.stop_Loading();
                super.onPageFinished(webView, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.i("info", "onLoadResource, url == "+url );
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logs.i("info", "onReceivedError, 404 404 description = " + description + " failingUrl = " + failingUrl);
                // Closes this dialog and opens the failure dialog with the same title, button
                // text, type and URL, on the activity's UI thread.
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                new Brasaria_JpAccount_New_Webview_Fail(Brasaria_Entry_Model.mActivity, mTitleMsg, mConfirmBtnMsg, mShowType, mUrl).show();
                    }
                });
            }

        };

        mWebView.setWebViewClient(webViewClient);
        // Every override only calls super, so behaviour matches a default WebChromeClient.
        final WebChromeClient chromeClient =
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }

                    @Override
                    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                        return super.onJsConfirm(view, url, message, result);
                    }

                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                        return super.onJsPrompt(view, url, message, defaultValue, result);
                    }
                };

        mWebView.setWebChromeClient(chromeClient);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 不支持缩放
        mWebView.getSettings().setSupportZoom(false);
        // 隐藏缩放按钮
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings()
                .setJavaScriptEnabled(true); // 启用JS脚本
        // 设置水平 垂直滚动条是否可用
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // 设置缓存模式, 不使用缓存，只从网络获取数据
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        Logs.i("info", "Brasaria_Authority_Webview url == "+url);
        // Extra request headers come from Brasaria_Statics.getHeader and are sent only with this
        // first load, not with navigations made in shouldOverrideUrlLoading.
        mWebView.loadUrl(url, Brasaria_Statics.getHeader());
    }

    /**
     * The order is required: show() creates mWebView, init() starts the load, and only then is a
     * new loading indicator shown, after any earlier one was stopped.
     */
    public void show_webview(int type, String url){
        mShowType = type;
        mUrl = url;
        Logs.i("info", "show_webview url="+url);
        Brasaria_Loading.stop_Loading();
        show();
        init(url);
        Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")),false);
    }

    /**
     * dismiss leads to onStop, which clears mWebView.
     */
    public void closeDialog(){
        dismiss();
    }

    @Override
    protected void onStop() {
        // After this the instance keeps no WebView; the failure dialog's retry builds a new
        // instance instead of reusing this one.
        System.gc();
        super.onStop();
        mWebView = null;
    }

    /**
     * Back, Search and Menu are consumed on down and repeat. On release Back closes the dialog and
     * the other two do nothing. All other keys take the default path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP)
        {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                closeDialog();
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }else if (event.getAction() == KeyEvent.ACTION_DOWN||event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The payload is encrypted with mSdkJni.EncryptToDESFromKey and Brasaria_Statics.SecretKey,
     * then sent back as {"data": result, "callbackId": id} so the page can match the reply to its
     * request. The returned string is always empty.
     */
    public String invokeSdkEncryptData(String data, final String callbackId) {

        Logs.i("info", " invokeSdkEncryptData "
                + " data = " + data
                + " callbackId = " + callbackId);
        final String data_response = mSdkJni.EncryptToDESFromKey(data, Brasaria_Statics.SecretKey);
        final JSONObject response_json = new JSONObject();
        try {
            response_json.put("data", data_response);
            response_json.put("callbackId", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logs.i("info", " invokeSdkEncryptData "
                + " response_json = " + response_json.toString());

        // The JSON text is placed directly into the script as an object literal argument, so it
        // needs no extra quoting.
        mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback(" + response_json.toString() + ")");

        return "";
    }

    /**
     * Decrypts without passing a key. If DecryptByDESFromKey throws, both exceptions are
     * swallowed, response_json stays {}, and the page gets a callback with no data and no
     * callbackId.
     */
    public String invokeSdkDecodeData(String data, final String callbackId) {

        Logs.i("info", " invokeSdkDecodeData "
                + " data = " + data
                + " callbackId = " + callbackId);
        String data_response = "";

        final JSONObject response_json = new JSONObject();
        try {
            data_response = mSdkJni.DecryptByDESFromKey(data);
            response_json.put("data", data_response);
            response_json.put("callbackId", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
        }

        Logs.i("info", " invokeSdkDecodeData "
                + " response_json = " + response_json.toString());

        mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback(" + response_json.toString() + ")");

        return "";
    }
}
