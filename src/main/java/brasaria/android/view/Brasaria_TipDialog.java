/*
 * Holds at most one tip at a time in a static field. Showing a tip replaces any tip that is open,
 * and Close_TipDialog dismisses it and forgets it.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A short message without buttons, closed by its caller; show turns such tips on or off.
 */
public class Brasaria_TipDialog {
	public static boolean show = true;
	private static Dialog mDialog;

	public static void show_TipDialog(Context context, String msg, boolean canCancel) {
		// While show is false, no tip appears and any tip already open stays open.
		if (!show) {
			return;
		}
		// Closes the previous tip first so its dialog is not left on screen without a reference.
		Close_TipDialog();
		try {
			// Layout, style and text view are looked up by name. Any exception from here to show()
			// is printed and swallowed.
			mDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
			mDialog.setContentView(Brasaria_GetResId.GetId(context, "brasaria_tipdialog", "layout"));
			((TextView) mDialog.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tip_msg", "id"))).setText(msg);
			mDialog.setCancelable(canCancel);
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void Close_TipDialog() {
		if (mDialog != null) {
			try {
				// A failed dismiss is ignored, and the field is cleared anyway so the next show
				// starts fresh.
				mDialog.dismiss();
			} catch (Exception e) {
			}
			mDialog = null;
		}
	}
}
