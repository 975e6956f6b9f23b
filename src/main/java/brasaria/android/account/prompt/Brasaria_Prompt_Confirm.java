/*
 * Confirmation dialog shown when the user backs out of the privacy prompt. The buttons and the
 * close image each record an event through the game-info log. Returning or closing dismisses only
 * this dialog, so the privacy prompt beneath stays up, while quitting also closes that prompt
 * through the Brasaria_Prompt_Entry singleton and reports OpenFail(1) to the callback it was
 * given. Key handling keeps it from closing any way but these controls and the back key.
 */
package brasaria.android.account.prompt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Confirm extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Prompt_Confirm  ==>";

	private Context mContext;

	private Button mButtonQuit;
	private Button mButtonReturn;
	private ImageView mBackImage;

	/**
	 * Receives OpenFail(1) only when quit is pressed; no path in this dialog calls OpenSuccess.
	 */
	private Brasaria_Prompt_Entry.Prompt_Open_callback mPrompt_Open_callback;

	public Brasaria_Prompt_Confirm(Context context,
			Brasaria_Prompt_Entry.Prompt_Open_callback callback) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mPrompt_Open_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Logs.i("info", Log_Tag + "onCreate ");

		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_confirm_dialog_2", "layout"));
		// Taps outside do not close it, so the user has to pick a control or press back.
		setCanceledOnTouchOutside(false);

		// Brings the host activity's locale in line with the user's stored locale when they
		// differ.
		Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		mButtonReturn = (Button) findViewById(Brasaria_GetResId
				.GetId(mContext,
						"brasaria_protocol_confirm_return_button", "id"));
		mButtonReturn.setOnClickListener(this);

		mButtonQuit = (Button) findViewById(Brasaria_GetResId
				.GetId(mContext,
						"brasaria_protocol_confirm_exit_button", "id"));
		mButtonQuit.setOnClickListener(this);

		mBackImage = (ImageView) findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_protocol_tips_close_view",
						"id"));
		mBackImage.setOnClickListener(this);

		// Every event in this dialog goes out with id "118", type "sdk-act" and an empty
		// eventParams; only eventKey varies.
		final HashMap logValue = new HashMap();
		logValue.put("eventKey", "retain_show");
		logValue.put("eventParams", "");
		Logs.i("info", "sdk-act logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
				"118", "sdk-act", logValue);
	}

	@Override
	public void onClick(View view) {

		// Return and the close image behave the same: log retain_return and go back to the privacy
		// prompt still showing underneath.
		if (view == mButtonReturn || view == mBackImage) {

			final HashMap logValue = new HashMap();
			logValue.put("eventKey", "retain_return");
			logValue.put("eventParams", "");
			Logs.i("info", "sdk-act logValue =" + logValue.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
					"118", "sdk-act", logValue);

			dismiss();

		} else if (view == mButtonQuit) {

			HashMap logValue = new HashMap();
			logValue.put("eventKey", "exit_click");
			logValue.put("eventParams", "");
			Logs.i("info", "sdk-act logValue =" + logValue.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
					"118", "sdk-act", logValue);

			// The order is own dismiss, then the shared prompt dialog, then the callback;
			// closeBrasariaPromptDialog needs the prompt still open.
			dismiss();
			Brasaria_Prompt_Entry.getInstance().closeBrasariaPromptDialog();
			mPrompt_Open_callback.OpenFail(1);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back on release dismisses this dialog with no event and no callback, the same result as
		// Return minus the log.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}

		}

		// Press and repeat events of back, search and menu are consumed as well, so the dialog's
		// default back handling never runs and only the release above acts.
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
