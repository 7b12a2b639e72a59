package com.fr.android.app.qrscan.decoding;

import android.os.Handler;
import android.os.Message;

import com.fr.android.app.activity.IFAddServer;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The scan loop of the add-server screen: asks the camera for a preview frame, looks for a code in
 * it, hands a new code to the screen and asks for the next frame, until the screen quits it.
 * Without formats it looks for QR codes.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;

	private final IFAddServer activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;
	private String handed;

	public CaptureActivityHandler(IFAddServer activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Vector<BarcodeFormat> formats = decodeFormats;
		if (formats == null || formats.isEmpty()) {
			formats = new Vector<BarcodeFormat>();
			formats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != DECODE || !running) {
			return;
		}
		Result result = decode((byte[]) message.obj, message.arg1, message.arg2);
		// the screen answers a code it refuses with a message alone: the loop goes on, passing over
		// the code it has just handed
		if (result != null && !result.getText().equals(handed)) {
			handed = result.getText();
			activity.handleDecode(result, null);
		}
		if (running) {
			restartPreviewAndDecode();
		}
	}

	private Result decode(byte[] data, int width, int height) {
		if (data == null || data.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(this, DECODE);
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		removeMessages(DECODE);
	}
}
