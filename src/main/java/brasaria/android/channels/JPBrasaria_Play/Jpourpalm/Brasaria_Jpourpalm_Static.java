package brasaria.android.channels.JPBrasaria_Play.Jpourpalm;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Jpourpalm_Static {	
	public static String GetToast_Ucenter(Context mContext,int id){
		// Builds the resource name from the code, e.g. id 5 looks up "brasaria_jp_ucenter_5". A
		// missing string falls back to the generic error text.
		int i = Brasaria_GetResId.GetId(mContext, "brasaria_jp_ucenter_"+id, "string");
		if(i>0)
			return mContext.getResources().getString(i);
		return Brasaria_GetResId.GetString(mContext, "brasaria_tip_unknownerror");
	}
}
