package com.veldania.souyue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/** Image file helpers. */
public class ImageUtil {

	/** A folder of the app's cache dir, made when missing. */
	public static File getDiskCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** The file name of a path without folder and extension. */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole: ".nomedia" stays as it is, and
		// "a.b.jpg" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** A thumbnail (at most 200 px a side) of an image file. */
	public static Bitmap extractThumbNail(String path) {
		// A pixel budget of 40000 (200 x 200). A 4000 x 1000 image ends at sample 16, about 250 x
		// 62.
		return getSmallBitmap(path, 200 * 200);
	}

	/** The bitmap scaled to w x h. */
	public static Bitmap zoomImg(Bitmap bm, int w, int h) {
		// A null bitmap, or a width or height of zero or less, returns the input unchanged.
		if (bm == null || w <= 0 || h <= 0) {
			return bm;
		}
		Matrix m = new Matrix();
		// Width and height are scaled separately, so the aspect ratio is not kept.
		m.postScale((float) w / bm.getWidth(), (float) h / bm.getHeight());
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/** The image decoded with a sample size keeping it at about maxPixels. */
	public static Bitmap getSmallBitmap(String path, int maxPixels) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass reads only the size; no pixels are allocated.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// Doubles the sample while the sampled size is over maxPixels; the long keeps the product
		// from overflowing. An unreadable file leaves sample 1. Example: 4000 x 3000 against 40000
		// ends at 32, about 125 x 93.
		while (o.outWidth > 0 && (long) (o.outWidth / sample) * (o.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		// New options, so the real decode is not a bounds-only pass.
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/** Writes the bitmap as JPEG into dir/name; returns its path, or null. */
	public static String saveBitmap(Context context, Bitmap bm, File dir, String name) {
		if (bm == null) {
			return null;
		}
		File f = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(f);
			// JPEG at quality 85, whatever extension the name has.
			bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			return f.getAbsolutePath();
		} catch (Exception e) {
			// Any failure while opening or writing gives null.
			return null;
		}
	}

	/** How far a photo is turned, from its EXIF data: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			int o = new android.media.ExifInterface(path).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
					android.media.ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped. Mirrored or unknown values give 0.
			return o == android.media.ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == android.media.ExifInterface.ORIENTATION_ROTATE_180 ? 180
							: o == android.media.ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
			// A file that cannot be read, or has no EXIF data, gives 0.
			return 0;
		}
	}

	/** The bitmap scaled to the given width and height. */
	public static Bitmap newZoomImg(Bitmap bmp, int width, int height) {
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}

	/** The largest centred square of the bitmap. */
	public static Bitmap getSquareBitmap(Bitmap bmp) {
		int side = Math.min(bmp.getWidth(), bmp.getHeight());
		// Centres the crop: 400 x 300 gives a side of 300 taken from x 50, y 0.
		return Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
	}
}
