/*
 * Opens brasaria_sdk.db at version 4, which holds the single UserInfo table. On upgrade, old
 * versions 0 to 3 are migrated with Brasaria_UserInfo.SqlUpdateVer3, and any other differing
 * version drops the table. onCreate then always runs, and because it uses "if not exists" it
 * leaves an existing table in place.
 */
package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.tools.android.logs.Logs;

public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "brasaria_sdk.db";
	// 数据库版本号
	private static final int DATABASE_VERSION = 4;
	public static final String LOG_TAG = "Brasaria_SQLiteOpenHelper";
	
	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null,DATABASE_VERSION);
	}
	
	public Brasaria_SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The CREATE statement runs inside a transaction, so it is committed only if execSQL does
		// not throw.
		db.beginTransaction();
		try{
			StringBuilder buffer = new StringBuilder("");
			buffer.append("create table if not exists ");
			buffer.append("UserInfo");
			buffer.append("(");
			buffer.append("_id");
			buffer.append(" integer primary key autoincrement,");
			// userid must be present and unique, and usertoken must be present, so inserts without
			// them are rejected.
			buffer.append("userid");
			buffer.append(" text not null unique,");
			buffer.append("userpwd");
			buffer.append(" text,");
			buffer.append("usertoken");
			buffer.append(" text not null,");
			buffer.append("user_other");
			buffer.append(" text,");
			buffer.append("usertoken_other");
			buffer.append(" text,");
			buffer.append("useremail");
			buffer.append(" text,");
			buffer.append("usertype");
			buffer.append(" integer,");
			buffer.append("userheadurl");
			buffer.append(" text,");
			buffer.append("userlogintype");
			buffer.append(" text,");
			buffer.append("username");
			buffer.append(" text,");
			buffer.append("usernick");
			buffer.append(" text,");
			buffer.append("userphone");
			buffer.append(" text,");
			//是否自动登录
			buffer.append("userautologin");
			buffer.append(" text,");
			buffer.append("updatetime");
			buffer.append(" text,");
			
			buffer.append("userloginflag");
			buffer.append(" integer);");

			Logs.i("info", " ===     " + buffer.toString());
			db.execSQL(buffer.toString());
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	@Override
	 public void onUpgrade(SQLiteDatabase sqLiteDatabase,int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {	//需要升级
			switch (oldVersion) {
			case 0:
			case 1:
			case 2:
			case 3:
				Logs.i("info", "  oldVersion = " + oldVersion);
				 Brasaria_UserInfo.SqlUpdateVer3(sqLiteDatabase);
				 break;
			// For any old version above 3, the table is dropped and all stored user rows are lost
			// before onCreate makes a new empty table.
			default:
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UserInfo");
				break;
			}
         
         }
         // This runs even when oldVersion equals newVersion, and after a migration it creates the
         // table only if it is missing.
         onCreate(sqLiteDatabase);
	}
}
