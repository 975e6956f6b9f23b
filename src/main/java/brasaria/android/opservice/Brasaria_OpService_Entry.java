/*
 * Singleton entry point into the in-app customer service. EnterServiceQuestion either hands over
 * to HelpShift or, after resetting state and computing the service base URL, shows a login dialog
 * or starts Brasaria_OpService_Activity. It keeps the question dialogs so that at most one submit
 * and one reply dialog are open at once. It lets other classes reload or hide the shared web view
 * on the service activity's UI thread, and it turns the new-reply check into a 0, 1 or 2 result
 * code for the caller.
 */
package brasaria.android.opservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Entry {
	/**
	 * Set by Brasaria_OpService_Activity.onCreate and cleared by each EnterServiceQuestion;
	 * reloadWebView and hideWebview act on it.
	 */
	public Brasaria_OpService_Webview mWebView; 
	private Brasaria_OpService_Question_Submit mSubmitQuestion = null;
	private Brasaria_OpService_Question_Reply mReplyQuestion = null;
	private Brasaria_OpService_Question_Reply_Add mAddQuestion = null;
	private String initUrl;
	private static Brasaria_OpService_Entry mBrasaria_Service_Entry;
	/**
	 * Static, so the callback from the latest GetNewReplyInfo call receives each later response.
	 */
	private static BrasariaOpServiceCallBack mOpServiceCallBack;
	private Brasaria_OpService_Entry() {
		
	}
	public static Brasaria_OpService_Entry getInstance(){
		if (mBrasaria_Service_Entry == null) {
			mBrasaria_Service_Entry = new Brasaria_OpService_Entry();
			}
		return mBrasaria_Service_Entry;
	}
	
	public void EnterServiceQuestion() {
		if(Brasaria_Base_HelpShift.isHelpShift_SDK){
			Brasaria_Base_HelpShift.openServiceActivity(Brasaria_Entry_Model.mActivity, "opentags");
			return;
		}
		// Dropping the old dialogs and web view lets fresh ones be created for this session;
		// mAddQuestion is left alone because AddQuestion always makes a new one.
		mSubmitQuestion = null;
		mReplyQuestion = null;
		mWebView = null;
		setInitUrl();
		// With no user ID, the user logs in first through the dialog; otherwise the service
		// activity opens on the UI thread.
		if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			Brasaria_OpService_Login_Dialog oploginDialog = new Brasaria_OpService_Login_Dialog(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetId(
		    	Brasaria_Entry_Model.mActivity, "brasaria_service_question_style", "style"));
			oploginDialog.show();
		}else{
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Brasaria_Entry_Model.mActivity, Brasaria_OpService_Activity.class);    
					Brasaria_Entry_Model.mActivity.startActivity(intent);
				}
			});
		}
	}
	
	public void GetNewReplyInfo(BrasariaOpServiceCallBack callback) {
		mOpServiceCallBack = callback;
		// initUrl is recomputed before the request goes out.
		setInitUrl();
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).getNewReplyInfo(new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject response) {
				try{
				   // Result codes: myStatus "0" gives 0, any other status gives 1, and a missing
				   // field, a parse error or a failed request gives 2.
				   if(response.getString("myStatus").equals("0")){
					    mOpServiceCallBack.Brasaria_OpServiceResult(0);
				    }else{
					    mOpServiceCallBack.Brasaria_OpServiceResult(1);
				    }
				}catch(Exception e){
					mOpServiceCallBack.Brasaria_OpServiceResult(2);
				}
				
			}
			
			@Override
			public void Brasaria_Fail(JSONObject response) {
				mOpServiceCallBack.Brasaria_OpServiceResult(2);
			}
		});
	}

	public void SubmitQuestion(Context context,String urL) {
		// A new submit dialog is built only after hideSubmitDialog has cleared the field, so two
		// can't be open at once.
		if (mSubmitQuestion == null) {
			mSubmitQuestion = new Brasaria_OpService_Question_Submit(
					context, Brasaria_GetResId.GetId(context,
							"brasaria_service_question_style", "style"),urL);
			mSubmitQuestion.show();
		}
	}

	public void ReplayQuestion(Context context, String title, int type,
			String urL) {
		if (mReplyQuestion == null) {
			mReplyQuestion = new Brasaria_OpService_Question_Reply(
					context, Brasaria_GetResId.GetId(context,
							"brasaria_service_question_style", "style"), title,
					type,urL);
			mReplyQuestion.show();
		}
	}

	public void AddQuestion(Context context, String title, String content) {
		// Unlike the submit and reply dialogs, this always builds a new dialog and replaces the
		// reference to any earlier one.
		mAddQuestion = new Brasaria_OpService_Question_Reply_Add(
				context, Brasaria_GetResId.GetId(context,
						"brasaria_service_question_style", "style"), title,
				content);
		mAddQuestion.show();
	}


	public void hideSubmitDialog() {
		// The field is cleared only while the dialog is still showing, and only a cleared field
		// lets SubmitQuestion open another.
		if (mSubmitQuestion!= null && mSubmitQuestion.isShowing()) {
			mSubmitQuestion.dismiss();
			mSubmitQuestion = null;
		}
	}

	public void hideReplyDialog() {
		if (mReplyQuestion != null && mReplyQuestion.isShowing()) {
			mReplyQuestion.dismiss();
			mReplyQuestion= null;
		}
	}

	public void hideAddDialog() {
		if (mAddQuestion != null && mAddQuestion.isShowing()) {
			mAddQuestion.dismiss();
			mAddQuestion= null;
		}
	}

	/**
	 * Runs on the service activity's UI thread; any error, such as a null web view, stops the
	 * loading indicator and closes that activity.
	 */
	public void reloadWebView(final String reloadUrl) {
		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
				  Logs.i("info","reloadWebView enter");
				  mWebView.show_webview(reloadUrl);
				 }catch(Exception e){
					e.printStackTrace();
			    	Logs.e("info","reloadWebView Exception="+e);
			    	Brasaria_Loading.stop_Loading();
			    	if(Brasaria_OpService_Activity.mOpService_Activity!=null){
			    		Brasaria_OpService_Activity.mOpService_Activity.finish();
			    	}
			 }
			}
		});
	}
	
	public void hideWebview(){
		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			   try{
				  Logs.i("info","hideWebview enter");
				  mWebView.hide();
			   }catch(Exception e){
			    	Logs.e("info","hideWebview Exception="+e);
			    	Brasaria_Loading.stop_Loading();
			    	if(Brasaria_OpService_Activity.mOpService_Activity!=null){
			    		Brasaria_OpService_Activity.mOpService_Activity.finish();
			    	}
			   }
			}
		});
	}
	
	
	public String getInitUrl(){
		return this.initUrl;
	}
	
	@SuppressLint("DefaultLocale")
	private void setInitUrl(){
		String GscFrontUrl = Brasaria_Entry_Model.getInstance().netInitData.getGscFrontUrl();
		Logs.i("info", "service getGscFrontUrl ="+ GscFrontUrl);
		if(TextUtils.isEmpty(GscFrontUrl))GscFrontUrl = Brasaria_Entry_Model.getInstance().localInitData.gscUrl;
		if(TextUtils.isEmpty(GscFrontUrl)){
			this.initUrl = "";
			return;
		}
		 // Keeps the scheme plus everything before the first slash after it (host and port) and
		 // appends "/customerservice/sdk/". For example, the remainder "h:8080/a/b" has its slash
		 // at index 6, which gives "h:8080". With no slash, indexOf returns -1 and the whole
		 // remainder is kept. Any other scheme leaves initUrl at its previous value.
		 if (GscFrontUrl.toLowerCase().startsWith("http://")) {
	         String subUrl = GscFrontUrl.substring("http://".length());

	            int index = subUrl.indexOf("/");
	            index = index > 0 ? index : subUrl.length();
	             
	            String port = subUrl.substring(0, index);// 得到主机地址（含端口）
	            this.initUrl = "http://" + port
	                    + "/customerservice/sdk/";
	            
	         }else if (GscFrontUrl.toLowerCase().startsWith("https://")) {
	        	
	       	  String subUrl = GscFrontUrl.substring("https://".length());

	                int index = subUrl.indexOf("/");
	                index = index > 0 ? index : subUrl.length();
	                 
	                String port = subUrl.substring(0, index);// 得到主机地址（含端口）

	                this.initUrl = "https://" + port
	                        + "/customerservice/sdk/";
	            }
		Logs.i("info", "service initUrl ="+ this.initUrl);
	}
	 /**
	  * Receives the 0/1/2 code produced by GetNewReplyInfo.
	  */
	 public interface BrasariaOpServiceCallBack {
	    	public void Brasaria_OpServiceResult(int type);
	  }
	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		
	 }
}
