/*
 * Downloads an update APK on a background thread when started with an intent whose extras carry a
 * serialized AppVersion. It shows an ongoing notification with progress, then a notification that
 * opens the package installer on the saved file. The worker thread writes the shared counters,
 * file and notification fields and posts codes to two handlers. The handlers update or cancel
 * notifications and stop the service. The cancelled flag, set by onDestroy or after completion,
 * ends the read loop; onCreate must run first so notificationManager exists.
 */
package com.rensarix.maizuo.main.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.rensarix.maizuo.R;
import com.rensarix.maizuo.server.object.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

import android.widget.Toast;
public class UpdateService extends Service {

	Context context = this;
	int bytesRead;
	int downloadedBytes;
	Notification notification;
	NotificationManager notificationManager;
	int totalLength;
	File apkFile;
	AppVersion appVersion;
	int progress;
	boolean cancelled;
	/**
	 * Both handlers are built during field initialisation, so they attach to the looper of the
	 * thread that constructs the service, not to the download thread.
	 */
	Handler progressHandler = new ProgressHandler(this);	
	Handler errorHandler= new ErrorHandler(this);

	/**
	 * Picks the unit by thresholds of 1 MiB, 1 GiB and 1 TiB with one decimal, e.g. 1536 gives
	 * "1.5KB" and 5242880 gives "5.0MB"; negative input lands in the first branch.
	 */
	public static String formatSize(long bytes) {
		DecimalFormat df = new DecimalFormat("##0.0");
		if (bytes < 1048576) {
			return df.format(bytes / 1024F) + "KB";
		} else if (bytes < 1073741824) {
			return df.format(bytes / 1024F / 1024F) + "MB";
		} else if (bytes < 1099511627776L) {
			return df.format(bytes / 1024F / 1024F / 1024F) + "GB";
		} else {
			// Sizes of 1 TiB and above get this fixed text instead of a number.
			return "统计错误";
		}
	}

	/**
	 * Index 0 builds the progress notification and index 1 the install notification; the index is
	 * also the notification id, which is why the handlers cancel id 0; any other index re-posts
	 * the current notification unchanged.
	 */
	private void updateNotification(int index) {
		Intent notificationIntent;
		PendingIntent notificationPendingIntent;
		switch (index) {
		case 0:// 开始下载
			notification = new Notification(R.drawable.service_control, "开始下载",
					System.currentTimeMillis());
			// Ongoing flag keeps the progress notification from being swiped away while the
			// download runs.
			notification.flags =Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.view_update_notification);
			String contentText = "正在下载："+appVersion.getAppName_desc();
			contentView.setTextViewText(R.id.view_update_notification_tv, contentText);
			notification.contentView = contentView;
			notificationIntent = new Intent();
			notificationPendingIntent = PendingIntent.getActivity(UpdateService.this, 0,
					notificationIntent, 0);
			notification.contentIntent = notificationPendingIntent;
			break;
		case 1:// 下载完毕
			notification = new Notification(R.drawable.service_control, "下载完毕",
					System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationIntent = new Intent();
			notificationIntent.setAction(Intent.ACTION_VIEW);
			// Relies on apkFile having been created by downloadApk before this case runs.
			notificationIntent.setDataAndType(Uri.fromFile(new File(apkFile
					.getAbsolutePath())), "application/vnd.android.package-archive");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationPendingIntent = PendingIntent.getActivity(UpdateService.this, 0,
					notificationIntent, 0);
			// Replaces the custom content view with the standard title/text layout, so
			// ProgressHandler's contentView check no longer applies to this notification.
			notification.setLatestEventInfo(UpdateService.this, "下载完成",
					"文件已下载完毕,点击进行安装", notificationPendingIntent);
			// Also sets cancelled directly, since the flag is otherwise only set in onDestroy.
			stopSelf();
			cancelled =true;
			break;
		default:
			break;
		}
		notificationManager.notify(index, notification);
	}

