/*
 * Loads images for the customer-service screens. Each URL is downloaded and decoded on a new
 * thread, scaled through Brasaria_OpService_Update_Image.scale and then set on the view on the UI
 * thread. The scaled bitmap is cached in memory under the URL and size, so a repeat request is
 * shown at once.
 */
package brasaria.android.opservice;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import brasaria.tools.android.logs.Logs;

/**
 * Downloads an image in the background, keeps it in memory and shows it scaled to size pixels.
 */
public class Brasaria_OpService_ImageLoader {
	private Activity mActivity;
	/**
	 * Cache key is url + "#" + size, so one URL at two sizes is stored twice; entries are never
	 * removed.
	 */
	private HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	public Brasaria_OpService_ImageLoader(Activity activity) {
		mActivity = activity;
	}

	public void DisplayImage(final String url, final ImageView imageView, final int size) {
		// A cache hit is set synchronously on the calling thread.
		Bitmap cached = mCache.get(url + "#" + size);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Each miss starts its own thread, so the same image requested twice before it arrives is
		// downloaded twice.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that does not decode as an image leaves the view unchanged.
					if (bitmap == null) {
						return;
					}
					final Bitmap scaled = Brasaria_OpService_Update_Image.scale(bitmap, size);
					// Written from the worker thread into a plain HashMap that DisplayImage also
					// reads.
					mCache.put(url + "#" + size, scaled);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(scaled);
						}
					});
				} catch (Exception e) {
					Logs.e("info", "DisplayImage e = " + e);
				}
			}
		}).start();
	}
}
