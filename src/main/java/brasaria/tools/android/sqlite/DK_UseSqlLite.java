/*
 * Wraps one SQLiteDatabase handle for opening, querying, changing and managing database files, and
 * most methods log failures instead of throwing. One of OpenWriteDB, OpenReadDB or OpenDBFromSD
 * must run first. The first two open an app-private database through DK_DataBaseHelper; the third
 * opens a file under external storage and manages its version and tables itself. Every query,
 * insert, update and delete then goes through the shared handle until CloseDB releases it.
 * Renaming, copying and deleting work on the files directly, from names resolved by the Context.
 */
package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import brasaria.tools.android.logs.Logs;

////////////////////////////////////////////////////////////
//////使用本方法，需要在清单文件中配置读写SD卡的权限//////
///////////////////////////////////////////////////////////

public class DK_UseSqlLite {

	/**
	 * Shared handle used by every data method; it is null until an Open method runs and again
	 * after CloseDB.
	 */
	private SQLiteDatabase dk_sqllitedatabase;
	/**
	 * Set only by OpenWriteDB and OpenReadDB; OpenDBFromSD opens its file without a helper.
	 */
	private DK_DataBaseHelper dk_databasehelper;
	private Context dk_context;
	public static final String TAG = "brasaria_db";
	private File file_path, file_db;
	/**
	 * Read only by OpenDBFromSD; DK_DataBaseHelper keeps its own separate drop list.
	 */
	private String[] dk_droptable_name = null;

	public DK_UseSqlLite(Context context){
		dk_context = context;
	}

	/**
	 * 打开本地数据库，创建一个可写数据库，如果数据库不存在，则直接创建
	 * @param dbname       ////数据库名字  eg: data.db
	 * @param dbversion    ////版本号
	 * @param dk_dbinfo     ////表信息，如果不需要创建，则写null
	 */
	public void OpenWriteDB(String dbname, int dbversion, String[][] dk_dbinfo){

		// Opening here triggers the helper's onCreate for a new file, or its onUpgrade when
		// dbversion exceeds the stored version.
		dk_databasehelper = new DK_DataBaseHelper(dk_context ,dbname, null, dbversion, dk_dbinfo);
		dk_sqllitedatabase = dk_databasehelper.getWritableDatabase();

	}

	/**
	 * 打开本地数据库，创建一个可经过数据库进行读写，如果数据库不存在，则直接创建
	 * @param dbname       ////数据库名字  eg: data.db
	 * @param dbversion    ////版本号
	 * @param dk_dbinfo     ////表信息，如果不需要创建，则写null
	 */
	public void OpenReadDB(String dbname, int dbversion, String[][] dk_dbinfo){
		dk_databasehelper = new DK_DataBaseHelper(dk_context ,dbname, null, dbversion, dk_dbinfo);
		// getReadableDatabase still tries a writable open first, so the helper's table creation
		// can run here too.
		dk_sqllitedatabase = dk_databasehelper.getReadableDatabase();
	}

