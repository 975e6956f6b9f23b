/*
 * Runs a Facebook login, then sends the Facebook user id to the server as third-party type 6. The
 * intent extra LoginIntention picks the request: 0 logs in, 1 binds and 2 unbinds. Every outcome,
 * including cancel, error and Graph failure, reaches handler as a Message. handler dismisses the
 * progress dialog, reports to LoginModel (login) or to BindthreadAccountResultListener
 * (bind/unbind), and usually finishes. onCreate sets LoginIntention before startFacebookLogin
 * runs, and onActivityResult must forward results to the CallbackManager or the Facebook callback
 * never fires.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.callback.BindthreadAccountResultListener;
import com.weldatra.paysdk.entity.ResponseStatus;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.UserUnbindThirdAccountProcess;
import com.weldatra.paysdk.http.thirdlogin.ThirdLoginProcess;
import com.weldatra.paysdk.log.OMLog;
import com.weldatra.paysdk.utils.AppUtils;
import com.weldatra.paysdk.utils.MCLog;

import java.util.Arrays;

import org.json.JSONObject;

public class MCFacebookLoginActivity extends MCBaseActivity{

    private String TAG = MCFacebookLoginActivity.class.getSimpleName();
    private CallbackManager mCallBackManager;

    // 0 ,auto login;  1,bind; 2,unbind
    private int LoginIntention;
    /**
     * Fetched in onCreate when LoginIntention is non-zero and fetched again just before a bind or
     * unbind request; stays null on the plain login path.
     */
    private BindthreadAccountResultListener resultlistener;

    /**
     * Holds only the most recent progress dialog; showDialog replaces it, and disDialog dismisses
     * whichever one is current.
     */
    private ProgressDialog dialog;

    /**
     * Exceptions are swallowed, so dismissing after the window has gone does not crash.
     */
    private void disDialog(){
        try {
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog(){
        try {
            // Not cancelable, so the user cannot dismiss it while a server request is pending.
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.XG_Public_Loading));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a local failure into code 259 with status 400 and an empty message, so it takes the
     * same path as a server failure. Callers call finish() right after; the queued message is
     * still handled, because finish does not clear the handler's queue.
     */
    private void handlerFail(){
        ResponseStatus status = new ResponseStatus(400,"");
        Message message = new Message();
        message.what = 259;
        message.obj = status;
        handler.sendMessage(message);
    }

    /**
     * Every message dismisses the progress dialog before its code is handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	disDialog();
            switch (msg.what) {
                // Code 258: LoginIntention 0 passes the UserLogin to LoginModel.loginSuccess; any
                // other intention reports code 1 to the listener.
                case 258:
                    MCLog.i(TAG, "facebook login success");
                    if(LoginIntention==0){
                        LoginModel.instance().loginSuccess(false,true, (UserLogin) msg.obj);
                    }else{
                        if(resultlistener!=null){
                            resultlistener.BindResult(1, " 绑定成功");
                        }
                    }
                    finish();
                    break;

                // Code 259: status defaults to -1 and the message to an empty string when obj is
                // null. The login path calls loginFail and, for status 1004, shows showLoginFail
                // and returns without finishing, so that dialog stays on this activity.
                // Bind/unbind report -1 with the server message. A failed cast is swallowed, and
                // the activity still finishes.
                case 259:
                    MCLog.i(TAG, "third login fail");
                    try {
                        ResponseStatus message = (ResponseStatus) msg.obj;
                        int status = -1;
                        if(message!=null){
                            status = message.getStatus();
                        }
                        String msg1 = "";
                        if(message!=null){
                            msg1 = message.getMessage();
                        }

                        if(LoginIntention==0){
                            LoginModel.instance().loginFail();
                            if(status==1004){
                                showLoginFail(MCFacebookLoginActivity.this);
                                return;
                            }
                        }else{
                            if(resultlistener!=null){
                                resultlistener.BindResult(-1,msg1);
                            }
                        }
                    } catch (Exception e) {
                    }
                    finish();
                    break;
                // Codes 131 and 132 are the unbind results, reported to the listener as 2 and -2.
                case 131:
                    // Line unbind success
                    if(resultlistener!=null){
                        resultlistener.BindResult(2,"Line 解绑失成功");
                    }
                    finish();
                    break;
                case 132:
                    if(resultlistener!=null){
                        resultlistener.BindResult(-2,"unbind fail");
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the CallbackManager, registers the result callback and asks for public_profile. On
     * success, a Graph "me" request runs asynchronously and its id field becomes the userID sent
     * to the server.
     */
    private void startFacebookLogin() {
        mCallBackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest newMeRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A Graph error is handled like a login failure.
                        if (response.getError() != null) {
                            handlerFail();
                            finish();
                            return;
                        }
                        // optString returns an empty string for a missing field; only id is sent
                        // to the server, and the other fields are just logged.
                        String id = object.optString("id");
                        String email = object.optString("email");
                        String username = object.optString("name");

                        Log.d(TAG, "facebook login success");
                        Log.d(TAG, "facebook Id: " + id);
                        Log.d(TAG, "facebook name: " + username);
                        Log.d(TAG, "facebook email: " + email);

                        // third login type 6 is Facebook
                        switch (LoginIntention) {
                            case 0:
                                showDialog();
                                startLogin(6, id);
                                break;
                            case 1:
                                showDialog();
                                resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
                                ThirdLoginProcess bindProcess = new ThirdLoginProcess();
                                // The same ThirdLoginProcess class serves both login and bind;
                                // isBindAccount = true selects bind.
                                bindProcess.isBindAccount = true;
                                bindProcess.thirdLoginType = 6;
                                bindProcess.userID = id;
                                bindProcess.post(handler);
                                break;
                            case 2:
                                showDialog();
                                resultlistener = MCApiFactory.getMCApi()
                                        .getBindThreadAccountResultListener();
                                UserUnbindThirdAccountProcess unbindProcess = new UserUnbindThirdAccountProcess();
                                unbindProcess.thirdLoginType = 6;
                                unbindProcess.userID = id;
                                unbindProcess.post(handler);
                            default:
                                break;
                        }

                    }
                });
                newMeRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled operation");
                handlerFail();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Log.d(TAG, "User error operation" + error.getMessage());
                handlerFail();
                finish();
            }
        };
        LoginManager.getInstance().registerCallback(mCallBackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    /**
     * Plain login request: isBindAccount is false, and the reply comes to handler as 258 or 259.
     */
    private void startLogin(int logintype, String userID) {
    	ThirdLoginProcess thirdLogin = new ThirdLoginProcess();
    	thirdLogin.isBindAccount = false;
    	thirdLogin.thirdLoginType = logintype;
    	thirdLogin.userID = userID;
    	thirdLogin.post(handler);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mCallBackManager is created in onCreate through startFacebookLogin, so it is set before
        // any login result can arrive here.
        mCallBackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 (login) when the caller sets no extra.
        LoginIntention = getIntent().getIntExtra("LoginIntention", 0);
        if(LoginIntention!=0){
            resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
        }
        startFacebookLogin();
    }
    
    /**
     * Builds a dialog with two contact buttons: "Email" opens a mail composer to the support
     * address, and "Facebook" opens the game's page. Neither listener dismisses the dialog or
     * finishes the activity.
     */
    public void showLoginFail(final Activity activity){
    	Dialog dialog = new Dialog(activity, R.style.MCSelectPTBTypeDialog);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
    	dialog.setContentView(R.layout.dialog_mch_alert_exit_main_light);
    	
    	TextView message_txt = (TextView) dialog.findViewById(R.id.dialog_message);
    	message_txt.setText(activity.getString(R.string.XG_Login_filed_tip2));
    	
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText("Email");
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse("mailto:help@support.example");  
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
					activity.startActivity(intent);  
				} catch (ActivityNotFoundException e) {
					ToastUtil.show(activity, "help@support.example");
				}
			}
		});
        
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText("Facebook");
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// AppUtils.getFacebookPageURL gets the page's web URL and returns the link to
					// open; any exception is only printed.
					String facebookLink = AppUtils.getFacebookPageURL(activity.getApplicationContext(), "https://facebook.com/ExampleGamePage");
					OMLog.d("facebookLink:"+facebookLink);
					Uri uri = Uri.parse(facebookLink);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        
        // Back and outside touches cannot close this dialog, so the user has to choose one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
