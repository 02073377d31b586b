/*
 * Runs one app update, from the prompt to the install. start() checks for a preset error and a
 * download link, names the target apk file, then either shows the update dialog or goes straight
 * to onPositiveClick(), which hands the download to an UpdateDownloadStarter. Progress and results
 * come back through the public callbacks onStart(), onProgress(), onError() and onFinish(). The
 * volatile error field links them: onError() sets it, possibly off the main thread, and onFinish()
 * installs only while it is null. setUpdateInfo() and setError() must be called before start().
 */
package com.sollario.mall.user.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.data.UpdateInfoManager;
import com.sollario.mall.user.update.util.UpdateUtils;

import java.io.File;

/**
 * 一次更新的执行者：询问（type 998 表示调用方已确认，直接下载）、下载、校验、安装。
 * 下载交给 UpdateDownloadStarter 启动的 DownloadTask，它的回调回到这里。
 */
public class UpdateWorker {

    public static final String TAG = "UpdateWorker";
    /** 调用方已弹过确认框，直接下载 */
    public static final int TYPE_CONFIRMED = 998;

    private final Context context;
    private final boolean cancelable;
    /**
     * TYPE_CONFIRMED skips the dialog; any other value shows it.
     */
    private final int type;

    private DownloadListener2 startListener;
    private DownloadListener2 finishListener;
    private UpdateChoiceListener choiceListener;
    private UpdateErrorListener errorListener;
    private UpdateDownloadStarter downloadStarter;
    private UpdateInfo updateInfo;
    /**
     * Volatile because onError() may run on another thread while onFinish() and start() read it;
     * null means no failure so far.
     */
    private volatile UpdateError error;

    private File apkFile;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so onError() can move dialog and toast work to the UI thread from
     * any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateWorker(Context context, boolean cancelable, int type) {
        this.context = context;
        this.cancelable = cancelable;
        this.type = type;
    }

    public void setStartListener(DownloadListener2 startListener) {
        this.startListener = startListener;
    }

    public void setFinishListener(DownloadListener2 finishListener) {
        this.finishListener = finishListener;
    }

    public void setChoiceListener(UpdateChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setErrorListener(UpdateErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setDownloadStarter(UpdateDownloadStarter downloadStarter) {
        this.downloadStarter = downloadStarter;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setError(UpdateError error) {
        this.error = error;
    }

    public File getApkFile() {
        return apkFile;
    }

    public void start() {
        // A preset error is reported through onError(), and nothing is downloaded.
        if (error != null) {
            onError(error);
            return;
        }
        // Missing info or an empty download link ends with UPDATE_NO_INFO (2001).
        if (updateInfo == null || StringUtils.isEmpty(updateInfo.getDownloadLink())) {
            onError(new UpdateError(UpdateError.UPDATE_NO_INFO));
            return;
        }
        // 安装包以签名（文件 MD5）命名，下载完后 DownloadTask 用文件名校验内容
        String fileName = StringUtils.isEmpty(updateInfo.getApkSign()) ? "update_" + updateInfo.getVersion() + ".apk" : updateInfo.getApkSign();
        // Example: version 2.1 with no sign gives update_2.1.apk in the download directory; a
        // non-empty sign is used as the whole file name.
        apkFile = new File(UpdateUtils.getDownloadDir(context), fileName);
        // apkFile must be set before either branch, because onPositiveClick() passes it to the
        // download and onError() and install() use it.
        if (type == TYPE_CONFIRMED) {
            onPositiveClick();
        } else {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog() {
        UpdateDialogClickListener listener = new UpdateDialogClickListener(this, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + (updateInfo.getVersion() == null ? "" : updateInfo.getVersion()))
                .setMessage(updateInfo.getRemark())
                .setCancelable(cancelable)
                .setPositiveButton("立即更新", listener);
        // A forced update offers only the positive button, so this dialog gives no way to
        // postpone.
        if (updateInfo.getIsForceUpdate() != UpdateInfo.FORCEUPDATETYPE) {
            builder.setNeutralButton("以后再说", listener);
        }
        builder.show();
    }

    /**
     * 选择更新：开始下载
     */
    public void onPositiveClick() {
        if (choiceListener != null) {
            choiceListener.onUpdateChosen(this);
        }
        // A starter is created on first use when none was injected and is reused on later calls.
        if (downloadStarter == null) {
            downloadStarter = new UpdateDownloadStarter(context);
        }
        // Clearing an earlier error matters on a retry; otherwise onFinish() would see the old
        // error and skip the install.
        error = null;
        downloadStarter.startDownload(this, updateInfo.getDownloadLink(), apkFile);
    }

    /**
     * 暂不更新：这个版本的小红点不再显示
     */
    public void onNeutralClick() {
        UpdateInfoManager.getInstance().updateCircleDot(context);
    }

    public void onStart() {
        // The progress dialog is built once and reused, and each start resets it to 0 of 100.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setTitle("正在下载");
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.setProgress(0);
        progressDialog.show();
        if (startListener != null) {
            startListener.onStart();
        }
    }

    /**
     * progress is shown against the dialog's maximum of 100; calls made before onStart() reach
     * only startListener.
     */
    public void onProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
        if (startListener != null) {
            startListener.onProgress(progress);
        }
    }

    /**
     * 下载任务结束（出错时错误已经先报过）：没有错误就安装
     */
    public void onFinish() {
        dismissProgress();
        // An error reported earlier, preset or from onError(), suppresses finishListener and the
        // install; onError() has already informed the user.
        if (error != null) {
            return;
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
        install();
    }

    /**
     * 可能在下载线程里调用：记下错误，界面上的处理回到主线程
     */
    public void onError(final UpdateError updateError) {
        // error is written first, so an onFinish() that follows sees it and skips the install.
        error = updateError;
        Logger.error(TAG, "onError : " + updateError.getCode() + " " + updateError.getMessage());
        // 不完整或校验失败的文件删掉，下次重新下载
        if ((updateError.getCode() == UpdateError.DOWNLOAD_INCOMPLETE || updateError.getCode() == UpdateError.DOWNLOAD_VERIFY)
                && apkFile != null && apkFile.exists()) {
            apkFile.delete();
        }
        // errorListener, when set, replaces the default toast of the error message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (errorListener != null) {
                    errorListener.onError(updateError);
                } else {
                    ToastUtils.showShortToast(context, updateError.getMessage());
                }
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hands the apk to the system installer; any exception is only logged, so the user sees
     * nothing.
     */
    private void install() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context start the installer activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "install : " + e.getMessage());
        }
    }
}
