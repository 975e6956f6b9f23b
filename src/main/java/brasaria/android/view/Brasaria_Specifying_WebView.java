/*
 * Shows a full-screen dialog that hosts a WebView for the SDK's web pages, with an optional bar of
 * reload, back, forward and close buttons. Callers construct it and then call show_webview or
 * show_webUrl. onCreate runs on the first show(), where it finds the views, installs the two
 * clients and applies the WebView settings, so the URL can be loaded only after show() has
 * returned. The WebViewClient sends special links to other apps or to a bundled error page and
 * reports SSL errors, while the WebChromeClient starts a file picker on the host activity. The
 * host activity must pass its activity results to serviceActivityResult, which hands the chosen
 * file back through whichever pending callback, mUM or mUMA, the picker stored.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Specifying_WebView extends Dialog {
    protected WebView mWebView;
    private Activity mActivity;
    protected RelativeLayout mTablayout;
    /**
     * Becomes true only in onClickConfirm of an SSL warning and is never reset. Once it is true,
     * later SSL errors also pass through super.onReceivedSslError.
     */
    private boolean mSslError = false;
    protected ImageView mTabBackbtn;
    protected ImageView mTabForwardbtn;
    protected ImageView mTabUpdatebtn;
    protected ImageView mTabClosebtn;
    /**
     * Pending callback from onShowFileChooser. It is non-null only while a picker started through
     * that path has not yet been answered, and it is cleared after delivery so it is answered
     * once.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * Pending raw callback from the older openFileChooser overloads, filled and cleared in the
     * same way as mUMA.
     */
    private ValueCallback mUM;
    /**
     * Decides whether the tab bar is shown. onCreate reads it when the dialog is first shown.
     */
    private boolean mVisibleFlag;
    /**
     * The URL exactly as given to show_webview or show_webUrl, before pageInit is appended. It is
     * used only as the "url" field of the SSL error event.
     */
    private String mUrl;
    /**
     * One request code shared by every picker launch. serviceActivityResult matches on it to tell
     * picker results from the host activity's other results.
     */
    private static final int FILE_CHOSE_RESULT_CODE = 99995;

    /**
     * Uses the caller's theme. Both constructors only store values, and all view work waits for
     * onCreate.
     */
    public Brasaria_Specifying_WebView(Activity context, int theme,
            boolean isVisible) {
        super(context, theme);
        mActivity = context;
        mVisibleFlag = isVisible;
    }

    /**
     * Same as the other constructor, but with a fixed light, full-screen theme that has no title
     * bar.
     */
    public Brasaria_Specifying_WebView(Activity context, boolean isVisible) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mActivity = context;
        mVisibleFlag = isVisible;
    }

    /**
     * Dialog calls this once, on the first show(). Every method that touches mWebView or the tab
     * buttons depends on the assignments made here. Layout and ids are looked up by name at
     * runtime, so a missing resource name breaks findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lid = Brasaria_GetResId.GetId(mActivity,
                "brasaria_specifying_webview", "layout");
        setContentView(lid);
        int rid = Brasaria_GetResId.GetId(mActivity, "brasaria_ui_webview", "id");
        mWebView = (WebView) findViewById(rid);
        rid = Brasaria_GetResId.GetId(mActivity, "brasaria_service_transparent",
                "color");
        // The background resource is set first, then the color is forced to 0 and the drawable
        // alpha to 0, so the WebView stays transparent and the layout behind it shows until the
        // page paints.
        mWebView.setBackgroundResource(rid);
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.requestFocus(View.FOCUS_DOWN);
        // WebView timers are shared by every WebView in the process, so this resumes them in case
        // another part of the app paused them.
        mWebView.resumeTimers();
        // setTextZoom exists from API 14. Fixing it at 100 keeps the system font-size setting from
        // changing the page layout.
        if (Build.VERSION.SDK_INT >= 14) {
            mWebView.getSettings().setTextZoom(100);// 设置webview字体大小不受用户设置影响
        }
        rid = Brasaria_GetResId.GetId(mActivity, "brasaria_tab_update_icon", "id");
        mTabUpdatebtn = (ImageView) findViewById(rid);
        mTabUpdatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateWebView();
            }
        });
        rid = Brasaria_GetResId.GetId(mActivity, "brasaria_tab_back_icon", "id");
        mTabBackbtn = (ImageView) findViewById(rid);
        mTabBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBackWebView();
            }
        });
        rid = Brasaria_GetResId
                .GetId(mActivity, "brasaria_tab_forward_icon", "id");
        mTabForwardbtn = (ImageView) findViewById(rid);
        mTabForwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goForwardWebView();
            }
        });
        rid = Brasaria_GetResId.GetId(mActivity, "brasaria_tab_close_icon", "id");
        mTabClosebtn = (ImageView) findViewById(rid);
        mTabClosebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closeDialog();
            }
        });
        Logs.i("info", "Brasaria_Specifying_WebView mVisibleFlag = "
                + mVisibleFlag);
        rid = Brasaria_GetResId.GetId(mActivity,
                "brasaria_ui_webview_tablayout", "id");
        mTablayout = (RelativeLayout) findViewById(rid);
        // The bar is hidden by default and shown only when the constructor got isVisible true.
        mTablayout.setVisibility(View.GONE);
        if (mVisibleFlag) {
            mTablayout.setVisibility(View.VISIBLE);
        }
        WebViewClient webViewClient = new WebViewClient() {
            // Shows a confirm/cancel tip. Confirm proceeds with the SSL handler, reloads the
            // captured URL and sets mSslError. Cancel cancels the handler and closes the dialog
            // together with its activity. The event report below runs straight after tip.show(),
            // not after the user's answer. Any exception in building the tip or the report is
            // swallowed inside this callback.
            @Override
            public void onReceivedSslError(final WebView view,
                    final SslErrorHandler handler, SslError error) {
                Log.i("brasaria_msg", "onReceivedSslError");
                try {
                    // Captured now, because the confirm branch runs later and needs this URL to
                    // reload.
                    final String sslurl = view.getUrl();
                    final String sslerror = Brasaria_GetResId
                            .GetString(mActivity,
                                    "brasaria_ReceivedSslError_tip");
                    String Confirm_Str = Brasaria_GetResId.GetString(mActivity,
                            "brasaria_dialog_confirm");
                    String Cancel_Str = Brasaria_GetResId.GetString(mActivity,
                            "brasaria_dialog_cancel");
                    Brasaria_Tip tip = new Brasaria_Tip(mActivity, false,
                            Confirm_Str, Cancel_Str, sslerror,
                            new Brasaria_Tip.OnTipClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    handler.proceed();
                                    view.loadUrl(sslurl);
                                    mSslError = true;
                                }

                                @Override
                                public void onClickCancel() {
                                    handler.cancel();
                                    closeDialog();
                                }
                            });
                    tip.show();
                    // mSslError is set only by a confirm click, so this runs only after some
                    // warning has been confirmed.
                    if (mSslError) {
                        super.onReceivedSslError(view, handler, error);
                    }
                    // Report payload: the warning text, the raw mUrl, and loginUUID only when
                    // IsNull says it is set. It is sent as event "ReceivedSslError" with codes
                    // "118" and "sdk-act".
                    JSONObject data = new JSONObject();
                    data.put("message", sslerror);
                    data.put("url", mUrl);

                    if (!Brasaria_Statics.IsNull(Brasaria_Statics.loginUUID)) {
                        data.put("loginUUID", Brasaria_Statics.loginUUID);
                    }

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("eventKey", "ReceivedSslError");
                    map.put("eventParams", data.toString());
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                            .Brasaria_SendGameInfoLog("118", "sdk-act", map);
                } catch (Exception e) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Log.i("brasaria_msg", "onReceivedError, errorCode ="
                        + errorCode + ", description =" + description);
                view.loadUrl("file:///android_asset/html/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("brasaria_msg", "shouldOverrideUrlLoading, url == " + url);
                String host = Uri.parse(url).getHost();

                if (Brasaria_Statics.IsNull(url)) {
                    return false;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        Log.i("brasaria_msg",
                                "shouldOverrideUrlLoading,intent is not null");

                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            if (intent.resolveActivity(mActivity
                                    .getPackageManager()) != null) {
                                mActivity.startActivity(intent);
                            } else {
                                // 找不到应用,跳到备注的url
                                String fallbackUrl = intent
                                        .getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null) {
                                    view.loadUrl(fallbackUrl);
                                }
                            }
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    // Reached only when parsing or launching threw. Returning false lets the
                    // WebView try the URL itself.
                    return false;
                } else if (url.startsWith("fb://") && host.contains("profile")) {
                    return true;
                } else if (url.startsWith("market:")) {
                    Intent marketintent = new Intent(Intent.ACTION_VIEW);
                    marketintent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivity(marketintent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else if (url.startsWith("discord://app/open#")) {
                    String discordurl = url.substring(19);
                    view.loadUrl(discordurl);
                    return true;
                }

                // Discord invite and app links are handed to an external ACTION_VIEW activity, and
                // then the dialog and its activity close.
                if (url.contains("discord.com/invite/")
                        || url.contains("discordapp") || url.contains("discord.gg")) {
                    Intent marketintent = new Intent(Intent.ACTION_VIEW);
                    marketintent.setData(Uri.parse(url));
                    mActivity.startActivity(marketintent);
                    closeDialog();
                } else {
                    // Loaded without the header map, unlike the first load in show_webview and
                    // show_webUrl.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logs.i("info", "onPageStarted, url == " + url);
                Brasaria_Loading.show_Loading(
                        mActivity,
                        mActivity.getString(Brasaria_GetResId.GetId(mActivity,
                                "brasaria_tip_loading", "string")), true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logs.i("info", "onPageFinished, url == " + url);
                Brasaria_Loading.stop_Loading();
                if (url.indexOf("event=close") != -1) {
                    closeDialog();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.i("info", "onLoadResource, url == " + url);
                super.onLoadResource(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient() {
            // These overrides only call the defaults, so progress and JavaScript dialogs behave as
            // in a plain WebChromeClient.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                    String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }

            // 旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mActivity.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOSE_RESULT_CODE);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                    String acceptType) {
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                mActivity.startActivityForResult(
                        Intent.createChooser(
                                i,
                                "File Browser"),
                        FILE_CHOSE_RESULT_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String acceptType, String capture) {
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mActivity.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOSE_RESULT_CODE);
            }

            // 新版WebView的文件选择回调
            @Override
            public boolean onShowFileChooser(WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                if (mUMA != null) {
                    mUMA.onReceiveValue(null);
                    mUMA = null;
                }
                mUMA = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    mActivity.startActivityForResult(intent,
                            FILE_CHOSE_RESULT_CODE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    mUMA = null;
                    return false;
                }
                return true;
            }
        };

        mWebView.setWebChromeClient(webChromeClient);
        // The page runs JavaScript and uses DOM storage and databases. Zoom controls and scroll
        // bars are turned off.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条归属于主界面
        mWebView.getSettings().setSupportZoom(false); // 不支持缩放
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 缩放值
        mWebView.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
        mWebView.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setAppCacheEnabled(true);

        // The application cache lives in a "webviewCache" folder under the app's cache dir. It is
        // created when missing, and the result of mkdirs is not checked.
        String cachePath = mActivity.getCacheDir().getAbsolutePath()
                + "/webviewCache";
        File cachePathFile = new File(cachePath);
        if (!cachePathFile.exists()) {
            cachePathFile.mkdirs();
        }
        mWebView.getSettings().setAppCachePath(cachePath);
        mWebView.getSettings().setDatabaseEnabled(true);// 开启数据库存储
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBlockNetworkImage(false);

        // The mixed-content setting exists from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        int currentVersion = android.os.Build.VERSION.SDK_INT;
    }

    /**
     * show() must come first, because that call runs onCreate, which creates mWebView. Before that
     * the null check would skip the load. The URL gets the pageInit parameter and is loaded with
     * the headers from Brasaria_Statics.getHeader().
     */
    public void show_webview(String url) {
        show();
        mUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(getSpecifyingUrl(url), Brasaria_Statics.getHeader());
        }
    }

    /**
     * Same order as show_webview, but the URL is loaded exactly as given, without pageInit.
     */
    public void show_webUrl(String url) {
        show();
        mUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url, Brasaria_Statics.getHeader());
        }
    }

    /**
     * Every exit path ends here: the close button, the back key, an "event=close" page, Discord
     * links and SSL cancel. Each one dismisses the dialog and also finishes the static
     * Brasaria_WebView_Activity instance when one is set.
     */
    protected void closeDialog() {
        Logs.i("info", "Brasaria_Specifying_WebView closeDialog");
        dismiss();
        if (Brasaria_WebView_Activity.mBrasaria_WebView_Activity != null) {
            Brasaria_WebView_Activity.mBrasaria_WebView_Activity.finish();
        }
    }

    protected void updateWebView() {
        mWebView.reload();
    }

    /**
     * Back and forward act on WebView history without checking canGoBack or canGoForward first.
     */
    protected void goBackWebView() {
        mWebView.goBack();
    }

    protected void goForwardWebView() {
        mWebView.goForward();
    }

    /**
     * The back key closes the whole dialog on key-up instead of going back in the page history.
     * Its down and multiple events are consumed, so only the up event acts. Search and menu are
     * consumed on every action listed. Enter is consumed only on key-up, so its down event still
     * reaches the WebView.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logs.i("info",
                " Brasaria_Specifying_WebView dispatchKeyEvent  event.getKeyCode() = "
                        + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                closeDialog();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Logs.i("info", "dispatchKeyEvent  按下了");
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private String getSpecifyingUrl(String url) {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("oService",
                    Brasaria_Entry_Model.getInstance().localInitData.serviceId);
            jsonobj.put("deviceGroupId",
                    Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
            jsonobj.put("localeId",
                    Brasaria_Entry_Model.getInstance().localInitData.localeId);
            jsonobj.put("oChannel",
                    Brasaria_Entry_Model.getInstance().localInitData.channelId);
            // Three fields joined by "|", each replaced by "0" when empty. For example, SDK "3.1",
            // game "1.0" and an empty resource version give "3.1|1.0|0".
            jsonobj.put(
                    "version",
                    getHeaderValue(Brasaria_Statics.SDKVER)
                            + "|"
                            + getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo
                                    .getGameVersion())
                            + "|"
                            + getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo
                                    .getGameResVersion()));
            jsonobj.put("ucenterUrl",
                    Brasaria_Statics.get_cfg_value("initUserUrl"));
            jsonobj.put("bcenterUrl",
                    Brasaria_Statics.get_cfg_value("initBillingUrl"));
            jsonobj.put("statisUrl",
                    Brasaria_Statics.get_cfg_value("initStatisticsUrl"));
            jsonobj.put("gscFrontUrl", Brasaria_Statics.get_cfg_value("initGscUrl"));
            String nativeLanguage = mActivity.getResources().getConfiguration().locale
                    .toString();
            jsonobj.put("nativeLanguage", nativeLanguage);
            Logs.i("info", "getSpecifyingUrl nativeLanguage = "
                    + nativeLanguage);
            jsonobj.put(
                    "screenOrientation",
                    Brasaria_Statics.IsLANDSCAPE() == true ? "landscape"
                            : "portrait");
            // Eight "|"-separated fields: a literal "0", then model, OS, screen size, udid, SIM
            // type, Base64 of the phone number, and brand. Each field becomes "0" when empty.
            jsonobj.put(
                    "oUa",
                    "0"
                            + "|"
                            + getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                    .get("p_info_model"))
                            + "|"
                            + getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                    .get("p_info_os"))
                            + "|"
                            + getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                    .get("p_info_screensize"))
                            + "|"
                            + getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                    .get("p_info_udid"))
                            + "|"
                            + getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                    .get("p_info_simtype"))
                            + "|"
                            + getHeaderValue(Brasaria_Statics
                                    .base64encode(Brasaria_Statics.mMapPhoneInfo
                                            .get("p_info_number")))
                            + "|"
                            + getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                    .get("p_info_brand")));
            jsonobj.put("mac",
                    getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
            // Always sent as an empty string.
            jsonobj.put("idfa", "");
            jsonobj.put("tokenId", getHeaderValue(Brasaria_Entry_Model
                    .getInstance().userInfo.getUserToken()));
            // The user ID and user name are Base64-encoded before the empty-to-"0" fallback is
            // applied.
            jsonobj.put(
                    "oUser",
                    getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
                            .getInstance().userInfo.getUserID())));
            jsonobj.put(
                    "userName",
                    getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
                            .getInstance().userInfo.getUserName())));
            // The app's label as the package manager reports it.
            jsonobj.put(
                    "gameName",
                    mActivity.getApplicationInfo().loadLabel(mActivity
                            .getPackageManager()).toString());
            jsonobj.put(
                    "oServer",
                    getHeaderValue(Brasaria_Entry_Model
                            .getInstance().mGameInfo.getGameServerId()));
            jsonobj.put("oRole",
                    getHeaderValue(Brasaria_Entry_Model
                            .getInstance().mGameInfo.getRoleId()));
            jsonobj.put(
                    "oRoleName",
                    getHeaderValue(Brasaria_Entry_Model
                            .getInstance().mGameInfo.getRoleName()));
            Logs.i("info", "getSpecifyingUrl pageinit = "
                    + jsonobj.toString());
            // getBytes() with no charset uses the platform default encoding for the JSON text.
            byte[] base64byte = Base64.encodeBase64(jsonobj.toString()
                    .getBytes());
            String datastrtemp = new String(base64byte);
            String dataurlencode = URLEncoder.encode(datastrtemp, "UTF-8");
            Logs.i("info", "getSpecifyingUrl pageinit dataurlencode= "
                    + dataurlencode);
            if (url.indexOf("?") != -1) {
                url += "&pageInit=" + dataurlencode;
            } else {
                url += "?pageInit=" + dataurlencode;
            }
        } catch (Exception e) {
            Logs.e("info", "getSpecifyingUrl is error, e == " + e);
        }
        return url;
    }

    /**
     * Maps null or "" to "0" and returns any other value unchanged, so that no field in the
     * payload is left empty. For example, null gives "0" and "abc" gives "abc".
     */
    private String getHeaderValue(String value) {
        if (!TextUtils.isEmpty(value))
            return value;
        else
            return "0";
    }

    /**
     * The host activity must forward its results here. -1 is RESULT_OK and 0 is RESULT_CANCELED.
     * Any other result code, or a different request code, is ignored, and the pending picker
     * callback then stays unanswered.
     */
    public void serviceActivityResult(int requestCode, int resultCode,
            Intent data) {
        Logs.i("info", "resultCode = " + resultCode
                + " requestCode= " + requestCode);
        if (resultCode == -1) {
            if (requestCode == FILE_CHOSE_RESULT_CODE) {
                this.activityResultOK(data, resultCode);
            }
        } else if (resultCode == 0) {
            if (requestCode == FILE_CHOSE_RESULT_CODE) {
                this.activityResultCancel(data, resultCode);
            }
        }
    }

    /**
     * The callback is chosen by SDK level, not by which one was stored. API 21+ answers mUMA with
     * FileChooserParams.parseResult, and older levels answer mUM with the intent's data Uri. Each
     * callback is cleared after delivery.
     */
    private void activityResultOK(Intent data, int resultCode) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mUMA == null) {
                return;
            }
            Uri[] results = null;
            results = WebChromeClient.FileChooserParams.parseResult(resultCode,
                    data);
            mUMA.onReceiveValue(results);
            mUMA = null;
        } else {
            if (mUM == null) {
                return;
            }
            Uri result = data.getData();
            mUM.onReceiveValue(result);
            mUM = null;
        }
    }

    /**
     * Answers the pending callback with null so the page's file input ends its request.
     */
    private void activityResultCancel(Intent data, int resultCode) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mUMA == null) {
                return;
            }
            mUMA.onReceiveValue(null);
            mUMA = null;
        } else {
            if (mUM == null) {
                return;
            }
            // serviceActivityResult calls this only with resultCode 0, so the condition always
            // yields null here.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
                    : data.getData();
            mUM.onReceiveValue(result);
            mUM = null;
        }
    }
}
