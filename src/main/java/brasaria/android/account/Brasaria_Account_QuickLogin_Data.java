/*
 * Counts consecutive logins by a single account ID, kept in the "account" SharedPreferences file.
 * Only one ID and its count are stored. save_Loginnum asks getLogin_num for the current count,
 * then either increments it or replaces the ID and restarts at 1.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Account_QuickLogin_Data {

	private static final String Account_Key = "account";
	private static final String Account_ID_Key = "account_id";
	private static final String Account_Num_Key = "account_num";
	
	
	public static void save_Loginnum(String mCurr_id){
		SharedPreferences sharedPreferences = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(Account_Key, Context.MODE_PRIVATE);
		// Example: with ID "a" stored at count 3, saving "a" writes 4, while saving "b" writes "b"
		// with count 1.
		int num = getLogin_num(mCurr_id);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(num > -1){
			editor.putString(Account_ID_Key, mCurr_id);
			editor.putInt(Account_Num_Key, num + 1);
		}else{
			editor.putString(Account_ID_Key, mCurr_id);
			editor.putInt(Account_Num_Key, 1);
		}
		
		// commit writes synchronously, so a getLogin_num call right after sees the new values.
		editor.commit();
	}
	
	
	
	public static int getLogin_num(String mCurr_id){
		SharedPreferences sharedPreferences = Brasaria_Entry_Model.mActivity
				.getSharedPreferences(Account_Key, Context.MODE_PRIVATE);
		
		String account_id = sharedPreferences.getString(Account_ID_Key, "");
		// Returns -1 when the stored ID fails Brasaria_Statics.IsNull's test or differs from
		// mCurr_id; a matching ID with no stored count yields 0.
		if(Brasaria_Statics.IsNull(account_id)){
			return -1;
		}else{
			if(account_id.equals(mCurr_id)){
				return sharedPreferences.getInt(Account_Num_Key, 0);
			}else{
				return -1;
			}
		}
		
	}
	
}
