/*
 * Shows a full-screen dialog holding a WebView that loads the payment page, and reads the URLs it
 * finishes loading to decide the outcome. Each page start shows a loading indicator, and a finish
 * or load error hides it. A finished URL with "#&data=" posts a message to the handler. The
 * handler decrypts the data, picks a charging class by driver id and calls that class's Pay
 * through reflection. A URL with "event=close", or a released back key, closes the dialog and
 * turns the last URL into a result callback. mUrl, IsCharging and IsThirdPay are shared by the
 * WebView callbacks, the handler and the key handling.
 */
package brasaria.android.pay.gw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GW_ShowDialog extends Dialog {
    private static final String Tag = "gw_dialog";
    /**
     * This is the last URL whose page finished loading; Pay takes its data from it and a back
     * press hands it to SendResult. It starts empty, so a back press before any page finishes
     * falls to SendResult's last branch and reports order success 104.
     */
    private String mUrl;
    /**
     * Set when Pay starts and never cleared here, so any later "#&data=" page in the same dialog
     * is ignored.
     */
    private boolean IsCharging;
    private WebView mWebView;
    private Context mContext;
    /**
     * Set after a charging class's Pay returns without throwing; from then on dispatchKeyEvent
     * swallows every key, back included.
     */
    private boolean IsThirdPay;
    /**
     * Set when the user confirms the SSL prompt, and read only inside onReceivedSslError.
     */
    private boolean SslError = false;
    
    //driverid
    public static final String DRIVERID_UPAY = "2108820000140000";
    public static final String DRIVERID_WXPAY = "2105440000140000";
	public static final String DRIVERID_SMS = "2104310001110000";
	public static final String DRIVERID_Google = "2103390000140123";
	public static final String DRIVERID_ALIPAY_SDK = "2103910000140134";
	public static final String DRIVERID_BlueMobile = "210922";
	public static final String DRIVERID_TWDGD = "2108680000140000";
	public static final String DRIVERID_HaloPay = "2109240000140000";
    
    /**
     * The MU3 and COC ids below all route to the same Google charging class as DRIVERID_Google.
     */
    public static final String DRIVERID_MU3VIE_Google = "2103390018140000";
    public static final String DRIVERID_MU3OUS_Google = "2103390009140000";
    public static final String DRIVERID_COCOUS_Google = "2103390012140000";
    public static final String DRIVERID_COCHK_Google  = "2103390022140000";
    public static final String DRIVERID_COCOUS1_Google = "2114170000140000";
    public static final String DRIVERID_COCOUS2_Google = "2108940000140000";
	
    /**
     * The no-title-bar theme fills the screen, and state starts fresh because startPay builds a
     * new dialog for every call.
     */
    protected Brasaria_GW_ShowDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        mContext = context;
        mUrl = "";
        IsCharging = false;
        IsThirdPay = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i(Tag, "Brasaria_GW_ShowDialog is oncreate!!!");
    }

    // Back, menu and search keys are swallowed; releasing back closes the dialog and reports the result
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	Logs.i(Tag, "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
    	
    	// Once a charging class has taken over, keys no longer close the dialog or report a
    	// result.
    	if(IsThirdPay){
        	Logs.i("info", "in third sdk ui, return");
        	return true; 
        }
    	
        // Back acts on ACTION_UP only, so one press closes the dialog and reports once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {            	
            	closeDialog();            	
            	SendResult(mUrl);
            	return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        // Consuming DOWN and MULTIPLE for these keys keeps Dialog's own back handling from
        // cancelling the dialog without a result callback.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The content and WebView must be in place before show(). Touching outside doesn't dismiss, so
     * the dialog closes through back, a close URL, a load error, a failed Pay or the SSL cancel.
     */
    public void showDialog(String url) {
    	// The keyboard starts hidden, and the window resizes around it when a page field opens it.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	
        InitWebView(url);
        this.setCanceledOnTouchOutside(false);
        show();
        Logs.i(Tag, "Brasaria_GW_ShowDialog is show!!!");
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void InitWebView(String url) {
    	// A LinearLayout that fills the dialog holds the WebView as its only child.
    	LinearLayout relative = new LinearLayout(mContext);
        relative.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        mWebView = new WebView(mContext);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.requestFocus();
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
               
        relative.addView(mWebView);
        setContentView(relative);
        
        // apply the user's language
        Locale loc = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // The locale is updated on the shared activity, not on this dialog's context, and only
        // when needUpdateLocale reports a change.
        if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,loc)){
         	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // The payment page gets JavaScript, DOM storage and script-opened windows. LOAD_NO_CACHE
        // makes every load go to the network.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);

		
        WebViewClient webViewClient = new WebViewClient() {
        	
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(Tag, "errorCode == " + errorCode + ", description == " + description + ", failingUrl == " + failingUrl);
                Brasaria_Loading.stop_Loading();

                // Sent through mHandler, so closing and reporting run as a separate message after
                // this callback returns.
                Message msg = new Message();
                msg.what = CALL_ALL_ERROR;
                msg.obj = description;
                mHandler.sendMessage(msg);

            }
            
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Logs.i(Tag, "onReceivedSslError");
                final String sslurl = view.getUrl();
                Brasaria_Tip mTip = new Brasaria_Tip(mContext, false, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_confirm"), Brasaria_GetResId.GetString(mContext, "brasaria_dialog_cancel"),Brasaria_GetResId.GetString(mContext, "brasaria_ReceivedSslError_tip"),new Brasaria_Tip.OnTipClickListener() {
					
					@Override
					public void onClickConfirm() {
						handler.proceed();
						view.loadUrl(sslurl);
						SslError = true;
					}
					
					@Override
					public void onClickCancel() {
						 handler.cancel();
						 closeDialog();
					}
				});
                
                mTip.show();
                
                // On the first SSL error SslError is still false, so only the prompt decides.
                // After a confirm, later SSL errors are also passed to the base handler while
                // their prompt shows.
                if(SslError){
                	super.onReceivedSslError(view, handler, error);
                }
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Logs.i(Tag, "shouldOverrideUrlLoading url == " + url);
            	
            	if (url.startsWith("http:") || url.startsWith("https:")){
            		view.loadUrl(url);
                    return true;
                }
            	
                try {
                    Intent intent;
                    if (url.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    // A failure to start, for example when no app handles the scheme, is swallowed
                    // and the page stays as it was.
                    Brasaria_Entry_Model.mActivity.startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	Logs.i(Tag, "onPageStarted url == " + url);
            	
                // The indicator is non-cancelable and stays until onPageFinished or
                // onReceivedError stops it.
                Brasaria_Loading.show_Loading(mContext,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false);
                
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	Logs.i(Tag, "onPageFinished url == " + url);
            	
            	// Stored before the checks, so Pay and a later back press see this URL.
            	mUrl = url;
                Brasaria_Loading.stop_Loading();

                // "#&data=" is checked first, so a URL that also holds "event=close" only starts
                // payment. For example, ".../pay#&data=XYZ" shows the paying indicator and posts
                // CALL_PAY_DATA.
                if (url.contains("#&data=")) {
                	Brasaria_Loading.show_Loading(mContext,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paying", "string")), false);
                    
                	Message msg = new Message();
                	msg.what = CALL_PAY_DATA ;
                	mHandler.sendMessage(msg);
                }
                else if(url.contains("event=close")){
                	// The dialog closes first, then SendResult maps the URL's page= marker to a
                	// callback.
                	closeDialog();
                    SendResult(url);
                }

                super.onPageFinished(view, url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
            	Logs.i(Tag, "onLoadResource url == " + url);
            	
                 super.onLoadResource(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);

        // This client only logs the JavaScript dialogs and leaves their handling to the base
        // class.
        WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            	Logs.i(Tag, "onJsAlert url == " + url);
                return super.onJsAlert(view, url, message, result);
            }

            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Logs.i(Tag, "onJsConfirm url == " + url);
                return super.onJsConfirm(view, url, message, result);
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            	Logs.i(Tag, "onJsPrompt url == " + url);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        
        Logs.i(Tag, "gw webview url == " + url);
        // The first load sends the headers from Brasaria_Statics.getHeader(); later link loads
        // through loadUrl(url) do not.
        mWebView.loadUrl(url,Brasaria_Statics.getHeader());
    }

    /**
     * Every exit path ends here. Dismissal triggers onStop, which drops the WebView.
     */
    public void closeDialog(){
        dismiss();
    }


    @Override
    protected void onStop() {
        System.gc();
        super.onStop();
        
        mWebView = null;
        Logs.i(Tag, "Brasaria_GW_ShowDialog is onStop!!!");
    }
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case CALL_PAY_DATA:
				Pay();
				break;
				
			case CALL_ALL_ERROR:
				closeDialog();
				Brasaria_Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT);
				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(300, 
		                Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
		                Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), 
		                Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
				
			default:
				break;
			}
		}
    };

    /**
     * Message codes passed only between the WebView client and mHandler.
     */
    private static final int CALL_PAY_DATA = 1001;
    private static final int CALL_ALL_ERROR = 1002;
    
    /**
     * b_fail and pay_fail_code start as failure, -4 with the generic charge-fail text. They are
     * cleared only when the reflected Pay returns normally. Each caught exception sets its own
     * code and text, and the final block closes the dialog, shows the text and reports the code.
     */
    private void Pay(){
    	if (IsCharging) {
            Logs.i("gw_dialog", "Charging.......return.......");
            return;
        }
    	
        Logs.i("gw_dialog", "Charging.......");
        IsCharging = true;
        boolean b_fail = true;
        int pay_fail_code = -4;
        String msg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargfail");
        // the charge info follows "#&data=" in the page url and is DES-encrypted
        String data = mUrl.substring(mUrl.indexOf("#&data=")+7).trim();
        String data_ = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(data);
        Logs.i(Tag, "Brasaria_GW_ShowDialog, data_ = " + data_);

        try {
            // The decrypted text must be a JSON object with an object "data" and a string
            // "driverid". A missing key throws JSONException, which reports code 106 with the
            // parse-error text.
            JSONObject jdata = new JSONObject(data_);
            JSONObject j = jdata.getJSONObject("data");
            String driverid = jdata.getString("driverid");

            if (j == null || driverid == null) {
            	msg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror");
            	pay_fail_code = 106;
            } else {
                // If no id matches, classstr stays empty. Class.forName("") then throws
                // ClassNotFoundException, which reports code 107 with the disabled-type text.
                String classstr = "";
                
                if(driverid.contains(DRIVERID_ALIPAY_SDK)){
                	classstr = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_AlipaySDK";
                }
                else if(driverid.contains(DRIVERID_SMS)){
                	classstr = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_Sms";
                }
                else if(driverid.contains(DRIVERID_WXPAY)){
                	classstr = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay";
                }
                else if(driverid.contains(DRIVERID_TWDGD)){
                	classstr = "brasaria.android.channels.dgd.Brasaria_DGD_Charging";
                }
                else if(driverid.contains(DRIVERID_UPAY)){
                	classstr = "brasaria.android.channels.ThPay.Brasaria_ThPay_Charging";                	
                }
                else if(driverid.contains(DRIVERID_HaloPay)){
                	classstr = "brasaria.android.channels.XmHaloPay.Brasaria_XmHaloPay_Charging";
                }
                else if(driverid.contains(DRIVERID_Google)
                		||
                		driverid.contains(DRIVERID_MU3VIE_Google)
						||
						driverid.contains(DRIVERID_MU3OUS_Google)
                		){
                	classstr = "brasaria.android.channels.Google.Brasaria_Google_Charging";
                }
                else if(driverid.contains(DRIVERID_BlueMobile)){
                	classstr = "brasaria.android.channels.BlueMobile.Brasaria_BlueMobile_Charging";
                	// For BlueMobile, characters 6 to 9 of driverid are added to the data object
                	// as "payType" before it is passed on.
                	j.put("payType", driverid.substring(6, 10));
                }
                else if(driverid.contains(DRIVERID_COCOUS_Google)||
						driverid.contains(DRIVERID_COCHK_Google)||
						driverid.contains(DRIVERID_COCOUS1_Google)||
						driverid.contains(DRIVERID_COCOUS2_Google)
                		){
                	classstr = "brasaria.android.channels.Google.Brasaria_Google_Charging";
                } 
                
                // The chosen class needs a no-argument constructor and a declared Pay(JSONObject,
                // Brasaria_GW_ShowDialog). It receives the data object and this dialog.
                Class<?> forName = Class.forName(classstr);
                Method method = forName.getDeclaredMethod("Pay",JSONObject.class,Brasaria_GW_ShowDialog.class);
                method.invoke(forName.newInstance(), j,this);
                
                // Reached only when invoke returns normally; the charging class now drives the
                // flow and keys are swallowed.
                b_fail = false;
                IsThirdPay = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            msg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror");
            pay_fail_code = 106;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            msg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable");
            pay_fail_code = 107;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            msg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable");
            pay_fail_code = 107;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
        }

        // Failures close the dialog before reporting, so the caller never sees it still open.
        if (b_fail) {
            closeDialog();
            Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            Brasaria_Statics.PaymentFail(pay_fail_code);
        }
    }

    /**
     * Maps the page= marker in the URL to a callback: index gives fail 103, success gives success
     * 101, ordersuccess gives order success 104, and fail gives fail 102. Anything else, including
     * an empty URL, gives order success 104. For example, "...?page=fail&x=1" reports 102.
     * "page=ordersuccess" does not contain "page=success", so the order of the checks does not mix
     * those two up.
     */
    private void SendResult(String url) {
        if (url.contains("page=index")) {
        	Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        }
        else if (url.contains("page=success")) {
        	Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(101, 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        }
    	else if (url.contains("page=ordersuccess")) {
    		Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104, 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        }
    	else if (url.contains("page=fail")) {
    		Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(102, 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        }
    	else{
    		Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104, 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), 
	                Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
    	}
    }
}
