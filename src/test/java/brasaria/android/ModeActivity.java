/*
 * Rebuilds the SDK's assets as a temporary APK with some files swapped, so a test can start the
 * game with other settings without changing src/main/assets.
 */
package brasaria.android;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import brasaria.android.pay.Brasaria_SDK_Activity;

/**
 * The game activity of a game that ships other settings: its assets are the SDK's, with the files
 * named in replacedAssets in place of those in src/main/assets.
 */
public class ModeActivity extends Brasaria_SDK_Activity {
	/**
	 * Keyed by path relative to src/main/assets, e.g. brasaria.cfg; the value's UTF-8 bytes
	 * replace that file. The map is static, so its entries stay for later activities in the same
	 * run.
	 */
	static final java.util.Map<String, String> replacedAssets = new java.util.HashMap<String, String>();
	private AssetManager assets;

	@Override
	public AssetManager getAssets() {
		// Built once per activity on the first call and reused afterwards, so it reflects
		// replacedAssets as it was at that call.
		if (assets == null) {
			try {
				// Each file is written under assets/ in a zip, the layout an APK uses, so an
				// AssetManager can open it.
				File apk = File.createTempFile("assets", ".apk");
				apk.deleteOnExit();
				try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
					Path dir = Paths.get("src/main/assets");
					for (Path file : (Iterable<Path>) Files.walk(dir).filter(Files::isRegularFile)::iterator) {
						String name = dir.relativize(file).toString();
						zip.putNextEntry(new ZipEntry("assets/" + name));
						zip.write(replacedAssets.containsKey(name) ? replacedAssets.get(name).getBytes("UTF-8") : Files.readAllBytes(file));
					}
				}
				// The AssetManager constructor and addAssetPath are reached by reflection. Any
				// failure is rethrown as IllegalStateException.
				assets = AssetManager.class.getConstructor().newInstance();
				AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return assets;
	}
}
