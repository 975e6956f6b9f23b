/*
 * Static helpers for the US login UI: one turns a numeric error code into a localized message by
 * looking up a string resource named after that code, after first matching the app locale to the
 * user's choice; the other converts dp to whole pixels.
 */
package brasaria.android.channels.Quick_Play.USLoginUi.uitls;

import android.content.Context;
import android.util.TypedValue;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_static {

	/**
	 * Returns null when no string resource brasaria_us_ui_string_errorcode_<code> exists. The
	 * locale is refreshed first so the lookup uses the user's chosen language.
	 */
	public static String GetToast_Ucenter_us(Context mContext, int code) {
		Logs.i("info", " Brasaria_US_static GetToast_Ucenter_us code = " + code);

		// The locale is read from and updated on Brasaria_Entry_Model.mActivity, not on mContext,
		// so that activity must already be set.
		Locale _uLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, _uLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// For example, code 1001 looks up brasaria_us_ui_string_errorcode_1001; a non-positive id
		// leaves the message null.
		int errorid = Brasaria_GetResId.GetId(mContext, "brasaria_us_ui_string_errorcode_" + code, "string");
		String ErroeMsg = null;
		if (errorid > 0) {
			ErroeMsg = mContext.getResources().getString(errorid);
		}
		Logs.i("info", " Brasaria_US_static GetToast_Ucenter_us ErroeMsg = " + ErroeMsg);
		return ErroeMsg;
	}

	public static int dip2px(Context context, float dpValue)
	{
		// The cast truncates: 10dp at density 1.5 gives 15, but 1dp at density 0.75 gives 0.75 and
		// becomes 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}
}
