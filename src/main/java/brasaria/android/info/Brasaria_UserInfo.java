/*
 * Holds one user's account details and maps them to and from rows of the UserInfo SQLite table.
 * Login responses enter through praseToBaseInfo. save turns an object into a row via compactValue
 * and then inserts or updates it by user ID. build rebuilds objects from query cursors for
 * getUserInfoList and getUserInfo. The password, name, nick, email and phone columns are written
 * through EncryptByDESFromStringKey with Brasaria_kkey and read back through the matching decrypt
 * call, so any lookup on those columns must transform its argument the same way. Each static
 * database method opens and closes its own Brasaria_SQLiteOpenHelper.
 */
package brasaria.android.info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_UserInfo {

	/**
	 * Table used by every static method here, including SqlUpdateVer3, which works on a database
	 * handed in by its caller.
	 */
	public static final String TABLE_NAME = "UserInfo";
	
	public static final String DEFAULT_SORT_ORDER = "sort asc";
	
	/**
	 * Column names shared by build, compactValue and the query builders; the private constructor
	 * leaves it a holder of constants only.
	 */
	public class Columns implements BaseColumns {
		
		/**
		 * "userid"
		 */
		public static final String USERID = "userid";
		
		/**
		 * "userpwd"
		 */
		public static final String USERPWD = "userpwd";
		
		/**
		 * "usertoken"
		 */
		public static final String USERTOKEN = "usertoken";
		
		/**
		 * "userautologin"
		 */
		public static final String USERAUTOLOGIN = "userautologin";
		
		/**
		 * "user_other"
		 */
		public static final String USERID_OTHER = "user_other";
		
		/**
		 * "usertoken_other"
		 */
		public static final String USERTOKEN_OTHER = "usertoken_other";
		
		/**
		 * "username"
		 */
		public static final String USERNAME = "username";
		
		/**
		 * "usernick"
		 */
		public static final String USERNICK = "usernick";
			
		/**
		 * "useremail"
		 */
		public static final String USEREMAIL = "useremail";
		
		/**
		 * "userphone"
		 */
		public static final String USERPHONE = "userphone";
		
		/**
		 * "userheadurl"
		 */
		public static final String USERHEADURL = "userheadurl";
		
		/**
		 * "usertype"
		 */
		public static final String USERETYPE = "usertype";
		
		/**
		 * "userlogintype"
		 */
		public static final String USERLOGINTYPE = "userlogintype";
		
		/**
		 * "userloginflag"
		 */
		public static final String USERLOGINFLAG = "userloginflag";
		
		/**
		 * Set by compactValue to the current time on every write, and used by getUserInfoList as
		 * its descending sort key.
		 */
		public static final String UPDATETIME = "updatetime";
		
		private Columns(){}
	}
	
	/**
	 * compactValue and build copy these to and from table columns, except userPlatformId, which
	 * only praseToBaseInfo and its setter fill and which is never stored.
	 */
	private String UserID,UserPwd,UserToken,
		UserAutoLogin,UserID_Other,UserToken_Other,
		UserName,UserNick,UserEmail,
		UserPhone,UserHeadUrl, UserLoginType, userPlatformId;
	
	public void setUserloginType(String type) {
		this.UserLoginType = type;
	}
	
	public String getUserLoginType() {
		return UserLoginType;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String userPwd) {
		UserPwd = userPwd;
	}

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		UserToken = userToken;
	}

	public String getUserAutoLogin() {
		return UserAutoLogin;
	}

	public void setUserAutoLogin(String userAutoLogin) {
		UserAutoLogin = userAutoLogin;
	}

	public String getUserID_Other() {
		return UserID_Other;
	}

	public void setUserID_Other(String userID_Other) {
		UserID_Other = userID_Other;
	}

	public String getUserToken_Other() {
		return UserToken_Other;
	}

	public void setUserToken_Other(String userToken_Other) {
		UserToken_Other = userToken_Other;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserNick() {
		return UserNick;
	}

	public void setUserNick(String userNick) {
		UserNick = userNick;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}

	public String getUserHeadUrl() {
		return UserHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		UserHeadUrl = userHeadUrl;
	}

	/**
	 * @return the UserType
	 */
	public int getUserType() {
		return UserType;
	}

	/**
	 * @param userType : ( 0 : 普通账号 , 1 : 游客账号 )
	 */
	public void setUserType(int userType) {
		this.UserType = userType;
	}
	
	/**
	 * Values written to the usertype column; getUserInfoList filters on USER_TYPE_Member when
	 * asked for members only.
	 */
	public static final int USER_TYPE_Member = 0;
	public static final int USER_TYPE_Tourist = 1;
	private int UserType;
	
	/**
	 * @return  1 自动登陆 ， 0 手动登录
	 */
	public int getUserLoginFlag() {
		return UserLoginFlag;
	}

	/**
	 * @param userLoginFlag : ( 1 : 自动登陆 , 0 : 手动登陆 )
	 */
	public void setUserLoginFlag(int userLoginFlag) {
		this.UserLoginFlag = userLoginFlag;
	}
	
	/**
	 * Values written to the userloginflag column; getUserInfoList uses USER_LOGIN_AUTOM to select
	 * rows flagged for automatic login.
	 */
	public static final int USER_LOGIN_AUTOM = 1;
	public static final int USER_LOGIN_MANUAL = 0;
	private int UserLoginFlag;
	
	/**
	 * 如果是第三方登陆，返回的json包
	 */
	public JSONObject getUserReturnJson() {
		return UserReturnJson;
	}

	/**
	 * 如果是第三方登陆，返回的json包
	 */
	public void setUserReturnJson(JSONObject userReturnJson) {
		UserReturnJson = userReturnJson;
	}

	/**
	 * Kept in memory only: neither compactValue nor build touches it, and cleanUserInfo leaves it
	 * as it is.
	 */
	private JSONObject UserReturnJson;
	
	public boolean isIsBrasariaUser() {
		return IsBrasariaUser;
	}

	public void setIsBrasariaUser(boolean isBrasariaUser) {
		IsBrasariaUser = isBrasariaUser;
	}
	
	/**
	 * Starts as true, is reset to true by cleanUserInfo, and is never stored in the table.
	 */
	private boolean IsBrasariaUser = true;
	
	/**
	 * 如果是第三方登陆，返回的这三方绑定信息
	 */
	public JSONArray getUserBinddingInfo() {
		return UserBinddingInfo;
	}

	/**
	 * 如果是第三方登陆，返回的这三方绑定信息
	 */
	public void setUserBindingInfo(JSONArray userBinddingInfo) {
		UserBinddingInfo = userBinddingInfo;
	}

	/**
	 * Kept in memory only; cleanUserInfo sets it back to null.
	 */
	private JSONArray UserBinddingInfo;
	
	/**
	 * 将第三方json包转化为基本类信息
	 */
	public void praseToBaseInfo(JSONObject third){
		
		// Requires tokenId and loginType at the top level, plus userInfo holding id and userName.
		// A missing key throws, and the exception is caught and logged. Fields already set stay
		// set, so if userName is absent the token, login type and ID are updated but the name
		// keeps its old value. A null argument ends the same way.
		try {
			
			JSONObject userInfo = third.getJSONObject("userInfo");
			
			setUserToken(third.getString("tokenId"));
			setUserloginType(third.getString("loginType"));
			setUserID(userInfo.getString("id"));
			setUserName(userInfo.getString("userName"));
			// userPlatformId is optional; without it the previous value is kept.
			if(third.has("userPlatformId")) {
				Logs.i("info", "MainActivity, tokenId  is userPlatformId");
				setUserPlatformId(third.getString("userPlatformId"));
			}
			
			
			// Optional key; when it is absent the earlier return JSON is kept.
			if(userInfo.has("returnJson"))
			setUserReturnJson(userInfo.getJSONObject("returnJson"));
			
			if(userInfo.has("binddingInfo"))
			setUserBindingInfo(userInfo.getJSONArray("binddingInfo"));
			if(userInfo.has("bindInfo")){
				setUserBindingInfo(third.getJSONObject("bindInfo").getJSONArray("thirdAccount"));
			}
			
		} catch (Exception e) {
			Logs.i("info", "praseToBaseInfo is error, e == " + e);
		}
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must first move it onto a row.
	 * Indexes are looked up by name, so column order in the table does not matter. The five
	 * transformed columns go through DecryptByDESFromStringKey. UPDATETIME, IsBrasariaUser, return
	 * JSON, binding info and platform ID are not read.
	 */
	public static Brasaria_UserInfo build(Cursor cursor){
		int idxuserid = cursor.getColumnIndex(Columns.USERID);
		int idxuserpwd = cursor.getColumnIndex(Columns.USERPWD);
		int idxusertoken = cursor.getColumnIndex(Columns.USERTOKEN);
		int idxuserautologin = cursor.getColumnIndex(Columns.USERAUTOLOGIN);
		int idxuserother = cursor.getColumnIndex(Columns.USERID_OTHER);
		int idxusertokenother = cursor.getColumnIndex(Columns.USERTOKEN_OTHER);
		int idxusername = cursor.getColumnIndex(Columns.USERNAME);
		int idxusernick = cursor.getColumnIndex(Columns.USERNICK);
		int idxuseremail = cursor.getColumnIndex(Columns.USEREMAIL);
		int idxuserphone = cursor.getColumnIndex(Columns.USERPHONE);
		int idxuserheadurl = cursor.getColumnIndex(Columns.USERHEADURL);
		int idxuserType = cursor.getColumnIndex(Columns.USERETYPE);
		int idxuserlogintype = cursor.getColumnIndex(Columns.USERLOGINTYPE);
		int idxuserloginflag = cursor.getColumnIndex(Columns.USERLOGINFLAG);
		
		Brasaria_UserInfo userinfo = new Brasaria_UserInfo();
		userinfo.setUserID(cursor.getString(idxuserid));
		Logs.i("info", " Brasaria_Userinfo  build");
		userinfo.setUserPwd(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxuserpwd), Brasaria_Statics.Brasaria_kkey));
		userinfo.setUserToken(cursor.getString(idxusertoken));
		userinfo.setUserAutoLogin(cursor.getString(idxuserautologin));
		userinfo.setUserID_Other(cursor.getString(idxuserother));
		userinfo.setUserToken_Other(cursor.getString(idxusertokenother));
		userinfo.setUserName(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxusername), Brasaria_Statics.Brasaria_kkey));
		userinfo.setUserNick(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxusernick), Brasaria_Statics.Brasaria_kkey));
		userinfo.setUserEmail(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxuseremail), Brasaria_Statics.Brasaria_kkey));
		userinfo.setUserPhone(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxuserphone), Brasaria_Statics.Brasaria_kkey));
		userinfo.setUserHeadUrl(cursor.getString(idxuserheadurl));
		userinfo.setUserType(cursor.getInt(idxuserType));
		userinfo.setUserloginType(cursor.getString(idxuserlogintype));
		userinfo.setUserLoginFlag(cursor.getInt(idxuserloginflag));
		
		return userinfo;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_UserInfo userinfo){
		ContentValues values = new ContentValues();
		values.put(Columns.USERID, userinfo.getUserID());
		Logs.i("info", " Brasaria_Userinfo  compactValue");
		java.text.SimpleDateFormat format = 
				new java.text.SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
		String datetime = format.format(new java.util.Date());
		values.put(Columns.USERPWD, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserPwd(),Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERTOKEN, userinfo.getUserToken());
		values.put(Columns.USERAUTOLOGIN, userinfo.getUserAutoLogin());
		values.put(Columns.USERID_OTHER, userinfo.getUserID_Other());
		values.put(Columns.USERTOKEN_OTHER, userinfo.getUserToken_Other());
		values.put(Columns.USERNAME, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserName(),Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERNICK, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserNick(),Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USEREMAIL, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserEmail(),Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERPHONE, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserPhone(),Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERHEADURL, userinfo.getUserHeadUrl());
		values.put(Columns.USERETYPE, userinfo.getUserType());
		values.put(Columns.USERLOGINTYPE, userinfo.getUserLoginType());
		values.put(Columns.USERLOGINFLAG, userinfo.getUserLoginFlag());
		values.put(Columns.UPDATETIME, datetime);
		return values;
	}

	/**
	 * Builds one of four queries from the two flags, all sorted by UPDATETIME descending. For
	 * example, isloginflag true and ismember true gives select * from UserInfo where userloginflag
	 * = 1 and usertype = 0 order by updatetime desc. With both flags false there is no where
	 * clause and every row is returned. The appended values are the integer constants, never
	 * caller text.
	 */
	public static ArrayList<Brasaria_UserInfo> getUserInfoList(Context context,boolean isloginflag,boolean ismember){
		
		ArrayList<Brasaria_UserInfo> userinfolist = new ArrayList<Brasaria_UserInfo>();
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			StringBuffer query = new StringBuffer();
			query.append("select * from ").append(Brasaria_UserInfo.TABLE_NAME);
			
			if(isloginflag){
				query.append(" where ").append(Brasaria_UserInfo.Columns.USERLOGINFLAG) .append(" = ")
				.append(USER_LOGIN_AUTOM);
				if(ismember){
					query.append(" and ").append(Brasaria_UserInfo.Columns.USERETYPE) .append(" = ")
					.append(USER_TYPE_Member);
				}
			}else{
				if(ismember){
					query.append(" where ").append(Brasaria_UserInfo.Columns.USERETYPE) .append(" = ")
					.append(USER_TYPE_Member);
				}
			}
			
			query.append(" order by ").append(Brasaria_UserInfo.Columns.UPDATETIME) .append(" desc ");
			cursor = db.rawQuery(query.toString(), null);
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// does not run and an empty list is returned.
			if(cursor != null){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					Brasaria_UserInfo userinfo = Brasaria_UserInfo.build(cursor);
					userinfolist.add(userinfo);
					
					cursor.moveToNext();
				}
			}
			
			db.close();
		} finally {
			// Runs on both success and failure, so cursor and helper are always released; an
			// exception from the query still reaches the caller.
			if(cursor != null)
			cursor.close();
			helper.close();
		}
		return userinfolist;
	}
	
	/**
	 * Upserts keyed by USERID: a select on the ID decides between update and insert. Saving twice
	 * for one ID therefore leaves a single row with the newer values and a fresh UPDATETIME.
	 * String.valueOf turns a null ID into the text null for matching.
	 */
	public static void save(Context context, Brasaria_UserInfo userinfo){

		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		
		try {
			// The same args array serves as the update's where argument, so the select and the
			// update match the same ID.
			String[] args = new String[] { String.valueOf(userinfo.getUserID()) };
			StringBuffer query = new StringBuffer();
			query.append("select * from ").append(Brasaria_UserInfo.TABLE_NAME).append(" where ")
			.append(Brasaria_UserInfo.Columns.USERID).append(" = ")
			.append("?");
			cursor = db.rawQuery(query.toString(), args);
			Logs.i("info", "  userinfo  = " + userinfo.getUserID());
			
			// Any existing row with this ID leads to an update of all matching rows; otherwise one
			// new row is inserted.
			if(cursor != null && cursor.getCount() > 0){
				db.update(Brasaria_UserInfo.TABLE_NAME, compactValue(userinfo), Brasaria_UserInfo.Columns.USERID + " = ?", args);
			} else {
				db.insert(Brasaria_UserInfo.TABLE_NAME, null, compactValue(userinfo));
			}
			
			db.close();
		} finally {
			if(cursor != null)
			cursor.close();
			helper.close();
		}
	}
	
	/**
	 * Finds a row by user name. The plain name is run through the same encrypt call compactValue
	 * uses, because the column holds the transformed text. Returns the first matching row, or null
	 * when none matches.
	 */
	public static Brasaria_UserInfo getUserInfo(Context context, String userName){
		Brasaria_UserInfo userinfo = null;
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = helper.getReadableDatabase();
			StringBuffer query = new StringBuffer();
			query.append("select * from ").append(Brasaria_UserInfo.TABLE_NAME).append(" where ")
			.append(Brasaria_UserInfo.Columns.USERNAME).append(" = ")
			.append("?");
			cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(DK_CreateSecret.EncryptByDESFromStringKey(userName, Brasaria_Statics.Brasaria_kkey)) });
			
			if(cursor != null && cursor.moveToFirst()){
				userinfo = build(cursor);
			}
			db.close();
		} finally {
			if(cursor != null)
			cursor.close();
			helper.close();
		}
		
		return userinfo;
	}
	
	
	
	/**
	 * @return the userPlatformId
	 */
	public String getUserPlatformId() {
	    return userPlatformId;
	}

	/**
	 * @param userPlatformId the userPlatformId to set
	 */
	public void setUserPlatformId(String userPlatformId) {
	    this.userPlatformId = userPlatformId;
	}

	/**
	 * Matches the USERNAME column, not USERID, after the same transform getUserInfo applies, so it
	 * expects the plain user name. A null argument deletes nothing, but the database is still
	 * opened and closed.
	 */
	public static void delete(Context context, String userid){
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		if(userid != null){
			db.delete(Brasaria_UserInfo.TABLE_NAME, Brasaria_UserInfo.Columns.USERNAME + " = ?",
					new String[] { String.valueOf(DK_CreateSecret.EncryptByDESFromStringKey(userid, Brasaria_Statics.Brasaria_kkey)) });
		} 
		db.close();
		helper.close();
	}
	
	/**
	 * Matches USERID directly, since IDs are stored without the transform; a null argument deletes
	 * nothing.
	 */
	public static void deleteForUserID(Context context, String userID){
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		if(userID != null){
			db.delete(Brasaria_UserInfo.TABLE_NAME, Brasaria_UserInfo.Columns.USERID + " = ?",
					new String[] { userID });
		} 
		db.close();
		helper.close();
	}
	
	/**
	 * A null where clause removes every row; the table itself remains.
	 */
	public static void DeleteAll(Context context){
		
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(Brasaria_UserInfo.TABLE_NAME, null, null);
		db.close();
		helper.close();
	}
	
	/**
	 * 升级到数据库第三版后对用户信息表加密
	 */
	public static void SqlUpdateVer3(SQLiteDatabase db){
		
		StringBuffer query = new StringBuffer();
		query.append("select * from ").append(Brasaria_UserInfo.TABLE_NAME);
		
		Cursor cursor = db.rawQuery(query.toString(), null);
		
		if(cursor != null){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int idxuserid = cursor.getColumnIndex(Columns.USERID);
				int idxusername = cursor.getColumnIndex(Columns.USERNAME);
				int idxusernick = cursor.getColumnIndex(Columns.USERNICK);
				int idxuseremail = cursor.getColumnIndex(Columns.USEREMAIL);
				int idxuserphone = cursor.getColumnIndex(Columns.USERPHONE);
				
				String userid = cursor.getString(idxuserid);
				String username = cursor.getString(idxusername);
				String usernick = cursor.getString(idxusernick);
				String useremail = cursor.getString(idxuseremail);
				String userphone = cursor.getString(idxuserphone);
				
				
				StringBuffer sql = new StringBuffer();
				sql.append("update ").append(Brasaria_UserInfo.TABLE_NAME).append(" SET ")
				.append(Brasaria_UserInfo.Columns.USERNAME).append(" = ")
				.append("'" + DK_CreateSecret.EncryptByDESFromStringKey(username, Brasaria_Statics.Brasaria_kkey)+ "'").append(" , ")
				.append(Brasaria_UserInfo.Columns.USERNICK).append(" = ")
				.append("'" + DK_CreateSecret.EncryptByDESFromStringKey(usernick, Brasaria_Statics.Brasaria_kkey)+ "'").append(" , ")
				.append(Brasaria_UserInfo.Columns.USEREMAIL).append(" = ")
				.append("'" + DK_CreateSecret.EncryptByDESFromStringKey(useremail, Brasaria_Statics.Brasaria_kkey)+ "'").append(" , ")
				.append(Brasaria_UserInfo.Columns.USERPHONE).append(" = ")
				.append("'" + DK_CreateSecret.EncryptByDESFromStringKey(userphone, Brasaria_Statics.Brasaria_kkey)+ "'")
				.append(" WHERE ")
				.append(Brasaria_UserInfo.Columns.USERID).append(" = ")
				.append("'" + userid+ "'");
						
				db.execSQL(sql.toString());
				Logs.i("info", " SqlUpdateVer3  sql  = " + sql.toString());
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
	}
	
	/**
	 * 清空用户信息
	 */
	public void cleanUserInfo(){

		UserAutoLogin = "";
		UserEmail = "";
		UserPwd = "";
		UserHeadUrl = "";
		UserID = "";
		UserID_Other = "";
		UserLoginType = ""; 
		UserName = ""; 
		UserNick = "";
		UserPhone = "";
		UserToken = "";
		UserToken_Other = "";
		UserType = USER_TYPE_Member;
		IsBrasariaUser = true;
		UserLoginFlag = USER_LOGIN_MANUAL;
		UserBinddingInfo = null;
	}

    @Override
    public String toString() {
        // Builds JSON text from a subset of fields, using key names praseToBaseInfo also reads,
        // though there id and userName sit under userInfo. org.json drops a key whose value is
        // null, so unset fields are simply absent. A JSONException only prints a stack trace, and
        // the partly built object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("email", getUserEmail());
            json.put("id", getUserID());
            json.put("returnJson", getUserReturnJson());
            json.put("userName", getUserName());
            json.put("userPlatformId", getUserPlatformId());
            json.put("tokenId", getUserToken());
            json.put("binddingInfo", getUserBinddingInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
