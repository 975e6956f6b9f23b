/*
 * Helpers for the US login UI: GetToast_Ucenter_us first brings the shared entry activity's locale
 * in line with the user's chosen locale, then looks up a localized error message by a name built
 * from the code. dip2px converts density-independent pixels to screen pixels.
 */
package brasaria.android.channels.Account_Play.USLoginUi.uitls;

import android.content.Context;
import android.util.TypedValue;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_static {
    
	
	      
	/**获取错误码对应的提示文本
	 */
	public static String GetToast_Ucenter_us(Context context,int code){
        Logs.i("info"," Brasaria_US_static GetToast_Ucenter_us code = "+code);
        // The locale is refreshed before the lookup so the returned message is in the user's
        // chosen language.
        Locale mloc = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mloc)){
        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        String ErroeMsg = null;
        // The resource name is built from the code, so code 1001 looks up
        // brasaria_us_ui_string_errorcode_1001.
        int resId = Brasaria_GetResId.GetId(context, "brasaria_us_ui_string_errorcode_"+code, "string");
        // Only a positive resource id is used; if no string exists for the code, null is returned
        // and callers must handle it.
        if(resId>0){
        	 ErroeMsg = context.getResources().getString(resId);
        }
        Logs.i("info"," Brasaria_US_static GetToast_Ucenter_us ErroeMsg = "+ErroeMsg);
		return ErroeMsg;
	}
	
	/**
	 * dip转换px
	 */
	public static int dip2px(Context context, float dpValue) {
		// applyDimension returns a float and the cast truncates, so 10.5dp at density 1.5 gives
		// 15.75, returned as 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}
	
}
