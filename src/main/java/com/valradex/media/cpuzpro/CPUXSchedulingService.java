package com.valradex.media.cpuzpro;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

// Tracks the battery level
public class CPUXSchedulingService extends IntentService {
	public CPUXSchedulingService() {
		super("SchedulingService");
	}
	/**
	 * IntentService runs this on a worker thread, once per alarm tick.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		//Record the battery preferences
		SharedPreferences battery = getSharedPreferences(getString(R.string.preference_battery), Context.MODE_PRIVATE);
		SharedPreferences.Editor battery_editor = battery.edit();
		//get the data preferences
		SharedPreferences data = getSharedPreferences(getString(R.string.preference_data), Context.MODE_PRIVATE);
		SharedPreferences.Editor data_editor = data.edit();

		//Current date
		Calendar calendar = Calendar.getInstance();
		final int day = calendar.get(Calendar.DAY_OF_WEEK);
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// day is DAY_OF_WEEK (1–7), so a key such as "3/14" names every Tuesday at 14:00, and a
		// slot is overwritten a week later.
		final int nextHour = hour + 1;
		//Unique id for this particular day and hour
		final String unique = String.valueOf(day) + "/" + String.valueOf(hour);
		
		//Get the current level
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
		// anything.
		Intent batteryStatus = registerReceiver(null, batteryFilter);
		if(batteryStatus != null) {
			// Check if device is charging or full
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			//Is full if the status is full
			Integer full = null;
			if(status == BatteryManager.BATTERY_STATUS_FULL) {
				full = 1;
			}
			//Check if the device is plugged in (charging)
			Integer charging = null;
			int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Any plug type counts. EXTRA_PLUGGED of 0, or missing (-1), leaves charging null.
			if(plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
				charging = 1;
			}


			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// only notify if user has enabled it.
			if (sp.getBoolean("batteryfullalert", false)) {
				// Unplugging cancels the full-charge notification. The id here, in notify, and in
				// the dismiss extra must all match.
				if (charging == null) {
					NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					mNotifyMgr.cancel(564984648);
					sp.edit().putBoolean(getString(R.string.powerchange), true).apply();
				} else if (full != null) {
					// powerchange is set to false before notifying, so later runs while still
					// full post nothing more; unplugging sets it back for the next full charge.
					if (sp.getBoolean(getString(R.string.powerchange), true)) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean(getString(R.string.powerchange), false);
						editor.apply();
						NotificationCompat.Builder mBuilder =
								new NotificationCompat.Builder(this)
										.setSmallIcon(R.drawable.ic_battery_std_white_24px)
										.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
												R.mipmap.ic_launcher))
										.setContentTitle("Battery fully charged")
										.setOnlyAlertOnce(true)
										.setShowWhen(true)
										.setLights(Color.GREEN, 500, 1500)
										.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ap))
										.setContentText("You may remove the charger.");
						Intent resultIntent = new Intent(this, Sett_ings.class);
						TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
						// Adds the back stack for the Intent (but not the Intent itself)
						stackBuilder.addParentStack(MainActivity.class);
						// Adds the Intent that starts the Activity to the top of the stack
						stackBuilder.addNextIntent(resultIntent);
						PendingIntent resultPendingIntent =
								stackBuilder.getPendingIntent(
										0,
										PendingIntent.FLAG_UPDATE_CURRENT
								);
						mBuilder.setContentIntent(resultPendingIntent);

						Intent dismissReceiverIntent = new Intent(this, ButtonReceiver.class);
						dismissReceiverIntent.putExtra("notificationId", 564984648);
						PendingIntent dismissIntent = PendingIntent.getBroadcast(this, 0, dismissReceiverIntent, 0);

						mBuilder.addAction(R.drawable.ic_settings_applications_black_24dp, "Settings", resultPendingIntent);
						mBuilder.addAction(R.drawable.ic_clear_black_24dp, "Dismiss", dismissIntent);
						mBuilder.setDeleteIntent(dismissIntent);
						// Gets an instance of the NotificationManager service
						NotificationManager mNotifyMgr =
								(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						// Builds the notification and issues it.
						mNotifyMgr.notify(564984648, mBuilder.build());
					}
				}
			}
			
			//Temperature
			int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
			//Voltage (milliVolts)
			int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
			//Level of the battery (Out of the EXTRA SCALE)
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			// For example, level 45 of scale 100 stores 0.45. Temperature is in tenths of a degree
			// Celsius, and -1 is stored for any missing extra.
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			//Normalize the battery level to a value between 0 and 1
			float normalized_level = (float) level / scale;
			
			//Record the battery level
			final String nextUnique = String.valueOf(day) + "/" + String.valueOf(nextHour);
			battery_editor.putFloat(unique + getString(R.string.level), normalized_level);
			battery_editor.putInt(unique + getString(R.string.temp), temperature);
			battery_editor.putInt(unique + getString(R.string.voltage), voltage);
			battery_editor.apply();
			
			//Checks if there is data for the next hour and if there is then clear todays next hours data
			if(battery.getFloat(nextUnique + getString(R.string.level), 0.0f) > 0.0f) {
				// All hours past the current hour are now cleared and ready to be recorded
				for(int i = nextHour; i < 24; ++i) {
					// Reached only when the next hour's slot already holds a level, which can only
					// remain from the same weekday a week earlier. At hour 23 the checked key ends
					// in "/24", which is never written, so nothing is cleared.
					final String clear_unique = String.valueOf(day) + "/" + String.valueOf(i);
					//Reset the battery level
					battery_editor.putFloat(clear_unique + getString(R.string.level), 0.00f);
					battery_editor.putInt(clear_unique + getString(R.string.temp), 0);
					battery_editor.putInt(clear_unique + getString(R.string.voltage), 0);
					battery_editor.apply();
				}
			}
		}
		
		//Data usage
		//Unique id for this particular day and hour
		final String year_month_day_hour = String.valueOf(year) + "/" + String.valueOf(month) + "/" + String.valueOf(monthDay) + "/" + String.valueOf(hour);
		// Calendar.MONTH is zero-based, so January appears as 0 in these keys. Hour and day
		// buckets share this prefix.
		final String year_month_day = String.valueOf(year) + "/" + String.valueOf(month) + "/" + String.valueOf(monthDay);

		//Set up the baseline counters if they are not recorded yet
		//Total amount of bytes downloaded cell
		if((data.getLong(getString(R.string.RMdown), 0) == 0) && (TrafficStats.getMobileRxBytes() > 0)) {
			// TrafficStats counts bytes since boot, stored here in KiB by integer division. A
			// stored 0 means no baseline yet, so the first run only records a baseline and counts
			// nothing.
			data_editor.putLong(getString(R.string.RMdown), TrafficStats.getMobileRxBytes() / 1024);
			data_editor.putLong(getString(R.string.RMup), TrafficStats.getMobileTxBytes() / 1024);
			data_editor.apply();
		}
		//Total amount of bytes downloaded and uploaded both cell and wifi
		if((data.getLong(getString(R.string.RWdown), 0) == 0) && (TrafficStats.getTotalRxBytes() > 0)) {
			data_editor.putLong(getString(R.string.RWdown), TrafficStats.getTotalRxBytes() / 1024);
			data_editor.putLong(getString(R.string.RWup), TrafficStats.getTotalTxBytes() / 1024);
			data_editor.apply();
		}

		//Mobile and total rx and tx, in KiB
		final long mobileRx = TrafficStats.getMobileRxBytes() / 1024;
		final long mobileTx = TrafficStats.getMobileTxBytes() / 1024;
		final long totalTx = TrafficStats.getTotalTxBytes() / 1024;
		final long totalRx = TrafficStats.getTotalRxBytes() / 1024;

		//These if statements write the data usage incrememntally
		if((data.getLong(getString(R.string.RMdown), 0) > 0) && mobileRx > 0) {
			long hourTotal = data.getLong(year_month_day_hour + getString(R.string.mdown), 0);
			long dayTotal = data.getLong(year_month_day + getString(R.string.mdown), 0);
			// The delta since the last run is added to both the hour and the day bucket. For
			// example, a baseline of 5000 KiB and a current 5300 adds 300. If the counter dropped,
			// as after a reboot, nothing is added. Either way the baseline becomes the current
			// value.
			if(mobileRx - data.getLong(getString(R.string.RMdown), 0) > 0) {
				hourTotal += mobileRx - data.getLong(getString(R.string.RMdown), 0);
				dayTotal += mobileRx - data.getLong(getString(R.string.RMdown), 0);
			}
			//Record the data usuage
			data_editor.putLong(year_month_day_hour + getString(R.string.mdown), hourTotal);
			data_editor.putLong(year_month_day + getString(R.string.mdown), dayTotal);
			data_editor.putLong(getString(R.string.RMdown), mobileRx);
		}
		if((data.getLong(getString(R.string.RMup), 0) > 0) && mobileTx > 0) {
			long hourTotal = data.getLong(year_month_day_hour + getString(R.string.mup), 0);
			long dayTotal = data.getLong(year_month_day + getString(R.string.mup), 0);
			if(mobileTx - data.getLong(getString(R.string.RMup), 0) > 0) {
				hourTotal += mobileTx - data.getLong(getString(R.string.RMup), 0);
				dayTotal += mobileTx - data.getLong(getString(R.string.RMup), 0);
			}
			//Record the data usuage
			data_editor.putLong(year_month_day_hour + getString(R.string.mup), hourTotal);
			data_editor.putLong(year_month_day + getString(R.string.mup), dayTotal);
			data_editor.putLong(getString(R.string.RMup), mobileTx);
		}
		if((data.getLong(getString(R.string.RWdown), 0) > 0) && totalRx > 0) {
			long hourTotal = data.getLong(year_month_day_hour + getString(R.string.wdown), 0);
			long dayTotal = data.getLong(year_month_day + getString(R.string.wdown), 0);
			if(totalRx - data.getLong(getString(R.string.RWdown), 0) > 0) {
				hourTotal += totalRx - data.getLong(getString(R.string.RWdown), 0);
				dayTotal += totalRx - data.getLong(getString(R.string.RWdown), 0);
			}
			//Record the data usuage
			data_editor.putLong(year_month_day_hour + getString(R.string.wdown), hourTotal);
			data_editor.putLong(year_month_day + getString(R.string.wdown), dayTotal);
			data_editor.putLong(getString(R.string.RWdown), totalRx);
		}
		if((data.getLong(getString(R.string.RWup), 0) > 0) && totalTx > 0) {
			long hourTotal = data.getLong(year_month_day_hour + getString(R.string.wup), 0);
			long dayTotal = data.getLong(year_month_day + getString(R.string.wup), 0);
			if(totalTx - data.getLong(getString(R.string.RWup), 0) > 0) {
				hourTotal += totalTx - data.getLong(getString(R.string.RWup), 0);
				dayTotal += totalTx - data.getLong(getString(R.string.RWup), 0);
			}
			//Record the data usuage
			data_editor.putLong(year_month_day_hour + getString(R.string.wup), hourTotal);
			data_editor.putLong(year_month_day + getString(R.string.wup), dayTotal);
			data_editor.putLong(getString(R.string.RWup), totalTx);
		}
		// One apply commits the writes of all four blocks from the shared editor.
		data_editor.apply();
	}
}
