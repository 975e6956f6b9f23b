package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * A tip with a confirm button and, unless onlyConfirm is set, a cancel button.
 */
public class Brasaria_Tip extends Dialog {
	private Context mContext;
	private boolean mOnlyConfirm;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;
	private OnTipClickListener mOnTipClickListener;

	public interface OnTipClickListener {
		void onClickConfirm();
		void onClickCancel();
	}

	public Brasaria_Tip(Context context, boolean onlyConfirm, String mconfirm, String mcancel, String mtiptext, OnTipClickListener listener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mOnlyConfirm = onlyConfirm;
		mConfirmText = mconfirm;
		mCancelText = mcancel;
		mTipText = mtiptext;
		mOnTipClickListener = listener;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip", "layout"));
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		if (mConfirmText != null) {
			confirm.setText(mConfirmText);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		if (mCancelText != null && mCancelText.length() > 0) {
			cancel.setText(mCancelText);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		if (mOnlyConfirm) {
			cancel.setVisibility(View.GONE);
		}
		TextView et = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
		et.setText(mTipText);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
