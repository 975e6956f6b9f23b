/*
 * A full-screen translucent dialog hosts a WebView for a service page and loads it with headers
 * from Brasaria_OpService_Net. It watches each finished page URL for event markers and turns them
 * into Handler messages: 1001 and 1002 pass the question to Brasaria_OpService_Entry, 1003 shows a
 * network toast and closes, and a close marker closes at once. The dialog is tied to
 * Brasaria_OpService_Activity. Closing, stopping, or pressing back with no history finishes that
 * activity. File picks are started through the activity and come back through
 * serviceActivityResult. The mUrl field carries the address from show_webview to init, because the
 * WebView only exists once onCreate has run.
 */
package brasaria.android.opservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi") 
public class Brasaria_OpService_Webview extends Dialog{

	/**
	 * Static, so it is shared by every instance; each constructor overwrites it with its own
	 * context.
	 */
	private static Context mContext;
	private WebView mWebView;
	private ImageView mImageView;
	private String mUrl;
	/**
	 * Holds the single-Uri callback from the legacy openFileChooser hooks. It is cleared after
	 * answering so that the page gets exactly one reply.
	 */
	private ValueCallback mUM;
	/**
	 * Holds the Uri-array callback from onShowFileChooser. Like mUM, it is cleared once answered.
	 */
	private ValueCallback<Uri[]> mUMA;
	/**
	 * Request code passed to startActivityForResult; serviceActivityResult acts only on results
	 * that carry it.
	 */
	private final static int FILE_CHOSE_RESULT_CODE = 99997;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			// Reads the URL as "<base>#event=openquestionsdkpage..." and passes only the part
			// before the marker on. If the marker is absent, the message is ignored.
			case 1001:{
				String temp = (String) msg.obj;
				int event = temp.indexOf("#event=openquestionsdkpage");
				if (event < 0)
					break;
				String subUrl = temp.substring(0, event);
				Brasaria_OpService_Entry.getInstance().SubmitQuestion(
						Brasaria_OpService_Activity.mOpService_Activity, subUrl);
			}
			break;
			case 1002:{
				String temp = (String) msg.obj;
				// Expects "<base>#event=openmyquestionsdkpage&qid=<id>&qStatus=<n>". For example
				// "u#event=openmyquestionsdkpage&qid=7&qStatus=2" yields newstr "u", qids "7" and
				// qStatus 2. A missing marker, a missing "&qStatus=" or a non-numeric status is ignored.
				int event = temp.indexOf("#event=openmyquestionsdkpage&qid=");
				if (event < 0)
					break;
			    String newstr = temp.substring(0,event);
			    String qid = temp.substring(event + "#event=openmyquestionsdkpage&qid=".length(), temp.length());
			    int qstart = qid.indexOf("&qStatus=");
			    if (qstart < 0)
			    	break;
			    String qids = qid.substring(0,qstart);
			    String qStatus = qid.substring(qstart + "&qStatus=".length(),qid.length());
			    Logs.i("info", "ReplayQuestion qid =" + qids +" qStatus=" + qStatus);
			    int status;
			    try {
			    	status = Integer.valueOf(qStatus);
			    } catch (NumberFormatException e) {
			    	break;
			    }
			    Brasaria_OpService_Entry.getInstance().ReplayQuestion(
			 			Brasaria_OpService_Activity.mOpService_Activity, qids, status,newstr);
			    // Hides the dialog without dismissing it, so the activity is not finished on this
			    // path, unlike closeDialog.
			    hide();
			}
			break;
			case 1003:{
				Brasaria_Toast.makeText(mContext,
						Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_tip_opennetwork_ex"),
						Toast.LENGTH_SHORT);
				// Runs after the toast; besides dismissing, it also finishes the host activity.
				closeDialog();
			}
			break;
			}
		}
	};

	public Brasaria_OpService_Webview(Context context, int theme) {
		// The style is fixed to the translucent full-screen, no-title theme whatever is passed in.
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		// Stays null until init runs, so show_webview can tell whether a page can be loaded right
		// away.
		mWebView = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Service_Webview onCreate");
        int layoutId = Brasaria_GetResId.GetId(mContext, "brasaria_service_webview", "layout");
		setContentView(layoutId);
		// A touch outside the content cancels the dialog.
		setCanceledOnTouchOutside(true);
		
        // Applies the stored user locale to the context when it differs, before init loads the
        // page.
        Locale userLocale = Brasaria_LocaleUtils.getUserLocale(mContext);
		if (Brasaria_LocaleUtils.needUpdateLocale(mContext, userLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(mContext);
		}
		init();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(){

		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_webview", "id"));
		int bgColor= Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,"brasaria_service_transparent","color");
		mWebView.setBackgroundResource(bgColor);
		// Together with the alpha on the next line, this makes the WebView background transparent
		// so the translucent theme shows through.
		mWebView.setBackgroundColor(0);
		mWebView.getBackground().setAlpha(0);

		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);

		WebViewClient client = new WebViewClient(){

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i("info", "errorCode == " + errorCode + ", description == " + description + ", failingUrl == " + failingUrl);
				Brasaria_Loading.stop_Loading();
				// The error is not handled here; it is routed through the Handler as 1003, which
				// toasts and then closes.
				Message msg = new Message();
				msg.what = 1003;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling aborts the load; the spinner is then stopped and both the dialog and
				// the activity are closed.
				handler.cancel();
				//模拟https访问被拦截的错误处理
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Keeps every navigation inside this WebView. Returning true tells the WebView the
				// load has already been handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// A modal loading indicator is shown on each page start and is stopped in
				// onPageFinished or onReceivedError.
				Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Logs.i("info", "onPageFinished, url == " + url);
				// Only the first matching branch runs. A URL with no "#" before the marker still
				// matches here, but the 1001 handler then ignores it. A URL whose host is the help
				// site reveals the close button. mImageView is assigned in init after loadUrl, and
				// this callback comes later.
				if(url.contains("event=openquestionsdkpage")){//打开提交问题页面
					Message msg = new Message();
					msg.what = 1001;
					msg.obj = url;
					mHandler.sendMessage(msg);
				}else if (url.contains("event=openmyquestionsdkpage&qid=")) {
					Message msg = new Message();
					msg.what = 1002;
					msg.obj = url;
					mHandler.sendMessage(msg);
				}else if(url.contains("event=close")){
					closeDialog();
				}else if(url.contains("aihelp.net")){
                     mImageView.setVisibility(View.VISIBLE);
				}
				
				// Runs whichever branch matched, so the spinner from onPageStarted never stays up
				// after a load.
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
		
		WebChromeClient chromeClient = new WebChromeClient(){
			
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
		            String defaultValue,
		            JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			
			// File chooser hooks used by older WebView implementations
		    public void openFileChooser(ValueCallback<Uri> valueCallback) {
		    	// Stores the callback for activityResultOK and activityResultCancel. The chooser
		    	// result goes to the activity, which must forward it to serviceActivityResult.
		    	mUM = valueCallback;
		        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		        innerIntent.setType("image/*");
				Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser(innerIntent, "File Chooser"), FILE_CHOSE_RESULT_CODE);
				
		    }

		    // Unlike the other two hooks, this one accepts any file type rather than only images.
		    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
		    	mUM = valueCallback;
		        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		        innerIntent.setType("*/*");
		        Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(
		              Intent.createChooser(innerIntent, "File Browser"),
		                FILE_CHOSE_RESULT_CODE);
		    }

		    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
		    	mUM = valueCallback;
		        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		        innerIntent.setType("image/*");
				Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser(innerIntent, "File Chooser"), FILE_CHOSE_RESULT_CODE);
		    }
		    
	        @TargetApi(21)
			public boolean onShowFileChooser(WebView webView,
	                ValueCallback<Uri[]> filePathCallback,
	                FileChooserParams fileChooserParams) {
				
				// A request that is still pending is answered with null first, because the WebView
				// waits on each callback until it is called once.
				if(mUMA != null)
				{
					mUMA.onReceiveValue(null);
                    mUMA = null;
				}
				mUMA = filePathCallback;
				// The intent is built from the page's own accept types and options.
				Intent intent = fileChooserParams.createIntent();
                try
                {
                	Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(intent, 
                			FILE_CHOSE_RESULT_CODE);
                }
                catch (ActivityNotFoundException e1) {
                    // When no app can handle the intent, the callback is dropped and false tells
                    // the WebView that no chooser was opened.
                    e1.printStackTrace();
                    mUMA  = null;
                    return false;
                }
		        return true;
			}
	        
		};
		
		mWebView.setWebChromeClient(chromeClient);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// JavaScript is required for the service pages; the settings below also enable DOM
		// storage, database and app-cache storage for them.
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// setMixedContentMode exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
        mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);

		// On the first show this is the real load. show_webview stores mUrl before show() triggers
		// onCreate and then init.
		mWebView.loadUrl(mUrl, Brasaria_OpService_Net.getHeader());

		// The close button ends both the dialog and the activity; the help-site branch in
		// onPageFinished makes it visible.
		mImageView = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_close", "id"));
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}
	
	public void show_webview(String url){

		// With resize, the keyboard shrinks the WebView instead of covering page inputs, and it
		// starts hidden.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Logs.i("info", "service show_webview url=" + url);

		mUrl = url;
		// For example, on a first call mWebView is null, so nothing loads here; show() then runs
		// onCreate, and init loads mUrl. Later calls load directly.
		if(mWebView != null)
			mWebView.loadUrl(mUrl, Brasaria_OpService_Net.getHeader());

		show();
	}

	public void closeDialog() {
		Logs.i("info", "closeDialog()!!!");

		// 关闭弹出框和退出Activity
		dismiss();
		// The static activity reference may be unset, hence the null check before finishing.
		if (Brasaria_OpService_Activity.mOpService_Activity != null)
			Brasaria_OpService_Activity.mOpService_Activity.finish();
	}

	public void reloadWebView() {
			Logs.i("info", "reloadWebView()!!!");
			// Needs mWebView to be non-null, which holds only after onCreate and before onStop.
			mWebView.reload();
	}

	public void hideWebView() {
			Logs.i("info", "hideWebView()!!!");
	}

	protected void onStop() {
		System.gc();
		super.onStop();
		// After this, dispatchKeyEvent and show_webview take their null branches.
		mWebView = null;
		Logs.i("info", "onStopWebView()!!!");
		if (Brasaria_OpService_Activity.mOpService_Activity != null)
			Brasaria_OpService_Activity.mOpService_Activity.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back, Menu and Search are consumed on both key down and key up, so the dialog's default
		// back handling never runs. Back acts only on key up: it goes back in history if it can,
		// otherwise it closes.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(mWebView != null){
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						Logs.i("info", "1234567890-0987654321");
						closeDialog();
					}
				}else{
					Logs.i("info", "1234567890-0987654321");
					closeDialog();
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

		if (event.getAction() == KeyEvent.ACTION_DOWN ||
				event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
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

	public void serviceActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		Logs.i("info", "resultCode = " + resultCode + " requestCode= " + requestCode);
     // Results other than OK or CANCELED, or with another request code, are ignored, and any
     // stored callback stays pending.
     if(resultCode == Activity.RESULT_OK)
     {
    	 if(requestCode == FILE_CHOSE_RESULT_CODE)
         {
    		 activityResultOK(data,resultCode);
         }
     }
     else if(resultCode == Activity.RESULT_CANCELED)
     {
    	 if(requestCode == FILE_CHOSE_RESULT_CODE)
         {
    		 activityResultCancel(data,resultCode);
         }
     }
	}
	
	private void activityResultOK(Intent data,int resultCode)
	{
		 // The API level decides which callback is answered. On 21 and above, parseResult turns
		 // the result intent into a Uri array.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
			 if(mUMA == null)
                 return;
            mUMA.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mUMA = null;
        }
		else
		{	
			if(mUM == null)
			      return;
           // Below 21, the single chosen Uri is read straight from the returned intent.
           Uri result = data.getData();
            mUM.onReceiveValue(result);
             mUM = null;
		}
	}
	private void activityResultCancel(Intent data,int resultCode)
	{
		   // Stays null on the API 21 path; it is only used for the older callback.
		   Uri result = null;
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
         {
			 if(mUMA == null)
                 return;
			 // Null tells the page that the pick was cancelled and frees the WebView to open a
			 // chooser again.
			 mUMA.onReceiveValue(null);
             mUMA = null;
         }
		
		else
		{
			if(mUM == null)
			      return;
			// This method is reached only with RESULT_CANCELED, so the test resultCode !=
			// RESULT_OK holds, and the result is always null.
			result =   data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
           mUM.onReceiveValue(result);
            mUM = null;
		}
	}
}
