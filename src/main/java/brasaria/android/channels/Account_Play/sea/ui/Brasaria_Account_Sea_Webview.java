/*
 * Hosts account web pages in a full-screen translucent dialog, loading each address with the extra
 * headers from Brasaria_Statics.getHeader. show_webview stores the URL and shows the dialog. On
 * the first show, onCreate runs init, which sets up the WebView and loads that URL. On later
 * shows, onStart reloads it, because onStop drops the WebView reference. URLs of finished pages
 * are scanned for markers that close the dialog, log out, clear the saved password or report mail
 * binding. closeDialog dismisses the dialog and then runs the optional close callback.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_Webview extends Dialog {

	private WebView mWebView;
	private String mUrl;
	private WebviewClose_callback mWebviewClose_callback = null;
	private Context mContext;

	public Brasaria_Account_Sea_Webview(Context context, int resId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		this.mContext = context;
	}

	public interface WebviewClose_callback {
		public void close_callback();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_layout_webviewlayout", "layout"));

		// Touching outside cancels this dialog directly, without going through closeDialog, so the
		// close callback does not run on that path.
		this.setCanceledOnTouchOutside(true);
		
		Locale locale = Brasaria_LocaleUtils.getUserLocale(this.mContext);
		if (Brasaria_LocaleUtils.needUpdateLocale(this.mContext, locale)) {
			Brasaria_LocaleUtils.updateEnterLocale(this.mContext);
		}
		
		init();
	}
	
	private void init() {
		// Runs from onCreate, so mUrl must already hold the address; show_webview sets it before
		// calling show().
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_account_sea_webview", "id"));
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_service_transparent", "color"));
		// A colour of 0 plus a background alpha of 0 keep the view transparent, so the translucent
		// theme shows through.
		mWebView.setBackgroundColor(0);
		mWebView.getBackground().setAlpha(0);
		if (Build.VERSION.SDK_INT >= 14) {
			// Text zoom is fixed at 100 percent, so page text does not follow the system font
			// scale.
			mWebView.getSettings().setTextZoom(100);
		}
		WebViewClient client = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// On a certificate error the load is cancelled, the spinner is stopped and the
				// whole dialog is closed, rather than showing the error page.
				handler.cancel();
				
				Brasaria_Loading.stop_Loading();
				Brasaria_Account_Sea_Webview.this.closeDialog();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 ");
				// Any other load error replaces the page with the bundled error page.
				view.loadUrl("file:///android_asset/html/error.html");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Every navigation is loaded in this same WebView, and returning true keeps it
				// from being handed to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// Each page start shows the shared loading indicator. onPageFinished or the SSL
				// handler stops it.
				Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), true);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				
				// The markers are tested in this order and only the first match acts. For example,
				// a URL holding both event=close and isMailBind=0 only closes the dialog. The
				// loading indicator is stopped in every case.
				if (url.indexOf("event=close") != -1) {
					Brasaria_Account_Sea_Webview.this.closeDialog();
				} else if (url.indexOf("event=logout") != -1) {
					Brasaria_Account_TW_Account.logout();
					Brasaria_Account_Sea_Webview.this.closeDialog();
				} else if (url.indexOf("event=ourplam_change_password_success") != -1) {
					// 清除登录状态和保存的密码
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
					// After the flag and password are cleared, the user info is saved so the
					// logged-out state persists; the dialog stays open on this marker.
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("");
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "ourplam_change_password_success"), Toast.LENGTH_SHORT);
					
				} else if (url.indexOf("isMailBind=0") != -1) {
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						// Forwards the key "isMailBind" with the value "1", and only when a
						// spreads callback is registered.
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("isMailBind", "1");
					}
				}
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}
		};
		mWebView.setWebViewClient(client);
		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, final JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		};
		mWebView.setWebChromeClient(chromeClient);
		//设置webview的样式 控制webview是否有滚动条
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		//支持缩放，默认为true。是下面那个的前提。
		mWebView.getSettings().setSupportZoom(false); 
		//设置内置的缩放控件。若为false，则该WebView不可缩放
		mWebView.getSettings().setBuiltInZoomControls(false); 
		mWebView.getSettings().setLoadsImagesAutomatically(true); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// Caching is off, so each open fetches the page again.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		// 允许加载图片等被动混合内容
		if (Build.VERSION.SDK_INT >= 21){
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		// 设置webview的加速类型
		if (Build.VERSION.SDK_INT < 18) {
			// Software rendering is forced only below API 18.
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// 加载url数据
		mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
	}
	
	/**
	 * Replaces any earlier callback; it fires only through closeDialog.
	 */
	public void setCloseCallback(WebviewClose_callback callback){
		mWebviewClose_callback = callback;
	}

	/**
	 * Uses the current WebView, which is set only after onCreate or onStart and is cleared again
	 * in onStop.
	 */
	public void init(String url){
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}
	
	public void show_webview(String url){
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mUrl = url;
		
		// On the first call the view does not exist yet, so init does the load; when the dialog is
		// already open, the page is reloaded right here.
		if(mWebView != null){
			mWebView.loadUrl(url, Brasaria_Statics.getHeader());
		}
		show();
	}
	
	public void closeDialog(){
		dismiss();
		if(mWebviewClose_callback != null){
			mWebviewClose_callback.close_callback();
		}
	}
	
	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		
		// With the reference cleared, the next onStart looks the view up again and reloads mUrl.
		mWebView = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// On a later show onCreate does not run again, so the WebView is looked up and loaded here.
		if (mWebView == null) {
			mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_account_sea_webview", "id"));
			mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
		}
	}
	
	/** 拦截返回键等消息 **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// On key up, Back steps back through the page history and closes the dialog only
				// once no history remains.
				if (mWebView.canGoBack()) {
					mWebView.goBack();// 返回上一页面
				} else {
					Logs.i("info", "1234567890-0987654321");
					closeDialog();// 关闭
				}
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
	        // A Back key down is only consumed; key up goes back in the history or closes.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// KeyEvent会被消费掉
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
    }
}