	/**
	 * 打开sd卡上数据库，创建一个可经过数据库进行读写，如果数据库不存在，则直接创建
	 * 
	 * @param dk_addpath   ////除SD卡目录下，还需增加的路径  
	 * @param dk_dbname    ///增加的路径下的数据名   eg : data.db
	 * @param dk_dbversion ////数据库版本
	 * @param dk_dbinfo    ///表信息 不需要新建则写null
	 */
	public void OpenDBFromSD(String dk_addpath, String dk_dbname,int dk_dbversion, String[][] dk_dbinfo){
		try{
			// The parts are joined without separators, so dk_addpath needs a leading and trailing
			// slash: "/app/" with "data.db" gives "<sd root>/app/data.db".
			String path = Environment.getExternalStorageDirectory().toString() + dk_addpath;
			file_path =  new File(path);
			Logs.i(TAG, "path + db_name   ==   " + path + dk_dbname);
			file_db = new File(path + dk_dbname);

			if (!file_path.exists()){
				file_path.mkdirs();
			}

			// Creates an empty file for openOrCreateDatabase to open; a failure here is only
			// logged and the open is still tried.
			if (!file_db.exists()){
				try {
					file_db.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Logs.e(TAG,"CreateNewFile is Error");
				}
			}

			dk_sqllitedatabase = SQLiteDatabase.openOrCreateDatabase(file_db,null);
			// A newly created file reports version 0, so any other dk_dbversion counts as a change
			// and the tables are rebuilt.
			int oldversion = dk_sqllitedatabase.getVersion();

			Logs.i(TAG, "oldversion  ==  " + oldversion);
			boolean isChangVersion = false;
			// A version change drops the listed tables first. With no drop list, create statements
			// for tables that already exist fail below, and that is only logged.
			if (oldversion != dk_dbversion){
				isChangVersion = true;
				if (dk_droptable_name != null){
					for (int i=0; i < dk_droptable_name.length; i++){
						dk_sqllitedatabase.execSQL("drop table if exists " + dk_droptable_name[i]);
					}
				}
				dk_sqllitedatabase.setVersion(dk_dbversion);
			}

			if (dk_dbinfo != null){
				if (dk_sqllitedatabase != null){
					//如果检测到版本号是一致的，说明不需要重新创建一个新的表
					if (isChangVersion){
						dk_sqllitedatabase.setVersion(dk_dbversion);
						int index = 0;

						while(index < dk_dbinfo.length){

							try{

								// Same {name, column definitions} row format as
								// DK_DataBaseHelper.onCreate.
								dk_sqllitedatabase.execSQL("create table " + dk_dbinfo[index][0] + " (" + dk_dbinfo[index][1] + ");");
								Logs.i(TAG,"create table[" + index + "] is OK");

							}catch(SQLException e){
								Logs.e(TAG,"create table[" + index + "] is Fail, e == " + e);
							}
							index++;
						}
					}
				}
			}

			return;
		}catch(Exception e){
			Logs.e("brasaria_db", "openOrCreateDatabase is Error, e == " + e);
		}

	}

	/**
	 * 设置需要清空的数据库表名
	 * @param dk_table
	 */
	public void setDropTableName(String[] dk_table){
		dk_droptable_name = dk_table;
	}
	
	/**
	 * 关闭数据库
	 */
	public void CloseDB(){
		
		// Closes the handle before the helper and nulls both; data methods need another Open call
		// after this.
		if (dk_sqllitedatabase != null){
			if (dk_sqllitedatabase.isOpen()){
				dk_sqllitedatabase.close();
			}
			dk_sqllitedatabase = null;
		}
		
		if (dk_databasehelper != null){
			dk_databasehelper.close();
			dk_databasehelper = null;
		}
	}
	
	
	/**
	 * 查询API
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor QueryDB(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		Cursor cursor = null;

		try{
			// Any error, including no open database, yields null, so callers must null-check the
			// cursor and close it when done.
			cursor = dk_sqllitedatabase.query(table, columns, 
					selection, selectionArgs, 
					groupBy, having, orderBy, limit);
		} catch (Exception e) {
			Logs.e(TAG, "QueryDB is fail, e == " + e);
			cursor = null;
		}

		return cursor;

	}
	
	/**
	 * sql语句查询API
	 * @param sql
	 * @return
	 */
	public Cursor RawQueryDB(String sql){
		Cursor cursor = null;
		try{
			// The SQL runs as given, with no bound arguments.
			cursor = dk_sqllitedatabase.rawQuery(sql, null);
		}catch(Exception e){
			Logs.e(TAG, "RawQueryDB is fail, e == " + e);
			cursor = null;
		}
		
		return cursor;
	}
	
	/**
	 * insert
	 * @param contval
	 * @param tablename
	 * @return
	 */
	public long AddDatatoDB(ContentValues contval, String tablename){
		long id = -1;
		// Started outside the try, so a failure to begin, such as no open database, throws to the
		// caller.
		dk_sqllitedatabase.beginTransaction();

		try {
			id = dk_sqllitedatabase.insert(tablename, null, contval);
			
			//必须获取setTransaction才能访问成功
			dk_sqllitedatabase.setTransactionSuccessful();
			// The transaction is marked successful even when insert returns -1, because insert
			// reports failure by that value rather than throwing; the caller gets -1 either way.
			if (id == -1){
				Logs.e(TAG,"Add data is fail,id == " + id);
			}
			
		}catch(Exception e){
			Logs.e(TAG, "Exception, e == " + e);
			return -1;

		}finally{
			dk_sqllitedatabase.endTransaction();
		}

		return id;
	}
	
