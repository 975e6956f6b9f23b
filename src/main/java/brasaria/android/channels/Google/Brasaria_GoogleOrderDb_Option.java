/*
 * Stores Google order records in a local SQLite table, one row per insert, found again by the
 * payudid column. Every public method builds a new SaveSQl helper, performs one operation and
 * closes both the database and the helper. save stores a row built by compactValue, stamped with
 * the current time in milliseconds. queryOrderInfo scans for a payudid and returns the row as JSON
 * with the keys Brasaria_GoogleOrder_Data reads. delete removes rows by payudid, and
 * deleteInvalidData removes rows stamped 14 days ago or earlier.
 */
package brasaria.android.channels.Google;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleOrderDb_Option {
	
	private static Brasaria_GoogleOrderDb_Option mBrasaria_GoogleOrderDb_Option;
	
	public static final String TABLE_NAME = "googleorderinfo";
	
	public static final String DEFAULT_SORT_ORDER = "sort asc";
	
	/**
	 * Column names for the table, with _ID inherited from BaseColumns. SQLite treats column names
	 * case-insensitively, so the upper-case DELIVERURL value still matches.
	 */
	public class Columns implements BaseColumns {
		
		public static final String CHARGECASH = "chargecash";
		
		public static final String PROPNAME = "propname";
		
		public static final String GAMESERVERID = "gameserverid";
		
		public static final String PROPID = "propid";
		
		public static final String DELIVERURL = "DELIVERURL";
		
		public static final String PURCHASEINFO = "purchaseinfo";
		
		public static final String ROLEID = "roleid";
		
		public static final String PAYUDID = "payudid";
		
		public static final String UPDATETIME = "updatetime";
		
		public static final String PROPCOUNT = "propcount";
		
		public static final String ROLENAME = "rolename";
		
		public static final String PAYORDERSIGN = "payordersign";
		
		public static final String EXTENDPARAMS = "extendparams";
		
		public static final String USERID = "userid";
		
		public static final String CURRENCYTYPE = "currencytype";
		
		public static final String ORDERID = "orderid";
		
		private Columns() {
		}
		
	};
	
	/**
	 * Opens the order database file; onCreate and onUpgrade run inside getReadableDatabase or
	 * getWritableDatabase.
	 */
	public static class SaveSQl extends SQLiteOpenHelper {

		public static final String LOG_TAG = "QuerySQl";

		private static final String DATABASE_NAME = "brasaria_googleorderinfo.db";

		/**
		 * Raising this number triggers onUpgrade, which drops every stored order.
		 */
		private static final int DATABASE_VERSION = 3;

		public SaveSQl(Context context) {
			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Lets a caller choose the file name, cursor factory and version instead of the fixed
		 * ones.
		 */
		public SaveSQl(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// setTransactionSuccessful is reached only if execSQL succeeds; otherwise
			// endTransaction rolls back and the error is only logged.
			db.beginTransaction();
			try {
				final StringBuilder builder = new StringBuilder("");
				builder.append("create table if not exists ");
				builder.append(Brasaria_GoogleOrderDb_Option.TABLE_NAME);
				builder.append("(");
				builder.append(BaseColumns._ID);
				// _ID is generated by SQLite; none of the methods read it.
				builder.append(" integer primary key autoincrement,");
				builder.append(Columns.CHARGECASH);
				builder.append(" text not null,");
				builder.append(Columns.CURRENCYTYPE);
				builder.append(" text not null,");
				builder.append(Columns.DELIVERURL);
				builder.append(" text not null,");
				builder.append(Columns.EXTENDPARAMS);
				builder.append(" text not null,");
				builder.append(Columns.GAMESERVERID);
				builder.append(" text not null,");
				builder.append(Columns.PROPCOUNT);
				builder.append(" text not null,");
				builder.append(Columns.PROPID);
				builder.append(" text not null,");
				builder.append(Columns.PROPNAME);
				builder.append(" text not null,");
				builder.append(Columns.ROLEID);
				builder.append(" text not null,");
				builder.append(Columns.ROLENAME);
				builder.append(" text not null,");
				builder.append(Columns.USERID);
				builder.append(" text not null,");
				builder.append(Columns.PURCHASEINFO);
				builder.append(" text not null,");
				builder.append(Columns.PAYUDID);
				builder.append(" text not null,");
				builder.append(Columns.ORDERID);
				builder.append(" text not null,");
				builder.append(Columns.PAYORDERSIGN);
				builder.append(" text not null,");
				builder.append(Columns.UPDATETIME);
				// Every column is NOT NULL, which is why the getters in Brasaria_GoogleOrder_Data
				// turn missing values into "".
				builder.append(" text not null");
				builder.append(");");
				Logs.i("msg","create table sql == " + builder.toString());
				db.execSQL(builder.toString());
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.i("msg","create table Exception == " + e);
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The table is dropped whatever the old and new versions are, then recreated empty.
			db.execSQL("DROP TABLE IF EXISTS "
					+ Brasaria_GoogleOrderDb_Option.TABLE_NAME);
			onCreate(db);
		}

		
	}
	
	/**
	 * query google oder data
	 * @param paySdkUdId
	 * @return
	 */
	public static JSONObject queryOrderInfo(Context context, String paySdkUdId) {
		// Returns null for a blank id, no matching row, or any exception; otherwise it returns the
		// first matching row.
		SaveSQl sdl = new SaveSQl(context);
		SQLiteDatabase mDb = null;
		JSONObject result = new JSONObject();
		if (!Brasaria_Statics.IsNull(paySdkUdId)) {

			try {

				mDb = sdl.getReadableDatabase();

				// Reads every row with no selection; matching happens in the loop below, so the
				// cost grows with the number of stored orders.
				Cursor cursor = mDb.query(
						Brasaria_GoogleOrderDb_Option.TABLE_NAME,
						null, null,null,null,null, null,null);

				if (cursor != null) {
					int result_count = cursor.getCount();
					
					// On an empty table the count is 0, so the loop body never runs.
					cursor.moveToFirst();
					
					for (int i = 0; i < result_count; i++) {
						
						int dindex = cursor
								.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.PAYUDID);
						
						// getColumnIndex returns -1 if the column does not exist; such rows are
						// skipped.
						if(dindex != -1){
							
							String payudid = cursor.getString(dindex);
							
							// This is an exact, case-sensitive match. save does not prevent
							// duplicates, so the first row in cursor order wins.
							if(payudid.equals(paySdkUdId)){
								
								int chargecash_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.CHARGECASH);
								
								String chargecash_str = cursor.getString(chargecash_index);
								
								result.put("chargeCash", chargecash_str);
								
								int currencytype_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.CURRENCYTYPE);
								
								String currencytype_str = cursor.getString(currencytype_index);
								
								result.put("currencyType", currencytype_str);
								
								int deliverurl_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.DELIVERURL);
								
								String deliverurl_str = cursor.getString(deliverurl_index);
								
								result.put("deliverUrl", deliverurl_str);
								
								int extendparams_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.EXTENDPARAMS);
								
								String extendparams_str = cursor.getString(extendparams_index);
								
								result.put("extendParams", extendparams_str);
								
								int gameserverid_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.GAMESERVERID);
								
								String gameserverid_str = cursor.getString(gameserverid_index);
								
								result.put("gameServerId", gameserverid_str);
								
								int propcount_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.PROPCOUNT);
								
								String propcount_str = cursor.getString(propcount_index);
								
								result.put("propCount", propcount_str);
								
								int propid_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.PROPID);
								
								String propid_str = cursor.getString(propid_index);
								
								result.put("propId", propid_str);
								
								int propname_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.PROPNAME);
								
								String propname_str = cursor.getString(propname_index);
								
								result.put("propName", propname_str);
								
								int roleId_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.ROLEID);
								
								String roleId_str = cursor.getString(roleId_index);
								
								result.put("roleId", roleId_str);
								
								int roleName_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.ROLENAME);
								
								String roleName_str = cursor.getString(roleName_index);
								
								result.put("roleName", roleName_str);
								
								int userId_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.USERID);
								
								String userId_str = cursor.getString(userId_index);
								
								result.put("userId", userId_str);
								
								int purchaseinfo_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.PURCHASEINFO);
								
								String purchaseinfo_str = cursor.getString(purchaseinfo_index);
								
								result.put("purchaseInfo", purchaseinfo_str);
								
								int orderId_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.ORDERID);
								
								String orderId_str = cursor.getString(orderId_index);
								
								result.put("orderId", orderId_str);
								
								int payOrderSign_index = cursor.getColumnIndex(Brasaria_GoogleOrderDb_Option.Columns.PAYORDERSIGN);
								
								String payOrderSign_str = cursor.getString(payOrderSign_index);
								
								result.put("payOrderSign", payOrderSign_str);
								
								Logs.i("msg", "Brasaria_GoogleOrderDb_Option getOrderInfo =" + result.toString());
								
								// The cursor and database are closed here because this path
								// returns before the closeDB call at the end.
								cursor.close();
								closeDB(mDb, sdl);
								
								// Returns the matched order with its fields under camelCase keys,
								// the same names the Brasaria_GoogleOrder_Data constructor reads.
								return result;
							
							}
						
						}
						
						cursor.moveToNext();
						
					}
					
					// No row matched, so control falls through to closeDB and null.
					cursor.close();
					
				}
			
			} catch (Exception e) {
				e.printStackTrace();

			}
		
		}

		closeDB(mDb, sdl);

		return null;
	}
	
	/**
	 * save
	 * @param context
	 * @param Google_Data
	 */
	public static void save(Context context,
			Brasaria_GoogleOrder_Data Google_Data) {
		// Each call appends a new row; existing rows with the same payudid are left as they are.
		SaveSQl sdl = new SaveSQl(context);
		SQLiteDatabase mDb = null;
		Cursor cursor = null;
		try {
			// SQLiteOpenHelper normally returns a writable database here as well, which the insert
			// below needs.
			mDb = sdl.getReadableDatabase();
			StringBuffer query = new StringBuffer();
			query.append("select * from ").append(
					Brasaria_GoogleOrderDb_Option.TABLE_NAME);
			cursor = mDb.rawQuery(query.toString(), null);
			// insert returns -1 on failure instead of throwing; that result is not checked.
			mDb.insert(Brasaria_GoogleOrderDb_Option.TABLE_NAME, null,
					compactValue(Google_Data));
		} catch (Exception e) {
		}
		if (cursor != null) {
			cursor.close();
		}
		closeDB(mDb, sdl);

	}
	
	/**
	 * 将数据实体对象转换ContentValues
	 * @param Google_Data
	 * @return
	 */
	public static ContentValues compactValue(Brasaria_GoogleOrder_Data Google_Data) {
		// Getters return "" for missing fields, so no column receives null and the NOT NULL
		// constraints hold.
		ContentValues values = new ContentValues();
		try {
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.CHARGECASH, Google_Data.getChargeCash());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.CURRENCYTYPE, Google_Data.getCurrencyType());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.DELIVERURL, Google_Data.getDeliverUrl());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.EXTENDPARAMS, Google_Data.getExtendParams());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.GAMESERVERID, Google_Data.getGameServerId());
		
			values.put(Brasaria_GoogleOrderDb_Option.Columns.PROPCOUNT, Google_Data.getPropCount());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.PROPID, Google_Data.getPropId());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.PROPNAME, Google_Data.getPropName());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.ROLEID, Google_Data.getRoleId());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.ROLENAME, Google_Data.getRoleName());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.USERID, Google_Data.getUserId());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.PURCHASEINFO, Google_Data.getPurchaseInfo());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.PAYUDID, Google_Data.getPayUdId());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.ORDERID, Google_Data.getOrderId());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.PAYORDERSIGN, Google_Data.getPayOrderSign());
			
			// This becomes a millisecond string; deleteInvalidData compares it as text.
			String ms = String.valueOf(System.currentTimeMillis());
			
			values.put(Brasaria_GoogleOrderDb_Option.Columns.UPDATETIME, ms);
			
			Logs.i("msg", "compactValue date =" + ms);
			
		} catch (Exception e) {
		}
		return values;
	}
	
	/**
	 * 根据paySdkUdId删除google订单
	 * @param paySdkUdId
	 */
	public static void delete(Context context, String paySdkUdId) {
		// A null id skips the delete; an empty string still deletes rows whose payudid is "".
		SaveSQl sdl = new SaveSQl(context);
		SQLiteDatabase mDb = null;
		try {
			mDb = sdl.getWritableDatabase();
			if(paySdkUdId != null){
				int delete_result = mDb.delete(
						Brasaria_GoogleOrderDb_Option.TABLE_NAME,	Brasaria_GoogleOrderDb_Option.Columns.PAYUDID + " = ?",
						new String[] { paySdkUdId });
				Logs.i("msg", 
						"Brasaria_GoogleOrderDb_Option, delete paySdkUdId == " + paySdkUdId +
						", delete_result == " + delete_result);
			}
		} catch (Exception e) {
		}
		closeDB(mDb, sdl);
	}
	
	/**
	 * 删除14天以前保存在本地的Google订单数据
	 */
	
	public static void deleteInvalidData(Context context) {
		SaveSQl sdl = new SaveSQl(context);
		SQLiteDatabase mDb = null;
		try {
			// 14*24*60*60*1000 = 1,209,600,000 ms; the long cast keeps the arithmetic in long.
			mDb = sdl.getWritableDatabase();
			// 两周前的毫秒值
			String queryDate = String.valueOf(System.currentTimeMillis() - (long)14*24*60*60*1000);
			// 删除两周之前的数据
			int delete_result = mDb.delete(
					Brasaria_GoogleOrderDb_Option.TABLE_NAME,
					Brasaria_GoogleOrderDb_Option.Columns.UPDATETIME + "<=?",
					new String[] { queryDate });
			Logs.i("msg", 
					"Brasaria_GoogleOrderDb_Option, deleteInvaliddata queryDate == " + queryDate +
					", delete_result == " + delete_result);
		} catch (Exception e) {
		}
		closeDB(mDb, sdl);
	}
	
	
	// 关闭数据库
	private static void closeDB(SQLiteDatabase mDb, SaveSQl dbHelper) {
		// Either argument may be null, as happens when opening the database failed.
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
