package com.fr.android.app.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.tools.BugTraceActivity;
import com.google.zxing.Result;

/**
 * Base of the add-server screens, which scan a server's code with the camera: the surface of the
 * camera preview reports to it, and the scan loop hands it what it found.
 */
public abstract class IFAddServer extends BugTraceActivity implements SurfaceHolder.Callback {

	/** Called with a code the camera found. */
	public abstract void handleDecode(Result result, Bitmap barcode);

	public abstract ViewfinderView getViewfinderView();

	public abstract Handler getHandler();

	public abstract void drawViewfinder();

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
}
