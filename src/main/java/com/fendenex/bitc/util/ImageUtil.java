/*
 * Shrinks an image file and writes it out as a JPEG. compress first decodes the source downsampled
 * so that its longer side is near 1000 pixels. It then re-encodes that bitmap at falling JPEG
 * quality until it fits about 100 KB and writes the bytes to the destination file.
 */
package com.fendenex.bitc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	
	private static final int MAX_KB_SIZE = 100;
	private static final int MAX_PIX_SIZE = 1000;
	
	/**根据图片尺寸压缩**/
	public static Bitmap compressByPx(String sourceFilePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, the first decode only fills in the width and height, and the bitmap
		// it returns is null.
		options.inJustDecodeBounds = true;

		bitmap = BitmapFactory.decodeFile(sourceFilePath, options);
		
		// 获取这个图片的宽和高
	    int width = options.outWidth;
	    int height = options.outHeight;
	    
	    int inSampleSize = 1;
	    
		// Example: a 2500x1800 image gives 2500/1000 = 2, so it decodes at about 1250x900. A
		// 1999-wide image gets 1 because the division truncates, so it is not downsampled.
		if(width >= height && width > MAX_PIX_SIZE){
			inSampleSize = width/MAX_PIX_SIZE;
		}else if(height > width && height > MAX_PIX_SIZE){
			inSampleSize = height/MAX_PIX_SIZE;
		}
		options.inSampleSize = inSampleSize;
		
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(sourceFilePath, options);

		return bitmap;
	}
	
	/**根据图片质量压缩**/
	public static void compressByQuality(Bitmap bitmap,  File destFilePath ) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		
		// Example: 250 KB at quality 100 is retried at 90, then 80, and so on. By integer division
		// the loop ends once the size is under 101 KB, or after the attempt at quality 0 whatever
		// its size.
		while(baos.toByteArray().length / 1024 > MAX_KB_SIZE) {
			baos.reset();
			options -= 10;
			if(options<0){
				options = 0;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			if(options == 0){
				break;
			}
		}
		
		FileOutputStream out = null;
		try {
			// Any failure while writing is only printed. The stream is closed in finally either
			// way.
			out = new FileOutputStream(destFilePath);
			out.write(baos.toByteArray());
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException  e) {
			e.printStackTrace();
		} finally {
			if(null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public static void compress(String sourceFilePath, File destFilePath) {
		Bitmap bitmap;
		// 先按尺寸压缩
		bitmap = ImageUtil.compressByPx(sourceFilePath);
		// 按质量压缩
		ImageUtil.compressByQuality(bitmap, destFilePath);
	}
}
