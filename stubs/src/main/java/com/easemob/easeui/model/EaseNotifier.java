// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;

/**
 * Tells the user about new chat messages: a status-bar notification that opens the app, a short
 * vibration and the notification sound.
 */
public class EaseNotifier {

	private static final int NOTIFY_ID = 365;
	private static final String CHANNEL_ID = "easemob_chat";

	private final Context appContext;
	private long lastNotifyTime;

	public EaseNotifier(Context appContext) {
		this.appContext = appContext;
	}

	/** Posts a notification "nick: text" for the message, then vibrates and plays the tone. */
	public synchronized void onNewMsg(EMMessage message) {
		if (appContext == null || message == null) {
			return;
		}
		ApplicationInfo info = appContext.getApplicationInfo();
		CharSequence appName = appContext.getPackageManager().getApplicationLabel(info);
		String text = EaseUserUtils.getUserNick(message.getFrom()) + ": " + EaseCommonUtils.getMessageDigest(message);
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder
				.setSmallIcon(info.icon != 0 ? info.icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(appName)
				.setContentText(text)
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
		viberateAndPlayTone(message);
	}

	/**
	 * Vibrates and plays the notification sound, at most once a second and not when the ringer
	 * is silent. message may be null (a contact invitation).
	 */
	public synchronized void viberateAndPlayTone(EMMessage message) {
		if (appContext == null) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - lastNotifyTime < 1000) {
			return;
		}
		lastNotifyTime = now;
		AudioManager audio = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			return;
		}
		Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
		if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			try {
				Ringtone ringtone = RingtoneManager.getRingtone(appContext,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (ringtone != null && !ringtone.isPlaying()) {
					ringtone.play();
				}
			} catch (Exception e) {
				// A device without a notification sound only vibrates.
			}
		}
	}
}