	/**
	 * 添加一组数据
	 * @param list
	 * @param tablename
	 * @return
	 */
	public boolean AddDatastoDB(List<ContentValues> list, String tablename){
		boolean isSuccess = false;
		long id = -1;
		dk_sqllitedatabase.beginTransaction();

		try {
			// An empty list commits nothing and returns true; a null list throws inside the try
			// and returns false.
			int size = list.size();
			for(int i=0; i < size;i++){
				
				id = dk_sqllitedatabase.insert(tablename, null, list.get(i));
				// 任一条插入失败则不提交事务
				if (id < 0){
					// Returning here skips setTransactionSuccessful, so endTransaction in finally
					// rolls back the rows already inserted in this call.
					return false;
				}
			}
			

			dk_sqllitedatabase.setTransactionSuccessful();
			isSuccess = true;
			

		}catch(Exception e){
			Logs.e(TAG, "Exception, e == " + e);
			return isSuccess;

		}finally{
			dk_sqllitedatabase.endTransaction();
		}

		return isSuccess;
	}
	
	
	/**
	 * delete 执行sql语句
	 * @param deletesql
	 * @return
	 */
	public boolean DeleteDataFromDB(String deletesql){
		boolean isSuccess = false;
		try{
			// Runs any statement, not just deletes; true means it executed, not that a row was
			// removed.
			dk_sqllitedatabase.execSQL(deletesql);
			isSuccess = true;
		}catch(Exception e){
			 Logs.e(TAG, "DeleteDataFromDB, Exception e == " + e);
			 isSuccess = false;
		}
		return isSuccess;
	}
	
	
	/**
	 * delete
	 * @param tablename
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean DeleteDataFromDB(String tablename, String key, String value){
		int delid = -1;

		try{
			// The value is bound to the placeholder. Returns true only when at least one row was
			// deleted, so no match and an error both give false.
			delid = dk_sqllitedatabase.delete(tablename, key + "=?", new String[]{value});
		}catch(Exception e){
			Logs.e(TAG, "DeleteDataFromDB is fail,Exception e == " + e);
			return false;
		}

		return delid > 0;
	}
	
	/**
	 * delete
	 * @param tablename
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean DeleteDataFromDB(String tablename, String key, String[] value){
		int delid = -1;
		try{
			// Builds one placeholder per value: three values give "key in (?,?,?)", bound to those
			// values in order.
			delid = dk_sqllitedatabase.delete(tablename, key + " in (" + TextUtils.join(",", Collections.nCopies(value.length, "?")) + ")", value);
		}catch(Exception e){
			Logs.e(TAG, "DeleteDataFromDB is fail, Exception e == " + e);
			return false;
		}

		return delid > 0;
	}
	
	/**
	 * 更新数据库
	 * @param tablename    表名
	 * @param key          关键词
	 * @param value        值            对应关键词的值
	 * @param contval      匹配传递的值
	 * @return
	 */
	public boolean UpdateDataFromDB(String tablename, String key, String value, ContentValues contval){
		int res = -1;
			
		try{
			// Only rows where key equals value receive the columns in contval; returns true when
			// at least one row changed.
			res = dk_sqllitedatabase.update(tablename, contval, key + "=?", new String[]{value});
		}catch(Exception e){
			Logs.e(TAG, "UpdateDataFromDB is fail, Exception e == " + e);
			return false;
		}

		return res > 0;
	}
	
	/**
	 * 获取所有数据库的的名字
	 * @return
	 */
	public String[] GetDBName(){
		// Lists the names of the app-private database files known to the Context.
		String []dbname = dk_context.databaseList();
		for(int i=0; i < dbname.length; i++){
			Logs.i(TAG, "DBName = " + dbname[i]);
		}
		return dbname;
	}
	
