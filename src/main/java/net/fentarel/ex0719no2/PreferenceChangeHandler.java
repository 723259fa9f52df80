/*
 * Reacts to a preference change by setting the shared state to 1 and flagging which key in keyIds
 * changed, the first match winning. Keys at positions 0 to 6 only set the matching result flag.
 * The key at position 7 toggles a persistent notification, posting it when the new value is "0"
 * and cancelling it otherwise. Returning true lets every change be stored.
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

class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {

	final DentakuPref pref;
	private final int[] keyIds;

	PreferenceChangeHandler(DentakuPref pref, int[] keyIds) {
		this.pref = pref;
		this.keyIds = keyIds;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		pref.state = 1;
		String key = preference.getKey();
		// keyIds needs at least eight entries, because a key that matches none of the first seven
		// reads keyIds[7].
		if (key.equals(pref.getString(keyIds[0]))) {
			pref.results[0] = true;
		} else if (key.equals(pref.getString(keyIds[1]))) {
			pref.results[1] = true;
		} else if (key.equals(pref.getString(keyIds[2]))) {
			pref.results[2] = true;
		} else if (key.equals(pref.getString(keyIds[3]))) {
			pref.results[3] = true;
		} else if (key.equals(pref.getString(keyIds[4]))) {
			pref.results[4] = true;
		} else if (key.equals(pref.getString(keyIds[5]))) {
			pref.results[5] = true;
		} else if (key.equals(pref.getString(keyIds[6]))) {
			pref.results[6] = true;
		} else if (key.equals(pref.getString(keyIds[7]))) {
			String sNotify = newValue.toString();
			NotificationManager notificationManager = (NotificationManager) pref
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (sNotify.equals("0")) {
				Intent intent = new Intent(pref, DentakuFor22.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(pref,
						0, intent, 0);
				Notification notification;
				try {
					// Probing for Notification.Builder picks the builder path where that class
					// exists and falls back to the constructor and setLatestEventInfo when the
					// lookup fails; build() is tried before getNotification() for the same reason.
					Class.forName("android.app.Notification$Builder");
					Notification.Builder builder = new Notification.Builder(
							pref);
					builder.setContentIntent(pendingIntent)
							.setSmallIcon(R.drawable.iconnotify)
							.setLargeIcon(
									BitmapFactory.decodeResource(
											pref.getResources(),
											R.drawable.largeicon))
							.setTicker(pref.getString(R.string.appfullname))
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(false)
							.setContentTitle(pref.getString(R.string.appfullname))
							.setContentText(pref.getString(R.string.notisummary));
					try {
						notification = builder.build();
					} catch (NoSuchMethodError e) {
						notification = builder.getNotification();
					}
				} catch (ClassNotFoundException e) {
					notification = new Notification(R.drawable.iconnotify,
							pref.getString(R.string.appfullname), 0);
					notification.setLatestEventInfo(pref.getApplicationContext(),
							pref.getString(R.string.appfullname),
							pref.getString(R.string.notisummary),
							pendingIntent);
				}
				// The ongoing and no-clear flags stop the notification from being swiped away or
				// cleared by the user.
				notification.flags = Notification.FLAG_ONGOING_EVENT
						| Notification.FLAG_NO_CLEAR;
				// cancel below uses the same id, so the two must stay equal for the toggle to
				// remove what it posted.
				notificationManager.notify(R.string.app_name, notification);
			} else {
				notificationManager.cancel(R.string.app_name);
			}
		}
		return true;
	}

}
