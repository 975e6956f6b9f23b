package brasaria.android.channels.FB;

import java.util.Arrays;

import android.content.Intent;

import org.json.JSONObject;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook login through the Facebook SDK. On success AccessToken.getCurrentAccessToken() is
 * set and the listener's onCompleted runs; the caller reads the token and profile itself.
 */
public class Brasaria_FB_Charging {
	public static final String REQUEST_FIELDS = "id,name,email,picture";
	public Facebook_SDK mFacebook_SDK = new Facebook_SDK();
	private CallbackManager mCallbackManager;
	private BrasariaFBOnCompleteListener mListener;

	public interface BrasariaFBOnCompleteListener {
		void onCompleted(JSONObject object, GraphResponse response);

		void onCancel();

		void onError(FacebookException error);
	}

	public class Facebook_SDK {
		public void Logout() {
			try {
				LoginManager.getInstance().logOut();
			} catch (Exception e) {
				Logs.e("info", "Facebook Logout e = " + e);
			}
		}
	}

	public void Init() {
		try {
			if (!FacebookSdk.isInitialized()) {
				FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity.getApplicationContext());
			}
			mCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					mListener.onCompleted(null, null);
				}

				@Override
				public void onCancel() {
					mListener.onCancel();
				}

				@Override
				public void onError(FacebookException error) {
					mListener.onError(error);
				}
			});
		} catch (Exception e) {
			Logs.e("info", "Brasaria_FB_Charging Init e = " + e);
		}
	}

	public void FBlogin_SDK(BrasariaFBOnCompleteListener listener) {
		mListener = listener;
		try {
			LoginManager.getInstance().logInWithReadPermissions(Brasaria_Entry_Model.mActivity,
					Arrays.asList("public_profile", "email"));
		} catch (Exception e) {
			Logs.e("info", "FBlogin_SDK e = " + e);
			listener.onError(new FacebookException(e.toString()));
		}
	}

	public String Channel_Spreads(String... data) {
		Logs.i("info", "Brasaria_FB_Charging Channel_Spreads " + data[0]);
		return "";
	}

	public void GoSnsShare(int type, String title, String content, String localImgPath, String netUrl) {
		Logs.i("info", "Brasaria_FB_Charging GoSnsShare " + type);
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void logout() {
		brasaria_logout();
		Brasaria_Statics.LogoutSuccess();
	}

	public void brasaria_logout() {
		mFacebook_SDK.Logout();
	}

	public void onStart() {
	}

	public void Destroyed() {
	}
}
