/*
 * Ties a barcode scanner drawn on a SurfaceView to an activity's lifecycle. The constructor calls
 * CameraManager.init and starts an inactivity timer. onResume2 then either opens the camera at
 * once or waits for surfaceCreated, and onPause and onDestroy tear things down. openCamera checks
 * for a camera and permission, opens the driver and builds a CaptureHandler, and reports 0, -1, -2
 * or -3 to InitCallback. Decoded results come back through handleDecode, which beeps, vibrates,
 * forwards them to the caller's CaptureCallback and, in continuous mode, schedules a preview
 * restart.
 */
package com.rensarix.baselibrary.view.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.rensarix.baselibrary.AppResources;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.view.zxing.camera.CameraManager;
import com.rensarix.baselibrary.view.zxing.decode.CaptureHandler;
import com.rensarix.baselibrary.view.zxing.decode.InactivityTimer;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;

import java.io.IOException;
import java.util.Vector;

public class ScanController implements SurfaceHolder.Callback, CaptureHandler.CaptureCallback{

    private SurfaceView surfaceView;
    private BaseScanView scanView;
    private Activity activity;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume2 reads it to decide whether
     * to open the camera now or wait for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    /**
     * Reset to null together with characterSet on every resume, so the CaptureHandler is built
     * with null formats and charset.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private CaptureHandler captureHandler;
    private MediaPlayer mediaPlayer;
    private boolean playBeep = true;
    private boolean vibrate = true;
    private boolean continuous = false;
    /**
     * Delay in milliseconds before the preview restarts in continuous mode.
     */
    private int restartDelay = 2000;
    private InitCallback initCallback;
    private CaptureHandler.CaptureCallback captureCallback;

    /**
     * Missing arguments are only logged; construction goes on and initialize runs anyway.
     */
    public ScanController(Activity activity, SurfaceView surfaceView, final BaseScanView scanView, InitCallback initCallback, CaptureHandler.CaptureCallback captureCallback){
        if (null == activity || null == surfaceView || null == scanView) {
            Logger.error("ScanUtil", "ScanUtil Required parameter missing");
        }
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.scanView = scanView;
        this.initCallback = initCallback;
        this.captureCallback = captureCallback;
        initialize();
    }

    /**
     * 是否有摄像头
     */
    private boolean hasCamera(Context context){
        // 先判断是否有摄像头
        boolean hasCamera = context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
        return hasCamera;
    }

    /**
     * 是否已授予权限
     */
    private static boolean hasPermission(String permission,Context context){
        // Checks the permission against this app's own package name through
        // PackageManager.checkPermission.
        PackageManager pm = context.getPackageManager();
        return (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    private void initialize(){
        hasSurface = false;
        inactivityTimer = new InactivityTimer(activity);
        CameraManager.init(activity);
    }


    private void initBeepSound() {
        // Builds the player only once. Later resumes reuse it, and none is built while beeping is
        // off.
        if (playBeep && mediaPlayer == null) {
            // Play on the music stream.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = activity.getResources().openRawResourceFd(AppResources.RawRes.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has taken it.
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepAndVibrate skips the beep without
                // error.
                mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play, so the next start plays the clip from its beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }


    /**
     * 和生命周期绑定
     */
   public void onResume2(){

       Logger.debug("ScanUtil", "onResume() " + hasSurface);

       SurfaceHolder surfaceHolder = surfaceView.getHolder();

       if (hasSurface) {
           // The activity was paused but not stopped, so the surface still exists. Therefore
           // surfaceCreated() won't be called, so init the camera here.
           surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
           openCamera(surfaceHolder);
       } else {
           // Install the callback and wait for surfaceCreated() to init the camera.
           surfaceHolder.addCallback(this);
           surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       }

       // Cleared before the beep setup. When the camera opens right away above, the handler has
       // already been built with the previous values.
       decodeFormats = null;
       characterSet = null;

       AudioManager audioService = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
       // playBeep follows the ringer mode on each resume.
       playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

       // Skipped when the ringer is silent or vibrate-only, because playBeep is then false.
       initBeepSound();
    }

    public void setZoom(int zoom){
        CameraManager.get().setZoom(zoom);
    }

    public void setFramingSize(int width, int height) {
        CameraManager.get().setFramingSize(width,height);
    }


    /**
     * Results are -1 when the device has no camera feature, -2 when permission is missing, -3 when
     * the driver or handler fails, and 0 on success. Each failure returns before the later steps
     * run.
     */
    public void openCamera(SurfaceHolder surfaceHolder){
        if(!hasCamera(activity)){
            if(initCallback != null){
                initCallback.initResult(-1);
            }
            return;
        }
        if(!hasPermission(Manifest.permission.CAMERA,activity)){
            if(initCallback != null){
                initCallback.initResult(-2);
            }
            return;
        }
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            if(initCallback != null){
                initCallback.initResult(-3);
            }
            return;
        } catch (RuntimeException e) {
            Logger.info("ScanUtil", e.getMessage());
            // A RuntimeException with exactly this message is reported as -2, the same as a
            // missing permission; any other message gives -3.
            if (e != null && "Method called after release()".equals(e.getMessage()))
            {
                if(initCallback != null){
                    initCallback.initResult(-2);
                }
            } else
            {
                if(initCallback != null){
                    initCallback.initResult(-3);
                }
            }
            return;
        }
        try {
            // The existing handler is kept while it is non-null. onPause nulls it, so the next
            // open builds a fresh one.
            if(captureHandler == null){
                captureHandler = new CaptureHandler(activity, scanView, this,decodeFormats, characterSet);
            }
        } catch (Exception e) {
            if(initCallback != null){
                initCallback.initResult(-3);
            }
            return;
        }
        if(initCallback != null){
            initCallback.initResult(0);
        }
    }

    /**
     * The handler is stopped before the driver closes. Nulling it lets openCamera create a new
     * handler on the next resume.
     */
    public void onPause(){
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }
    /**
     * Releases the beep player and nulls it, so a later initBeepSound would build a new one.
     */
    public void onDestroy(){
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Receives the openCamera result code: 0 for success, or a negative code for failure.
     */
    public interface InitCallback{
       void initResult(int result);
    }

    /**
     * 完整识别流程的回调接口
     */
    @Override
    public void captureFrame(Bitmap bitmap) {
        if(captureCallback != null){
            captureCallback.captureFrame(bitmap);
        }
    }

    /**
     * Restart the preview after an pause
     */
    public void restartPreview() {
        // Calls handleMessage directly, so the restart runs at once on the calling thread instead
        // of going through the message queue.
        if (captureHandler != null) {
            Message restartMessage = captureHandler.obtainMessage();
            restartMessage.what = AppResources.IdRes.restart_preview;
            captureHandler.handleMessage(restartMessage);
        }
    }

    /**
     * 识别结果返回给调用
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Tells the inactivity timer about the scan before the beep, vibration and forwarding.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        if(captureCallback != null){
            captureCallback.handleDecode(result, barcode);
        }
        if (continuous) {
            // Queues the same restart message that restartPreview uses, but delayed by
            // restartDelay, which is 2000 ms by default.
            captureHandler.sendEmptyMessageDelayed(AppResources.IdRes.restart_preview, restartDelay);
        }
    }

    /**
     * 以下3个为SurfaceView生命周期回调，与onResume2()中的判断配合，在Surface创建后打开摄像头
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes repeated surfaceCreated calls open the camera only once until
        // surfaceDestroyed clears it.
        if (!hasSurface) {
            hasSurface = true;
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume2 register the callback and wait for a new
        // surface.
        hasSurface = false;
    }
}
