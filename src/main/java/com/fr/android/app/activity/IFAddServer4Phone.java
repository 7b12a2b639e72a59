/*
 * Runs the phone screen for adding or editing a server entry, which switches between a manual form
 * and a camera QR scanner. onCreate builds the view, gets the widgets, loads the id, name, url and
 * addFlag extras and wires the title buttons. onResume then clicks the scan or edit button
 * depending on addFlag. A scan result goes through handleDecode, which splits it into an encoded
 * name and URL, fills both fields and clicks submit. Submit passes the normalized URL to
 * IFLoginInfo.testServer together with mHander, whose message codes either finish with RES_ADD_OK
 * or show an error.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.app.qrscan.decoding.CaptureActivityHandler;
import com.fr.android.app.qrscan.decoding.InactivityTimer;
import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFBase64;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class IFAddServer4Phone extends IFAddServer {
	public static final int RESULT_UNSUPPORT = -999;
	/**
	 * Result code sent back to the caller on success, together with a "server" extra holding the
	 * submitted name.
	 */
	protected static int RES_ADD_OK = 634;
	private ImageView edit, submit, back, qrscan;
	private EditText serverName, serverUrl;
	private LinearLayout linearLayout;
	private String id;
	private IFAddServerUI4Phone addServerUI4Phone;
	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	private InactivityTimer inactivityTimer;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It decides whether the scan button opens
	 * the camera at once or waits for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Decoding handler, created once the camera driver opens. onPause quits and clears it, so the
	 * next initCamera builds a fresh one.
	 */
	private CaptureActivityHandler handler;

	/**
	 * Set to null, like characterSet, in the scan button handler and passed on to
	 * CaptureActivityHandler when it is created.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private boolean playBeep;
	private boolean vibrate;
	private MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Taken from the "addFlag" extra: true makes onResume start in scan mode, false starts it in
	 * edit mode.
	 */
	private boolean addFlag;
	private String characterSet;

	/**
	 * Name read from the field when submit is clicked and returned in the result intent, so edits
	 * made while the test runs do not change what is reported.
	 */
	protected String currentServerName;

	/**
	 * Receives the outcome of testServer: 0 is success, 1 a connection failure (also sent when
	 * testServer throws), 2 a version or configuration failure and 3 a duplicate name. Messages
	 * that arrive while the activity is finishing are dropped.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				if (msg.what == 0) { // 成功添加
					Intent intent = new Intent();
					intent.putExtra("server", currentServerName);
					IFAddServer4Phone.this.setResult(RES_ADD_OK, intent);
					IFAddServer4Phone.this.finish();
					// The slide transition is set right after finish() so that it applies to this
					// exit.
					int slideLeft = IFResourceUtil.getAnimId(IFAddServer4Phone.this, "slide_left_in");
					int slideRight = IFResourceUtil.getAnimId(IFAddServer4Phone.this, "slide_right_out");
					IFAddServer4Phone.this.overridePendingTransition(slideLeft, slideRight);
				} else if (msg.what == 1) {
					onTestServerFail();
				} else if (msg.what == 2) {
					onTestServerVersionFail();
				} else if (msg.what == 3) {
					onTestServerRepeatName();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addServerUI4Phone = new IFAddServerUI4Phone(this);
		addServerUI4Phone.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		final Drawable drawable = (Drawable) IFResourceUtil.getDrawableById(IFAddServer4Phone.this, "body_background");
		addServerUI4Phone.setBackgroundDrawable(drawable);
		setContentView(addServerUI4Phone);
		// initWidgets must run first, because initIntentData and the initWidget* methods use the
		// fields it fills from addServerUI4Phone.
		initWidgets();
		initIntentData();
		initWidgetQrscan();
		initWidgetEdit();
		initWidgetSubmit();
		initIntentData();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IFAddServer4Phone.this.finish();
			}
		});
		serverName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		serverUrl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		hasSurface = false;
		// hasSurface stays false until the preview surface reports creation.
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		// Simulating a click reuses the listeners' mode-switch logic, so the screen is in scan or
		// edit mode each time it resumes.
		if (addFlag) {
			qrscan.performClick();
		} else {
			edit.performClick();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops decoding and releases the camera. initCamera rebuilds both on the next scan click
		// or surface creation.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * Called with a decoded barcode. An empty text shows a toast. Otherwise the text must split on
	 * commas into exactly two parts, so "a,b,c" gives three parts and is rejected with a message.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		if (IFStringUtils.isEmpty(resultString)) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] nameAndUrlArray = resultString.split(",");
		if (nameAndUrlArray.length != 2) {
			IFUIMessager.info(this, "出错了，扫描结果不是有效的连接地址");
			return;
		}
		// The name part is Base64 of UTF-8 bytes, while the URL part uses the character shift
		// undone by decodServerUrl.
		String serverNameStr = decodeServerName(nameAndUrlArray[0]);
		String serverUrlStr = decodServerUrl(nameAndUrlArray[1]);
		serverName.setText(serverNameStr);
		serverUrl.setText(serverUrlStr);
		// Submitting right away sends the scanned server to testServer with no manual step.
		submit.performClick();
	}

	private String decodeServerName(String encodeStr) {
		byte[] bytes = IFBase64.decode(encodeStr);
		String s = "";
		try {
			s = new String(bytes, "UTF8");
		} catch (UnsupportedEncodingException e) {
			// can't reach here
		}
		return s;
	}

	/**
	 * Reverses a per-character shift: characters at even indexes are lowered by one code unit and
	 * odd ones raised by one, so "ic" becomes "hd". A null input yields an empty string.
	 */
	private String decodServerUrl(String encodeStr) {
		String s = "";
		if (encodeStr != null) {
			for (int i = 0; i < encodeStr.length(); i++) {
				char c = encodeStr.charAt(i);
				if (i % 2 == 0) {
					s += (char) (c - 1);
				} else {
					s += (char) (c + 1);
				}
			}
		}
		return s;
	}

	/**
	 * On an IOException or RuntimeException it shows a message, switches back to edit mode and
	 * leaves handler unset. Otherwise it creates the decoding handler only if none exists yet.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			IFUIMessager.info(this, "出错了，您的设备可能不支持二维码扫描");
			edit.performClick();
			return;
		} catch (RuntimeException e) {
			IFUIMessager.info(this, "抱歉，您的安卓相机出现问题，请尝试重启设备或者手动添加服务器！");
			edit.performClick();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	/**
	 * SurfaceHolder callback. The hasSurface guard opens the camera only once for each created
	 * surface.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * When an id is given and the stored server's type is "0", both fields are disabled, so that
	 * entry's name and URL cannot be edited here.
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		serverName.setText(intent.getStringExtra("name"));
		serverUrl.setText(intent.getStringExtra("url"));
		addFlag = intent.getBooleanExtra("addFlag", false);

		if (id != null && id.length() > 0) {
			IFLoginInfo server = IFDatabaseDealer.getServerInfo(this, id);
			if (server != null && IFComparatorUtils.equals(server.getServerType(), String.valueOf(0))) {
				serverName.setEnabled(false);
				serverUrl.setEnabled(false);
			}
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Prepares the player only when beeps are allowed and none exists yet. prepareAsync returns
	 * before the player is ready, and after an IOException the player is dropped, so
	 * playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Makes the volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(IFResourceUtil.getRawId(this, "beep"));
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				IFLogger.error("error in IFAddServer4Phone playBeepSoundAndVibrate");
			}
		}
		// Vibrates for VIBRATE_DURATION, which is 200 ms.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds the player once the beep has finished playing, so it can play again.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private String dealUrl(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return "http://" + url;
		}
		if (url.indexOf("?") > 0) {
			url = url.substring(0, url.indexOf("?"));
		}
		return url;
	}

	private void onTestServerFail() {
		IFUIMessager.info(this, "连接失败!请检查您的网络或服务器配置");
	}

	private void onTestServerVersionFail() {
		IFUIMessager.info(this, "\n错误!服务器配置不正确\n(需7.1.1以上版本)\n或者网络未连接\n");
	}

	private void onTestServerRepeatName() {
		IFUIMessager.info(this, "错误!同名服务器已经存在");
	}

	private void checkSubmitButtonEnabled() {
		if (serverName.getText().length() > 0 && serverUrl.getText().length() > 0) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}

	private void initWidgets() {

		// Gives CameraManager the application context and sets it to portrait before any scan is
		// started.
		CameraManager.init(getApplication());
		CameraManager.isLandscape = false;
		qrscan = addServerUI4Phone.getQrscan();
		edit = addServerUI4Phone.getEdit();
		back = addServerUI4Phone.getBack();
		submit = addServerUI4Phone.getSubmit();
		serverName = addServerUI4Phone.getServername();
		serverUrl = addServerUI4Phone.getUrl();
		linearLayout = addServerUI4Phone.getServerMsg();
		viewfinderView = addServerUI4Phone.getViewfinderView();
		surfaceView = addServerUI4Phone.getSurfaceView();
	}

	/**
	 * Switches to scan mode: hides the keyboard, swaps the button images so the scan tab looks
	 * selected, hides the form and submit button and shows the camera preview.
	 */
	private void initWidgetQrscan() {
		qrscan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				InputMethodManager imm = (InputMethodManager) IFAddServer4Phone.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				edit.setBackgroundDrawable(null);
				edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_edit_blue"));
				qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_qrcode_white"));
				qrscan.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer4Phone.this, "title_menu_button_left_background"));
				linearLayout.setVisibility(View.GONE);
				submit.setVisibility(View.GONE);
				surfaceView.setVisibility(View.VISIBLE);
				viewfinderView.setVisibility(View.VISIBLE);

				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				if (hasSurface) {
					// The activity was paused but not stopped, so the surface still exists. Therefore
					// surfaceCreated() won't be called, so init the camera here.
					initCamera(surfaceHolder);
				} else {
					// Install the callback and wait for surfaceCreated() to init the camera.
					surfaceHolder.addCallback(IFAddServer4Phone.this);
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
				decodeFormats = null;
				characterSet = null;

				// Beeps only in normal ringer mode. Silent and vibrate modes suppress the sound,
				// but vibration stays on.
				playBeep = true;
				AudioManager audioService = (AudioManager) IFAddServer4Phone.this.getSystemService(IFAddServer4Phone.this.AUDIO_SERVICE);
				if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					playBeep = false;
				}
				initBeepSound();
				vibrate = true;

			}
		});
	}

	/**
	 * Switches to edit mode: shows the form and submit button and hides the preview. It then calls
	 * onPause to stop decoding and close the camera driver.
	 */
	private void initWidgetEdit() {
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_edit_white"));
				qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Phone.this, "iocn_qrcode_blue"));
				qrscan.setBackgroundDrawable(null);
				edit.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer4Phone.this, "title_menu_button_right_background"));
				linearLayout.setVisibility(View.VISIBLE);
				surfaceView.setVisibility(View.GONE);
				viewfinderView.setVisibility(View.GONE);
				submit.setVisibility(View.VISIBLE);
				onPause();
			}
		});
	}

	private void initWidgetSubmit() {
		submit.setOnClickListener(new View.OnClickListener() {

			// An empty name or URL shows a message and stops. Otherwise the URL is normalized by
			// dealUrl and tested, and the outcome arrives later through mHander.
			@Override
			public void onClick(View view) {
				currentServerName = serverName.getText().toString();
				String urlString = serverUrl.getText().toString();
				if (IFStringUtils.isEmpty(currentServerName) || IFStringUtils.isEmpty(urlString)) {
					IFUIMessager.info(IFAddServer4Phone.this, "服务器名称不能为空");
					return;
				}
				try {
					IFLoginInfo.testServer(dealUrl(urlString), id, currentServerName, mHander, IFAddServer4Phone.this);
				} catch (Exception e) {
					mHander.sendEmptyMessage(1);
				}
			}
		});
	}
}
