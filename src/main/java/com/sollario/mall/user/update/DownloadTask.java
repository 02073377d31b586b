/*
 * Downloads a file over HTTP on a background thread, resuming from whatever is already on disk,
 * and reports start, progress, errors and finish to an UpdateWorker. The constructor takes the
 * existing file length as the resume offset. doInBackground runs doDownload, which checks the
 * network, opens an unranged request to learn the full size and checks free space, then either
 * reissues the request with a Range header or streams from zero. Bytes flow through writeStream
 * into a ProgressFile, whose writes raise downloadedBytes and publish progress. onProgressUpdate
 * turns that into throttled percentages and the averageSpeed that writeStream reads to detect a
 * stalled transfer.
 */
package com.sollario.mall.user.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.sollario.mall.user.update.util.UpdateUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载请求线程执行类
 *
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    private Context context;

    /**
     * downloadedBytes counts only bytes written in this run, while resumeOffset holds bytes
     * already on disk before it, so their sum is the size getDownloadedSize reports; totalBytes is
     * the length of the first, unranged response, or -1 when the server gives none.
     */
    private long downloadedBytes = 0;
    private long totalBytes = 0;
    private long resumeOffset = 0;

    private HttpURLConnection connection;

    private String url;

    private File file;

    private long startTime = 0;
    /**
     * These three values change only in onProgressUpdate; averageSpeed is in bytes per second and
     * is read by writeStream on the background thread for the stall check.
     */
    private long elapsedMillis = 1;
    private long lastNotifyTime = 0;
    private long averageSpeed = 0;

    private UpdateWorker listener;

    public DownloadTask(UpdateWorker listener, Context context, String url, File file) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.file = file;

        // A file left by an earlier attempt sets resumeOffset, which doDownload uses both for the
        // Range header and for the completeness check.
        if (this.file.exists()) {
            resumeOffset = this.file.length();
        }
    }

    /**
     * Whole-file progress, e.g. 400,000 bytes resumed plus 100,000 written this run gives 500,000.
     */
    public long getDownloadedSize() {
        return downloadedBytes + resumeOffset;
    }

    @Override
    protected Long doInBackground(Void... params) {
        // Taken before connecting, so connection time counts toward the elapsed time used for
        // averageSpeed.
        startTime = System.currentTimeMillis();
        try {
            // Outcomes are checked in order: a cancelled run reports cancellation without
            // verifying the partial file, and only a finished, uncancelled run reaches
            // UpdateUtils.verifyFile with the file and its own name.
            long bytesDownloaded = doDownload();

            // 取消
            if (isCancelled()) {
                listener.onError(new UpdateError(UpdateError.DOWNLOAD_CANCELLED));
            } else
            // 下载异常
            if (bytesDownloaded == -1) {
                listener.onError(new UpdateError(UpdateError.DOWNLOAD_FAILED));
            } else
            // 文件校验失败
            if (!UpdateUtils.verifyFile(file, file.getName())) {
                listener.onError(new UpdateError(UpdateError.DOWNLOAD_VERIFY));
            }

            // Every path returns null; onPostExecute does not use the result.
            return null;
        } catch (UpdateError e) {
            listener.onError(e);
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onError(new UpdateError(UpdateError.DOWNLOAD_DISK_IO));
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError(new UpdateError(UpdateError.DOWNLOAD_NETWORK_IO));
            return null;
        } finally {
            // Runs on every exit, so whichever connection doDownload opened last is released even
            // after an error.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Code 1 is published when the transfer starts and code 2 after each chunk that
        // ProgressFile writes.
        switch (progress[0]) {
            case 1:
                listener.onStart();
                break;
            case 2:
                long now = System.currentTimeMillis();
                // Limits progress callbacks to about one per 900 ms. Because averageSpeed is only
                // refreshed here, the stall check sees speed at the same rate.
                if (now - lastNotifyTime < 900) {
                    return;
                }
                lastNotifyTime = now;
                elapsedMillis = now - startTime;

                // Uses only bytes from this run, so resumed bytes do not inflate speed: 450,000
                // bytes in 1,500 ms gives 300,000 bytes per second.
                averageSpeed = 1000 * downloadedBytes / elapsedMillis;

                // Skipped when the length is unknown (-1); the multiply happens in long before
                // dividing, e.g. 500,000 of 1,000,000 bytes reports 50.
                if (totalBytes > 0) {
                    listener.onProgress((int) ((100 * (getDownloadedSize()) / totalBytes)));
                }

                break;
        }
    }

    @Override
    protected void onPostExecute(Long bytesDownloaded) {
        // AsyncTask calls onPostExecute only when the task was not cancelled, so onFinish follows
        // every uncancelled run, including runs that already reported an error.
        listener.onFinish();
    }

    /**
     * Called before connecting and again after every chunk written, so losing connectivity
     * mid-transfer aborts with DOWNLOAD_NETWORK_BLOCKED.
     */
    void checkNetwork() throws UpdateError {
        if (!UpdateUtils.isNetworkAvailable(context)) {
            throw new UpdateError(UpdateError.DOWNLOAD_NETWORK_BLOCKED);
        }
    }

    /**
     * Only 200 and 206 pass; any other status becomes the error's extra text.
     */
    void checkResponseCode() throws IOException, UpdateError {
        int responseCode = connection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
            throw new UpdateError(UpdateError.DOWNLOAD_HTTP_STATUS, "" + responseCode);
        }
    }

    /**
     * 检查存储空间容量
     *
     * @throws UpdateError
     */
    void checkSpace(long downloadedBytes, long contentLength) throws UpdateError {
        // Compares the bytes still to fetch with free external storage, e.g. 10 MB total with 4 MB
        // on disk needs 6 MB free; a length of -1 makes the left side negative and passes, and an
        // unreadable storage size of 0 fails any remaining bytes.
        if (contentLength - downloadedBytes > getAvailableStorage()) {
            throw new UpdateError(UpdateError.DOWNLOAD_DISK_NO_SPACE);
        }
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Accept", "application/*");
        // A read that blocks beyond 30 seconds throws an IOException, which doInBackground reports
        // as a network error.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(30 * 1000);
        return connection;
    }

    private long doDownload() throws IOException, UpdateError {
        long bytesDownloaded = 0;
        checkNetwork();

        connection = openConnection(new URL(url));
        connection.connect();

        checkResponseCode();

        InputStream is = null;

        // This first request carries no Range header, so its length is the full resource size that
        // the completeness check compares against.
        totalBytes = connection.getContentLength();
        checkSpace(resumeOffset, totalBytes);

        // 文件已完整下载
        if (resumeOffset == totalBytes) {
            publishProgress(1);
        } else {
            // 断点续传
            if (resumeOffset > 0) {
                // Request headers cannot be added to a connection that is already connected, so
                // the ranged request needs a fresh connection to the same URL.
                connection.disconnect();
                connection = openConnection(connection.getURL());
                connection.addRequestProperty("Range", "bytes=" + resumeOffset + "-");
                connection.connect();

                checkResponseCode();
                // A 200 answer carries the whole body, so the download starts over from zero.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    resumeOffset = 0;
                    // Deleting the file lets ProgressFile recreate it empty, so writeStream's seek
                    // to the end starts at 0 instead of appending the full body after the old
                    // bytes.
                    file.delete();
                }
            }

            // Start is published only after the final response has passed the status check.
            publishProgress(1);

            is = connection.getInputStream();

            int bytesReceived = writeStream(is, new ProgressFile(file));

            if (!isCancelled()) {
                // in case of ranged download, total size of the resource
                // should equal to Content-Range value
                // connection.getContentLength() may return -1 for chunked responses
                if (resumeOffset + bytesReceived != totalBytes && totalBytes != -1) {
                    throw new UpdateError(UpdateError.DOWNLOAD_INCOMPLETE);
                }
            }

            bytesDownloaded = bytesReceived;
        }

        return bytesDownloaded;
    }

    private int writeStream(final InputStream is, final RandomAccessFile raf) throws IOException, UpdateError {
        int bytesReceived = 0;
        // The same 100 KB size is used for the read buffer and for the BufferedInputStream.
        final int BUF_SIZE = 1024 * 100;
        final byte[] buf = new byte[BUF_SIZE];
        final BufferedInputStream bis = new BufferedInputStream(is, BUF_SIZE);
        // -1 means no stall timer is running.
        long lastSpeedCheck = -1;
        try {
            // Appends after any resumed bytes; for a new or deleted file the length is 0.
            raf.seek(raf.length());
            while (!isCancelled()) {
                int bytesRead = bis.read(buf, 0, buf.length);
                if (bytesRead == -1) {
                    break;
                }
                raf.write(buf, 0, bytesRead);
                bytesReceived += bytesRead;
                checkNetwork();
                // 下载速度持续为 0 超过 30 秒则判定失败
                if (averageSpeed != 0) {
                    lastSpeedCheck = -1;
                } else {
                    if (lastSpeedCheck == -1) {
                        lastSpeedCheck = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastSpeedCheck > 30000) {
                            throw new UpdateError(UpdateError.DOWNLOAD_NETWORK_TIMEOUT);
                        }
                    }
                }

            }
        } finally {
            // Runs on every exit, including cancellation and thrown errors, closing the file and
            // then both streams.
            raf.close();
            bis.close();
            is.close();
        }

        return bytesReceived;
    }

    /**
     * Free bytes on external storage; before API 18 the int getters are used, with the cast to
     * long applied before multiplying so the product cannot overflow int, and 0 is returned when
     * StatFs throws.
     */
    public static long getAvailableStorage() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().toString());

            long availableSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } else {
                availableSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            }

            return availableSize;
        } catch (RuntimeException e) {
            // 无法获取时返回 0
        }
        return 0;
    }

    /**
     * Inner class so each write can update the task's downloadedBytes; opening in "rw" mode
     * creates the file if absent, and every write publishes code 2, leaving throttling to
     * onProgressUpdate.
     */
    private final class ProgressFile extends RandomAccessFile {

        public ProgressFile(File file) throws FileNotFoundException {
            super(file, "rw");
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int length) throws IOException {
            super.write(buffer, offset, length);
            downloadedBytes += length;

            publishProgress(2);
        }
    }

}
