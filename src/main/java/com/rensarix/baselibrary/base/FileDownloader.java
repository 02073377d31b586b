/*
 * Downloads a URL to a local file on a background thread and reports either the saved path or a
 * failure through DownloadCallback. downloadToConfigDir derives a configdir folder next to the app
 * files directory and hands off to downloadFileAsync. That method validates its input, opens an
 * HTTP connection and streams the body into a file made by createFile and ensureDirectory. Once a
 * download thread has started, the callback runs on that worker thread, not on the caller's
 * thread.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends PrefsManager {
  public interface DownloadCallback {
    public void onSuccess(String localPath);
    public void onFailure();
  }

  public void downloadToConfigDir(final Context context, final String Url,  final String name,
                                  final DownloadCallback callback) {
    // Bad input fails synchronously on the calling thread, before any thread starts.
    if (context == null || StringUtils.isEmpty(Url) || StringUtils.isEmpty(name)) {
      if (callback != null) callback.onFailure();
      return;
    }
    try {
      String fileDirPath = context.getFilesDir().getPath();
      // Replaces the last path segment, so for example "/data/data/app/files" becomes
      // "/data/data/app/configdir".
      fileDirPath = fileDirPath.substring(0, fileDirPath.lastIndexOf("/")) + "/configdir";
      downloadFileAsync(context, Url, fileDirPath, name, callback);

    } catch (Exception e) {
      if (callback != null) callback.onFailure();
    }
  }

  //创建文件

  public File createFile(String path, String fileName) {
    // Returns the File even when creation fails; an IOException is only logged, so trouble shows
    // up when the output stream is opened.
    File file = null;

    try {

      ensureDirectory(path);

      file = new File(path + "/" + fileName);

      if (file != null && !file.exists()) {
        file.createNewFile();
      }
    } catch (IOException e) {
      Logger.error("DownLoadFile", "createFile  : " + e.getMessage());
    }
    return file;
  }

  public void downloadFileAsync(final Context context, final String Url, final String path, final String fileName,
                                final DownloadCallback callback) {

    if (context == null || StringUtils.isEmpty(Url) || StringUtils.isEmpty(path) || StringUtils.isEmpty(fileName)) {
      if (callback != null) callback.onFailure();
      return;

    } else {

      Logger.info("DownLoadFile", "DownFile  : " + Url);

      Logger.info("DownLoadFile", "DownFile  : " + path);

      Logger.info("DownLoadFile", "DownFile  : " + fileName);

      new Thread(new Runnable() {
        @Override
        public void run() {

          InputStream input = null;

          OutputStream output = null;

          HttpURLConnection connection = null;

          boolean ok = false;

          try {
            try {

              URL url = new URL(Url);

              connection = (HttpURLConnection) url.openConnection();

              connection.setConnectTimeout(6000);

              Logger.info("DownLoadFile", "run  : " + (connection == null));

              // Any status other than 200 returns here, but the finally block still runs with ok
              // false, so the callback gets onFailure.
              if (connection == null || connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (connection != null)
                  Logger.info("DownLoadFile", "run  : " + connection.getResponseCode());
                return;
              }
              input = connection.getInputStream();
              File fileout = createFile(path, fileName);
              output = new FileOutputStream(fileout);

              // Copies in 1 KB chunks; read returns -1 at the end of the stream.
              byte[] buffer = new byte[1024];

              int r = 0;

              if (input != null) {

                while ((r = input.read(buffer)) != -1)

                  output.write(buffer, 0, r);
              }

              output.flush();

              input.close();

              // Set only after the whole body has been copied and flushed.
              ok = true;

            } catch (Exception e) {

              e.printStackTrace();

            } finally {

              try {
                // Runs on every exit from the inner try, including errors and the early return;
                // streams are closed before the callback is called.
                if (input != null) input.close();
              } catch (IOException e) {
                System.out.println("fail");
              }
              try {
                if (output != null) output.close();
              } catch (IOException e) {
                // A failed close of the file output may mean unwritten data, so it turns a success
                // into a failure.
                ok = false;
                System.out.println("fail");
              }
              if (connection != null) connection.disconnect();
              if (callback != null) {
                // The reported path is the same string createFile used: the directory, a slash,
                // then the file name.
                if (ok) callback.onSuccess(path + "/" + fileName);
                else callback.onFailure();
              }
            }
          } catch (Exception e) {
            // reached only when an unexpected exception escapes the cleanup above
            if (callback != null) callback.onFailure();
            Logger.error("DownLoadFile", "DownFile  : " + e.getMessage());
          }
        }
      }).start();
    }
  }

  public void ensureDirectory(String dirPath) {
    File file = new File(dirPath);
    try {
      if (!file.exists()) {
        // mkdir creates only the last directory level, so the parent must already exist.
        file.mkdir();
      }
    } catch (Exception e) {
      Logger.error("DownLoadFile", "judeDirExists  : " + e.getMessage());
    }

  }
}
