/*
 * Checks a server for a newer game version on a background thread. When the JSON reply asks for a
 * forced or optional update, it posts a modal dialog back through a Handler. From that dialog the
 * user either opens the download link in an external viewer or leaves. For a forced update, the
 * caller's UpdateCallback.exit runs whichever button is pressed. An optional update can be muted
 * for one version name, which is kept in default shared preferences.
 * Brasaria_Statics.Brasaria_IsUpdate is set while the dialog is up and cleared once the user
 * answers or no update is needed.
 */
package brasaria.android.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

public class UpdateManager {
	
	private Context mContext;
	private UpdateCallback mUpdateCallback;
	private UpdateDialog mUpdateDialog;
	/**
	 * Handler() binds to the looper of the constructing thread, so the manager must be built on a
	 * thread with a looper (normally the UI thread), where the dialog will then be created.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Holds a single version name; muting another version overwrites the previous one.
	 */
	private final String PREF_NOT_TOAST_VERSION = "brasaria_not_toast_version";
	
	/**
	 * Only called for a forced update, after either dialog button.
	 */
	public interface UpdateCallback {
		void exit();
	}
	
	public UpdateManager(Context context, UpdateCallback cb) {
		mContext = context;
		mUpdateCallback = cb;
	}
	
	/**
	 * Network access and parsing run on a fresh thread so the caller is not blocked; only showing
	 * the dialog goes back through mHandler.
	 */
	public void checkUpdate(final String serverUrl) {
		new Thread() {
			@Override
			public void run() {
				Brasaria_Entry_Model pmodel = Brasaria_Entry_Model.getInstance();
				// 1、检测游戏是否需要更新（包括强制/非强制），如果需要更新，联网获取相关信息
				String url = pmodel.getRequestParams(1, null);
				String data = new Brasaria_Go_Http(mContext).Get_HttpString(serverUrl, url, false, true, Brasaria_Statics.getHeader(), 0);
				// The raw reply is decrypted with the shared key before parsing; a result that is
				// not valid JSON makes the JSONObject constructor throw inside the try, and the
				// check ends silently with only a stack trace.
				String desResponse = DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);

				try {
						
					Logs.i("info", "checkUpdate desResponse:"+desResponse);
					JSONObject jsobj = new JSONObject(desResponse);
					
					// Status "0" means the reply carries update data, and other statuses are only
					// logged. All five fields are read with getString, so a missing key throws
					// before the code is even examined.
					String status = jsobj.getString("status");
					if ("0".equals(status)) {
						String code = jsobj.getString("code");  //1为游戏强制更新，2为游戏非强制更新, 其他以任何值均为不需要更新
						String updateUrl = jsobj.getString("url");
						String description = jsobj.getString("description");
						String version = jsobj.getString("version");
						String fileSize = jsobj.getString("fileSize");
						// Worked example: code "1" keeps forceUpdate true, "2" turns it false, and
						// any other value such as "0" clears Brasaria_IsUpdate and returns with no
						// dialog.
						boolean forceUpdate = true;
						if ("2".equals(code)) {
							forceUpdate = false;
						} else if (!"1".equals(code)){
							Brasaria_Statics.Brasaria_IsUpdate = false;
							return;
						}
						Logs.i("info", "check update,forceUpdate:"+forceUpdate);
						
						final UpdateInfo info = new UpdateInfo();
						info.forceUpdate = forceUpdate;
						info.updateUrl = updateUrl;
						info.htmlData = description;
						info.newVersionName = version;
						info.fileSize = fileSize;
						
						// Dialogs must be built on the UI thread, so the filled info is handed
						// over here; it is final so the Runnable can capture it.
						mHandler.post(new Runnable() {
	
							@Override
							public void run() {
								showUpdateDialog(info);
								
							}
							
						});
					} else {
						Logs.e("info", "check update error,status:"+status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.start();
		
	}
	
	
	/**
	 * For an optional update the muted version is compared by exact string equality. If "1.2.0"
	 * was muted and the server offers "1.2.0" again, nothing is shown and Brasaria_IsUpdate is
	 * left as it was; "1.2.1" would show. Forced updates ignore the mute.
	 */
	private void showUpdateDialog(UpdateInfo info) {
		Logs.d("info", "start showUpdateDialog");
		if (info.forceUpdate == false) {
			String lastNotToastVersion = getNotToastVersion();
			if (lastNotToastVersion != null && lastNotToastVersion.equals(info.newVersionName)) {
				Logs.e("info", "lastNotToastVersion:"+lastNotToastVersion+" newversion:"+info.newVersionName);
				return;
			}
		}
		Brasaria_Statics.Brasaria_IsUpdate = true;
		// The reference is kept so onDestroy can dismiss the latest dialog; a new check replaces
		// it.
		mUpdateDialog = new UpdateDialog(mContext);
		mUpdateDialog.setUpdateInfo(info).show();
	}
	
	/**
	 * Decides only whether an optional update needs the extra mobile-data confirmation, and reads
	 * network state through the activity held by Brasaria_Entry_Model.
	 */
	private boolean isUsingWifi() {
		DK_GetPhoneInfo phoneInfo = DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity);
		return phoneInfo.WifiNetIsEnable();
	}
	
	/**
	 * The download is delegated to whatever app handles ACTION_VIEW for the URL; if no app can
	 * handle it, startActivity throws ActivityNotFoundException.
	 */
	private void startDownload(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}
	
	/**
	 * Filled once on the worker thread and then only read by the dialog; htmlData is the server
	 * description, rendered with Html.fromHtml.
	 */
	private class UpdateInfo {
		public boolean forceUpdate;
		public String updateUrl;
		public String htmlData;
		public String newVersionName;
		public String fileSize;
	}
	
	/**
	 * 更新对话框
	 */
	private class UpdateDialog extends Dialog implements View.OnClickListener{
		/**
		 * Must be set through setUpdateInfo before show(), because onCreate reads it.
		 */
		private UpdateInfo mUpdateInfo;
		/**
		 * Hidden for forced updates; it is read only when the user answers an optional update.
		 */
		private CheckBox mNeverToastCheckBox;
		public UpdateDialog(Context context) {
			super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);			
			// The layout and all view ids are resolved by name at run time, so the host package
			// must ship resources with these exact names.
			setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_new_update_dialog", "layout"));
			mNeverToastCheckBox = ((CheckBox)findViewById(Brasaria_GetResId.GetId(mContext, "never_toast", "id")));
			View updateNow = findViewById(Brasaria_GetResId.GetId(mContext, "update_now", "id"));
			TextView toast = ((TextView)findViewById(Brasaria_GetResId.GetId(mContext, "toast_text", "id")));
			toast.setText(Html.fromHtml(mUpdateInfo.htmlData));
			updateNow.setOnClickListener(this);
			Button updateLater = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "update_later", "id"));
			updateLater.setOnClickListener(this);
			// For a forced update the "later" button becomes an exit button and the mute checkbox
			// is removed, so a forced version can never be muted.
			if (mUpdateInfo.forceUpdate) {
				updateLater.setText(Brasaria_GetResId.GetId(mContext, "brasaria_update_exit", "string"));
				mNeverToastCheckBox.setVisibility(View.GONE);
			}
			TextView fileSize = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "version_size", "id"));
			// The format string receives the version name and then the file size as its two
			// arguments.
			fileSize.setText(mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_update_version_size", "string"), mUpdateInfo.newVersionName, mUpdateInfo.fileSize));
			// Not cancelable, so Back cannot close the dialog without one of the two buttons being
			// chosen.
			setCancelable(false);
		}
		
