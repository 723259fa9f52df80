/*
 * Reacts to changes of the eight list preferences on DentakuNewPref, reaching the activity through
 * init.setup.pref. Every change sets the activity's state to 1, and the changed key raises the
 * matching flag in results 0–6. The status-bar key instead posts or cancels a persistent
 * notification, building it with Notification.Builder when that class exists and with the old
 * constructor otherwise. The method always returns true, so the new value is always stored.
 */
package net.fentarel.ex0719no2;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.Preference;

/**
 * 設定項目の変更処理のためのリスナークラス.
 *
 */
class PrefChangeListener implements Preference.OnPreferenceChangeListener {
	/** 各種設定項目のキー情報 */
	private final int[] keys;
	/** 直前の呼び出し元 */
	final PrefInitRunnable init;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param init 直前の呼び出し元
	 * @param keys 各種設定項目のキー
	 */
	PrefChangeListener(PrefInitRunnable init, int[] keys) {
		this.init = init;
		this.keys = keys;
	}

	/**
	 * 設定項目の変更を記録し、ステータスバー通知の設定を反映するメソッド.
	 * 
	 * @param preference プリファレンス
	 * @param newValue 新しい値
 	 * @return trueを返す（変更を許可する）
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// state is set before the key is matched, so any change at all makes Back return
		// RESULT_OK.
		init.setup.pref.state = 1;
		String key = preference.getKey();
		// Keys are resource IDs resolved to strings; keys[0]–keys[6] map to results[0]–results[6],
		// keys[7] handles the notification, and no flag is set for it.
		if (key.equals(init.setup.pref.getString(keys[0]))) {
			init.setup.pref.results[0] = true;
		} else if (key.equals(init.setup.pref.getString(keys[1]))) {
			init.setup.pref.results[1] = true;
		} else if (key.equals(init.setup.pref.getString(keys[2]))) {
			init.setup.pref.results[2] = true;
		} else if (key.equals(init.setup.pref.getString(keys[3]))) {
			init.setup.pref.results[3] = true;
		} else if (key.equals(init.setup.pref.getString(keys[4]))) {
			// 音ばん種類
			init.setup.pref.results[4] = true;
		} else if (key.equals(init.setup.pref.getString(keys[5]))) {
			// テーマ
			init.setup.pref.results[5] = true;
		} else if (key.equals(init.setup.pref.getString(keys[6]))) {
			init.setup.pref.results[6] = true;
        } else if (key.equals(init.setup.pref.getString(keys[7]))) {
			// ステータスバー通知
			String stateString = newValue.toString();
			
            NotificationManager notificationManager = (NotificationManager)
					init.setup.pref.getSystemService(Context.NOTIFICATION_SERVICE);
            // The list value "0" shows the notification; every other value cancels it.
            if (stateString.equals("0")) {
                // Tapping the notification opens DentakuFor22; the PendingIntent uses request code
                // 0 and no flags.
                Intent intent = new Intent(init.setup.pref, DentakuFor22.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                		init.setup.pref, 0, intent, 0);
                Notification notification;
                try {
                	// Class.forName checks whether Notification.Builder exists on this device; a
                	// ClassNotFoundException sends control to the constructor-based fallback
                	// below.
                	Class.forName("android.app.Notification$Builder");
                	Notification.Builder builder =
                			new Notification.Builder(init.setup.pref);
                	builder.setContentIntent(pendingIntent)
                	.setSmallIcon(R.drawable.iconnotify)
                	.setLargeIcon(BitmapFactory.decodeResource(
                			init.setup.pref.getResources(),
                			R.drawable.largeicon))
            		.setTicker(init.setup.pref.getString(R.string.appfullname))
            		.setWhen(System.currentTimeMillis())
            		.setAutoCancel(false)
            		.setContentTitle(init.setup.pref.getString(R.string.appfullname))
            		.setContentText(init.setup.pref.getString(R.string.notisummary));
                	try {
                		// build() is tried first, and NoSuchMethodError falls back to
                		// getNotification() on builders that lack it.
                		notification = builder.build();
                	} catch (NoSuchMethodError e) {
                		notification = builder.getNotification();
                	}
                } catch (ClassNotFoundException e) {
                	// The fallback notification gets a time of 0L, whereas the builder path stamps
                	// the current time.
                	notification = new Notification(R.drawable.iconnotify,
            				init.setup.pref.getString(R.string.appfullname),
            				0L);
            		Context context = init.setup.pref.getApplicationContext();
            		CharSequence contentTitle = init.setup.pref.getString(R.string.appfullname);
            		CharSequence contentText = init.setup.pref.getString(R.string.notisummary);
            		notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
                }
                // 消去不可の常駐通知
        		notification.flags = Notification.FLAG_NO_CLEAR |
        				Notification.FLAG_ONGOING_EVENT;
        		// notify and cancel both use R.string.app_name as the notification ID, so a second
        		// post replaces the first and cancel removes the same one; the flags set above
        		// replace any flags the builder produced.
        		notificationManager.notify(R.string.app_name, notification);
            } else {
                notificationManager.cancel(R.string.app_name);
            }
		}
		// Returning true for every key lets the preference framework save the new value.
		return true;
	}
}
