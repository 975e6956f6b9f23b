/*
 * Collects the role level, VIP level, price, and item of the current charge from
 * Brasaria_Entry_Model and sends them as a "role_fee_request" game log of type "12". The work runs
 * on a new thread, so SendOrderLog returns at once.
 */
package brasaria.android.pay;

import java.util.HashMap;

public class Brasaria_SendOrderLog {

	/**
	 * 发送订单日志
	 */
	public void SendOrderLog()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, Object> mHashMap = new HashMap<String, Object>();
				
				// Role level falls back to 1 when it is missing or not an integer. VIP level
				// starts at 1 and keeps that value on the same failures.
				int roleLev = 0;
				int roleVipLev = 1;
				
				try
				{
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv()))
						roleLev = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
					else
						roleLev = 1;
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
					
					roleLev = 1;
				}
				try
				{
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv()))
						roleVipLev = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				// Price stays 0 unless the currency price parses as an integer, so "6.00" would be
				// sent as 0.
				int price = 0;
				try
				{
					price = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				mHashMap.put("roleLevel", roleLev);
				mHashMap.put("roleVipLevel", roleVipLev);
				mHashMap.put("currencyType", "1");
				mHashMap.put("currencyAmount", price);
				mHashMap.put("itemId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
				// A count of "1" uses the bare name. Otherwise the count is prefixed with no
				// space, so count "10" and name "Gems" give "10Gems".
				String itemName = "";
				if("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()))
					itemName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
				else
					itemName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()+Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
				mHashMap.put("itemName", itemName);
				mHashMap.put("itemCount", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("12", "role_fee_request", mHashMap);
			}
			
		}).start();
	}
}
