package com.valradex.media.cpuzpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

// This class is called when the alarm signal is recieved
public class CPUXAlarmReceiver extends BroadcastReceiver {
	private PendingIntent alarmIntent;
	private AlarmManager alarmManager;

	
	//Every 80 seconds
	public void scheduleAlarm(Context context) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and flags 0 yield the same PendingIntent each time, so a new alarm
		// replaces the pending one instead of adding another.
		alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, CPUXAlarmReceiver.class), 0);
		// setAndAllowWhileIdle is one-shot and may fire during Doze, so onReceive re-arms it on
		// every tick for API 23+. Below that, a repeating alarm is set once. Its first trigger is
		// 80000 ms after boot, which has usually passed, so it fires promptly.
		if (Build.VERSION.SDK_INT > 22) { // If API is larger or equal to 23 (Android 6+)
			alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 80000, alarmIntent);
		}else{
			//API is less than 23 (Android 5.1 and lower)
			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 80000L, 80000L, alarmIntent);
		}
	}
		
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Work is passed to the service so the receiver returns quickly.
		context.startService(new Intent(context, CPUXSchedulingService.class));
		if (Build.VERSION.SDK_INT > 22) {
			scheduleAlarm(context);
		}
	}
}
