/*
 * Keeps up to two gallery images as JPEG bytes in one shared instance. updateGameImage opens the
 * system picker from the service activity and stores the caller's callback. The activity must then
 * pass its result to serviceActivityResult, which decodes the image, compresses it, appends the
 * bytes and answers that callback exactly once. Callers then read, remove or display the stored
 * images by index, and clearImageData empties the list.
 */
package brasaria.android.opservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * The screenshots a player attaches to a question (two at most): picked from the gallery through
 * Brasaria_OpService_Activity and kept as JPEG bytes until they are uploaded.
 */
public class Brasaria_OpService_Update_Image {
	/**
	 * The service activity's result must carry this code to be handled here; serviceActivityResult
	 * ignores every other code.
	 */
	public static final int PICK_IMAGE_REQUEST_CODE = 99996;
	private static final int MAX_IMAGES = 2;
	private static Brasaria_OpService_Update_Image mInstance;
	/**
	 * Kept in the order picked, so index 0 is the first image; a removal moves each later image
	 * down one place.
	 */
	private ArrayList<byte[]> mImages = new ArrayList<byte[]>();
	private Brasaria_OpServiceCallBack mCallBack;

	public static Brasaria_OpService_Update_Image getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Update_Image();
		}
		return mInstance;
	}

	public void clearImageData() {
		mImages.clear();
	}

	public int getUpdateImageCount() {
		return mImages.size();
	}

	public byte[] getUpdateImage(int index) {
		return mImages.get(index);
	}

	/**
	 * Only an index below the current count removes anything; indices a screen still holds for
	 * later images shift down by one afterwards.
	 */
	public void delUpdateImgName(int index) {
		if (index < mImages.size()) {
			mImages.remove(index);
		}
	}

	public void updateGameImage(Brasaria_OpServiceCallBack callBack) {
		Activity activity = Brasaria_OpService_Activity.mOpService_Activity;
		// Fails at once when there is no service activity or two images are already held. The
		// callback is not stored in that case, so a pick already in progress keeps its own
		// callback.
		if (activity == null || mImages.size() >= MAX_IMAGES) {
			callBack.Brasaria_Fail(new JSONObject());
			return;
		}
		// A second call before the result arrives overwrites this field, so the earlier callback
		// is never answered.
		mCallBack = callBack;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
	}

	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		// With no callback waiting, the result is dropped, so a repeated delivery after the first
		// answer does nothing.
		if (requestCode != PICK_IMAGE_REQUEST_CODE || mCallBack == null) {
			return;
		}
		Brasaria_OpServiceCallBack callBack = mCallBack;
		// Cleared before any work so the callback is answered once, even when decoding throws
		// below.
		mCallBack = null;
		try {
			// A cancelled picker or an empty result skips this block and ends in Brasaria_Fail.
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				Uri uri = data.getData();
				InputStream in = Brasaria_OpService_Activity.mOpService_Activity.getContentResolver().openInputStream(uri);
				// decodeStream returns null for content that is not an image; compress then
				// throws, the exception is caught and the callback fails.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Quality 80 out of 100, whatever format the picked file had.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				mImages.add(out.toByteArray());
				callBack.Brasaria_Success(new JSONObject());
				return;
			}
		} catch (Exception e) {
			Logs.e("info", "serviceActivityResult e = " + e);
		}
		// Reached on cancel, missing data or any exception.
		callBack.Brasaria_Fail(new JSONObject());
	}

	/**
	 * Decodes the stored bytes again on every call; an index at or past the count leaves the view
	 * unchanged.
	 */
	public void displayLargeImage(ImageView imageView, int index, int size) {
		if (index < mImages.size()) {
			byte[] data = mImages.get(index);
			imageView.setImageBitmap(scale(BitmapFactory.decodeByteArray(data, 0, data.length), size));
		}
	}

	/**
	 * Scales so the longer side equals size and keeps the aspect ratio: 1600x1200 with size 400
	 * gives f = 0.25, so 400x300. The Math.max(1, …) keeps a very thin image from reaching a zero
	 * side, which createScaledBitmap rejects: 4000x3 with size 400 gives a height of 0.3, which
	 * becomes 1.
	 */
	static Bitmap scale(Bitmap bitmap, int size) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float f = (float) size / Math.max(w, h);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * f)), Math.max(1, (int) (h * f)), true);
	}
}
