/*
 * Provides a fluent builder that collects options for one update run and hands them to a new
 * UpdateWorker. createBuilder initializes UpdateUtils with the context and presets cancelability
 * from a static default. start then copies each option that was set onto the worker and starts it,
 * ignoring calls that come within 3 seconds of the previous accepted one.
 */
package com.sollario.mall.user.update;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sollario.mall.user.update.util.UpdateUtils;

public class UpdateManager {

    /**
     * Applied only through createBuilder; a Builder made with its constructor directly starts with
     * cancelable false.
     */
    private static boolean defaultCancelable = true;

    public static Builder createBuilder(Context context) {
        UpdateUtils.initialize(context);
        return new Builder(context).setCancelable(defaultCancelable);
    }

    public static class Builder {

        private boolean cancelable;
        private DownloadListener2 startListener;
        private DownloadListener2 finishListener;
        private UpdateDownloadStarter cancelListener;
        private UpdateChoiceListener noUpdateListener;
        private UpdateErrorListener installListener;
        private UpdateInfo updateInfo;
        private Context context;
        private UpdateError error;
        /**
         * Stays 0 unless setType is called; it and cancelable always go to the UpdateWorker
         * constructor.
         */
        private int type = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setUpdateInfo(@NonNull  UpdateInfo updateInfo){
            this.updateInfo = updateInfo;
            return this;
        }

        /**
         * Static, so the 3-second window is shared by all Builders: a start at 1,000 ms followed
         * by another at 2,500 ms from any builder drops the second, while one at 4,500 ms runs.
         */
        private static long lastStartTime;

        public void start() {
            long now = System.currentTimeMillis();
            // 3 秒内重复调用直接忽略
            boolean isFast = now - lastStartTime < 3000;
            if (isFast) {
                return;
            }
            lastStartTime = now;
            UpdateWorker worker = new UpdateWorker(context, cancelable, type);

            // Each listener, the update info and the error are passed only when non-null, so unset
            // options are not handed to the worker.
            if (startListener != null) {
                worker.setStartListener(startListener);
            }

            if (finishListener != null) {
                worker.setFinishListener(finishListener);
            }

            if (noUpdateListener  != null) {
                worker.setChoiceListener(noUpdateListener);
            }

            if (installListener != null) {
                worker.setErrorListener(installListener);
            }

            if (cancelListener != null) {
                worker.setDownloadStarter(cancelListener);
            }

            if (updateInfo != null){
                worker.setUpdateInfo(updateInfo);
            }

            if (error != null){
                worker.setError(error);
            }

            worker.start();
        }

    }

}
