/*
 * Produces bitmaps scaled to a size given in dp, from a drawable resource, an existing Bitmap or a
 * rendered View. Each getIcon overload converts dp to pixels with the display density. It then
 * builds a matrix that scales the source size to the target size and returns a filtered
 * Bitmap.createBitmap of the whole source. The View overload first renders the view through
 * getBitmapFromView, which measures and lays out the view at its preferred size and returns its
 * drawing cache.
 */
package com.norrerix.tbituser.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;

public class BitmapUtils {

	/**
	 * 根据传递的图片id，返回为指定宽、高的bitmap对象
	 * 
	 * @param wid
	 *            宽，单位：dp
	 * @param heg
	 *            高，单位：dp
	 * @param icon
	 *            图片id，如：R.drawable.ic_launcher
	 * @return 指定宽高的bitmap对象
	 */
	public static Bitmap getIcon(Context context, int wid, int heg, int icon,
			boolean isOnline) {
		// 密度转换
		int newWidth = (int) (wid * context.getResources().getDisplayMetrics().density);
		// Example: 48 dp at density 1.5 gives 72 px. The int cast truncates, so 48 dp at density
		// 1.33 gives 63, not 64.
		int newHeight = (int) (heg * context.getResources().getDisplayMetrics().density);
		Matrix matrix = new Matrix();

		Bitmap b2;
		if (isOnline) {
			 b2 = BitmapFactory.decodeResource(context.getResources(),
					icon);
		} else {
			b2 = BitmapFactory.decodeResource(context.getResources(),
					icon);
		}

		int width = b2.getWidth();
		int height = b2.getHeight();
		// Float division keeps the fraction. Scaling a 144 px wide resource to 72 px gives 0.5,
		// where integer division would give 0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The width and height passed here cover the whole source, so the matrix alone sets the
		// output size. The final true turns on filtering, which smooths the resampled pixels.
		return Bitmap.createBitmap(b2, 0, 0, width, height, matrix, true);
	}

	/**
	 * 根据传递的Bitmap，返回为指定宽、高的bitmap对象
	 * 
	 * @param wid
	 *            宽，单位：dp
	 * @param heg
	 *            高，单位：dp
	 * @param bitmap
	 *            原图
	 * @return 指定宽高的bitmap对象
	 */
	public static Bitmap getIcon(Context context, int wid, int heg,
			Bitmap bitmap) {
		// 密度转换
		int newWidth = (int) (wid * context.getResources().getDisplayMetrics().density);
		int newHeight = (int) (heg * context.getResources().getDisplayMetrics().density);
		Matrix matrix = new Matrix();
		// Uses the same dp-to-pixel and scale-factor steps as the resource overload, applied to a
		// bitmap supplied by the caller.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 根据传递的View，返回为指定宽、高的bitmap对象
	 * 
	 * @param wid
	 *            宽，单位：dp
	 * @param heg
	 *            高，单位：dp
	 * @param marker
	 *            要转换的View
	 * @return 指定宽高的bitmap对象
	 */
	public static Bitmap getIcon(Context context, int wid, int heg, View marker) {
		// 转换为bitmap
		Bitmap b2 = getBitmapFromView(marker);
		// dp 转换
		int newWidth = (int) (wid * context.getResources().getDisplayMetrics().density);
		int newHeight = (int) (heg * context.getResources().getDisplayMetrics().density);
		Matrix matrix = new Matrix();
		// These are the sizes measured in getBitmapFromView, so the matrix maps the view's natural
		// size onto the requested dp box.
		int width = b2.getWidth();
		int height = b2.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(b2, 0, 0, width, height, matrix, true);
	}

	/**
	 * View对象转换Bitmap对象
	 * 
	 * @param view
	 *            要转换的View
	 * @return View的绘制缓存
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Dropping the old cache first makes getDrawingCache below redraw the view at its new
		// layout instead of returning an earlier image.
		view.destroyDrawingCache();
		// UNSPECIFIED with size 0 lets the view report its own preferred size, which is needed
		// when no parent has laid it out.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Laying out at the origin with the measured size gives the view bounds to draw into.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		// This bitmap belongs to the view's drawing cache, and the next call on the same view
		// first destroys that cache. getIcon therefore keeps the result of createBitmap, not this
		// object.
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}
}
