/*
 * A direct pass-through to the Google Play services call. Its exceptions, such as Play services
 * being unavailable, reach the caller unchanged.
 */
package brasaria.tools.android.phoneinfo;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id; call it off the main thread.
 */
public class Brasaria_AdvertisingIdClient {
	public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws Exception {
		return AdvertisingIdClient.getAdvertisingIdInfo(context);
	}
}
