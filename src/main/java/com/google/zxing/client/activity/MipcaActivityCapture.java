/*
 * Full-screen camera screen that decodes codes from the preview and returns the text to the
 * calling activity as its result. onCreate reads the TransactionInfo extra and sets up the views
 * and camera manager. The camera opens once the activity is resumed and the surface exists: in
 * onResume if the surface already exists, otherwise in surfaceCreated. A CaptureActivityHandler is
 * then created around the open camera. handleDecode either returns the decoded text or restarts
 * decoding when the text is empty or fails the type-13 pattern. onPause stops the handler, closes
 * the camera and turns the light off. The buttons toggle the flash, cancel, or return an empty
 * result for manual entry.
 */
package com.google.zxing.client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.mposplugin.DialogUtils;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.activity.BaseActivity;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.client.decoding.CaptureActivityHandler;
import com.google.zxing.client.decoding.InactivityTimer;
import com.google.zxing.client.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class MipcaActivityCapture extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    private CameraManager cameraManage;
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
     * camera at once or waits for the surface callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * A 0..1 scale applied by MediaPlayer.setVolume, so the beep plays at 10% of the music
     * stream's current level.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made after a
     * camera failure.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    private static String camera_permission = Manifest.permission.CAMERA;
    private ImageButton btnFlash;
    private TextView tvFlash;
    private Button btnInputCode;
    /**
     * Tracks the flash state for the toggle; closeLight in onPause resets it, so the flash is off
     * after every resume.
     */
    private boolean flashFlag = false;
    private LinearLayout topLayout;
    private LinearLayout buttomLayout;
    /**
     * Top of the visible window frame, measured on window focus; 0 means not measured yet.
     */
    private int statuBarHeight;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private View headBack;
    private TextView headTitle;
    /**
     * Set only for transaction type 13, the only type whose results are checked against it.
     */
    private String regex;
    private TransactionInfo transactionInfo;
    private View llFlash;

    public static final int GETERWEIMA = 999;
    public static final int INPUT_CODE = 0x11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umsmpospi_activity_capture);
        initData();
        initView();
        initCameraManager();
    }

    private void initData() {
        // The extra must be present, because transactionInfo is dereferenced right away and in
        // later handlers.
        transactionInfo = getIntent().getParcelableExtra("TransactionInfo");
        getRegex(transactionInfo.transactionType);
    }

    private void initView() {
        btnFlash = (ImageButton) findViewById(R.id.btn_flash);
        tvFlash = (TextView) findViewById(R.id.tv_flash);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        buttomLayout = (LinearLayout) findViewById(R.id.ll_buttom);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);

        headBack = findViewById(R.id.head_back);
        headBack.setOnClickListener(this);

        headTitle = (TextView) findViewById(R.id.head_title);
        btnInputCode = (Button) findViewById(R.id.btn_inputCode);
        btnInputCode.setOnClickListener(this);
        llFlash = findViewById(R.id.ll_flash);
        llFlash.setOnClickListener(this);

        headTitle.setText(R.string.umsmpospi_camera_scan);
        // Types 22 and 4 relabel the manual-entry button; other types keep the label from the
        // layout.
        if (transactionInfo.transactionType == 22
                || transactionInfo.transactionType == 4) {
            btnInputCode.setText(R.string.umsmpospi_to_input_code);
        }
    }

    /**
     * Places the bottom layout below an assumed 4:3 preview. On a 1080x1920 screen, previewHeight
     * is 810, the remaining height is 1110, and the top margin is 810 + 1110*3/8 = 1226.
     */
    private void initViewParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;//屏幕宽度
        int screenHeight = dm.heightPixels;//屏幕高度
        // Dividing by 4f gives float division: 1080*3 = 3240, and 3240/4f = 810.0.
        float previewHeight = screenWidth * 3 / 4f;
        int surfaceTop = (int) (previewHeight + (screenHeight - previewHeight) * 5 / 8f - statuBarHeight);
        //设置底部布局位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttomLayout.getLayoutParams();
        int bottomTop = (int) (previewHeight + (screenHeight - previewHeight) * 3 / 8f);
        layoutParams.topMargin = bottomTop;
        buttomLayout.setLayoutParams(layoutParams);
    }

    private void initCameraManager() {
        // init is given the application context before get() fetches the shared manager that the
        // viewfinder also uses.
        CameraManager.init(getApplicationContext());
        cameraManage = CameraManager.get();
        viewfinderView.setCameraManager(cameraManage);

        surfaceHolder = surfaceView.getHolder();
        // The surface does not exist yet; surfaceCreated sets the flag and opens the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, and the zero check limits measuring and layout to the first
        // call. If the frame top is 0 (no status bar), the measurement repeats on every focus
        // change.
        if (statuBarHeight == 0) {
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            statuBarHeight = outRect.top;
            initViewParams();
        }

    }

    private void closeLight() {
        flashFlag = false;
        btnFlash.setImageResource(R.drawable.umsmpospi_camera_flash_on);
        tvFlash.setText(R.string.umsmpospi_camera_flash_turn_on);
        cameraManage.disableFlashlight();
    }

    private void openLight() {
        flashFlag = true;
        btnFlash.setImageResource(R.drawable.umsmpospi_camera_flash_off);
        tvFlash.setText(R.string.umsmpospi_camera_flash_turn_off);
        cameraManage.enableFlashlight();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the surface survived the pause, the camera opens now; otherwise the callback is
        // registered so that surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // surfaceHolder is assigned in initCameraManager, so this re-runs it if that
            // assignment never happened.
            if (surfaceHolder == null) {
                initCameraManager();
            }
            surfaceHolder.addCallback(this);
            // This surface type is ignored on newer Android versions but is needed for camera
            // preview on older ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes suppress the beep; vibration stays enabled either way.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and cleared before the camera closes. initCamera builds a new one
        // on the next resume because it only creates a handler when this field is null.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManage.closeDriver();
        // Resets the flag, icon and label so the UI shows the flash as off once the camera has
        // closed.
        closeLight();
    }

    @Override
    protected void onDestroy() {
        // The timer and player live until destroy, not pause, so a resume reuses the same beep
        // player.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Handles the scan result
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Appending "" turns a null text into the string "null", so resultString is never null and
        // only a truly empty text counts as empty.
        String resultString = result.getText() + "";

        if (!resultString.equals("")) {
            //交易类型为13时校验扫描结果格式
            if (transactionInfo.transactionType == 13) {
                MposLog.logDebug("resultString.matches(regex) = " + resultString.matches(regex));
                // matches needs the whole string to fit: "12345" passes, while "12a45" or 31
                // digits fails, and scanning then restarts without a beep.
                if (resultString.matches(regex)) {
                    playBeepSoundAndVibrate();
                    Intent result1 = new Intent();
                    // Type 13 returns the text under CAPTURERESULT with the TransactionInfo; other
                    // types return it under "result" in a Bundle, so callers must read the key for
                    // their type.
                    result1.putExtra("CAPTURERESULT", resultString);
                    result1.putExtra("TransactionInfo", transactionInfo);
                    MposLog.logDebug("扫描结果=" + resultString);
                    setResult(RESULT_OK, result1);
                    finish();
                } else {
                    rePrepare();
                }
            } else {
                playBeepSoundAndVibrate();
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", resultString);
                resultIntent.putExtras(bundle);
                this.setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else {
            rePrepare();
        }
    }

    /**
     * Reports activity to the inactivity timer and resumes decoding on the existing handler, which
     * must be non-null here.
     */
    private void rePrepare() {
        inactivityTimer.onActivity();
        handler.restartPreviewAndDecode();
    }

    public CameraManager getCameraManager() {
        return cameraManage;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any IOException or RuntimeException from opening the camera shows the error dialog
            // and skips creating the handler.
            cameraManage.openDriver(surfaceHolder);
        } catch (IOException ioe) {

            MposLog.logError("启动相机Exception" + ioe.getMessage());
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            MposLog.logError("启动相机Exception" + e.getMessage());
            displayFrameworkBugMessageAndExit();
            return;
        }
        // An existing handler is kept, so reopening the camera while one exists does not create a
        // second.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops the camera from being opened twice if surfaceCreated repeats without a
        // surfaceDestroyed in between.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause closes it.
        hasSurface = false;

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

    private void initBeepSound() {
        // The player is built once and reused across resumes; if preparing it fails, mediaPlayer
        // stays null and no beep plays.
        if (playBeep && mediaPlayer == null) {
            // Makes the volume keys adjust the music stream that the beep uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.umsmpospi_beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource returns, and the player keeps its
                // own access to the data.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private static final long VIBRATE_DURATION = 200L;

    /**
     * vibrate is set to true in every onResume, so a successful scan always vibrates.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void displayFrameworkBugMessageAndExit() {
        // The Runnable requests the camera permission only on API 23 and above, where runtime
        // permissions exist; on older versions it does nothing.
        DialogUtils.showDialog(this, getString(R.string.umsmpospi_msg_camera_framework_bug), new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{camera_permission}, CAMERA_PERMISSION_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                //检查权限是否被允许
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //如果被允许，则打开相机，进行扫码
                    initCamera(surfaceHolder);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取正则表达式
     */
    private void getRegex(int transactionType) {
        if (transactionType == 13) {
            // Accepts 1 to 30 ASCII digits and nothing else.
            regex = "[0-9]{1,30}";
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields assigned in initView.
        if (v == llFlash) {
            if (flashFlag) {
                closeLight();
            } else {
                openLight();
            }
        } else if (v == headBack) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == btnInputCode) {
            Intent result = new Intent();
            // An empty CAPTURERESULT with RESULT_OK is distinct from a scan result, because
            // handleDecode never returns empty text.
            result.putExtra("CAPTURERESULT", "");
            result.putExtra("TransactionInfo", transactionInfo);
            setResult(RESULT_OK, result);
            finish();
        }

    }
}
