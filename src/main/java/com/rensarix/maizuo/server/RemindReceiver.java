/*
 * Schedules, cancels and delivers film release reminders through AlarmManager. setRemind arms a
 * one-shot alarm for the day before release at a given hour and minute, keyed by the numeric film
 * id. cancelRemind rebuilds the same PendingIntent to remove that alarm. When the alarm fires,
 * onReceive posts a notification whose tap opens EnterActivity with a MsgJson for the film. The
 * film id must parse as an int, since it serves as the request code and the notification id.
 */
package com.rensarix.maizuo.server;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.rensarix.maizuo.main.EnterActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RemindReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String filmID=intent.getStringExtra("filmId");
		final String filmName=intent.getStringExtra("filmName");
		NotificationManager notifyManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Payload that EnterActivity gets as the msgJson extra; city, active type and active app
		// are fixed values for every reminder.
		MsgJson msgJson = new MsgJson();
		msgJson.setCityID("0");
		msgJson.setActiveType("1");
		msgJson.setActiveAPP("1");
		msgJson.setMovieID(filmID);
		msgJson.setMovieName(filmName);

		String ticker = "《" + filmName + "》电影就要上映了，赶紧去抢购电影票吧~";
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentInfo("");
		builder.setContentText(ticker);
	 	builder.setContentTitle(context.getResources().getString(R.string.app_name));
	 	builder.setSmallIcon(R.drawable.maizuo_logo);
	 	builder.setTicker(ticker);
	 	builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		//设置通知栏触发事件
		Intent  pushIntent = new Intent(context, EnterActivity.class);
		pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pushIntent.putExtra("msgJson", msgJson);

		// The film id is both request code and notification id, so a later reminder for the same
		// film replaces the earlier one. FLAG_CANCEL_CURRENT discards the previous tap intent so
		// its extras are current.
		PendingIntent contextIntent = PendingIntent.getActivity(context, Integer.valueOf(filmID), pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(contextIntent);
		Notification notification = builder.build();
		//发出状态栏通知
		notifyManager.notify(Integer.valueOf(filmID), notification);
	}
	
	
	/**
	 * 设置提醒事件,在上映日前一天的指定时间提醒
	 * @param context
	 * @param filmId 影片ID
	 * @param filmName 影片名称
	 * @param timeMillis 上映时间(毫秒数字符串)
	 * @param hour 提醒的小时
	 * @param minut 提醒的分钟
	 */
	public static void setRemind(Context context,String filmId,String filmName,String timeMillis,int hour,int minut){
		try {
			long timeMillis1 = Long.parseLong(timeMillis);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	        // Formatting to a date string and parsing it back drops the time of day, giving local
	        // midnight of the release day. For example, a release at 15:30 on day D becomes 00:00
	        // on D, then 10:00 on D with the default hour, and the alarm below fires at 10:00 on
	        // D-1.
	        Date date = sdf.parse(sdf.format(new Date(timeMillis1)));
			/**** 设定闹钟时间 *********/
			Calendar calen = Calendar.getInstance();
		    calen.setTimeInMillis(date.getTime());
		    calen.set(calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),
		          calen.get(Calendar.DAY_OF_MONTH), hour,minut);
		    Intent intent = new Intent(context, RemindReceiver.class);
		    intent.putExtra("filmId",filmId);
		    intent.putExtra("filmName",filmName);
			// FLAG_UPDATE_CURRENT keeps one PendingIntent per film id, and setting an alarm with
			// the same PendingIntent replaces the earlier alarm. A trigger time already in the
			// past makes AlarmManager fire at once.
			PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(filmId),
			        intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 获取AlarmManager系统服务
			AlarmManager am = (AlarmManager) context
			        .getSystemService(Context.ALARM_SERVICE);
			// 开始执行闹钟服务,在提醒时间的前一天执行sender
			am.set(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis()-(1000*60*60*24),
			        sender);
		} catch (Exception e) {
			// A non-numeric timeMillis or filmId ends up here, and no alarm is set.
			LogUtil.info("maizuo_RemindReceiver", "setRemind:"+e.getMessage());
		}
    }

    /**
     * 设置默认提醒(上映前一天上午10点提醒)
     * @param context
     * @param filmId
     * @param filmName
     * @param timeMillis
     */
    public static void setRemindDefault(Context context,String filmId,String filmName,String timeMillis){
        // The default reminder is 10:00 on the day before release.
        setRemind(context, filmId, filmName, timeMillis, 10, 0);
    }
	
	/**
     * 取消提醒
     * @param context
     * @param filmId
     */
    public static void cancelRemind(Context context,String filmId){
	   	try {
	   		if(context==null||StringUtil.isEmpty(filmId)){
	   			return ;
	   		}
	   		Intent intent = new Intent(context, RemindReceiver.class);
		   	// Matches the PendingIntent from setRemind by component and request code. Extras are
		   	// not part of that match, so they need not be repeated.
		   	PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(filmId),
		        intent, 0);
		    AlarmManager am = (AlarmManager) context
		    .getSystemService(Context.ALARM_SERVICE);
		    am.cancel(sender);
		} catch (Exception e) {
			LogUtil.info("maizuo_RemindReceiver", "CanelRemind:"+e.getMessage());
		}
    }
}
