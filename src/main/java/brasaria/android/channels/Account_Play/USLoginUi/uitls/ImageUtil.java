/*
 * Static bitmap and file helpers. loadBitmapFromResource decodes without density scaling so that
 * scaleToFitFrame controls the final size; it gets a uniform ratio from sizeFitRatio and applies
 * it through scaleImage. getRoundedCornerBitmap masks a bitmap into a rounded rectangle whose
 * corners can be left square, and drawableToBitmap renders a drawable at its intrinsic size.
 * copyToLocation copies a file in chunks, and getImageTemTime formats the current time.
 * scaleImage, getRoundedCornerBitmap and drawableToBitmap log and return null on bad sizes or
 * out-of-memory instead of throwing.
 */
package brasaria.android.channels.Account_Play.USLoginUi.uitls;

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

public class ImageUtil {
		private static final String TAG = "ImageUtil";
		public static Bitmap loadBitmapFromResource(Resources res, int resId) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false; //不要自动扩展
			Bitmap bitmap = BitmapFactory.decodeResource(res, resId, opts); //读取资源图片
			bitmap.setDensity(Bitmap.DENSITY_NONE); //不设置缩放密度，以后缩放由程序自己控制
			return bitmap;
		}

		/**
		 * Scales uniformly so the whole image fits inside the frame; for example, 200x100 into
		 * 100x100 gives ratios 0.5 and 1.0, uses 0.5, and yields 100x50.
		 */
		public static Bitmap scaleToFitFrame(Bitmap bitmap, float width, float height) {
			float ratio = sizeFitRatio(bitmap.getWidth(), bitmap.getHeight(), width, height);
			return scaleImage(bitmap, ratio);
		}

		public static Bitmap scaleImage(Bitmap bitmap, float scale) {
			// A scale of exactly 1.0 returns the input bitmap itself; any other scale builds a new
			// bitmap with truncated dimensions. A size that truncates to 0, such as 0.001 on
			// 100px, throws IllegalArgumentException and returns null.
			if (scale != 1.0f) {
				int w = (int)(bitmap.getWidth() * scale);
				int h = (int)(bitmap.getHeight() * scale);
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				} catch(IllegalArgumentException e) {
					Log.e(TAG, "Illegal argument exception.");
					return null;
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "Out of memory error :(");
					System.gc();
					return null;
				}
			}
			return bitmap;
		}


		/**
		 * Produces a width x height bitmap (truncated to ints) showing the source stretched into a
		 * rounded rectangle of radius roundPx. Each corner flag set to false keeps that corner
		 * square.
		 */
		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx, float width, float height, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
			int w = (int)width;
			int h = (int)height;
			Bitmap output = null;
			
			try {
				output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			} catch(IllegalArgumentException e) {
				Log.e(TAG, "Illegal argument exception.");
				return null;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "Out of memory error :(");
				System.gc();
				return null;
			}
			
			Canvas canvas = new Canvas(output);

			// With SRC_IN, only the mask's alpha matters, so this opaque gray never appears in the
			// output.
			final int color = 0xff424242;
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			final RectF rectF = new RectF(0, 0, width, height);

			// Starts fully transparent so pixels outside the drawn mask stay transparent after
			// compositing.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// Draws the rounded mask. The checks below then fill a quarter of the rectangle for
			// each corner whose flag is false, squaring that corner; for example, leftTop false
			// fills 0..width/2 by 0..height/2.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			
			/* 处理圆角问题 */
			if (!leftTop)
				canvas.drawRect(0, 0, width/2, height/2, paint);
			if (!rightTop)
				canvas.drawRect(width/2, 0, width, height/2, paint);
			if (!leftBottom)
				canvas.drawRect(0, height/2, width/2, height, paint);
			if (!rightBottom)
				canvas.drawRect(width/2, height/2, width, height, paint);
			
			// SRC_IN keeps source pixels only where the mask already has alpha, which cuts the
			// bitmap to the mask shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			Matrix matrix = new Matrix();
			// Each axis is scaled separately to fill the output exactly, so the aspect ratio can
			// change: a 50x100 source into 100x100 scales by 2 horizontally and 1 vertically.
			matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
			canvas.drawBitmap(bitmap, matrix, paint);
			
			return output;
		}
		
		/**
		 * 将Drawable对象转换为Bitmap对象
		 */
		public static Bitmap drawableToBitmap(Drawable drawable) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// Opaque drawables use RGB_565, which has no alpha channel and 2 bytes per pixel. All
			// others need ARGB_8888 to keep transparency.
			Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			
			Bitmap bitmap = null;
			try {
				// Uses intrinsic size, which is -1 for drawables that have none, such as plain
				// colors. createBitmap then throws IllegalArgumentException, which returns null.
				bitmap = Bitmap.createBitmap(width, height, config);
				Canvas canvas = new Canvas(bitmap);
				// Bounds must match the bitmap so that draw fills the whole canvas.
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Illegal argument exception.");
				return null;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "Out of memory error :(");
				return null;
			}
			
			return bitmap;
		}
		
		/**
		 * 将图片文件复制到指定位置
		 */
		public static boolean copyToLocation(String sourcePath, String targetPath) {
			// Returns false if the source is missing or any read or write fails. FileOutputStream
			// creates or overwrites the target.
			File source = new File(sourcePath);
			if (!source.exists()) {
				return false;
			}
			
			File target = new File(targetPath);
			byte[] buffer = new byte[1024];
			
			FileInputStream fis = null;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;

			int block;
			try {
				fis = new FileInputStream(source);
				fos = new FileOutputStream(target);
				bos = new BufferedOutputStream(fos);
				block = fis.read(buffer);
				
				// Copies in 1024-byte chunks until read returns -1 at end of file, flushing after
				// each write.
				while (block != -1) {
					bos.write(buffer, 0, block);
					bos.flush();
					block = fis.read(buffer);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Runs on every path; a failure while closing is only logged, so a completed copy
				// still returns true.
				try {
					if (fis != null)
						fis.close();
					if (fos != null)
						fos.close();
					if (bos != null)
						bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return true;
		}
                /**
                 * 获取当前时间戳（精确到秒）
                 * @return String
                 */
                public static String getImageTemTime() {
			// The timezone is fixed, so the text is the same on any device setting, for example
			// "2000-01-02 03:04:05" in Shanghai time.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			fmt.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			Date d = new Date();
			d.setTime(d.getTime());
			String sCurTime = fmt.format(d);
			return sCurTime;
		}
		
		/**
		 * 计算图片缩放比例，使得图片完整放入指定尺寸。以较小的缩放比例为准
		 * @param width 输入宽度
		 * @param height 输入高度
		 * 
		 * @param widthTo 适配尺寸宽
		 * @param heightTo 适配尺寸高
		 */
		public static float sizeFitRatio(float width, float height, float widthTo, float heightTo) {				
			// A zero input dimension would make the division infinite, so the image is left
			// unscaled at 1.0.
			if (width == 0 || height == 0) {
				return 1.0f;
			}
			
			float ratioW = widthTo / width;  
			float ratioH = heightTo / height;
			// The smaller ratio wins so both sides fit; for example, 400x300 into 200x200 gives
			// 0.5 and about 0.667 and returns 0.5.
			float ratio = ratioW < ratioH ? ratioW : ratioH;
			
			// A non-positive ratio, which happens with a negative target size, also falls back to
			// 1.0.
			return ratio > 0 ? ratio : 1.0f;
		}
	
}
