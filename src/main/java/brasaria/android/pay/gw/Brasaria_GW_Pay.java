/*
 * Starts the web-based payment through one lazily created shared instance. It either reports a
 * failure to the charging-result listener, or opens a full-screen web dialog that runs the rest of
 * the flow.
 */
package brasaria.android.pay.gw;

import android.content.Context;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

public class Brasaria_GW_Pay {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	public static Brasaria_GW_Pay mBrasaria_GW_Pay = null;
	
	
	public static Brasaria_GW_Pay getInstance(){
		if(mBrasaria_GW_Pay == null){
			mBrasaria_GW_Pay = new Brasaria_GW_Pay();
		}
		return mBrasaria_GW_Pay;
	}
	
	public void startPay(Context context,String url){
		// An empty URL shows a toast and reports failure code 106 with the current order's ids,
		// and no dialog is created.
		if(Brasaria_Statics.IsNull(url)){
			Brasaria_Toast.makeText(
					context,
					context.getString(Brasaria_GetResId.GetId(context, "brasaria_tip_gw_payurlerror",
									"string")), Toast.LENGTH_SHORT);
			
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, 
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelOrderId(), 
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			return;
		}
		new Brasaria_GW_ShowDialog(context).showDialog(url);
	}
	
}
