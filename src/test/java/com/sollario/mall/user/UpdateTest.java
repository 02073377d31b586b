package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;

import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.data.UpdateInfoManager;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.update.UpdateManager;
import com.sollario.mall.user.update.activity.UpdateActivity;
import com.sollario.mall.user.update.util.UpdateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubserver.StubServer;

/** Job 8: the update check from Settings, the download of the file the server serves, and its check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
        // the device has room for the download
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** A copy of the server's update record with another apkSign (the file's MD5). */
    private static UpdateInfo signed(UpdateInfo info, String apkSign) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        String[] head = new String[8];
        for (int i = 0; i < 8; i++) head[i] = p.readString();
        Parcel out = Parcel.obtain();
        for (int i = 0; i < 8; i++) out.writeString(i == 4 ? apkSign : head[i]);
        out.appendFrom(p, p.dataPosition(), p.dataAvail());
        out.setDataPosition(0);
        return UpdateInfo.CREATOR.createFromParcel(out);
    }

    @Test
    public void checkDownloadAndVerify() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
        click(setting, R.id.ll_appUpdate);
        UpdateActivity update = startNext(UpdateActivity.class);
        await(() -> "影城".equals(text(update, R.id.tv_update_title)));
        assertTrue(text(update, R.id.tv_update_remark).contains("选座更流畅"));

        // the server's record names the file's MD5: the download is verified and handed to the installer
        click(update, R.id.check_update);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        Intent install = await(() -> shadowOf(update).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File served = new File(server.dataDir(), "download/app-upgrade.apk");
        UpdateInfo info = UpdateInfoManager.getInstance().getUpdateInfo();
        assertEquals(UpdateUtils.md5(served), info.getApkSign());
        assertEquals(served.length(), new File(UpdateUtils.getDownloadDir(app()), info.getApkSign()).length());

        // a signature that doesn't match the file: the download is dropped
        UpdateInfo wrong = signed(info, "0123456789abcdef0123456789abcdef");
        Thread.sleep(3100); // UpdateManager ignores a start within 3 s of the last one
        UpdateManager.createBuilder(update).setCancelable(false).setType(998).setUpdateInfo(wrong).start();
        await(() -> "安装包校验失败".equals(lastToast()));
        assertFalse(new File(UpdateUtils.getDownloadDir(app()), wrong.getApkSign()).exists());
    }
}
