/*
 * Process-wide singleton that init() creates from the application context and get() returns; get()
 * returns null before init. The expected order of calls is openDriver (opens the camera, attaches
 * the surface, applies preview size and zoom), then startPreview. After that come repeated
 * one-shot requestPreviewFrame and requestAutoFocus calls that answer through a Handler, and
 * finally stopPreview and closeDriver. The framing rectangle is computed in screen pixels and
 * cached until setFramingSize resets it; buildImageSource scales it into frame coordinates.
 */
package com.rensarix.baselibrary.view.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.rensarix.baselibrary.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头管理：打开/关闭、预览、单帧回调与自动对焦，以及扫描框（屏幕坐标）和它在预览帧中的位置。
 * 竖屏使用：预览帧在解码前旋转 90 度，所以帧的宽高与屏幕的宽高对应。
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /** 自动对焦完成后，隔这么久再发对焦消息（连续对焦） */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Created once; later init calls, even with another context, are ignored.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /**
     * Guards start, stop and the frame and focus requests, so each of them does nothing unless the
     * preview is in the matching state.
     */
    private boolean previewing;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private int framingWidth;
    private int framingHeight;
    /**
     * Zero means no zoom is applied; the value is kept and applied again by configure() whenever
     * the camera is opened.
     */
    private int zoom;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera; turning that
            // into an IOException lets callers handle it like a surface error.
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Configuration runs only on the first open; calling openDriver again while the camera
            // is open does not attach the new holder.
            configure();
        }
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        cameraResolution = bestPreviewSize(parameters);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        // Zoom is clamped to the device maximum (zoom 40 with a maximum of 30 sets 30), and
        // devices without zoom support skip it.
        if (zoom > 0 && parameters.isZoomSupported()) {
            parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
        }
        camera.setParameters(parameters);
        // Rotates only the on-screen preview for portrait use; the frame bytes delivered to
        // callbacks keep the sensor orientation.
        camera.setDisplayOrientation(90);
    }

    /** 与屏幕（横过来看）宽高比最接近的预览尺寸，x 为长边 */
    private Point bestPreviewSize(Camera.Parameters parameters) {
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size current = parameters.getPreviewSize();
        // Starting point if no supported sizes are listed: the current preview size, or the screen
        // size taken as landscape when there is no current size either.
        Point best = current == null ? new Point(longSide, shortSide) : new Point(current.width, current.height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float screenRatio = (float) longSide / shortSide;
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - screenRatio);
                // Ties go to the wider size. Example: on a 1080x1920 screen the ratio is 1920/1080
                // ≈ 1.78, so 1280x720 (1.78) beats 800x600 (1.33), and 1920x1080 then wins the tie
                // by its larger width.
                if (diff < bestDiff || (diff == bestDiff && size.width > best.x)) {
                    bestDiff = diff;
                    best = new Point(size.width, size.height);
                }
            }
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            // Clearing previewing along with the camera keeps the flag matching a released camera,
            // so the next open starts from a stopped state.
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Cancels any outstanding one-shot frame request before stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览数据到达时，发给 handler：what，arg1/arg2 为帧的宽高，obj 为 NV21 数据
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The width and height are read from the camera parameters when the frame
                    // arrives.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    if (handler != null) {
                        // Each request delivers at most one frame; the receiver must ask again to
                        // get the next one, which is how decoding is paced.
                        Message.obtain(handler, what, size.width, size.height, data).sendToTarget();
                    } else {
                        Logger.debug(TAG, "Got preview callback, but no handler for it");
                    }
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (handler != null) {
                            // The reply is delayed by AUTO_FOCUS_INTERVAL_MS, so a receiver that
                            // asks for focus again on this message refocuses about every 1.5
                            // seconds; success travels as a Boolean in obj.
                            handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // No message is sent after this failure, so a focus loop driven by the messages
                // ends here.
                Logger.error(TAG, "requestAutoFocus  : " + e.getMessage());
            }
        }
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        if (camera != null) {
            // Reconfiguring an open camera also works out the preview size again through
            // bestPreviewSize.
            configure();
        }
    }

    public void setFramingSize(int width, int height) {
        this.framingWidth = width;
        this.framingHeight = height;
        // Dropping the cached rectangle makes getFramingRect recompute it with the new size.
        this.framingRect = null;
    }

    /**
     * 扫描框在屏幕上的位置：居中，大小为 setFramingSize 的值（没设置时取屏幕宽的 5/8 的正方形）
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            // Example: on a 1080x1920 screen with no size set, width = 1080*5/8 = 675 and height =
            // 675, so left = 202 and top = 622, giving the rectangle (202, 622, 877, 1297).
            int width = framingWidth > 0 ? framingWidth : screenResolution.x * 5 / 8;
            int height = framingHeight > 0 ? framingHeight : width;
            // Sizes larger than the screen are cut down, so the rectangle never starts at a
            // negative coordinate.
            width = Math.min(width, screenResolution.x);
            height = Math.min(height, screenResolution.y);
            int left = (screenResolution.x - width) / 2;
            int top = (screenResolution.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * 已旋转为竖屏的帧（width x height）中扫描框部分的亮度数据
     */
    public ImageSource buildImageSource(byte[] data, int width, int height) {
        // Copies the cached rectangle so that scaling does not change it.
        Rect rect = new Rect(getFramingRect());
        // Scales screen coordinates to frame coordinates with integer maths. Example: screen
        // 1080x1920 and frame 720x1280 give left 202*720/1080 = 134, right 877*720/1080 = 584, top
        // 622*1280/1920 = 414 and bottom 1297*1280/1920 = 864.
        rect.left = rect.left * width / screenResolution.x;
        rect.right = rect.right * width / screenResolution.x;
        rect.top = rect.top * height / screenResolution.y;
        rect.bottom = rect.bottom * height / screenResolution.y;
        return new ImageSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }
}