	// Downloads the APK from the version link into a temp file on external storage,
	// reporting progress through progressHandler and failures through errorHandler.
	private void downloadApk() {
		InputStream is = null;
		FileOutputStream fos = null;
		// Only a read-only mount returns early, before any notification or handler message; other
		// storage failures surface later as an IOException from createTempFile.
		if (Environment.getExternalStorageState().equals("mounted_ro")) {
			return;
		}
		updateNotification(0);
		String link = appVersion.getLink();
		// Counters are reset because a service instance can run more than one download.
		totalLength = 0;
		bytesRead = 0;
		downloadedBytes = 0;
		progress = 0;
		try {
			URLConnection connection = new URL(link).openConnection();
			connection.connect();
			// getContentLength yields -1 when the server sends no length; the percent below is
			// then negative and no progress message is ever sent.
			totalLength = connection.getContentLength();
			is = connection.getInputStream();
			// createTempFile inserts generated characters between prefix and suffix and rejects a
			// prefix under three characters, which ends in the generic Exception branch.
			apkFile = File.createTempFile(appVersion.getAppName(), ".apk",
					Environment.getExternalStorageDirectory());
			// The file path is saved under key "appVersion" in the "Common" preferences before any
			// bytes are written.
			SharedPreferences.Editor editor = getSharedPreferences("Common", Context.MODE_PRIVATE).edit();
			editor.putString("appVersion", apkFile.getAbsolutePath());
			editor.commit();
			fos = new FileOutputStream(apkFile);
			byte[] buffer = new byte[1048576];
			// Stops when cancelled is seen before a read or when read returns -1 at end of stream.
			while (!cancelled && (bytesRead = is.read(buffer)) > 0) {
				fos.write(buffer, 0, bytesRead);
				downloadedBytes += bytesRead;
				// E.g. 3,000,000 of 10,000,000 bytes gives 30.
				int percent = (int) ((double) downloadedBytes / totalLength * 100.0);
				// A message goes out only when the percent passes the last reported value by at
				// least two, e.g. from 0 the first report is at 2 or more.
				if (percent > progress + 1) {
					progress = percent;
					Message message = progressHandler.obtainMessage();
					message.what = 0;
					message.arg1 = progress;
					progressHandler.sendMessage(message);
				}
			}
			// A cancelled run posts code 2 and deletes the partial file; the saved preference path
			// is left in place.
			if (cancelled) {
				progressHandler.sendEmptyMessage(2);
				apkFile.delete();
			} else {
				progressHandler.sendEmptyMessage(1);
			}
		} catch (MalformedURLException e) {
			errorHandler.sendEmptyMessage(0);
		} catch (IOException e) {
			errorHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			errorHandler.sendEmptyMessage(0);
		} finally {
			// Streams are closed in the output-then-input order even after a failure; a close
			// error is only printed.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Start-only service: binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		cancelled = false ;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true ;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts the service; that start is stopped
		// without downloading.
		if (intent == null || intent.getExtras() == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		appVersion = (AppVersion)intent.getExtras().getSerializable("appVersion");
		// Each start command launches its own thread, and concurrent threads would share the same
		// fields.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载进度：0 更新通知栏进度，1 下载完成，2 已取消
	 */
	static class ProgressHandler extends Handler {
		/**
		 * Holds an explicit service reference, since a static nested class has no implicit outer
		 * instance.
		 */
		private final UpdateService service;

		ProgressHandler(UpdateService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the index 0 notification has a contentView, so this skips updates when no
				// progress notification exists.
				if (service.notification != null && service.notification.contentView != null) {
					service.notification.contentView.setTextViewText(R.id.view_update_notification_tv,
							"正在下载：" + service.appVersion.getAppName_desc() + " " + msg.arg1 + "%"
									+ "（" + formatSize(service.downloadedBytes) + "/" + formatSize(service.totalLength) + "）");
					// Re-posting under id 0 refreshes the existing ongoing notification rather
					// than adding a new one.
					service.notificationManager.notify(0, service.notification);
				}
				break;
			case 1:
				// The progress notification is removed before the install notification (id 1) is
				// posted.
				service.notificationManager.cancel(0);
				service.updateNotification(1);
				break;
			case 2:
				service.notificationManager.cancel(0);
				service.stopSelf();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 下载失败：0 下载地址错误，1 网络或存储错误
	 */
	static class ErrorHandler extends Handler {
		private final UpdateService service;

		ErrorHandler(UpdateService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any code other than 0 shows the network/storage message; in both cases the progress
			// notification is removed and the service stops.
			service.notificationManager.cancel(0);
			Toast.makeText(service, msg.what == 0 ? "下载地址错误" : "下载失败，请检查网络和存储卡", Toast.LENGTH_SHORT).show();
			service.stopSelf();
		}
	}
}
