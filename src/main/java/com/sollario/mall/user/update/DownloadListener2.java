package com.sollario.mall.user.update;

/**
 *
 * 下载apk的任务监听器
 */

public interface DownloadListener2 {


    /**
     * Called when the download is just starting.
     */
    void onStart();

    /**
     * Called as the download progresses
     *
     * @param progress The current progress
     */
    void onProgress(int progress);

    /**
     * Called once the download ends
     */
    void onFinish();
}
