package com.sollario.mall.deduct;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rensarix.baselibrary.view.zxing.camera.CameraManager;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.deduct.activity.BindCardActivity;
import com.sollario.mall.deduct.activity.CardDetailActivity;
import com.sollario.mall.deduct.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scanning a card's QR code (DeductProvider/ToScan). The camera is a device here: its preview frames
 * come from the test, a frame showing the code drawn by ZXing; the app's ZXing decoding reads it and
 * the card it names opens pre-filled on the bind page. Without the camera permission the scan page
 * offers binding by hand instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void aScannedCardCodeOpensTheCardToBind() throws Exception {
        signedInWithCamera("13800138108");

        ScanActivity denied = openScan(false);
        assertEquals(View.VISIBLE, denied.findViewById(R.id.lyNoPermission).getVisibility());
        click(denied, R.id.lyToBindCard);
        assertTrue(denied.isFinishing());
        startNext(BindCardActivity.class);

        ScanActivity scan = openScan(true);
        assertEquals(View.GONE, scan.findViewById(R.id.lyNoPermission).getVisibility());

        showToCamera("MZQR-8800201700033333");

        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).peekNextStartedActivity();
        assertEquals("MZQR-8800201700033333", next.getStringExtra("card_code"));
        BindCardActivity bind = startNext(BindCardActivity.class);
        assertTrue(scan.isFinishing());
        View form = bind.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("8800201700033333", ((EditText) form.findViewById(R.id.et_num)).getText().toString().replace(" ", ""));
    }

    @Test
    public void aScannedCodeOfOnesOwnCardOpensItsDetailsAndClosesTheScan() throws Exception {
        signedInWithCamera("13800138121");
        ScanActivity scan = openScan(true);
        // a card of the new user's wallet
        showToCamera("MZQR-8800201600012345");

        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        startNext(CardDetailActivity.class);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theScanClosesWhenACardIsBoundWhileItIsOpen() throws Exception {
        signedInWithCamera("13800138122");
        allowCamera(false);
        send("DeductProvider", "ToScan");
        idle();
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // the user leaves the scan page, binds a card on another page (which queues this event) and comes back
        scan.pause();
        EventNotifier.getInstance().queueEvent(EventType.EventType_BindCard);
        scan.resume();
        assertTrue(scan.get().isFinishing());
    }

    /** A signed-in user; the phone has a camera and is on silent, so the scan page plays no beep. */
    private static void signedInWithCamera(String mobile) throws Exception {
        signIn(startApp(), mobile);
        host();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The scan page, opened as DeductProvider/ToScan opens it, with the camera allowed or not. */
    private static ScanActivity openScan(boolean cameraAllowed) throws Exception {
        allowCamera(cameraAllowed);
        send("DeductProvider", "ToScan");
        ScanActivity scan = startNext(ScanActivity.class);
        surfaceCreated(scan);
        return scan;
    }

    /** The camera's next preview frame shows the QR code of text. */
    private static void showToCamera(String text) throws Exception {
        Camera camera = await(() -> {
            Field f = CameraManager.class.getDeclaredField("camera");
            f.setAccessible(true);
            return (Camera) f.get(CameraManager.get());
        });
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameShowing(text, size.width, size.height));
    }

    private static void surfaceCreated(ScanActivity scan) {
        SurfaceView surface = scan.findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        idle();
    }

    /** The user allows the camera (the permission the scan page asks for), or not. */
    private static void allowCamera(boolean allowed) {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        List<String> names = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();
        for (int i = 0; info.requestedPermissions != null && i < info.requestedPermissions.length; i++) {
            if (!Manifest.permission.CAMERA.equals(info.requestedPermissions[i])) {
                names.add(info.requestedPermissions[i]);
                flags.add(info.requestedPermissionsFlags == null ? 0 : info.requestedPermissionsFlags[i]);
            }
        }
        if (allowed) {
            names.add(Manifest.permission.CAMERA);
            flags.add(PackageInfo.REQUESTED_PERMISSION_GRANTED);
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        }
        info.requestedPermissions = names.toArray(new String[0]);
        info.requestedPermissionsFlags = new int[flags.size()];
        for (int i = 0; i < flags.size(); i++) {
            info.requestedPermissionsFlags[i] = flags.get(i);
        }
    }

    /**
     * A camera preview frame (NV21, width x height, landscape as the sensor gives it) showing the QR
     * code of text where the scan frame is on the portrait screen.
     */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // the picture the scan page sees: the frame turned upright, height x width
        int uprightW = height;
        int uprightH = width;
        DisplayMetrics screen = app().getResources().getDisplayMetrics();
        Rect box = new Rect(CameraManager.get().getFramingRect());
        int left = box.left * uprightW / screen.widthPixels;
        int top = box.top * uprightH / screen.heightPixels;
        int side = Math.min(box.width() * uprightW / screen.widthPixels, box.height() * uprightH / screen.heightPixels);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] upright = new byte[uprightW * uprightH];
        Arrays.fill(upright, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    upright[(top + y) * uprightW + left + x] = 0;
                }
            }
        }
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // the sensor frame is the upright picture turned back a quarter
        for (int r = 0; r < uprightH; r++) {
            for (int c = 0; c < uprightW; c++) {
                frame[r + (height - 1 - c) * width] = upright[r * uprightW + c];
            }
        }
        return frame;
    }
}
