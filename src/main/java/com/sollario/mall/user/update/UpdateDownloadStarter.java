/*
 * Starts an apk download for an UpdateWorker by creating and executing a DownloadTask with the
 * stored Context, the target URL and the save file.
 */
package com.sollario.mall.user.update;

import android.content.Context;

import java.io.File;

public class UpdateDownloadStarter {

    final Context context;

    public UpdateDownloadStarter(Context context) {
        this.context = context;
    }

    /**
     * 下载apk
     */
    public void startDownload(UpdateWorker worker, String apkUrl, File saveFile) {
        new DownloadTask(worker, context, apkUrl, saveFile).execute();
    }
}
