/*
 * Inserts, reads, updates and deletes run against one SQLite table through DK_UseSqlLite, using
 * only the database name, version, table, field list and schema given at construction. Every
 * operation creates its own helper, opens the database for writing or reading (passing the
 * schema), does its work and closes it again, so no connection is kept between calls. Failures are
 * caught and printed rather than thrown. Callers see a default result instead: 0 from AddData,
 * null or only part of the rows from GetData, and nothing from updates and deletes.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_Statistics_DB {
	private String DB_Name = null;
	private int DB_Version = 1;
	private String Table_Name = null;
	private String[] DB_Field = null;
	/**
	 * DB_Info is passed to every open call, and DB_Field drives both the row filter and the column
	 * order of GetData results.
	 */
	private String[][] DB_Info = null;
	
	public Brasaria_Statistics_DB(String _DB_Name, String _Table_Name, String[] _DB_Field, String[][] _DB_Info, int _DB_Version)
	{
		DB_Name 	= _DB_Name;
		Table_Name	= _Table_Name;
		DB_Field	= _DB_Field;
		DB_Info		= _DB_Info;
		DB_Version	= _DB_Version;
	}
	
	public long AddData(Context _Context, ContentValues _Value) {
		return AddDataToPhone(_Context, _Value);
	}
	
	private long AddDataToPhone(Context _Context, ContentValues _Value) {
		// This stays 0 if opening or inserting throws, so 0 tells the caller the insert failed.
		long Statue = 0l;
		DK_UseSqlLite DB_Use = new DK_UseSqlLite(_Context);
		
		try {
			DB_Use.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			Statue = DB_Use.AddDatatoDB(_Value, Table_Name);
			DB_Use.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Use.CloseDB();
		}
		
		return Statue;
	}
	
	public String[][] GetData(Context _Context, String _Operate) {
		String[][] Statue = null;
		List<Map<String, String>> _Return = new ArrayList<Map<String, String>>();
		DK_UseSqlLite DB_Use = new DK_UseSqlLite(_Context);
		try {
			DB_Use.OpenReadDB(DB_Name, DB_Version, DB_Info);
			// Every row of the table is read; the flag filter is applied in Java below, not in the
			// query.
			Cursor _Cursor = DB_Use.QueryDB(Table_Name, null, null, null, null, null, null, null);
			if (_Cursor != null) {
				int _C = _Cursor.getCount();
				_Cursor.moveToFirst();
				for (int i = 0; i < _C; i++) {
					// The last field is treated as the flag column (INFOFLAG for the statistics
					// table), and only rows whose value equals _Operate are kept.
					String _EString = _Cursor.getString(_Cursor.getColumnIndex(DB_Field[DB_Field.length - 1]));
					if (_EString.equals(_Operate)) {
						Map<String, String> _Data = new HashMap<String, String>();
						for (int g = 0; g < DB_Field.length; g++) {
							String _String = _Cursor.getString(_Cursor.getColumnIndex(DB_Field[g]));
							_Data.put(DB_Field[g], _String);
						}
						_Return.add(_Data);
					}
					_Cursor.moveToNext();
				}
				_Cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This call sits outside the try so it runs whether or not reading failed; rows gathered
		// before an exception are still returned.
		DB_Use.CloseDB();
		if (_Return.size() > 0) {
			// Example: five fields and two matching rows give a 2x5 array, with each row in
			// DB_Field order; with no match, Statue stays null.
			Statue = new String[_Return.size()][DB_Field.length];
			for (int i = 0; i < _Return.size(); i++) {
				Map<String, String> _Data = _Return.get(i);
				String[] sTemp = new String[DB_Field.length];
				for (int y = 0; y < sTemp.length; y++) {
					String _String = _Data.get(DB_Field[y]);
					sTemp[y] = _String;
				}
				Statue[i] = sTemp;
			}
		}
		
		return Statue;
	}
	public void UpdateData(Context _Context, String Line, String _Operate, String _Field, String _Value) {
		UpdateDataToPhone(_Context, Line,_Operate,_Field,_Value);
	}
	
	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String SqlEscape(String _Value) {
		return _Value == null ? null : _Value.replace("'", "''");
	}
	
	private void UpdateDataToPhone(Context _Context, String Line, String _Operate, String _Field, String _Value) {
		DK_UseSqlLite DB_Use = new DK_UseSqlLite(_Context);
		
		try {
			DB_Use.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// Only the values pass through SqlEscape; Line and _Field are inserted as given and
			// must be column names of Table_Name.
			DB_Use.OperateSQL("update "+Table_Name+" set "+_Field+"='"+SqlEscape(_Value)+"' where "+Line+"='"+SqlEscape(_Operate)+"'");
			DB_Use.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Use.CloseDB();
		}
	}
	
	public void UpdateDataMore(Context _Context, String Line, String[] _Operate, String _Field, String _Value) {
		UpdateDataToPhoneMore(_Context, Line,_Operate,_Field,_Value);
	}
	
	private void UpdateDataToPhoneMore(Context _Context, String Line, String[] _Operate, String _Field, String _Value) {
		DK_UseSqlLite DB_Use = new DK_UseSqlLite(_Context);
		
		try {
			DB_Use.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// One update statement runs per key under a single open; an exception ends the loop,
			// so later keys are skipped.
			for (String str : _Operate) {
				DB_Use.OperateSQL("update "+Table_Name+" set "+_Field+"='"+SqlEscape(_Value)+"' where "+Line+"='"+SqlEscape(str)+"'");
			}
			DB_Use.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Use.CloseDB();
		}
	}
	
	public void UpdateDataMore(Context _Context, String Line, String _Operate, ContentValues _Value) {
		UpdateDataMoreToPhone(_Context, Line,_Operate,_Value);
	}
	
	private void UpdateDataMoreToPhone(Context _Context, String Line, String _Operate,  ContentValues _Value) {
		DK_UseSqlLite DB_Use = new DK_UseSqlLite(_Context);
		
		try {
			DB_Use.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			DB_Use.UpdateDataFromDB(Table_Name,Line, _Operate, _Value);
			DB_Use.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Use.CloseDB();
		}
	}
	
	public void DeleteData(Context _Context, String Line, String[] _Operate) {
		DeleteDataToPhone(_Context, Line,_Operate);
	}
	
	private void DeleteDataToPhone(Context _Context, String Line, String[] _Operate) {
		DK_UseSqlLite DB_Use = new DK_UseSqlLite(_Context);
		try {
			DB_Use.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// Each key deletes the rows where column Line equals it; an exception skips the
			// remaining keys.
			for (String str : _Operate) {
				DB_Use.DeleteDataFromDB(Table_Name, Line, str);
			}
			DB_Use.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			DB_Use.CloseDB();
		}
	}
	
	public boolean DeleteDB(Context _Context) {
		return DeleteDBFromPhone(_Context);
	}
	
	private boolean DeleteDBFromPhone(Context _Context) {
		DK_UseSqlLite DB_Use = new DK_UseSqlLite(_Context);
		// There is no open or close here: the whole database is removed by name and the helper's
		// boolean result is returned.
		return DB_Use.DeleteDB(DB_Name);
	}
}
