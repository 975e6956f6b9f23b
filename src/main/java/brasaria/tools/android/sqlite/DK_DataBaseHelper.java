/*
 * Creates and upgrades an app-private SQLite database through SQLiteOpenHelper, building tables
 * from a name/column-definition array given at construction. The platform calls onCreate when the
 * database file is new. onUpgrade drops the tables named through setDropTableName, which must be
 * set before the database is opened, and then reruns onCreate.
 */
package brasaria.tools.android.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

public class DK_DataBaseHelper extends SQLiteOpenHelper {
	private String[] dk_droptable_name;
	private String[][] dk_dbinfo;
	public DK_DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String[][] dbinfo){
		super(context, name, factory, version);
		dk_dbinfo = dbinfo;
		Logs.i("brasaria_db","new DK_DataBaseHelper() is OK, dbname == " + name + ", dbversion == " + version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logs.i("brasaria_db","DK_DataBaseHelper onCreate method is Running...");
		
		if (dk_dbinfo == null){
			return;
		}
		int index = 0;
		
		for (index=0; index < dk_dbinfo.length; index++){
			try{
				// Each row is {table name, column definitions}: {"user", "id integer, name text"}
				// runs "create table user (id integer, name text);". A failed table is logged and
				// the remaining rows still run.
				db.execSQL("create table " + dk_dbinfo[index][0] + " (" + dk_dbinfo[index][1] + ");");
				Logs.i("brasaria_db","create table[" + index + "] is OK");
			}catch(SQLException e){
				Logs.e("brasaria_db","create table[" + index + "] is Fail");
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logs.i("brasaria_db","DK_DataBaseHelper onUpgrade method is Running, oldVersion == " + oldVersion + ", newVersion == " + newVersion);
		// Without a drop list the old tables stay and onCreate is not rerun.
		if (dk_droptable_name == null){
			return;
		}
		for (int i=0; i < dk_droptable_name.length; i++){
			db.execSQL("drop table if exists " + dk_droptable_name[i]);
		}
		onCreate(db);
	}
	
	public void setDropTableName(String[] droptablename){
		dk_droptable_name = droptablename;
	}

	
	
}