	/**
	 * 将原来的名字更改为新的名字
	 * @param oldname 旧的数据库名字
	 * @param newname 新的数据库名字
	 * @return
	 */
	public boolean ReNameDB(String oldname, String newname){
		File file_old, file_new;  /////旧数据库名，  新数据库名
	    // Both names resolve inside the app's database directory; the result is renameTo's, which
	    // is false when the old file is missing or the move fails.
	    file_old = dk_context.getDatabasePath(oldname);
	    Logs.i(TAG, "oldDBname AbsolutePath ===  " + file_old.getAbsolutePath());
	    file_new = dk_context.getDatabasePath(newname);
	    Logs.i(TAG, "newDBname AbsolutePath ===  " + file_new.getAbsolutePath());
	    boolean issucess = false;
	    
	    issucess = file_old.renameTo(file_new);
	    if (issucess){
	    	Logs.i(TAG, "ReNameDB is OK");
	    }else{
	    	Logs.i(TAG, "ReNameDB is Fail");
	    }
	    
		return issucess;
	}
	
	/**
	 * 备份数据库
	 * @param oldname
	 * @param newname
	 * @return
	 */
	public boolean BackUpDB(String oldname, String newname){
		File file_old = dk_context.getDatabasePath(oldname);
		File file_new = dk_context.getDatabasePath(newname); //原文件夹/数据库名
		
		String newname_path = file_new.getAbsolutePath();
		try{
			// Copies the file in 128-byte chunks until read signals end of file; returns true only
			// if the whole copy finished without an exception.
			FileInputStream fin = new FileInputStream(file_old);
			FileOutputStream fout = new FileOutputStream(newname_path);
			BufferedOutputStream bosr = new BufferedOutputStream(fout);
			byte b[] = new byte[128];
			int c;
			while((c = fin.read(b)) > 0){
				bosr.write(b, 0, c);
			}
			bosr.close();
			fout.close();
			fin.close();
			return true;
		}catch(Exception e){
			Logs.e(TAG, "BackUpDB is Fail, e == " + e);
		}
		
		return false;
	}
	
	/**
	 * 执行sql语句
	 * @param sql
	 */
	public void OperateSQL(String sql){
		// No catch here, so SQL errors and a missing handle reach the caller, unlike in the other
		// methods.
		dk_sqllitedatabase.execSQL(sql);
	}
	
	/**
	 * 删除一个表
	 * @param tablename
	 * @return
	 */
	public boolean DeleteTable(String tablename){
		boolean isSuccess = false;
		try{
			// "if exists" makes a missing table count as success.
			dk_sqllitedatabase.execSQL("drop table if exists " + tablename);
			isSuccess = true;
		}catch(Exception e){
			Logs.e(TAG, "DeleteTable is fail, e == " + e);
		}
		
		return isSuccess;
	}
	
	public boolean DeleteDB(String name){
		boolean isSuccess = false;
		try{
			// Returns the Context result, which is false when no database of that name was
			// deleted.
			isSuccess = dk_context.deleteDatabase(name);
			if (isSuccess){
				Logs.i(TAG, "DeleteDB is OK,name == " + name);
				
			}else{
				Logs.i(TAG, "DeleteDB is fail,name == " + name);
			}
			
		}catch(Exception e){
			Logs.e(TAG,"DeleteDB is fail, e == " + e);
		}
		
		return isSuccess;
	}
	
	/**
	 * Takes a full file path rather than a name under the database directory; a null path returns
	 * false.
	 */
	public boolean DeleteDBFromSD(String path){
		
		if (path == null){
			Logs.e(TAG, "DeleteDBFromSD is fail,name == " + path);
			return false;
		}
		File file = new File(path);
		
		// Starts true so that a file that does not exist counts as deleted.
		boolean isSuccess = true;
		
		if (file.exists()){
			isSuccess = file.delete();
		}
		if (isSuccess){
			Logs.i(TAG, "DeleteDBFromSD is OK,name == " + path);
		}else{
			Logs.i(TAG, "DeleteDBFromSD is fail,name == " + path);
		}
		
		return isSuccess;
		
	}
	

}
