/*
 * Gives the SDK its public key from the bundled config, DES encryption and decryption through
 * DK_CreateSecret, and the MD5 of the app's signing certificate. RunSign must run first, because
 * getPublicKey reads the assets through the context it stores.
 */
package brasaria.android.sdkjni;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

import android.content.Context;
import android.content.pm.PackageManager;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's key and DES helpers, in Java (the native library brasaria_sdk_a is not part of this
 * project). The public key is the setting "publicKey" of assets/brasaria.cfg, which the server
 * knows too.
 */
public class brasaria_android_SdkJni {
	private static Context mContext;

	public void RunSign(Context context) {
		// Keeps the application context, so the static field does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * If the file can't be opened or parsed, the Properties stay empty and the result is ""
	 * instead of an exception. Before RunSign, the failure from the null context is caught the
	 * same way.
	 */
	public String getPublicKey() {
		Properties config = new Properties();
		try {
			InputStream in = mContext.getAssets().open("brasaria.cfg");
			config.load(in);
			in.close();
		} catch (Exception e) {
			Logs.e("info", "getPublicKey, e == " + e);
		}
		return config.getProperty("publicKey", "");
	}

	public String EncryptToDESFromKey(String data, String key) {
		return DK_CreateSecret.EncryptByDESFromStringKey(data, key);
	}

	public String DecryptByDESFromKey(String data) {
		// Decryption always uses Brasaria_Statics.SecretKey, while encryption takes its key from
		// the caller.
		return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
	}

	/** The MD5 (hex) of the first signing certificate. */
	public String GetKeystore(Context context) {
		try {
			byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
				// "%02x" prints each byte, negative ones included, as two hex digits, so the
				// 16-byte digest gives 32 characters. Any failure returns "".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
