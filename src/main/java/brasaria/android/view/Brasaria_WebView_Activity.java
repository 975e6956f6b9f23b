/*
 * Shows one page in Brasaria_Specifying_WebView and exposes itself through a static field while it
 * is alive. It passes every activity result to the web view, so pickers started from the page can
 * deliver their results.
 */
package brasaria.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Hosts Brasaria_Specifying_WebView for the page in the extra "url"; the extra "orientation"
 * ("landscape" or "portrait") fixes the screen orientation.
 */
public class Brasaria_WebView_Activity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy; null when no such screen exists.
	 */
	public static Activity mBrasaria_WebView_Activity;
	private Brasaria_Specifying_WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBrasaria_WebView_Activity = this;
		String orientation = getIntent().getStringExtra("orientation");
		// Any other value, or no extra at all, keeps the default orientation. The sensor variants
		// allow either direction of landscape or portrait.
		if ("landscape".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if ("portrait".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		mWebView = new Brasaria_Specifying_WebView(this, true);
		mWebView.show_webview(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on for every request code; the web view decides which ones it handles.
		mWebView.serviceActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBrasaria_WebView_Activity = null;
	}
}
