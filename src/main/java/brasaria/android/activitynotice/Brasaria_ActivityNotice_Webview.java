/*
 * Shows a web page in a full-screen translucent dialog whose WebView is built in code.
 * show_webview sets the keyboard mode, then init builds the layout, installs the page and script
 * clients, applies settings and loads the URL with headers from Brasaria_Statics.getHeader, and
 * only then is the dialog shown. The page client shows the shared Brasaria_Loading indicator while
 * a page loads. It closes the dialog on an SSL error or when a finished URL contains event=close.
 * Back, menu and search keys are consumed by dispatchKeyEvent, where back walks the page history
 * before closing.
 */
package brasaria.android.activitynotice;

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

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_ActivityNotice_Webview extends Dialog{
	/**
	 * Created by init and set to null in onStop, so it is non-null only between those two calls.
	 */
	private WebView mWebView;
	private Context mContext;
	
	public Brasaria_ActivityNotice_Webview(Context context,int key) {
		// The translucent full-screen theme lets whatever lies beneath show through the
		// transparent WebView background set in init.
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Each call builds a new WebView and replaces the dialog content, so a second call discards
	 * the first page and its history.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url){
		//主布局
		LinearLayout linearlayout = new LinearLayout (mContext);
		linearlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		//webview
		mWebView = new WebView(mContext);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		// Color 0 is fully transparent, so areas the page does not paint show the translucent
		// dialog theme.
		mWebView.setBackgroundColor(0);
		mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearlayout.addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(linearlayout);
		WebViewClient client = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error refuses the page; the spinner started in onPageStarted is
				// stopped and the dialog is dismissed, leaving no blank dialog open.
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == "+url); 
				// Returning true after loading the URL in this same view keeps every link inside
				// the dialog instead of handing it to another app; these follow-up loads carry no
				// extra headers.
				view.loadUrl(url);
				return true;
			}

			// 网页加载开始时调用，显示加载提示旋转进度条
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == "+url);
				// The message comes from a string resource looked up by the name
				// brasaria_tip_loading; a missing resource would make getString throw here.
				Brasaria_Loading.show_Loading(mContext,mContext.getString(
						Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")),
						false);
				super.onPageStarted(view, url, favicon);
			}

			// 网页加载完成时调用，隐藏加载提示旋转进度条
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == "+url);
				// A page reached at a URL such as ...?event=close signals the dialog to close; the
				// spinner is still stopped after the dismiss.
				if(url.indexOf("event=close")!= -1){
					closeDialog();
				}
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			// 加载页面资源时调用，仅记录日志
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == "+url);
				super.onLoadResource(view, url);
			}

		}; 
		mWebView.setWebViewClient(client);
		WebChromeClient chromeClient = new WebChromeClient() {
			// js提示框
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
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			// 进度条
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		};
		mWebView.setWebChromeClient(chromeClient);
		
		
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    mWebView.getSettings().setSupportZoom(false); //设置是否支持缩放
	    mWebView.getSettings().setBuiltInZoomControls(false); //设置是否出现缩放设置
	    mWebView.getSettings().setLoadsImagesAutomatically(true); //设置是否自动加载图片
	    //JS相关的设置
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    //滚动相关的设置
	    mWebView.setVerticalScrollBarEnabled(false);//设置滚动条不显示
	    mWebView.setHorizontalScrollBarEnabled(false);
	    //不使用缓存
	    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    
	    Logs.i("info", "Brasaria_RankList_Webview url == "+url);
	    //附带header头
	    mWebView.loadUrl(url,Brasaria_Statics.getHeader());
	}
	
	public void show_webview(String url) {
		// Keeps the keyboard hidden when the dialog opens and resizes the window when it does
		// appear, so page input fields stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The content view must exist before show, so init runs first.
		init(url);
		show();
	}
	
	public void closeDialog(){
		Logs.i("info", "closeDialog()!!!");
		dismiss();
	}
	
	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		mWebView = null;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts on key release: it steps back in page history while there is one, otherwise it
		// closes the dialog. Presses and repeats of back, and every action of menu and search, are
		// consumed so the default dialog handling never sees them.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			    	if (mWebView.canGoBack()) {
			    		mWebView.goBack(); 
					} else {
						Logs.i("info", "1234567890-0987654321");
						closeDialog();
					}
		        return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// All other keys and actions go through the normal dialog dispatch.
		return super.dispatchKeyEvent(event);
	}
}