		public Dialog setUpdateInfo(UpdateInfo info) {
			mUpdateInfo = info;
			return this;
		}
		
		public boolean isSelectedNotToast() {
			return mNeverToastCheckBox.isChecked();
		}
		
		public void confirmUpdate() {
			if (mUpdateInfo.forceUpdate) { //强制更新，确定按钮变为退出
				// The forced path starts the download and calls exit without dismissing; the
				// dialog stays open until the host closes it, for example through onDestroy.
				startDownload(mUpdateInfo.updateUrl);
				if (mUpdateCallback != null) {
					mUpdateCallback.exit();
				}
			} else {
				//检查是否使用wifi，非wifi下再次提示用户
				if (isUsingWifi() == false) {
					// Off Wi-Fi, the checkbox state is captured now and passed on, and this dialog
					// stays open until the user confirms in the warning.
					showConfirmNetworkDialog(mUpdateInfo, isSelectedNotToast());
				} else {
					if (isSelectedNotToast()) {
						setNotToastVersion(mUpdateInfo.newVersionName);
					}
					startDownload(mUpdateInfo.updateUrl);
					dismiss();
					// The flag is cleared before Brasaria_Login is called, so a later dismissal
					// path cannot start login a second time.
					if (Brasaria_Statics.Brasaria_IsUpdate_Login) {
						Brasaria_Statics.Brasaria_IsUpdate_Login = false;
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
					}
				}
			}
		}
		
