package brasaria.android.account.prompt;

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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Webview extends Dialog{
	
    private Context mContext;
    private WebView mWebView;
    
    /**
     * JNI helper created once per dialog and shared by both bridge handlers.
     */
    private brasaria_android_SdkJni mourpalm_android_SdkJni;
    
    /**
     * Set by show_webview before init runs, and read later by the WebView callbacks and the key
     * handler; only the value 0 triggers the event logs.
     */
    private int showtype;
    public static final int Show_Type_PrivacyProtocol = 0;
    
    public Brasaria_Prompt_Webview(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mContext = context;
        mourpalm_android_SdkJni = new brasaria_android_SdkJni();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
	public void init(String url) { 
    	LinearLayout llFillParent = new LinearLayout(mContext);
    	llFillParent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	
        setContentView(llFillParent);   	
        
        mWebView = new WebView(mContext);
        mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext, "brasaria_service_transparent", "color"));
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBackground().setAlpha(0);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.requestFocus(View.FOCUS_DOWN);
        LinearLayout.LayoutParams	layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);		
		layoutParams.setMargins(20, 20, 20, 20);	
		mWebView.setLayoutParams(layoutParams);
        llFillParent.addView(mWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Captured so the bridge check compares the current page with the URL this dialog was
        // opened with, not with the bridge URL passed to the callback.
        final String pageUrl = url;
        WebViewClient client = new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                Logs.i("info", "shouldOverrideUrlLoading, url == "+url);
                
                String responseCallbackId = "";
                String responseHandlerName = "";
                String responseData = "";
                
                // Bridge URLs are handled here and never loaded; the final return true stops the
                // WebView from navigating to the custom scheme.
                if(url.startsWith("opbridge://sdk1/")){
                	// Drops the call when Brasaria_Statics.isSameOrigin rejects the current page
                	// against the start URL; returning true still blocks the navigation.
                	if(!Brasaria_Statics.isSameOrigin(view.getUrl(), pageUrl)){
                		return true;
                	}
                	String[] sp_url = url.split("#");
                    String opbridge = sp_url[sp_url.length-1];
                    
                    try {
                    	// URL-decoding first restores escaped characters such as "%3D" back to '='
                    	// padding; bad Base64 throws IllegalArgumentException, which leaves
                    	// opbridge empty.
                    	opbridge = URLDecoder.decode(opbridge, "UTF-8"); 
                    	String base64 = new String(Base64.decode(opbridge, Base64.DEFAULT));
                    	opbridge = base64;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        opbridge = "";
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        opbridge = "";
                    }
                    
                    Logs.i("info", " opbridge = "+opbridge);
                    
                    // getString throws on the first missing key, and fields read before it keep
                    // their values. An empty or malformed message leaves the handler name empty,
                    // so neither branch below matches. A message with handler and data but no
                    // callbackId is still dispatched, with an empty callbackId.
                    try {
						JSONObject json = new JSONObject(opbridge);
						responseHandlerName = json.getString("handler");
						responseData = json.getString("data");
						responseCallbackId = json.getString("callbackId");
					}  catch (JSONException e) {
						e.printStackTrace();
					} 
                    
                    // endsWith also matches prefixed names such as "bridge.invokeSdkEncryptData".
                    if(responseHandlerName.endsWith( "invokeSdkEncryptData")){
                    	invokeSdkEncryptData(responseData, responseCallbackId);
                    }else if(responseHandlerName.endsWith( "invokeSdkDecodeData")){
                    	invokeSdkDecodeData(responseData, responseCallbackId);
                    }
                    
                }else{
                	// Ordinary links load in this same WebView, without the SDK headers sent by
                	// the first load.
                	view.loadUrl(url);            	
                }
                
                
                return true;  
           }  
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	Logs.i("info", "onReceivedSslError, url == "+error.toString());
                super.onReceivedSslError(view, handler, error);
                // Cancelling refuses the certificate and the load stops; the dialog closes and the
                // loading indicator started in onPageStarted is stopped.
                handler.cancel();
                closeDialog();
                
                Brasaria_Loading.stop_Loading();
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {            	
            	Logs.i("info", "onPageStarted, url == "+url);
            	
            	// The loading indicator is shown only for real pages, never for bridge URLs.
            	if(!url.startsWith("opbridge://sdk1/")){
            		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")),false);
                    super.onPageStarted(view, url, favicon);
            	}
            	
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	Logs.i("info", "onPageFinished, url == "+url);
               
            	// A finished URL containing "event=close" is the page's close signal. It dismisses
            	// the dialog and, for type 0, logs privacypolicy_back. Any other finished page
            	// logs privacypolicy_enter instead.
            	if(url.indexOf("event=close") != -1){
            		//html中点击X返回该处
            		closeDialog();
            		if(showtype == 0){
            			HashMap<String,String>  logValue = new HashMap<String, String>();
                    	logValue.put("eventKey", "privacypolicy_back");
                    	logValue.put("eventParams", "");
                    	Logs.i("info", "sdk-act logValue ="+logValue.toString());
                    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
            		}	
            	}else{
            		//html页面加载完成
            		if(showtype == 0){
            			HashMap<String,String>  logValue = new HashMap<String, String>();
                    	logValue.put("eventKey", "privacypolicy_enter");
                    	logValue.put("eventParams", "");
                    	Logs.i("info", "sdk-act logValue ="+logValue.toString());
                    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
            		}	
            	}
            	
                // Runs for every finished page, including the close case, to hide the indicator
                // from onPageStarted.
                Brasaria_Loading.stop_Loading();
                super.onPageFinished(view, url);
            }
            
            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.i("info", "onLoadResource, url == "+url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                Logs.i("info", "onReceivedError, 404 404 description = "+description+" failingUrl = "+failingUrl);
                // Failures on normal pages swap in the bundled error page; bridge URL failures are
                // ignored so the current page stays.
                if(!failingUrl.startsWith("opbridge://sdk1/")){
                	view.loadUrl("file:///android_asset/html/error.html");
                }
            }
        };
        mWebView.setWebViewClient(client);
        
        // Every override only defers to the base class.
        WebChromeClient chromeClient = new WebChromeClient() {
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
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        };
        mWebView.setWebChromeClient(chromeClient);
        
        // 设置WebView滚动条样式
    	mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);	 
    	// 关闭缩放
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);		 
        mWebView.getSettings().setLoadsImagesAutomatically(true);		
        // The bridge depends on this: the page sends opbridge navigations and receives javascript:
        // callbacks.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 隐藏系统滚动条效果
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
  
        Logs.i("info", "Brasaria_Authority_Webview url == "+url);
        mWebView.loadUrl(url,Brasaria_Statics.getHeader());        
    }   
    
    /**
     * The type must be stored before init, because the callbacks it installs read showtype. The
     * soft keyboard starts hidden, and the window resizes when the keyboard appears.
     */
    public void show_webview(String url, int type){
    	// 设置输入法显示模式：软键盘隐藏，窗口调整大小以留出软键盘空间
    	showtype  = type;
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	
    	init(url); 
        show();        
    }
    
    public void closeDialog() {
    	dismiss();
    }
    
    @Override
    protected void onStop() {
		System.gc();
		super.onStop();
		mWebView = null;
    }
    
    /**按键触发事件**/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_UP)		{
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){  // 返回键			
				closeDialog();
				if(showtype == 0){
					HashMap<String,String>  logValue = new HashMap<String, String>();
                	logValue.put("eventKey", "close_agree_privacy");
                	logValue.put("eventParams", "");
                	Logs.i("info", "sdk-act logValue ="+logValue.toString());
                	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
                }				
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){  // 菜单键 		
				return true;	
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){  // 搜索键 
				return true;
			}
		}
		// Consuming the down events as well keeps the default back handling from running on its
		// own.
		if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){  // 返回键
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){  // 菜单键
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){  // 搜索键
				return true;
			}			
		}

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Encrypts data with Brasaria_Statics.SecretKey and evaluates
	 * window.WebViewJavascriptBridgeSimple.responseCallback with a {data, callbackId} object
	 * literal. The returned "" is not read by the bridge dispatch.
	 */
	public String invokeSdkEncryptData(String data , String callbackId){
		Logs.i("info", " invokeSdkEncryptData  data = "+data+ " callbackId = "+callbackId);
		String e_data = mourpalm_android_SdkJni.EncryptToDESFromKey(data, Brasaria_Statics.SecretKey);
		
		JSONObject response_json = new JSONObject();
		try {
			response_json.put("data", e_data);
			response_json.put("callbackId", callbackId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Logs.i("info", " invokeSdkEncryptData  response_json = "+response_json.toString());
		mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback("+response_json.toString()+")");

		return ""; 
	}
	/**
	 * Decrypts with the key-less JNI call. "data" is put before "callbackId", so if decryption
	 * throws, the callback receives an empty object.
	 */
	public String invokeSdkDecodeData(String data , String callbackId){
		Logs.i("info", " invokeSdkDecodeData  data = "+data+ " callbackId = "+callbackId);
		JSONObject response_json = new JSONObject();
		try {
			response_json.put("data", mourpalm_android_SdkJni.DecryptByDESFromKey(data));
			response_json.put("callbackId", callbackId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}catch (Exception e) {

		}
		Logs.i("info", " invokeSdkDecodeData  response_json = "+response_json.toString());
		mWebView.loadUrl("javascript:window.WebViewJavascriptBridgeSimple.responseCallback("+response_json.toString()+")");
		
		return ""; 
	}

}
