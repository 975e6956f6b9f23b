/*
 * Static helpers wrap the statistics table. Each call stores its Context in a shared static field,
 * builds a fresh Brasaria_Statistics_DB from the same name, table, field and schema constants, and
 * forwards one operation to it. Rows hold an id, key, value and flag. The flag is what reads
 * filter on and what bulk updates rewrite, so rows can be added, read back by flag, then
 * re-flagged or deleted by DK_ID.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;

public class Brasaria_StatisticsDb_Option {
	/**
	 * Every method overwrites this before use, so it holds the Context of the most recent call.
	 */
	private static Context mContext = null;
	
	public static final String SstatisticsInfo_DB_Name = "Statistics_Info_v1.db";
	public static final int SstatisticsInfo_DB_Version = 1;
	public static final String SstatisticsInfo_DB_Table = "Statistics_Info_Table";
	/**
	 * Order matters: GetData filters on the last entry, so INFOFLAG must stay last.
	 */
	public static final String[] SstatisticsInfo_DB_Field = {
		"DK_ID",
		"INFOID",
		"INFOKEY",
		"INFOVAL",
		"INFOFLAG"};
	/**
	 * Each row pairs a table name with its column definitions and is passed to the open calls of
	 * the SQLite helper.
	 */
	public static final String[][] SstatisticsInfo_DB_Info = {
		{SstatisticsInfo_DB_Table,
			"DK_ID" + " integer primary key autoincrement,"
				+ "INFOID" + " text,"
				+ "INFOKEY" + " text,"
				+ "INFOVAL" + " text,"
				+ "INFOFLAG" + " text"}};
	
	public static void addStatisticsInfo(String _iD, String _temp, String _value, String _iSup, Context context){
		mContext = context;
		Brasaria_Statistics_DB NL_Ka_DB = new Brasaria_Statistics_DB(SstatisticsInfo_DB_Name, SstatisticsInfo_DB_Table, SstatisticsInfo_DB_Field, SstatisticsInfo_DB_Info, SstatisticsInfo_DB_Version);
		ContentValues cv = new ContentValues();
		cv.put("INFOID", _iD);
		cv.put("INFOKEY", _temp);
		cv.put("INFOVAL", _value);
		cv.put("INFOFLAG", _iSup);
		NL_Ka_DB.AddData(mContext, cv);
	}
	
	public static String[][] queryStatisticsInfo(Context _context, String infoFlag){
		mContext = _context;
		Brasaria_Statistics_DB NL_Ka_DB = new Brasaria_Statistics_DB(SstatisticsInfo_DB_Name, SstatisticsInfo_DB_Table, SstatisticsInfo_DB_Field, SstatisticsInfo_DB_Info, SstatisticsInfo_DB_Version);
		// This is null, not an empty array, when no row has this flag.
		String[][] strResul = NL_Ka_DB.GetData(mContext, infoFlag);
		return strResul;
	}

	public static void updataStatisticsInfoMore(Context context, String[] id, String isSu){
		mContext = context;
		Brasaria_Statistics_DB NL_Ka_DB = new Brasaria_Statistics_DB(SstatisticsInfo_DB_Name, SstatisticsInfo_DB_Table, SstatisticsInfo_DB_Field, SstatisticsInfo_DB_Info, SstatisticsInfo_DB_Version);
		// Sets INFOFLAG to isSu on each row whose DK_ID is listed in id.
		NL_Ka_DB.UpdateDataMore(mContext, "DK_ID", id, "INFOFLAG", isSu);
	}

	public static void deleteStatisticsInfoMore(Context context, String[] id){
		mContext = context;
		Brasaria_Statistics_DB NL_Ka_DB = new Brasaria_Statistics_DB(SstatisticsInfo_DB_Name, SstatisticsInfo_DB_Table, SstatisticsInfo_DB_Field, SstatisticsInfo_DB_Info, SstatisticsInfo_DB_Version);
		NL_Ka_DB.DeleteData(mContext, "DK_ID", id);
	}

	public static boolean deleteStatisticsInfo(Context context){
		mContext = context;
		Brasaria_Statistics_DB NL_Ka_DB = new Brasaria_Statistics_DB(SstatisticsInfo_DB_Name, SstatisticsInfo_DB_Table, SstatisticsInfo_DB_Field, SstatisticsInfo_DB_Info, SstatisticsInfo_DB_Version);
		return NL_Ka_DB.DeleteDB(mContext);
	}



}
