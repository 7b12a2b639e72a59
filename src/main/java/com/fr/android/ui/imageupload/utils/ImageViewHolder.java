package com.fr.android.ui.imageupload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fr.android.stable.IFLogger;

/**
 * The view of one grid tile, and the loading of a picture file into a tile's image view: decoded
 * in the background at about the tile's size, the latest request of a view winning.
 */
public class ImageViewHolder {

	/** the tile's view, set by the adapter's convert */
	public android.view.View mConvertView;

	private final int targetSize;

	public ImageViewHolder(int targetSize) {
		this.targetSize = Math.max(1, targetSize);
	}

	public void setImageByUrl(final ImageView imageView, final String path) {
		imageView.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... nothing) {
				return decode(path);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap decode(String path) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			int sample = 1;
			while (bounds.outWidth / (sample * 2) >= targetSize && bounds.outHeight / (sample * 2) >= targetSize) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (RuntimeException e) {
			IFLogger.error("Cannot read picture " + path + ": " + e.getMessage());
			return null;
		}
	}
}
