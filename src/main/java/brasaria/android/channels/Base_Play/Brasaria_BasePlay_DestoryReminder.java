/*
 * Shows a title-less reminder dialog with a confirm button and a close icon, inflated from
 * resources looked up by name. Confirm, close and releasing back all dismiss it and call
 * Brasaria_Statics.LogoutSuccess. Search and menu keys are consumed.
 */
package brasaria.android.channels.Base_Play;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BasePlay_DestoryReminder extends Dialog implements
		android.view.View.OnClickListener {
	private static final String Log_Tag = "Brasaria_BasePlay_DestoryReminder  ==>";
	private Context mContext;
	private Button mConfirmButton;
	private ImageView mCloseView;
	private Brasaria_USNew_LoginAuthority_Net brasaria_usNew_recoverAccount_net = null;

	public Brasaria_BasePlay_DestoryReminder(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle",
				"style"));
		// Resource lookups use Brasaria_Entry_Model.mActivity; the constructor's context only
		// selects the dialog style.
		mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_baseplay_destoryreminder",
				"layout"));
		// Outside touches cannot close the dialog, so every way out goes through a path below that
		// calls LogoutSuccess.
		setCanceledOnTouchOutside(false);
		initViews();
	}

	public void initViews() {
		mConfirmButton = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_baseplay_destoryreminder_confirm", "id"));
		mCloseView = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_baseplay_destoryreminder_close_view", "id"));

		mConfirmButton.setOnClickListener(this);
		mCloseView.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// Close and confirm act the same: dismiss, then report logout.
		if (v == mCloseView) {
			dismiss();
			Brasaria_Statics.LogoutSuccess();
		} else if (v == mConfirmButton) {
			Logs.i(Log_Tag, "click Confirm button");
			dismiss();
            Brasaria_Statics.LogoutSuccess();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Here logout is reported before dismiss, the reverse of the order in onClick.
                Brasaria_Statics.LogoutSuccess();
                dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Consuming the down and repeat events keeps Dialog's default back handling from
		// cancelling the dialog without calling LogoutSuccess.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
