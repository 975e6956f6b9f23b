/*
 * Shows a dialog that asks for an image verification code before deleting the signed-in account.
 * On creation it fetches a code image from the network with the user token, decodes the Base64
 * imgStr field into a bitmap and shows it on an image button; tapping that button fetches a new
 * one. Confirm is debounced for two seconds through static state and rejects empty input. It then
 * sends a deletion request with the typed code, the token, the user ID and the local init IDs. On
 * success the dialog closes, saved login data is emptied, logout is signalled and a JSON result
 * goes to the game's spreads callback; among failures, only error 1129 gets its own message.
 */
package brasaria.android.channels.Base_Play;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BasePlay_DeleteAccountImageCode extends Dialog  implements View.OnClickListener{
	
	
	private Context mContext;

	private Button mCancelButton;
	private Button mConfirmButton;
	private ImageView mCloseView;
	private ImageButton mVerityCodeButton;
	private EditText mVerityCodeText;
	
	/**
	 * Static, so shared by all dialog instances: true means a code request may start;
	 * reqImageVerityCode clears it and either callback sets it back.
	 */
	private static boolean isVerityCodeCall = false;
	
	private Brasaria_USNew_LoginAuthority_Net brasaria_usNew_verityCode_net = null;
	private Brasaria_USNew_LoginAuthority_Net brasaria_usNew_destoryAccount_net = null;

	private final static String Log_Tag = "Brasaria_BasePlay_DeleteAccountImageCode  ==>";
	
	/**
	 * Static debounce flag for the confirm button, set on an accepted click and cleared by
	 * mConfirmTimer two seconds later.
	 */
	public static boolean isConfirmExecute = false; 
	/**
	 * Non-null only while a two-second debounce window is running; its task sets it back to null
	 * when done.
	 */
	public static Timer mConfirmTimer;
	
	public Brasaria_BasePlay_DeleteAccountImageCode(Context context) {
		super(context,Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		// The context argument only selects the style; views and resources are resolved against
		// Brasaria_Entry_Model.mActivity.
		mContext = Brasaria_Entry_Model.mActivity;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountimagecode", "layout"));
		this.setCanceledOnTouchOutside(false);
		initViews();
		initData();
	}


	public void initViews()
	{
		mCancelButton = (Button)findViewById(Brasaria_GetResId.
				GetId(mContext, "brasaria_baseplay_deleteaccountimagecode_cancel", "id"));
		mConfirmButton = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountimagecode_confirm", "id"));
		mCloseView = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountimagecode_close_view", "id"));
		mVerityCodeButton = (ImageButton)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_baseplay_deleteaccountimagecode_image","id"));
		
		// Reset here so a new dialog can always make its first code request, even if an earlier
		// dialog left the flag false.
		isVerityCodeCall = true;
		
		mVerityCodeText = (EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_deleteaccountimagecode_edit", "id"));
		
		mVerityCodeButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		mCloseView.setOnClickListener(this);
	}
	
	public void initData()
	{
		reqImageVerityCode();
	}
	
	
	
	
	/**
	 * Returns null when the text is not valid Base64 (the exception is caught) or the bytes are
	 * not a decodable image; setImageBitmap then shows no image.
	 */
	private Bitmap decodeStrToBit(String imgStr)
		{
		Bitmap bitmap = null;
                 try { 
                		byte[] decode = Base64.decode(imgStr, Base64.DEFAULT);
                		bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                 } catch (Exception e) {
                		 e.printStackTrace();
                    bitmap = null;
                }
				return bitmap;
		}
	
	
	
	
	
	
	
	
	
	
	
	
	private void reqImageVerityCode()
	{
		    	// skip while a verification code request is still pending
	    		if(!isVerityCodeCall){
	    			return;
	    		}
	    	
	    		// Cleared before sending, so taps on the image during the request are ignored
	    		// until a callback sets it back.
	    		isVerityCodeCall = false;
	    		
	    		brasaria_usNew_verityCode_net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, 
	    				new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback(){

						@Override
						public void LoginFail(int requestType, int error, String errorMsg) {
							// Re-enabled on failure too, so tapping the image can retry.
							isVerityCodeCall = true;
							Logs.i("info", "msg:"+errorMsg);
							verityCodeFailed();
						}




						@Override
						public void LoginSuccess(int requestType, String userToken,
								JSONObject userinfo) {
							isVerityCodeCall = true;
							Logs.i("info", "response:"+userinfo);
							try {
								// A success response without imgStr, or one whose value cannot be
								// read, is treated like a failed request.
								if(userinfo.has("imgStr")){
								        mVerityCodeButton.setImageBitmap(decodeStrToBit(userinfo.getString("imgStr")));
								}else{
									verityCodeFailed();
								}
							} catch (JSONException e) {
								verityCodeFailed();
							}
						}
	    		
	    		});
	    		brasaria_usNew_verityCode_net.ImageVerityCodeReq(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
	    	
	}

	private void verityCodeFailed(){
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted with runOnUiThread so the toast is shown on the UI thread, whatever
				// thread the network callback runs on.
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_deletaaccount_veritycodefailmsg"), Toast.LENGTH_LONG);
			}
		});
	}
	
	private void verityCodeEmpty(){
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_deletaaccount_veritycodeempty"), Toast.LENGTH_LONG);
			}
		});
	}
	
	private void verityCodeIsErr(){
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_deletaaccount_msg1129"), Toast.LENGTH_LONG);
			}
		});
	}
	
	@Override
	public void onClick(final View view) {
		// Cancel and the close icon only dismiss; no request is sent.
		if(view == mCancelButton || view == mCloseView){
			this.dismiss();
		}else if(view == mConfirmButton){
			// Clicks within two seconds of an accepted one are dropped: clicks at 0 s and 1 s run
			// once, and a click at 2.1 s runs again. The window starts even when the input turns
			// out to be empty.
			if(isConfirmExecute){
				return;
			}
			isConfirmExecute = true;
			if(mConfirmTimer == null){
				mConfirmTimer = new Timer();
				mConfirmTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs once on the Timer's thread; cancelling ends that timer, and nulling
						// the field lets the next accepted click start a new window.
						mConfirmTimer.cancel();
						mConfirmTimer = null;
						isConfirmExecute = false;
					}
				}, 2000);
			}
			Logs.i("msg", "click delete button");
			// Only emptiness is checked here; the server's verdict on the code is handled in
			// destroyAccount.
			if(mVerityCodeText.getText().length() ==0){
				Logs.i("msg", "mVerityCodeText is null");
				verityCodeEmpty();
				return;
			}else{
				Logs.i("msg", "mVerityCodeText:"+mVerityCodeText.getText());
				destroyAccount(String.valueOf(mVerityCodeText.getText()));
			}
		}else if(view == mVerityCodeButton){
			Logs.i("msg", "click mVerityCode Button ");
			reqImageVerityCode();
		}
	}

	
	
	
	private void destroyAccount(String imageCheckCode)
	{
	    	// A new request object is made for each confirm and replaces the reference to any
	    	// earlier one.
	    	brasaria_usNew_destoryAccount_net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, 
	    			new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback(){

						@Override
						public void LoginSuccess(int requestType, String userToken,
								JSONObject userinfo) {
							Logs.i("info",userinfo.toString());
							// Closes before the result is built, so the dialog is gone even if
							// building the JSON fails.
							dismiss();
							try{
								JSONObject json = new JSONObject();
								// Saved login data is overwritten with empty values and logout is
								// signalled before the game hears of the deletion.
								Brasaria_BasePlay_Util.SaveLoginSuccessData("","",0);
								Brasaria_Statics.LogoutSuccess();
								json.put("success", "1");
								// The result code is the response's reset field when present, else
								// 1000; desc likewise falls back to a fixed text.
								if(userinfo.has("reset")){
									json.put("code", userinfo.getString("reset"));
								}else{
									json.put("code", "1000");
								}
								if(userinfo.has("desc")){
								    json.put("desc", userinfo.getString("desc"));
								}else{
									json.put("desc", "成功");
								}
								Logs.i(Log_Tag, json.toString());
								
								// If a JSONException is thrown above, this call is skipped and the
								// game gets no result.
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CloseAccountWithUserInfo", json.toString());
								
								
							}catch(JSONException e)
							{}
							
						}
						@Override
						public void LoginFail(int requestType, int error,
								String errorMsg) {
							Logs.i("info", errorMsg);
							// Any other error code is only logged; the dialog stays open and shows
							// no message.
							if(error==1129){
								verityCodeIsErr();
							}
						}
	    	
	    	});
	    	brasaria_usNew_destoryAccount_net.RequestAccountDestroy(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
	    			imageCheckCode, Brasaria_Entry_Model.getInstance().localInitData.serviceId, 
	    			Brasaria_Entry_Model.getInstance().localInitData.channelId, 
	    			Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId, Brasaria_Entry_Model.getInstance().localInitData.localeId, 
	    			Brasaria_Entry_Model.getInstance().userInfo.getUserID());
	    	
	    }
	
	    @Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Back closes the dialog on key release; menu and search are consumed so they do
				// nothing while it shows.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						this.dismiss();
						return true;
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
						return true;
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
				}
				// MotionEvent.ACTION_MOVE has the value 2, the same as KeyEvent.ACTION_MULTIPLE,
				// so repeated-key events for these three keys are consumed too; consuming the down
				// events keeps the press from reaching other handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						return true;
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
						return true;
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
				}
				// All other keys and actions get the default Dialog handling.
				return super.dispatchKeyEvent(event);
			}
}
