/*
 * Handles the broadcast sent by a notification action or delete intent. It gets the notification
 * service and cancels the notification whose id is in the intent's extras.
 */
package com.valradex.media.cpuzpro;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cancels the notification whose id comes in the extra "notificationId" (the battery-full
 * notification's Dismiss action and delete intent).
 */
public class ButtonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing extra gives 0, so such an intent cancels notification id 0.
		manager.cancel(intent.getIntExtra("notificationId", 0));
	}
}
