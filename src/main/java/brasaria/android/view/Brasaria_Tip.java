/*
 * Fits a caller's confirm and cancel listener onto Brasaria_Account_Closure_Tip with the roles
 * swapped. The texts go to the parent in reverse order, and the private Buttons relay turns the
 * parent's confirm click into the caller's cancel and the parent's cancel click into the caller's
 * confirm.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A tip with a confirm button and, unless onlyConfirm is set, a cancel button: the
 * Brasaria_Account_Closure_Tip dialog, whose hideable button is this tip's cancel button and whose
 * other button is its confirm button. Either button closes the tip.
 */
public class Brasaria_Tip extends Brasaria_Account_Closure_Tip {

	public interface OnTipClickListener {
		void onClickConfirm();
		void onClickCancel();
	}

	public Brasaria_Tip(Context context, boolean onlyConfirm, String mconfirm, String mcancel, String mtiptext, OnTipClickListener listener) {
		this(context, onlyConfirm, mconfirm, mcancel, mtiptext, new Buttons(listener));
	}

	/**
	 * Buttons is built before super runs and gets the dialog only afterwards, because this can't
	 * be used before the super call. tip is null until this constructor returns.
	 */
	private Brasaria_Tip(Context context, boolean onlyConfirm, String mconfirm, String mcancel, String mtiptext, Buttons buttons) {
		super(context, onlyConfirm, mcancel, mconfirm, mtiptext, buttons);
		buttons.tip = this;
	}

	private static class Buttons implements Brasaria_Account_Closure_Tip.OnTipClickListener {
		private final OnTipClickListener mListener;
		private Dialog tip;

		Buttons(OnTipClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClickConfirm() {
			// The parent's confirm button is the hideable one, which is this tip's cancel button.
			mListener.onClickCancel();
		}

		@Override
		public void onClickCancel() {
			// Dismisses before notifying, so the listener can open another dialog without this one
			// staying on top.
			tip.dismiss();
			mListener.onClickConfirm();
		}
	}
}
