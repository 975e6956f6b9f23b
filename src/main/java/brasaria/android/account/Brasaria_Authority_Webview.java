/*
 * Full-screen dialog that hosts a WebView for account pages. show_webview sets the keyboard mode,
 * then init builds the layout and loads the URL with the shared request headers, then the dialog
 * is shown. After that the WebViewClient handles every page: it toggles the shared loading
 * indicator on page start and finish. It also looks for marker strings in each finished URL to
 * close the dialog, log the user out or reset the saved password. dispatchKeyEvent sends Back to
 * the page history first and dismisses the dialog only when no history is left.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_Authority_Webview extends Dialog {
	
	private WebView mWebView;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The theme argument is not used; the dialog always takes the black no-title-bar theme.
	 */
	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mContext = context;
	}
	
	/**
	 * Creates a new WebView and content view on every call. It must run before show because
	 * setContentView happens here.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url){
		LinearLayout mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mWebView = new WebView(mContext);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mLinearLayout.addView(mWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(mLinearLayout);
		WebViewClient mWebViewClient = new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error cancels the load, hides the indicator started in
				// onPageStarted and dismisses the dialog, so no page behind an SSL error is
				// displayed.
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}

			@Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.i("info","onReceivedError, 404 404 ");
				// Load failures reported here swap in the bundled error page, which then passes
				// through onPageStarted and onPageFinished like any other page.
				view.loadUrl("file:///android_asset/html/error.html");
		    }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info","shouldOverrideUrlLoading, url == "+url);
				// Every navigation loads inside this WebView and returning true keeps it from
				// going to another app. These loads do not carry the getHeader headers.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				Logs.i("info","onPageStarted, url == "+url);
				// Every page start shows the indicator again. onPageFinished stops it, and so does
				// the SSL handler when it cancels a load.
				Brasaria_Loading.show_Loading(mContext,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")),true);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info","onPageFinished, url == "+url);
				Brasaria_Loading.stop_Loading();
				// Markers are substring matches checked in this order, so a URL holding both
				// event=close and event=logout only closes. A URL with event=logout alone logs out
				// and then dismisses.
				if (url.indexOf("event=close") != -1) {
					closeDialog();
				}else if (url.indexOf("event=logout") != -1) {
					Brasaria_Account_TW_Account.logout();
					closeDialog();
				}else if(url.indexOf("event=ourplam_change_password_success") != -1){
					// On a password change, this clears the login flag and the stored password,
					// saves the user info and shows a toast, but leaves the dialog open.
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("");
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "ourplam_change_password_success"), Toast.LENGTH_SHORT);
				}
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info","onLoadResource, url == "+url);
				super.onLoadResource(view, url);
			}
			
		};
		mWebView.setWebViewClient(mWebViewClient);
		WebChromeClient mWebChromeClient = new WebChromeClient() {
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
		    public boolean onJsConfirm(WebView view, String url, String message,
		            JsResult result) {
		        return super.onJsConfirm(view, url, message, result);
		    }
		    @Override
		    public boolean onJsPrompt(WebView view, String url, String message,
		            String defaultValue, JsPromptResult result) {
		        return super.onJsPrompt(view, url, message, defaultValue, result);
		    }
		};
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// With caching off every load goes to the network, and JavaScript is enabled above so the
		// account pages can run their scripts.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		Logs.i("info", "Brasaria_Authority_Webview url == "+url);
		// Only this first load carries the headers from Brasaria_Statics.getHeader.
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}
	
	public void show_webview(String url) {
		// The soft input mode is set before init and show, so the window resizes for the keyboard
		// and opens with the keyboard hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init(url);
		show();
	}
	
	public void closeDialog(){
		dismiss();
	}
	
	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		// The WebView reference is dropped on stop. Calling show_webview again runs init, which
		// creates a new one.
		mWebView = null;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts only on key-up: it steps back through the page history and closes the dialog
		// once no history is left.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					Logs.i("info","1234567890-0987654321");
					closeDialog();
				}
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Down and repeat events for Back, Search and Menu are consumed so only the key-up branch
		// above reacts. Search and Menu do nothing at all.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
