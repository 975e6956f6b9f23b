/*
 * Sends debug log records to a statistics endpoint over HTTP and keeps records that fail in a
 * local SQLite table so they can be resent. The constructor reduces the configured statistics URL
 * to scheme plus host in mHost, which both sending paths join with the fixed path. SendLog builds
 * a JSON payload on a new thread, tags it with a CRC32-based id and queues it through SaveLOG
 * unless the reply carries code 200. ReSendLogs walks the queued rows on its own thread, resends
 * each in the same format and deletes a row only after a code 200 reply.
 */
package brasaria.android.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_Statistics_SendDebugLogs {

	/**
	 * Appended to the payload text before checksumming in getId, so changing it changes every id
	 * sent.
	 */
	private final static String CRC32_TAG = "IT is a good day to play.";
	private static final String LOGS_DB_Name = "LOGS_Info_v1.db";

	private static final int LOGS_DB_Version = 1;

	private Context mContext;

	private static final String LOGS_DB_Table_Name = "LOGS_Info_Table";// 统计log信息

	private static final String[] LOGS_DB_Field = { "DK_ID", "logid", "logvalue" };
	/**
	 * Table name paired with its column definition and passed to every OpenWriteDB call; the
	 * autoincrement DK_ID is the key ReSendLogs uses to delete a delivered row.
	 */
	private static final String[][] LOGS_DB_Info = { { LOGS_DB_Table_Name,
			"DK_ID integer primary key autoincrement," + "logid text,"
					+ "logvalue text" } };

	private String mHost;
	private final static String path = "/logmonitor/sdk/stat/ac";

	@SuppressLint("DefaultLocale")
	public Brasaria_Statistics_SendDebugLogs(Context ctx) {
		mContext = ctx;
		String sta_url = Brasaria_Entry_Model.getInstance().netInitData
				.getStatistics_url();
		if (sta_url != null) {
			if (sta_url.toLowerCase().startsWith("http://")) {
				String tSub = sta_url
						.substring("http://".length(), sta_url.length());
				int index = tSub.indexOf("/");
				// A missing slash (-1) or a slash at position 0 makes the whole remainder the
				// host.
				index = (index <= 0) ? tSub.length() : index;
				mHost = "http://" + tSub.substring(0, index);
			} else if (sta_url.toLowerCase().startsWith("https://")) {
				String tSub = sta_url.substring("https://".length(),
						sta_url.length());
				int index = tSub.indexOf("/");
				index = (index <= 0) ? tSub.length() : index;
				mHost = "https://" + tSub.substring(0, index);
			}
		}

	}

	public void SendLog(final String mlogid, final String logValue) {
		// A log switch of 0 drops the record: nothing is sent and nothing is queued.
		if ("0".equals(Brasaria_Entry_Model.getInstance().netInitData
				.getLogSwitch())) {
			Logs.i("logs", "sendlog return");
			return;
		}

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = mHost + path;
				Logs.i("logs", "url = " + url);
				
				String tp_logid = mlogid; 
				String tp_serviceId = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
				JSONObject obj = new JSONObject();

				try {
					String appName = "";
					try {
						appName = Brasaria_GetResId.GetString(mContext, "app_name");
					} catch (Exception e) {
						e.printStackTrace();
					}
					obj.put("logtime", Brasaria_Statics.getTimeDate());
					obj.put("appName", appName);
					obj.put("PhoneMac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
					obj.put("userId", isStringNull(Brasaria_Entry_Model
							.getInstance().userInfo.getUserID()));
					obj.put("roleId", isStringNull(Brasaria_Entry_Model
							.getInstance().mGameInfo.getRoleId()));
					obj.put("roleName", isStringNull(Brasaria_Entry_Model
							.getInstance().mGameInfo.getRoleName()));
					obj.put("logValue", isStringNull(logValue));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				String mlogStr = obj.toString();
				String issuccess = "0";
				Logs.i("logs", "logStr = <" + mlogStr + ">");
				// The id comes from the exact JSON text that is sent and, on failure, stored, so
				// ReSendLogs recomputes the same id for the same record.
				String mId = getId(mlogStr);
				String respose = null;
				String req;
				try {

					// Only logStr is URL-encoded; logid and serviceId go in as given, so they must
					// already be valid in a query string.
					req = "depart=androidDebug" + "&logid=" + tp_logid
							+ "&serviceId=" + tp_serviceId
							+ "&id=" + mId + "&logStr="
							+ URLEncoder.encode(mlogStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					req = null;
				}
				Logs.i("logs", "req = <" + req + ">");
				respose = new Brasaria_Go_Http(mContext).Get_HttpString(url, req, false,
						true, Brasaria_Statics.getHeader(), 0);

				Logs.i("logs", "response = <" + respose + ">");
				// Success needs a non-null reply that parses as JSON with an integer code of 200;
				// any other reply, parse error or missing code leaves issuccess at 0.
				if (respose != null) {
					try {
						JSONObject jobjres = new JSONObject(respose);
						int ret = jobjres.getInt("code");

						if (ret == 200) {
							issuccess = "1";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (issuccess.equals("0")) {
					ContentValues values = new ContentValues();
					values.put("logid", tp_logid);
					values.put("logvalue", mlogStr);
					// The record is queued with its raw logid and full JSON text, which is all
					// ReSendLogs needs to rebuild the request.
					SaveLOG(Brasaria_Entry_Model.mActivity, values);
				}

			}
		});
		thread.start();
	}

	/**
	 * Each call reads every row queued so far and sends them one by one on a background thread.
	 */
	public void ReSendLogs() {

		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				DK_UseSqlLite mDB = new DK_UseSqlLite(mContext);

				try {
					mDB.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
					Cursor cursor = mDB.QueryDB(LOGS_DB_Table_Name, null, null,
							null, null, null, null, null);
					if (cursor != null) {
						int cursorNumber = cursor.getCount();
						cursor.moveToFirst();

						for (int i = 0; i < cursorNumber; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							for (int j = 0; j < LOGS_DB_Field.length; j++) {
								String field = cursor.getString(cursor
										.getColumnIndex(LOGS_DB_Field[j]));
								map.put(LOGS_DB_Field[j], field);
							}

							// mHost already carries the scheme
							String url = mHost + path;
							Logs.i("logs", "url = " + url);
							
							String tp_logid = map.get("logid"); 
							String tp_serviceId = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
													
							String mlogStr = map.get("logvalue");
							Logs.i("logs", "logStr = <" + mlogStr + ">");

							String mId = getId(mlogStr);
							String respose1 = null;
							// Same request format as SendLog; an encoding failure here falls to
							// the outer catch and ends the whole pass.
							String req = "depart=androidDebug" + "&logid=" + tp_logid
									+ "&serviceId=" + tp_serviceId
									+ "&id=" + mId
									+ "&logStr="
									+ URLEncoder.encode(mlogStr, "UTF-8");
							Logs.i("logs", "req = <" + req + ">");
							respose1 = new Brasaria_Go_Http(mContext).Get_HttpString(url,
									req, false, true,
									Brasaria_Statics.getHeader(), 0);
							Logs.i("logs", "response = <" + respose1 + ">");
							if (respose1 != null) {
								try {
									JSONObject jobjres = new JSONObject(
											respose1);
									int ret = jobjres.getInt("code");

									// Only a code 200 reply deletes the row by its DK_ID; every
									// other outcome keeps it queued for a later call.
									if (ret == 200) {
										boolean isok = mDB.DeleteDataFromDB(
												LOGS_DB_Table_Name, "DK_ID",
												map.get("DK_ID"));
										Logs.i("logs",
												"ReSendLogs, delete data, isok = "
														+ isok);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							// One-second pause between records, so ten queued rows take at least
							// ten seconds; an interrupt here ends the pass through the outer
							// catch.
							Thread.sleep(1000);
							cursor.moveToNext();

						}
						cursor.close();
					}
					mDB.CloseDB();
				} catch (Exception e) {
					e.printStackTrace();
					mDB.CloseDB();
				}
			}
		});
		mThread.start();
	}

	/**
	 * Returns the CRC32 of the text plus CRC32_TAG as a decimal string between 0 and 4294967295,
	 * using the platform default charset for the bytes.
	 */
	private String getId(String str) {
		str = str + CRC32_TAG;
		CRC32 clsCrc32 = new CRC32();
		clsCrc32.update(str.getBytes());
		long lngReturn = clsCrc32.getValue();
		return String.valueOf(lngReturn);
	}

	/**
	 * Opens the log database, inserts one row and closes it; on failure the database is still
	 * closed and the record is lost.
	 */
	private void SaveLOG(Context ctx, ContentValues values) {
		DK_UseSqlLite mDB = new DK_UseSqlLite(ctx);
		try {
			mDB.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
			mDB.AddDatatoDB(values, LOGS_DB_Table_Name);
			mDB.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			mDB.CloseDB();
		}
	}
	
	private String isStringNull(String str)
	{
		return (str == null)?"":str;
	}
}
