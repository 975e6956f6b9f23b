/*
 * Relays a tapped notification to Brasaria_Push_BroadcastReceiver inside the app's own process,
 * then closes without showing anything.
 */
package brasaria.android.channels.Push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brasaria.android.channels.Push.server.Brasaria_Push_BroadcastReceiver;

/**
 * Opened by a tapped notification (Android 8 and later, where the notification cannot reach
 * Brasaria_Push_BroadcastReceiver by broadcast): hands the notification's bundle to that receiver,
 * which opens the page or the game and logs the click, then closes.
 */
public class Brasaria_Push_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "Bundle_ket" key carries the notification's bundle from this activity's intent into
		// the receiver's intent.
		Intent intent = new Intent("brasaria.pushserver.receiver." + getPackageName());
		intent.putExtra("Bundle_ket", getIntent().getBundleExtra("Bundle_ket"));
		// The receiver is called directly, not broadcast, so it runs synchronously before finish.
		new Brasaria_Push_BroadcastReceiver().onReceive(getApplicationContext(), intent);
		finish();
	}
}
