/*
 * Runs a Google sign-in and sends the resulting account id to the server for one of three purposes
 * chosen by the LoginIntention extra: 0 logs in, 1 binds the Google account, 2 unbinds it.
 * onCreate shows a blocking progress dialog and launches the sign-in intent, and onActivityResult
 * reads the account and posts the matching request with the shared handler. The handler dismisses
 * the dialog, reports to LoginModel for logins or to the bind-result listener otherwise, and
 * finishes. The one exception is a login failing with status 1004, which shows a support-contact
 * dialog first. Local errors go through handlerFail so they take the same failure path as server
 * replies.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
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

public class MCGoogleLoginActivity extends MCBaseActivity {
	private String TAG = "MCGoogleLoginActivity";
	private GoogleSignInClient mGoogleSignInClient;
	private int REQUEST_CODE = 1001;
	/**
	 * Read once in onCreate with default 0, so an intent without the extra is treated as a login.
	 */
	private int LoginIntention;
	private ProgressDialog dialog;
	private BindthreadAccountResultListener resultlistener;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Re-fetched on every message, so it holds whatever the API factory returns at reply
			// time, even in the login flow, which never sets it in onActivityResult.
			resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
			// Runs before the switch, so every message, including unknown ones, clears the loading
			// dialog.
			disDialog();
			switch (msg.what) {
			case 258:
				MCLog.i(TAG, " login success");
				// 登录成功
				if (LoginIntention == 0) {
					LoginModel.instance().loginSuccess(false, true, (UserLogin) msg.obj);
				} else {
					if (null != resultlistener) {
						resultlistener.BindResult(1, " 绑定成功");
					}
				}
				finish();
				break;
			case 259:
				MCLog.i(TAG, "third login fail");
				try {
					ResponseStatus obj = (ResponseStatus) msg.obj;
					// A null status object maps to -1 and an empty message so the branches below
					// still run. handlerFail supplies status 400, which is not 1004, so local
					// login errors always reach finish.
					int status = obj != null ? obj.getStatus() : -1;
					String errorMsg = (obj != null) ? obj.getMessage() : "";
					if (LoginIntention == 0) {
						LoginModel.instance().loginFail();
						// no account bound: offer support contacts and stay open
						if (status == 1004) {
							showLoginFail(MCGoogleLoginActivity.this);
							// Returning here skips finish; the activity stays open under the
							// dialog, and the dialog's buttons finish it.
							return;
						}
					} else {
						if (null != resultlistener) {
							resultlistener.BindResult(-1, errorMsg);
						}
					}
				} catch (Exception e) {

				}
				finish();
				break;
			// This case and the next notify only the bind listener and ignore LoginIntention,
			// passing -2 with the message text or a fixed code 2.
			case 132:
				if (null != resultlistener) {
					resultlistener.BindResult(-2, (String) msg.obj);
				}
				finish();
				break;
			case 131:
				if (null != resultlistener) {
					resultlistener.BindResult(2, "Line 解绑失成功");
				}
				finish();
				break;
			default:
				break;
			}
		};
	};

	private void disDialog() {
		// Guarded so an exception while dismissing cannot stop the handler from delivering the
		// result that follows.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlerFail() {
		Message message = new Message();
		// Status 400 with empty text lets local errors reuse case 259; an intent-0 failure here
		// reports loginFail and finishes without the support dialog.
		ResponseStatus status = new ResponseStatus(400, "");
		message.what = 259;
		message.obj = status;
		handler.sendMessage(message);
	}

	private void showDialog() {
		try {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.XG_Public_Loading));
			// Not cancelable, so the user cannot dismiss it while sign-in or the server request is
			// pending; only disDialog removes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 拉起Google登录界面
	private void startGoogleLogin(Context context) {
		String google_client_id = getResources().getString(R.string.google_client_id);
		MCLog.d(TAG, "google client Id:"+google_client_id);
		// The client id string resource is the server audience for the id token, and requestId
		// makes account.getId available, which is the value sent below.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestEmail().requestIdToken(google_client_id).build();
		mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
		try {
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			// The sign-in result comes back in onActivityResult under REQUEST_CODE 1001; if
			// launching throws, the failure message is queued instead.
			startActivityForResult(signInIntent, REQUEST_CODE);
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
			handlerFail();
		}
	}

	private void startLogin(int type, String accessToken) {
		ThirdLoginProcess loginProcess = new ThirdLoginProcess();
		// False marks this as a login; the bind path in onActivityResult builds its own process
		// with isBindAccount true.
		loginProcess.isBindAccount = false;
		loginProcess.thirdLoginType = type;
		loginProcess.userID = accessToken;
		loginProcess.post(handler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// The Task returned from this call is always completed, no need to
			// attach
			// a listener.
			try {
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				// getResult throws ApiException when sign-in is cancelled or fails, which sends
				// control to the catch below.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				// Only the Google account id is sent to the server, not the id token requested in
				// startGoogleLogin.
				if (account != null && account.getId() != null) {
					String userId = account.getId();
					OMLog.d("google login success :" + userId);
					// third login type 9: Google
					switch (LoginIntention) {
					case 0:
						startLogin(9, userId);
						break;
					case 1:

						resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
						ThirdLoginProcess loginProcess = new ThirdLoginProcess();
						loginProcess.isBindAccount = true;
						loginProcess.thirdLoginType = 9;
						loginProcess.userID = userId;
						loginProcess.post(handler);

						break;
					case 2:
						// Unbinding uses its own process class but posts to the same handler, so
						// its reply also arrives in the handler's switch.
						resultlistener = MCApiFactory.getMCApi().getBindThreadAccountResultListener();
						// 解绑
						UserUnbindThirdAccountProcess process = new UserUnbindThirdAccountProcess();
						process.thirdLoginType = 9;
						process.userID = userId;
						process.post(handler);
						break;
					default:
						break;
					}

				} else {
					MCLog.i(TAG, "google login fail.");
					// finish is called at once, but the queued failure message still reaches the
					// handler afterwards, which reports it and calls finish again.
					handlerFail();
					finish();
				}
			} catch (ApiException e) {
				// The ApiException status code indicates the detailed failure
				// reason.
				// Please refer to the GoogleSignInStatusCodes class reference
				// for more information.
				MCLog.i(TAG, "signInResult:failed code=" + e.getStatusCode());
				handlerFail();
				finish();
			}
		} else {
			// Unlike the branches above, this does not call finish here; the handler's 259 case
			// finishes after reporting.
			handlerFail();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDialog();
		Intent pIntent = getIntent();
		LoginIntention = pIntent.getIntExtra("LoginIntention", 0);
		// The progress dialog is already up, so the user sees a loading state until a reply or
		// failure dismisses it in the handler.
		startGoogleLogin(this);
	}

	/**
	 * Builds a non-cancelable dialog with two support-contact buttons. Each button tries to open
	 * its contact, then dismisses the dialog and finishes the given activity, so pressing a button
	 * is the only way out.
	 */
	public void showLoginFail(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.MCSelectPTBTypeDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_mch_alert_exit_main_light);

		TextView dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialog_message.setText(activity.getString(R.string.XG_Login_filed_tip2));

		((Button) dialog.findViewById(R.id.cancel)).setText("Email");
		((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse("mailto:support@example.com");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					activity.startActivity(it);
				} catch (ActivityNotFoundException e) {
					// If no app can handle the mailto intent, the address is shown as a toast
					// instead.
					ToastUtil.show(activity, "support@example.com");
				}
				dialog.dismiss();
				activity.finish();

			}
		});
		((Button) dialog.findViewById(R.id.ok)).setText("Facebook");
		((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String facebookUrl = AppUtils.getFacebookPageURL(activity.getApplicationContext(), "https://facebook.com/ExamplePage");
					OMLog.d("facebookLink:" + facebookUrl);
					Uri uri = Uri.parse(facebookUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// NEW_TASK lets the view intent start even from a non-activity context; any
					// failure is only logged, and the dialog still closes.
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
