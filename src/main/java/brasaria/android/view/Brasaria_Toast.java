/*
 * Posts the toast to the main looper so callers on any thread may use it; a null context makes the
 * call do nothing.
 */
package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Shows a toast on the UI thread; callers never call show() themselves.
 */
public class Brasaria_Toast {
	public static void makeText(final Context context, final CharSequence text, final int duration) {
		if (context == null) {
			return;
		}
		// The toast is created inside run, on the main thread, because Toast.makeText needs a
		// looper thread. The context stays referenced until run executes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	/** The same, on the game's activity. */
	public static void makeText_ex(CharSequence text, int duration) {
		// When Brasaria_Entry_Model.mActivity is null, nothing is shown.
		makeText(Brasaria_Entry_Model.mActivity, text, duration);
	}
}
