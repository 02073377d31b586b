/*
 * Runs an app update by starting DownloadService with the AppVersion and a result receiver, then
 * showing a progress dialog. When the download finishes it installs the APK directly, or, if the
 * user has hidden the dialog, tracks progress and completion in notifications. The outer object
 * and DownloadReceiver share the dialog, the windowHidden flag, the last notification, the
 * notification manager and the preferences. The manager and preferences are set only when a
 * receiver is built, so startDownload must run before updateNotification.
 */
package com.rensarix.maizuo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.server.object.AppVersion;
import com.rensarix.maizuo.server.DownloadService;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;

import java.io.File;

public class UpdateAppUtil {
	private SharedPreferences prefs;
	private Context context;
	/**
	 * Set to true when the user hides the dialog or presses back, and never reset here, so all
	 * later progress also goes to the notification.
	 */
	private boolean windowHidden;
	private NotificationManager notificationManager;
	private CustomDialogBuilder dialog;
	private Notification notification;

	public UpdateAppUtil(Context context) {
		this.context = context;
	}

	/**
	 * 开始下载更新app
	 * 
	 * @param appVersion
	 */
	public void startDownload(final AppVersion appVersion) {
		// If the service is already running, no second download starts; the user is only pointed
		// to the notification bar.
		if (!MaizuoUtils.isServiceRunning(context,
				DownloadService.class.getName())) {
			final Intent intent = new Intent(context, DownloadService.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("appVersion", appVersion);
			intent.putExtras(bundle);
			intent.putExtra("resultReceiver", new DownloadReceiver(new Handler()));
			context.startService(intent);
			// The dialog is built once and reused, so its listeners keep the appVersion and intent
			// of the first call.
			if (dialog == null) {
				dialog = new CustomDialogBuilder(context);
				dialog.setMessageText(appVersion.getAppName());
				dialog.setProgressBarShow(true);
				dialog.setPositiveButtonText("隐藏窗口",
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialog, int which) {
								VdsAgent.onClick(this, dialog, which);
								windowHidden = true;
								updateNotification(0,appVersion);
							}
						});
				dialog.setNegativeButtonText("取消",
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialogInterface, int i) {
								VdsAgent.onClick(this, dialogInterface, i);
								// Cancelling stops the service and resets the bar to 0, so the
								// reused dialog starts empty.
								dialogInterface.dismiss();
								context.stopService(intent);
								dialog.setProgress(0);
							}
						});
				dialog.setKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							windowHidden = true;
							updateNotification(0,appVersion);
						}
						// Returning false lets back keep its default handling after the
						// notification is posted.
						return false;
					}
				});
			}
			AlertDialog alertDialog = dialog.create();
			if (!(alertDialog instanceof AlertDialog)) {
				alertDialog.show();
			} else {
				VdsAgent.showDialog(alertDialog);
			}
		} else {
			Toast toast = Toast.makeText(context, "通知栏查看下载", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
	}

	/**
	 * 这是业务逻辑Receiver
	 */
	private class DownloadReceiver extends ResultReceiver {
		/**
		 * Results arrive through a Handler made on the thread that called startDownload, so that
		 * thread needs a Looper, and the dialog and notification updates run on it.
		 */
		public DownloadReceiver(Handler handler) {
			super(handler);
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			prefs = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// 下载进度更新
			if (resultCode == DownloadService.UPDATE_PROGRESS) {
				// progress is read as a percentage: it is shown as text and on a bar with maximum
				// 100, and only exactly 100 counts as finished.
				int progress = resultData.getInt("progress");
				dialog.setProgress(progress);
				if (windowHidden) {
					RemoteViews rvs = notification.contentView;
					rvs.setTextViewText(R.id.rate, progress + "%");
					rvs.setProgressBar(R.id.progress, 100, progress, false);
					notificationManager.notify(0, notification);
				}
				if (progress == 100) {// 完成下载
					dialog.dismissDialog();
					// If finished while hidden, notification 0 is removed and a tap-to-install one
					// is posted as id 1. Otherwise the APK at the path stored under appVersion is
					// opened, and nothing happens if that path is empty.
					if (windowHidden) {
						notificationManager.cancel(0);
						updateNotification(1, null);
					} else {
						String apkPath = PrefsHelper.getString(prefs, "appVersion", "");
						if (!"".equals(apkPath)) {
							installApk(new File(apkPath));
						}
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// On cancellation the dialog and notification 0 are closed; other result codes are
				// ignored.
				Toast toast = Toast.makeText(context, "下载出现错误", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				if (dialog != null) {
					dialog.dismissDialog();
				}
				if (notificationManager != null) {
					notificationManager.cancel(0);
				}
			}
		}
	}

	/**
	 * 更改通知状态
	 * 
	 * @param state
	 */
	@SuppressWarnings("deprecation")
	private void updateNotification(int state, AppVersion appVersion) {
		String msg = "";
		RemoteViews rmv = null;
		Intent intent = new Intent();
		// state also serves as the notification id. 0 is the progress view and needs a non-null
		// appVersion, and 1 is the finished message, whose tap intent stays empty if no APK path
		// is stored.
		switch (state) {
		case 0:// 开始下载
			msg = "开始下载";
			rmv = new RemoteViews(context.getPackageName(), R.layout.notification_update);
			rmv.setTextViewText(R.id.fileName, "正在下载：" + appVersion.getAppName_desc());
			break;
		case 1:// 下载完毕后点击安装
			msg = "文件已下载完毕,点击进行安装";
			String apkPath = PrefsHelper.getString(prefs, "appVersion", "");
			if (!"".equals(apkPath)) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(apkPath)),"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			break;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentInfo("");
		builder.setContentText(msg);
		builder.setContentTitle(context.getResources().getString(R.string.app_name));
		builder.setSmallIcon(R.drawable.maizuo_logo);
		builder.setTicker(msg);
		builder.setAutoCancel(true);
		if (rmv != null) {
			builder.setContent(rmv);
		}
		builder.setWhen(System.currentTimeMillis());

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,intent, 0);
		builder.setContentIntent(contentIntent);
		// Kept so that hidden progress updates can edit its content view and notify again under id
		// 0.
		notification = builder.build();
		notificationManager.notify(state, notification);
	}

	/**
	 * 安装新版本应用
	 * 
	 * @param file
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
