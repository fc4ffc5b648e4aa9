/*
 * Renders text as a QR code bitmap, optionally with an icon in the middle, and saves, loads and
 * deletes bitmaps in the app's private files directory. Creating the shared instance makes that
 * directory if it is missing. createQrCode fills a pixel array from the ZXing bit matrix and
 * passes the bitmap to overlapIcon.
 */
package com.chinaums.mposplugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;

import com.chinaums.mposplugin.app.MyApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrImageHelper {
	private static final String tmpDirectory = Environment.getExternalStorageDirectory() + "/mpos/tmp";
	private static QrImageHelper instance;

	public QrImageHelper()
	{
		File dir = new File(getFilesPath());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
	}

	public static QrImageHelper getInstance()
	{
		if (instance == null) {
			instance = new QrImageHelper();
		}
		return instance;
	}

	/**
	 * The filename is appended straight to a path with no trailing separator, so it must start
	 * with "/" to land inside the directory; a failure creating the file is thrown, while write
	 * failures are only logged and reported.
	 */
	public void saveBitmap(Bitmap bm, String filename) throws IOException
	{
		String savepath;

		savepath = getFilesPath() + filename;
		File f = new File(savepath);

		if (!f.exists())
		{
			MposLog.logDebug("检查签名文件是否存在：此处不存在，需要新建");
			f.createNewFile();
		}

		try
		{
			BufferedOutputStream ostream = new BufferedOutputStream(new FileOutputStream(f));
			bm.compress(Bitmap.CompressFormat.PNG, 100, ostream);// 转换完成
			ostream.flush();
			ostream.close();
		} catch (FileNotFoundException e1)
		{
			MposLog.logDebug("***********saveBmp异常：FileNotFoundException");
			ErrorReporter.report(e1);
		} catch (IOException e1)
		{
			MposLog.logDebug("***********saveBmp异常：IOException");
			ErrorReporter.report(e1);
		}
	}

	public Bitmap loadBitmap(String filename)
	{
		Bitmap bitmap = null;
		String filepath = getFilesPath() + filename;
		File f = new File(filepath);

		// Returns null when the file is missing or cannot be decoded.
		if (f.exists())
			bitmap = BitmapFactory.decodeFile(filepath);
		return bitmap;
	}

	public void deleteFile(String filename)
	{
		String filepath = getFilesPath() + filename;
		File f = new File (filepath);

		if (f.exists())
			f.delete();
	}

	public static String getFilesPath()
	{
		return "/data/data/" + MyApplication.getAppContext().getPackageName() + "/files";
	}

	public static String getStoragePath()
	{
		return getFilesPath();
	}

	/**
	 * 创建二维码Bitmap
	 */
	public static Bitmap createQrCode(String contents, int qrCodeWidth, int qrCodeHeight, Bitmap icon)
	{
		try
		{
			if (contents == null || "".equals(contents) || contents.length() < 1)
			{
				return null;
			}
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// A zero margin lets the modules fill the requested size with no quiet zone around
			// them.
			hints.put(EncodeHintType.MARGIN, 0);

			BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, hints);

			// Pixels are stored row by row at y × width + x, set bits as opaque black and clear
			// bits as opaque white.
			int[] pixels = new int[qrCodeWidth * qrCodeHeight];

			for (int y = 0; y < qrCodeHeight; y++)
			{
				for (int x = 0; x < qrCodeWidth; x++)
				{
					if (matrix.get(x, y))
					{
						pixels[y * qrCodeWidth + x] = 0xFF000000;
					} else
					{
						pixels[y * qrCodeWidth + x] = 0xFFFFFFFF;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrCodeWidth, 0, 0, qrCodeWidth, qrCodeHeight);
			// overlapIcon recycles both the generated bitmap and a non-empty icon, so the caller's
			// icon cannot be reused afterward.
			return overlapIcon(bitmap, icon);
		} catch (WriterException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	// 将图标缩放到二维码宽度的20%并绘制在中央，绘制后回收两张原图
	private static Bitmap overlapIcon(Bitmap bitmap, Bitmap icon)
	{
		Bitmap overlapedBitmap = null;
		if (bitmap == null)
		{
			return null;
		} else if (icon == null)
		{
			return bitmap;
		}

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int iconWidth = icon.getWidth();
		int iconHeight = icon.getHeight();

		if (bitmapWidth == 0 || bitmapHeight == 0)
		{
			return null;
		} else if (iconWidth == 0 || iconHeight == 0)
		{
			// This return comes before the try block, so an empty icon leaves both bitmaps
			// unrecycled.
			return bitmap;
		}

		float scaleFactor = bitmapWidth * 0.2f / iconWidth;
		overlapedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

		try
		{
			Canvas canvas = new Canvas(overlapedBitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Scaling about the centre and drawing the icon at its unscaled centred position keeps
			// it centred with its aspect ratio; a 300-pixel code and 100-pixel icon give 300 × 0.2
			// / 100 = 0.6, so the icon appears 60 pixels wide.
			canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2, bitmapHeight / 2);
			canvas.drawBitmap(icon, (bitmapWidth - iconWidth) / 2, (bitmapHeight - iconHeight) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e)
		{
			overlapedBitmap = null;
			e.getStackTrace();
		} finally
		{
			if (!bitmap.isRecycled())
				bitmap.recycle();
			if (!icon.isRecycled())
				icon.recycle();
		}
		return overlapedBitmap;
	}
}
