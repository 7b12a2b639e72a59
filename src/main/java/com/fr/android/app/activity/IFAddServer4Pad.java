/*
 * A landscape tablet screen for adding or editing a server entry, switching between a camera
 * QR-scan mode and a manual form with name and URL fields via the qrscan and edit buttons. On each
 * resume, addFlag picks the mode. Scan mode opens the camera through CameraManager and a
 * CaptureActivityHandler; handleDecode then splits a scanned "name,url" pair, decodes both parts
 * into the fields and presses submit. Submit normalises the URL with dealUrl and calls
 * IFLoginInfo.testServer with mHander, whose codes 0 to 3 lead either to the server list page or
 * to one of three notices. hasSurface, handler and mediaPlayer carry camera and beep state across
 * lifecycle and surface callbacks.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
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
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class IFAddServer4Pad extends IFAddServer {

    public static final int RESULT_UNSUPPORT = -999;
    /**
     * Created by initCamera once the camera driver opens, then quit and set to null in onPause, so
     * it is null whenever no scan is running.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. Re-entering scan mode while the
     * surface still exists can then init the camera at once, instead of waiting for a callback
     * that will not come again.
     */
    private boolean hasSurface;
    /**
     * Left null in scan mode and passed as-is to CaptureActivityHandler, together with
     * characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private ImageView qrscan;
    private ImageView edit;
    private ImageView submit;
    private EditText serverName;
    private EditText serverUrl;
    private LinearLayout linearLayout;
    private ImageView back;

    /**
     * Read from the "addFlag" intent extra, which defaults to false when absent; onResume opens
     * scan mode when it is true and the form otherwise.
     */
    private boolean addFlag;

    /**
     * Id of the edited entry from the intent; it is passed to testServer and used to decide
     * whether the name and URL fields are locked.
     */
    private String id;

    private IFAddServerUI4Pad addServerUI4Pad;

    /**
     * Result channel for testServer. Code 0 means the test passed, 1 a connection failure (also
     * sent locally when testServer throws), 2 a server version failure and 3 a duplicate name;
     * other codes are ignored.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            // Drops results that arrive after the activity has begun finishing, for example when
            // back was pressed while a test was still running.
            if (isFinishing()) {
                return;
            }

            if (msg.what == 0) {
                // On success this screen closes and the server list page opens with a slide
                // transition; overridePendingTransition follows startActivity so it applies to
                // that switch.
                IFAddServer4Pad.this.finish();
                IFAddServer4Pad.this.startActivity(new Intent(IFAddServer4Pad.this, IFServerPage4Pad.class));
                int anim_slide_left_in = IFResourceUtil.getAnimId(IFAddServer4Pad.this, "slide_left_in");
                int anim_slide_right_out = IFResourceUtil.getAnimId(IFAddServer4Pad.this, "slide_right_out");
                IFAddServer4Pad.this.overridePendingTransition(anim_slide_left_in, anim_slide_right_out);
            } else if (msg.what == 1) {
                onTestServerFail();
            } else if (msg.what == 2) {
                onTestServerVersionFail();
            } else if (msg.what == 3) {
                onTestServerRepeatName();
            }


        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape is forced here, and initWidgets sets CameraManager.isLandscape to true so the
        // camera handling matches this orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        addServerUI4Pad = new IFAddServerUI4Pad(this);
        addServerUI4Pad.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addServerUI4Pad.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "pad_background_2x"));//背景
        setContentView(addServerUI4Pad);
        // initWidgets must run first, because initIntentData and the three click-handler setups
        // all read the view fields it fills from addServerUI4Pad.
        initWidgets();
        initIntentData();
        initWidgetQrscan();
        initWidgetEdit();
        initWidgetSubmit();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                IFAddServer4Pad.this.finish();
            }
        });
        // Both watchers re-check after every edit, keeping submit enabled only while the name and
        // URL are both non-empty.
        serverName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                            IFAddServer4Pad.this.checkSubmitButtonEnabled();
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
                            IFAddServer4Pad.this.checkSubmitButtonEnabled();
            }
        });

        // Created here and shut down in onDestroy; handleDecode reports activity to it on each
        // scan result.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(IFAddServer4Pad.this);
    }

    protected void onResume() {
        // Runs on every resume, not only the first, so returning to the screen re-enters the mode
        // given by addFlag; the edit path also stops any running scan through onPause.
        if (addFlag) {
            qrscan.performClick();
        } else {
            edit.performClick();
        }


        super.onResume();
    }

    protected void onPause() {
        super.onPause();
        // The decode handler is quit before the camera driver closes, and clearing the field lets
        // initCamera build a new handler on the next scan.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        CameraManager.get().closeDriver();
    }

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
        IFAddServer4Pad.this.finish();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // Empty text gives a toast. Otherwise the text must split into exactly two parts;
        // String.split drops trailing empty parts, so "abc," yields one element and is rejected
        // just like "a,b,c".
        if (IFStringUtils.isEmpty(resultString)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            String[] nameAndUrlArray = resultString.split(",");
            if (nameAndUrlArray.length != 2) {
                IFUIMessager.info(this, "出错了，扫描结果不是有效的连接地址");
            } else {
                // The first part is Base64 of the UTF-8 name, and the second carries the character
                // shift undone by decodServerUrl. Pressing submit then runs the same check and
                // server test as a manual submit.
                String serverNameStr = decodeServerName(nameAndUrlArray[0]);
                String serverUrlStr = decodServerUrl(nameAndUrlArray[1]);
                serverName.setText(serverNameStr);
                serverUrl.setText(serverUrlStr);
                submit.performClick();
            }
        }
    }

    private String decodeServerName(String encodeStr) {
        byte[] bytes = IFBase64.decode(encodeStr);
        String s = "";
        try {
            // If the charset is unsupported, the exception is swallowed and an empty name is
            // returned, which submit's non-empty check then rejects.
            s = new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {

        }
        return s;
    }

    // Undoes the alternating +1/-1 character shift applied to the scanned server address
    private String decodServerUrl(String encodeStr) {
        String s = "";
        if (encodeStr != null) {
            // For input "ig", index 0 'i' becomes 'h' and index 1 'g' becomes 'h', giving "hh";
            // null input returns an empty string.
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

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Either failure shows a notice and switches to form mode through edit's click
            // handler, which also calls onPause; no decode handler is built in that case.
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
        // Built at most once per opening of the driver; onPause clears it so a later scan gets a
        // fresh one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps a repeated surfaceCreated from opening the camera a second time while hasSurface
        // is still true.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    private void initIntentData() {
        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        serverName.setText(intent.getStringExtra("name"));
        serverUrl.setText(intent.getStringExtra("url"));
        addFlag = intent.getBooleanExtra("addFlag", false);

        // Only an existing entry with a non-empty id is looked up. When its stored server type
        // equals "0", the name and URL already filled from the intent stay visible but cannot be
        // edited.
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

    /**
     * Returns null outside an active scan, as explained at the handler field.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // A player is built only when beeping is allowed and none exists. The volume keys are
        // pointed at the music stream while this screen is shown, and prepareAsync returns at once
        // while preparation runs in the background. An IOException leaves mediaPlayer null, so no
        // beep plays.
        if (playBeep && mediaPlayer == null) {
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
            mediaPlayer.start();
        }
        // vibrate is set to true each time scan mode is entered, so every decode vibrates for
        // VIBRATE_DURATION milliseconds, even when the beep is off.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * After each beep finishes, the player is reset, released and rebuilt through initBeepSound so
     * the next decode has one ready. The parameter shadows the field, hence the explicit
     * IFAddServer4Pad.this to clear it.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
            IFAddServer4Pad.this.mediaPlayer = null;
            initBeepSound();
        }
    };

    private String dealUrl(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://") ? "http://" + url
                : url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url;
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
        // Whitespace counts as content, so a name of one space still enables submit.
        if (serverName.getText().length() > 0 && serverUrl.getText().length() > 0) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    private void initWidgetQrscan() {
        qrscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard, since the form fields it may be serving are about to be
                // hidden.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }

                edit.setBackgroundDrawable(null);
                edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Pad.this, "iocn_edit_blue"));
                qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Pad.this, "iocn_qrcode_white"));
                qrscan.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer4Pad.this, "title_menu_button_left_background"));

                linearLayout.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                viewfinderView.setVisibility(View.VISIBLE);
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                if (hasSurface) {
                    // The surface still exists, so surfaceCreated() won't be called; init the camera here.
                    initCamera(surfaceHolder);
                } else {

                    // Install the callback and wait for surfaceCreated() to init the camera.
                    surfaceHolder.addCallback(IFAddServer4Pad.this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                decodeFormats = null;
                characterSet = null;


                // The beep is allowed only in normal ringer mode; silent and vibrate modes turn it
                // off before initBeepSound runs, while vibration stays on.
                playBeep = true;
                AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    playBeep = false;
                }
                initBeepSound();
                vibrate = true;

            }
        });

    }

    private void initWidgetEdit() {
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Pad.this, "iocn_edit_white"));
                qrscan.setImageResource(IFResourceUtil.getDrawableId(IFAddServer4Pad.this, "iocn_qrcode_blue"));
                qrscan.setBackgroundDrawable(null);
                edit.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFAddServer4Pad.this, "title_menu_button_right_background"));


                linearLayout.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
                viewfinderView.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                // Calls onPause directly to quit the decode handler and close the camera when
                // leaving scan mode; this also runs the base class onPause.
                onPause();
            }
        });

    }

    private void initWidgetSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick from handleDecode and onResume reaches this listener even while the
                // button is disabled, so the non-empty check is repeated here.
                if (serverName.getText().length() > 0 && serverUrl.getText().length() > 0) {
                    String serverName = IFAddServer4Pad.this.serverName.getText().toString();
                    String serverUrl = IFAddServer4Pad.this.serverUrl.getText().toString();
                    try {
                        IFLoginInfo.testServer(dealUrl(serverUrl), id, serverName, mHander, IFAddServer4Pad.this);
                    } catch (Exception e) {
                        // Any exception thrown directly by testServer is reported as a connection
                        // failure through the same handler code 1.
                        mHander.sendEmptyMessage(1);
                    }


                } else {
                    IFUIMessager.info(IFAddServer4Pad.this, "服务器名称不能为空");
                }

            }
        });

    }

    private void initWidgets() {
        // CameraManager is initialised with the application context here, before any scan can try
        // to open the driver.
        CameraManager.init(getApplication());
        CameraManager.isLandscape = true;
        qrscan = addServerUI4Pad.getQrscan();
        edit = addServerUI4Pad.getEdit();
        back = addServerUI4Pad.getBack();
        submit = addServerUI4Pad.getSubmit();
        serverName = addServerUI4Pad.getServername();
        serverUrl = addServerUI4Pad.getUrl();

        linearLayout = addServerUI4Pad.getServerMsg();

        viewfinderView = addServerUI4Pad.getViewfinderView();

        surfaceView = addServerUI4Pad.getSurfaceView();
    }


}
