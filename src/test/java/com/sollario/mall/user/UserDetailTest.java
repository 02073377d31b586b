/*
 * Drives the profile screen under Robolectric against the stub server. Each test signs a mobile
 * number in, opens the page through the user provider's route, waits until the loading view is
 * gone and then works the screen's controls. Saved edits are checked in two places: the body of
 * the last "mall.user.update" call the server recorded, and the text the screen shows. One test
 * swaps in a server whose profile answer leaves out the birthday. The avatar tests feed a file
 * back as the album result, run the clip screen themselves and hand its result back to the
 * profile.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.maizuo.main.application.AppHost;
import com.rensarix.maizuo.main.ClipImgActivity;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.activity.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Job 4: the profile (UserDetailActivity), opened by UserProvider/ToUserDetailPage. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
    }

    /**
     * Signing in comes first because, when no one is signed in, the same route opens LoginActivity
     * instead of the profile (UserProviderTest checks this).
     */
    private UserDetailActivity open(String mobile) throws Exception {
        signIn(server, mobile);
        ActionExecutor.createRequest(host()).setProvider(RouteConstants.userProvider).setAction(RouteConstants.toUserDetailPage).build().execute();
        UserDetailActivity detail = startNext(UserDetailActivity.class);
        // Waiting for the loading view to leave means each test starts from the profile the server
        // sent, not from the loading state.
        await(() -> detail.findViewById(R.id.ll_loading).getVisibility() != View.VISIBLE);
        return detail;
    }

    /**
     * Callers wait until the recorded update count has risen before reading this. That way the
     * body belongs to the edit just made and not to an earlier one.
     */
    private static JsonObject lastUpdate(StubServer server) {
        return LoginTest.last(server, "mall.user.update").get("body").getAsJsonObject();
    }

    /** Taps option n of the bottom popup that is showing. */
    private static void choose(int n) {
        // Index n counts the option rows in the order the popup lists them. The album choice is
        // row 0, and on the gender popup row 1 saves gender 2.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        LinearLayout options = popup.getContentView().findViewById(R.id.ll_bottom_pop_content);
        click(options.getChildAt(n), R.id.ll_pop_user_normal_item);
        // Runs the work the tap posted, so the caller sees its effect, such as the pick intent, on
        // return.
        idle();
    }

    /** Picks a date in the birthday picker and confirms it. */
    private static void pickBirthday(UserDetailActivity detail, int year, int month, int day) {
        // The pickers take plain calendar numbers: month 5 and day 17 are sent as "1990-05-17", so
        // the app pads them to two digits.
        click(detail, R.id.rl_user_detail_birth);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_picker_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.np_picker_month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.np_picker_day)).setValue(day);
        click(picker.findViewById(R.id.btn_picker_submit));
    }

    @Test
    public void nicknameGenderAndBirthdayAreSaved() throws Exception {
        UserDetailActivity detail = open("13800004001");
        // This is the baseline, so the awaits below count only this test's edits. Each edit sends
        // one update: the nickname is the first, gender reaches updates + 2 and the birthday
        // reaches updates + 3.
        int updates = server.calls("mall.user.update").size();

        click(detail, R.id.rl_user_detail_nickname);
        type(detail, R.id.et_user_detail_input_nickname, "影迷小王");
        click(detail, R.id.right_nickname_text);
        // The nickname step waits on the screen's text rather than on the call count. The update
        // body is read only after the new name is displayed.
        await(() -> "影迷小王".equals(text(detail, R.id.user_detail_name)));
        assertEquals("影迷小王", lastUpdate(server).get("nickName").getAsString());

        click(detail, R.id.rl_user_detail_sex);
        choose(1);
        await(() -> server.calls("mall.user.update").size() >= updates + 2);
        assertEquals(2, lastUpdate(server).get("gender").getAsInt());

        pickBirthday(detail, 1990, 5, 17);
        await(() -> server.calls("mall.user.update").size() >= updates + 3);
        assertEquals("1990-05-17", lastUpdate(server).get("birthday").getAsString());
        // The birthday update still carries the nickname saved two steps earlier, so each save
        // sends more than the one field that changed.
        assertEquals("影迷小王", lastUpdate(server).get("nickName").getAsString());

        // a birthday after today is refused by the server, and the app shows why
        click(detail, R.id.rl_user_detail_birth);
        // Only the year is moved, to 2099, which alone puts the date after today whatever month
        // and day the picker holds.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_picker_year)).setValue(2099);
        click(picker.findViewById(R.id.btn_picker_submit));
        // The refusal comes from the server, and the screen passes its message on as a toast.
        await(() -> "生日不能晚于今天".equals(lastToast()));
    }

    @Test
    public void birthdayPickedWhenTheProfileHasNone() throws Exception {
        // a profile without a birthday field: the app's birthday stays null until one is picked
        StubServer own = AppHost.ownServer();
        // This handler replaces the stub's profile answer. A birthday is echoed only once a save
        // has stored one in the user's info, so the first load has none.
        own.handle("mall.user.info.get", req -> {
            StubServer.User u = own.requireUser(req);
            JsonObject o = new JsonObject();
            o.addProperty("userId", Long.parseLong(u.userId));
            o.addProperty("mobile", u.mobile);
            o.addProperty("nickName", "影迷小李");
            o.addProperty("gender", 1);
            if (u.info.has("birthday")) {
                o.add("birthday", u.info.get("birthday")); // the refresh after the save
            }
            return o;
        });
        // This must come before open, because open and lastUpdate work on the server field.
        // Without it the sign-in and the checks would go to the default server.
        server = own;
        UserDetailActivity detail = open("13800004004");
        // A missing birthday shows as empty text rather than failing the screen.
        assertEquals("", text(detail, R.id.user_detail_birthday));

        pickBirthday(detail, 1992, 3, 8);
        await(() -> own.calls("mall.user.update").size() > 0);
        assertEquals("1992-03-08", lastUpdate(own).get("birthday").getAsString());
        // The same date is sent as "1992-03-08" but displayed without dashes, as "19920308".
        await(() -> "19920308".equals(text(detail, R.id.user_detail_birthday)));
    }

    @Test
    public void avatarPickedClippedAndUploaded() throws Exception {
        UserDetailActivity detail = open("13800004002");
        int uploads = server.calls("mall.img.upload").size();
        // Both permissions are granted up front, so the album choice goes straight to the pick
        // intent asserted below.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(detail, R.id.rl_user_detail_pic);
        choose(0); // "从相册中选取"
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(app().getCacheDir(), "gallery_photo.jpg");
        BufferedImage img = new BufferedImage(640, 640, BufferedImage.TYPE_INT_RGB);
        // A gradient image: red grows with x, green with y and blue stays 0x40. For example, pixel
        // (320, 0) has red 320 * 255 / 640 = 127. This gives a real, decodable JPEG with varied
        // content.
        for (int y = 0; y < 640; y++) for (int x = 0; x < 640; x++) img.setRGB(x, y, (x * 255 / 640) << 16 | (y * 255 / 640) << 8 | 0x40);
        ImageIO.write(img, "jpg", photo);
        // Delivers the file's Uri as if the gallery had returned it. The profile answers by
        // starting the clip screen with the file's path.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        Intent clipIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ClipImgActivity.class.getName(), clipIntent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), clipIntent.getStringExtra("path"));
        // Robolectric only records started activities, so the clip screen is built here from the
        // recorded intent.
        ClipImgActivity clip = Robolectric.buildActivity(ClipImgActivity.class, clipIntent).setup().get();
        // Waits until the photo has been decoded into the image view before confirming the crop.
        await(() -> ((android.widget.ImageView) clip.findViewById(R.id.photo_edit_Image)).getDrawable() != null);
        click(clip, R.id.tv_ok);
        await(clip::isFinishing);
        Intent clipped = shadowOf(clip).getResultIntent();
        // The clip screen returns the path of a new, non-empty file, not the picked photo.
        assertTrue(new File(clipped.getStringExtra("path")).length() > 0);

        // Handing the clipped result back starts the upload and then the profile update.
        shadowOf(detail).receiveResult(clipIntent, Activity.RESULT_OK, clipped);
        // The headIcon must contain "/upload/", that is, the address the upload call produced, not
        // just any value.
        await(() -> server.calls("mall.img.upload").size() > uploads && server.calls("mall.user.update").size() > 0
                && lastUpdate(server).get("headIcon").getAsString().contains("/upload/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadablePhotoClosesTheClipScreen() throws Exception {
        UserDetailActivity detail = open("13800004003");
        int uploads = server.calls("mall.img.upload").size();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(detail, R.id.rl_user_detail_pic);
        choose(0); // "从相册中选取"
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;

        // a picked file that is no picture at all
        File photo = new File(app().getCacheDir(), "gallery_note.jpg");
        // Plain text bytes under a .jpg name, so only decoding can tell it is no picture.
        Files.write(photo.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        Intent clipIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ClipImgActivity.class.getName(), clipIntent.getComponent().getClassName());
        ClipImgActivity clip = Robolectric.buildActivity(ClipImgActivity.class, clipIntent).setup().get();
        // The clip screen closes by itself with RESULT_CANCELED, and the upload count stays at its
        // baseline.
        await(clip::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
        assertEquals(uploads, server.calls("mall.img.upload").size());
    }
}
