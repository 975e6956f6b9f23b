/*
 * Privacy-protocol dialog with an agree button and a tappable link that opens the protocol page in
 * a web view. onCreate inflates the layout, hides the refuse button, falls back to the configured
 * protocol URL and logs the display. Agreeing closes the dialog through Brasaria_Prompt_Entry,
 * stores the agreement flag and version, and reports whether this was a re-agreement after a
 * version change. Back on release opens Brasaria_Prompt_Confirm, whose quit choice is forwarded
 * here as OpenFail. User actions are also sent as "sdk-act" events.
 */
package brasaria.android.account.prompt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Open extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Prompt_Open  ==>";

	public static final String OUR_PROMPT_AGREE = "0";
	public static final String OUR_PROMPT_NOSHOW = "1";
	public static final String OUR_PROMPT_REFUSE = "2";
	public static final String OUR_PROMPT_UPDATEAGREE = "3";
	public static final String OUR_PROMPT_NONSUPPORT = "4";

	private Context mContext;

	private String mPrivacyProtocol_Url;
	/**
	 * Copied into the policy_open_flag param of the show and agree events; Brasaria_Prompt_Entry's
	 * no-argument open passes "1".
	 */
	private String mOpenFlag;
	private Button mButtonAgree;
	private Button mButtonRefuse;
	private TextView mTextViewPrivacyProtocol;

	private Brasaria_Prompt_Entry.Prompt_Open_callback mPrompt_Open_callback;

	public Brasaria_Prompt_Open(Context context, String url, String flag,
			Brasaria_Prompt_Entry.Prompt_Open_callback callback) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mPrivacyProtocol_Url = url;
		mOpenFlag = flag;
		mPrompt_Open_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Logs.i("info", Log_Tag + "onCreate ");

		try {

			setContentView(Brasaria_GetResId.GetId(mContext,
					"brasaria_protocol_show_newdialog2", "layout"));
			setCanceledOnTouchOutside(false);

			Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}

			// An empty URL from the caller is replaced by the protocolUrl config entry before the
			// link is built.
			if (Brasaria_Statics.IsNull(mPrivacyProtocol_Url)) {
				mPrivacyProtocol_Url = Brasaria_Statics
						.get_cfg_value("protocolUrl");
			}

			mButtonAgree = (Button) findViewById(Brasaria_GetResId
					.GetId(mContext,
							"brasaria_protocol_show_agree_button", "id"));
			mButtonAgree.setOnClickListener(this);

			mButtonRefuse = (Button) findViewById(Brasaria_GetResId.GetId(
					mContext, "brasaria_protocol_show_refuse_button", "id"));
			// Hidden, and no click listener is attached; refusal goes through the back key
			// instead.
			mButtonRefuse.setVisibility(View.GONE);

			mTextViewPrivacyProtocol = (TextView) findViewById(Brasaria_GetResId
					.GetId(mContext,
							"brasaria_protocol_show_dialog_privacy_view",
							"id"));
			setPrivacyProtocolTips();

			JSONObject jsonPostData = new JSONObject();
			jsonPostData.put("policy_open_flag", mOpenFlag);

			final HashMap logValue = new HashMap();
			logValue.put("eventKey", "policy_show");
			logValue.put("eventParams", jsonPostData.toString());
			Logs.i("info", "sdk-act logValue =" + logValue.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
					"118", "sdk-act", logValue);

		} catch (Exception e2) {

			// Any failure while building the view, such as a view that is not found, is logged and
			// handled as acceptance: flag "1" is stored and OpenSuccess(1) is reported, but the
			// version is not saved.
			sendExpLogs();

			Brasaria_Prompt_Entry.getInstance().SavePromptlFlag("1");
			mPrompt_Open_callback.OpenSuccess(1);
		}

	}

	/**
	 * Exceptions while logging are swallowed so the fallback in onCreate still completes.
	 */
	private void sendExpLogs() {
		try {
			JSONObject jsonPostData = new JSONObject();
			final HashMap logValue = new HashMap();
			logValue.put("eventKey", "privacy_show_error");
			logValue.put("eventParams", jsonPostData.toString());
			Logs.i("info", "sdk-act logValue =" + logValue.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
					"118", "sdk-act", logValue);
		} catch (Exception e2) {
		}
	}

	@Override
	public void onClick(View view) {

		if (view == mButtonAgree) {

			try {
				JSONObject jsonPostData = new JSONObject();
				jsonPostData.put("policy_open_flag", mOpenFlag);
				final HashMap logValue = new HashMap();
				logValue.put("eventKey", "agree_click");
				logValue.put("eventParams", jsonPostData.toString());
				Logs.i("info", "sdk-act logValue =" + logValue.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
						.Brasaria_SendGameInfoLog("118", "sdk-act",
								logValue);
			} catch (Exception e) {
			}

			// Closed first, before the stored values are read or written below.
			Brasaria_Prompt_Entry.getInstance().closeBrasariaPromptDialog();

			// With no init data or no online version, onlineVer stays "" and is compared as such
			// below.
			String onlineVer = "";
			if (Brasaria_Entry_Model.getInstance().netInitData != null
					&& Brasaria_Entry_Model.getInstance().netInitData
							.getProtocolVer() != null) {
				onlineVer = Brasaria_Entry_Model.getInstance().netInitData
						.getProtocolVer();
			}

			// Both values are read before the saves below overwrite them; UpdateFlag is true only
			// for a user who had agreed before ("1") and whose stored version differs from the
			// online one, e.g. flag "1", stored "1.0" and online "2.0" give OpenSuccess(1), while
			// a first agreement with flag "0" gives 0.
			String ReadFlag = Brasaria_Prompt_Entry.getInstance()
					.ReadPromptlFlag();
			String CurrUpdateVer = Brasaria_Prompt_Entry.getInstance()
					.ReadPromptUpdateVer();
			boolean UpdateFlag = false;
			if (!CurrUpdateVer.equals(onlineVer) && ReadFlag.equals("1")) {
				UpdateFlag = true;
			}

			Brasaria_Prompt_Entry.getInstance().SavePromptlFlag("1");
			// Writes the online version, or protocolVersionCode from config when init data is
			// absent.
			Brasaria_Prompt_Entry.getInstance().SavePromptUpdateVer();
			mPrompt_Open_callback.OpenSuccess(UpdateFlag ? 1 : 0);

		} else if (view == mButtonRefuse) {

			openPromptCofirmmingDialog();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back on release opens the confirm dialog on top instead of closing this one; search and
		// menu releases are swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				openPromptCofirmmingDialog();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}

		}

		// Press and repeat events of the same keys are consumed, so the dialog's own back handling
		// cannot cancel the prompt.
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

	/**
	 * Logs refuse_click and shows the confirm dialog over this one; this dialog stays open until
	 * the confirm dialog's quit closes it through Brasaria_Prompt_Entry.
	 */
	private void openPromptCofirmmingDialog() {

		final HashMap logValue = new HashMap();
		logValue.put("eventKey", "refuse_click");
		logValue.put("eventParams", "");
		Logs.i("info", "sdk-act logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
				"118", "sdk-act", logValue);

		// Only the confirm dialog's quit path reaches here, forwarded as OpenFail(1); OpenSuccess
		// is left empty because the confirm dialog never calls it.
		Brasaria_Prompt_Confirm dialog = new Brasaria_Prompt_Confirm(Brasaria_Entry_Model.mActivity,
				new Brasaria_Prompt_Entry.Prompt_Open_callback() {

					@Override
					public void OpenSuccess(int flag) {

					}

					@Override
					public void OpenFail(int flag) {
						mPrompt_Open_callback.OpenFail(flag);
					}
				});
		dialog.show();
	}

	/**
	 * The whole tip string is one clickable span, from 0 to its length, appended after any text
	 * the layout already holds.
	 */
	private void setPrivacyProtocolTips() {

		SpannableString span = new SpannableString(
				Brasaria_GetResId.GetString(mContext,
						"brasaria_protocol_show_privacy2"));
		span.setSpan(new ClickableSpan() {

			@Override
			public void onClick(final View widget) {
				// Posts the work to the activity's UI thread: logs the click, opens the protocol
				// URL in a web view with argument 0, then sets the tapped view's highlight colour.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						HashMap logValue = new HashMap();
						logValue.put("eventKey", "privacpolicy_click");
						logValue.put("eventParams", "");
						Logs.i("info",
								"sdk-act logValue =" + logValue.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
								.Brasaria_SendGameInfoLog("118", "sdk-act",
										logValue);

						new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity).show_webview(
								mPrivacyProtocol_Url, 0);
						if (widget instanceof TextView) {
							((TextView) widget).setHighlightColor(mContext
									.getResources().getColor(
											Brasaria_GetResId.GetId(mContext,
													"ourplm_protocol_tips_title_press_color", "color")));
						}

					}

				});

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Draws the link in the tip colour, underlined.
				ds.setColor(mContext.getResources().getColor(
						Brasaria_GetResId.GetId(mContext,
								"ourplm_protocol_tips_title_1_color", "color")));
				ds.setUnderlineText(true);
			}
		}, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTextViewPrivacyProtocol.append(span);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		mTextViewPrivacyProtocol.setMovementMethod(LinkMovementMethod
				.getInstance());

		mTextViewPrivacyProtocol.setLongClickable(false);

	}
}
