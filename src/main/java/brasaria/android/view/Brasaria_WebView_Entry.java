/*
 * A lazily created singleton that starts Brasaria_WebView_Activity from the game's activity,
 * passing the url and orientation extras.
 */
package brasaria.android.view;

import android.content.Intent;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Opens a page in Brasaria_WebView_Activity.
 */
public class Brasaria_WebView_Entry {
	private static Brasaria_WebView_Entry mInstance;

	public static Brasaria_WebView_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_WebView_Entry();
		}
		return mInstance;
	}

	public void OpenSpecificWebView(String url) {
		// A null orientation leaves the web view activity on its default orientation.
		OpenSpecificWebView(url, null);
	}

	public void OpenSpecificWebView(final String url, final String orientation) {
		// Posted to the UI thread so any thread may call. Brasaria_Entry_Model.mActivity must
		// already be set, or this line throws on the calling thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity, Brasaria_WebView_Activity.class);
				intent.putExtra("url", url);
				intent.putExtra("orientation", orientation);
				Brasaria_Entry_Model.mActivity.startActivity(intent);
			}
		});
	}
}
