package brasaria.android.configure;

import java.io.File;

import android.content.Context;

import brasaria.tools.android.logs.Logs;

/**
 * Puts the configure files that ship in assets/<assetsName>/ under storagePath, where
 * Brasaria_Configure reads them, and reports the result to the listener.
 */
public class Brasaria_Configure_AssetsManager {

	public interface AssetsManagerListener {
		void onGetConfigStatus(boolean isSuccess);

		void onErrorDataReady(String error);

		void onDataUpdateStatus(String msg, boolean isDataUsable);
	}

	public Brasaria_Configure_AssetsManager(Context context, String updateUrl, String storagePath,
			String tempPath, String assetsName, AssetsManagerListener listener) {
		boolean success = false;
		try {
			String[] names = context.getAssets().list(assetsName);
			new File(storagePath).mkdirs();
			for (String name : names) {
				byte[] data = Brasaria_FileUtils.read(context.getAssets().open(assetsName + "/" + name));
				success = Brasaria_FileUtils.write(storagePath + "/" + name, data) || success;
			}
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Configure_AssetsManager e = " + e);
			listener.onErrorDataReady(e.toString());
		}
		listener.onGetConfigStatus(success);
	}
}