		/**
		 * Warns about a non-Wi-Fi connection. Confirming repeats the download path of
		 * confirmUpdate, including the mute and the pending login. Cancelling only closes the
		 * warning and leaves the update dialog showing.
		 */
		private void showConfirmNetworkDialog(final UpdateInfo info, final boolean isSelectedNotToastCheckBox) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setTitle(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_update_title"));
			alert.setMessage(Brasaria_GetResId.GetString(mContext, "brasaria_update_tip_newworktype"));
			alert.setPositiveButton(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_confirm"),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (isSelectedNotToastCheckBox) {
						setNotToastVersion(mUpdateInfo.newVersionName);
					}
					startDownload(info.updateUrl);
					dismiss();
					if (Brasaria_Statics.Brasaria_IsUpdate_Login) {
						Brasaria_Statics.Brasaria_IsUpdate_Login = false;
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
					}
				}
			});
			alert.setNegativeButton(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_cancel"),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			// Back, Menu and Search are consumed so they cannot close the warning; volume keys and
			// all other keys return false and keep their default handling.
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result=false;
					switch (keyCode) {  
		            case KeyEvent.KEYCODE_VOLUME_UP:  
		            	break;
		            case KeyEvent.KEYCODE_VOLUME_DOWN:  
		            	break;
		            case KeyEvent.KEYCODE_VOLUME_MUTE:
		            	break;
		            case KeyEvent.KEYCODE_BACK:  
		            	result = true;
		            	break;
		            case KeyEvent.KEYCODE_MENU:  
		            	result = true;
		            	break;
		            case KeyEvent.KEYCODE_SEARCH :  
		            	result =true;
		            	break;
					}
					return result;
					}
			});
			alert.setCancelable(false);
			alert.show();
		}
		
		/**
		 * Forced: exit through the callback without dismissing. Optional: store the mute if
		 * ticked, close, and resume any pending login; for example, pressing later on "1.2.0" with
		 * the box ticked stores "1.2.0".
		 */
		public void cancelUpdate() {
			if (mUpdateInfo.forceUpdate) { //强制更新，退出游戏
				if (mUpdateCallback != null) {
					mUpdateCallback.exit();
				}
			} else {
				if (isSelectedNotToast()) {
					setNotToastVersion(mUpdateInfo.newVersionName);
				}
				dismiss();
				if (Brasaria_Statics.Brasaria_IsUpdate_Login) {
					Brasaria_Statics.Brasaria_IsUpdate_Login = false;
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
				}
			}
		}

		@Override
		public void onClick(View v) {
			View mainView = findViewById(Brasaria_GetResId.GetId(mContext, "update_title", "id"));
			Logs.i("info", "update dialog width:"+mainView.getWidth());
			// Cleared on either button, before the clicked view is matched against ids that are
			// resolved by name.
			Brasaria_Statics.Brasaria_IsUpdate = false;
			if (v.getId() == Brasaria_GetResId.GetId(mContext, "update_later", "id")) {
				cancelUpdate();
			} else if (v.getId() == Brasaria_GetResId.GetId(mContext, "update_now", "id")) {
				confirmUpdate();
			}
			
		}
		
	}
	
	
	private void setNotToastVersion(String versionName) {
		SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString(PREF_NOT_TOAST_VERSION, versionName);
		// commit() writes synchronously on the calling thread; here that is the UI thread, from
		// the button handlers.
		editor.commit();
	}
	
	private String getNotToastVersion() {
		SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Returns null when nothing has been stored, which showUpdateDialog treats as no muted
		// version.
		return prefer.getString(PREF_NOT_TOAST_VERSION, null);
	}

	/**
	 * Call from the host's teardown so a showing update dialog does not outlive its window; once
	 * the reference is cleared, further calls do nothing.
	 */
	public void onDestroy() {
		if (mUpdateDialog != null) {
			mUpdateDialog.dismiss();
			mUpdateDialog = null;
		}
	}
}
