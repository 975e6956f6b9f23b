/*
 * Bitmap and file helpers that share no state. scaleToFitFrame gets a fit ratio from sizeFitRatio
 * and hands it to scaleImage. getRoundedCornerBitmap draws a corner mask and then paints the
 * source bitmap into it. The other methods convert a drawable, copy a file and format the current
 * time. Most of the bitmap methods log and return null instead of throwing when Android rejects
 * the size or memory runs out, so callers must check for null.
 */
package brasaria.android.channels.Quick_Play.USLoginUi.uitls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ImageUtil
{
	private static final String TAG = "ImageUtil";

	/**
	 * Loads a non scaled bitmap from the resources.
	 * 
	 * @param resources
	 *            The resources instance.
	 * @param resourceId
	 *            The id of the resource.
	 * @return Returns a non scaled Bitmap instance.
	 */
	public static Bitmap loadBitmapFromResource(Resources resources, int resourceId)
	{
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		// With inScaled false, decodeResource does not resize the bitmap to the screen density.
		// DENSITY_NONE then stops the bitmap from being rescaled when it is drawn, so its pixel
		// size matches the resource file.
		bitmapFactoryOptions.inScaled = false;

		Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, bitmapFactoryOptions);
		bitmap.setDensity(Bitmap.DENSITY_NONE);

		return bitmap;
	}

	public static Bitmap scaleToFitFrame(Bitmap srcBitmap, float desiredWidth, float desiredHeight)
	{
		// The ratio keeps the aspect: a 400x200 bitmap in a 200x200 frame gives 0.5 and a 200x100
		// result.
		float scale = sizeFitRatio(srcBitmap.getWidth(), srcBitmap.getHeight(), desiredWidth, desiredHeight);

		return scaleImage(srcBitmap, scale);
	}

	public static Bitmap scaleImage(Bitmap srcBitmap, float scale)
	{
		// A scale of exactly 1 returns the same instance rather than a copy; any other scale
		// builds a new bitmap.
		if (scale != 1.0f)
		{
			// The casts truncate: 333 pixels at 0.5 gives 166. A size of 0 makes
			// createScaledBitmap throw, and the method then returns null.
			int width = (int) (srcBitmap.getWidth() * scale);
			int height = (int) (srcBitmap.getHeight() * scale);
			try
			{
				srcBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
			}
			catch (IllegalArgumentException exception)
			{
				Log.e(TAG, "Illegal argument exception.");
				return null;
			}
			catch (java.lang.OutOfMemoryError exception)
			{
				Log.e(TAG, "Out of memory error :(");
				System.gc();
				return null;
			}
		}

		return srcBitmap;
	}

	/**
	 * 根据需求返回不同种类的BITMAP图片,可以返回四个边都是圆角的或者不需要圆角的
	 * <p>
	 * Returns a new bitmap which is the rounded corner version of the
	 * inputBitmap.
	 * 
	 * @param inputBitmap
	 *            The bitmap to round corners.
	 * @param radiusPercentage
	 *            The corner radius in pixels.
	 * @return Returns a rounded corner instance of the input bitmap.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap inputBitmap, float radiusPercentage, float width, float height,
			boolean isTopLeftCircle, boolean isTopRightCircle, boolean isBotLeftCircle, boolean isBotRightCircle)
	{
		Bitmap outputBitmap;

		int w = (int) width;
		int h = (int) height;

		try
		{
			outputBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		catch (IllegalArgumentException exception)
		{
			Log.e(TAG, "Illegal argument exception.");
			return null;
		}
		catch (java.lang.OutOfMemoryError exception)
		{
			Log.e(TAG, "Out of memory error :(");
			System.gc();
			return null;
		}

		Canvas canvas = new Canvas(outputBitmap);

		final int color = 0xff424242;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final RectF rectF = new RectF(0, 0, width, height);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// radiusPercentage is used directly as the corner radius in pixels. For each corner whose
		// flag is false, the quadrant holding that corner is filled in square, so only corners
		// flagged true stay rounded.
		canvas.drawRoundRect(rectF, radiusPercentage, radiusPercentage, paint);
		if (!isTopLeftCircle)
		{
			canvas.drawRect(0, 0, width / 2, height / 2, paint);
		}
		if (!isTopRightCircle)
		{
			canvas.drawRect(width / 2, 0, width, height / 2, paint);
		}
		if (!isBotLeftCircle)
		{
			canvas.drawRect(0, height / 2, width / 2, height, paint);
		}
		if (!isBotRightCircle)
		{
			canvas.drawRect(width / 2, height / 2, width, height, paint);
		}
		// SRC_IN keeps the source only where the mask was drawn, so the grey mask colour never
		// shows and the cut corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect is not kept: a 100x50 input drawn into
		// 200x200 is scaled by 2 across and by 4 down.
		matrix.postScale(width / inputBitmap.getWidth(), height / inputBitmap.getHeight());
		canvas.drawBitmap(inputBitmap, matrix, paint);
		return outputBitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		// Drawables with no intrinsic size report -1, which makes createBitmap throw
		// IllegalArgumentException; that returns null.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables use RGB_565, which has no alpha and takes 2 bytes per pixel instead of
		// 4.
		Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		try
		{
			Bitmap bitmap = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			return bitmap;
		}
		catch (IllegalArgumentException exception)
		{
			Log.e(TAG, "Illegal argument exception.");
			return null;
		}
		catch (java.lang.OutOfMemoryError exception)
		{
			Log.e(TAG, "Out of memory error :(");
			return null;
		}
	}

	/**
	 * 复制文件到指定目录
	 */
	public static boolean copyToLocation(String fromFilePath, String toFilePath)
	{

		// Returns false if the source is missing or any stream step fails. An existing destination
		// file is truncated and overwritten, and data moves in 1024-byte chunks.
		File from = new File(fromFilePath);
		if (!from.exists())
		{
			return false;
		}

		File to = new File(toFilePath);

		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		byte[] bt = new byte[1024];
		int count;

		try
		{
			inputStream = new FileInputStream(from);
			outputStream = new FileOutputStream(to);
			bufferedOutputStream = new BufferedOutputStream(outputStream);

			while ((count = inputStream.read(bt)) != -1)
			{
				bufferedOutputStream.write(bt, 0, count);
				bufferedOutputStream.flush();
			}

			// The finally block still runs after this return, so the streams are closed on success
			// as well as on failure.
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 返回时间，并转变成标准时间
	 */
	public static String getImageTemTime()
	{
		// A new formatter is made on each call, and the zone is fixed to Asia/Shanghai whatever
		// the device zone; for example, 02:00 UTC prints as 10:00.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date date = new Date();
		date.setTime(date.getTime());
		return sDateFormat.format(date);
	}

	/**
	 * 返回比例
	 */
	public static float sizeFitRatio(float newWidth, float newHeight, float desiredWidth, float desiredHeight)
	{
		// A zero source side would divide by zero, so the method returns 1 instead, meaning no
		// scaling.
		if ((newWidth == 0) || (newHeight == 0))
		{
			return 1;
		}

		float sizeFitRatio;
		float horizontalRatio = (float) desiredWidth / newWidth;
		float verticalRatio = (float) desiredHeight / newHeight;
		// The smaller ratio wins, so both sides fit inside the frame.
		if (horizontalRatio < verticalRatio)
		{
			sizeFitRatio = horizontalRatio;
		}
		else
		{
			sizeFitRatio = verticalRatio;
		}

		// A zero or negative ratio, which comes from a zero or negative size, also falls back to
		// 1.
		if (sizeFitRatio > 0)
		{
			return sizeFitRatio;
		}
		else
		{
			return 1;
		}
	}

}
