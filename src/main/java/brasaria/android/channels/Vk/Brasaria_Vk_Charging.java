/*
 * Wraps VK login and logout. vk_Login needs a callback set through setBrasariaVK_Login_callback,
 * because both outcomes are delivered to it. The login map is also stored in Brasaria_Statics for
 * later steps, and logout reports success to the game through Brasaria_Statics.
 */
package brasaria.android.channels.Vk;

import java.util.HashMap;

import android.content.Intent;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKAccessToken;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * VK login. A login fills Brasaria_Statics.mHashMap_Login (Uid, accessToken, email), which the
 * server checks read, and hands the same map to the callback.
 */
public class Brasaria_Vk_Charging {
	/**
	 * Must be set before vk_Login; the result handlers call it unconditionally.
	 */
	private VK_Login_callback mLoginCallback;

	public interface VK_Login_callback {
		void LoginSuccess(HashMap<String, String> map);

		void LoginFail(int code, String data);
	}

	public void Init() {
	}

	public void setBrasariaVK_Login_callback(VK_Login_callback callback) {
		mLoginCallback = callback;
	}

	public void vk_Login() {
		// The result arrives asynchronously through the VK SDK's auth callback.
		VK.login(Brasaria_Entry_Model.mActivity, new VK.VKAuthCallback() {
			@Override
			public void onLogin(VKAccessToken token) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Uid", token.getUserId());
				map.put("accessToken", token.getAccessToken());
				// A missing email is stored as "", so every key is always present in the map.
				map.put("email", token.getEmail() == null ? "" : token.getEmail());
				Brasaria_Statics.mHashMap_Login = map;
				mLoginCallback.LoginSuccess(map);
			}

			@Override
			public void onLoginFailed(int errorCode) {
				Logs.i("info", "vk_Login onLoginFailed " + errorCode);
				// Only VK's error code is passed on; the data argument is always null.
				mLoginCallback.LoginFail(errorCode, null);
			}
		});
	}

	public void vk_logout() {
		VK.logout();
	}

	public void logout() {
		// Reports logout success to the game after the VK logout, whatever that logout did.
		vk_logout();
		Brasaria_Statics.LogoutSuccess();
	}

	public void Destroyed() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}
}
