/*
 * Prepares the configure files for Brasaria_Configure in two steps. The first runs synchronously
 * in the constructor: each bundled asset that has no copy under storagePath is copied there. The
 * second starts a background download of function.json. That file is written first to tempPath and
 * then copied over the stored copy, so a failed write leaves the stored copy in place. The
 * listener receives onErrorDataReady when the asset copy fails. After the download it receives
 * onDataUpdateStatus and then onGetConfigStatus.
 */
package brasaria.android.configure;

import java.io.File;
import java.nio.charset.Charset;

import android.content.Context;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * Puts the configure files that ship in assets/<assetsName>/ under storagePath, where
 * Brasaria_Configure reads them, when no stored copy is there yet. Then asks the update address
 * (Brasaria_Configure_Init_Net) for this client's function.json, writes the answer to tempPath
 * and copies it over the stored copy; a failed download keeps the stored copy. The result goes
 * to the listener on the download's thread.
 */
public class Brasaria_Configure_AssetsManager {
	private final static String File_Name_FunctionConfigure = "function.json";

	public interface AssetsManagerListener {
		void onGetConfigStatus(boolean isSuccess);

		void onErrorDataReady(String error);

		void onDataUpdateStatus(String msg, boolean isDataUsable);
	}

	public Brasaria_Configure_AssetsManager(Context context, String updateUrl, final String storagePath,
			final String tempPath, String assetsName, final AssetsManagerListener listener) {
		try {
			// Files already stored are never overwritten from assets, so an updated function.json
			// outlives app restarts.
			String[] names = context.getAssets().list(assetsName);
			new File(storagePath).mkdirs();
			for (String name : names) {
				if (!new File(storagePath, name).exists()) {
					byte[] data = Brasaria_FileUtils.read(context.getAssets().open(assetsName + "/" + name));
					Brasaria_FileUtils.write(storagePath + "/" + name, data);
				}
			}
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Configure_AssetsManager e = " + e);
			// A failed copy is reported, but the download is still started.
			listener.onErrorDataReady(e.toString());
		}
		// The stored file the download replaces; its existence tells the listener whether any
		// usable copy is there.
		final File stored = new File(storagePath, File_Name_FunctionConfigure);
		new Brasaria_Configure_Init_Net(context, updateUrl, new Brasaria_Configure_Init_Net.OnCompleteListener() {
			@Override
			public void onComplete_Success(int state, JSONObject data) {
				File temp = new File(tempPath, File_Name_FunctionConfigure);
				// The update counts only if both the write to tempPath and the copy succeed;
				// because && short-circuits, a failed write skips the copy.
				boolean updated = Brasaria_FileUtils.write(temp.getPath(), data.toString().getBytes(Charset.forName("UTF-8")))
						&& Brasaria_FileUtils.copyFile(temp, stored);
				// isDataUsable reflects the stored file, so it can be true even when this update
				// was not stored.
				listener.onDataUpdateStatus(updated ? "updated" : "update not stored", stored.exists());
				listener.onGetConfigStatus(updated);
			}

			@Override
			public void onComplete_Fail(int state) {
				// The state code is only added to the message; the stored copy, if any, stays in
				// use.
				listener.onDataUpdateStatus("update failed " + state, stored.exists());
				listener.onGetConfigStatus(false);
			}
		}).start();
	}
}
