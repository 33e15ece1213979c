/*
 * Runs a background thread that samples the device's total received and sent byte counts from
 * TrafficStats about once a second and shows the difference as a speed in an ongoing notification.
 * Each pass posts either a text notification under notificationId or a custom-layout notification
 * under 16848, chosen by bitsNotificationMode, and cancels the other id so only one stays up. Both
 * builders read the "notificationswitch" preference to choose bits or bytes, and read today's
 * stored totals from preferences. onCreate must finish setting the fields before the thread
 * starts. onDestroy cancels both notifications and opens stopSignal, which ends the loop.
 */
package com.valradex.media.cpuzpro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

public class Netspeed_service extends Service {

    
	/**
	 * Decoded once in onCreate and reused as the large icon of every custom-layout notification,
	 * so it is not decoded again each second.
	 */
	private Bitmap largeIcon;
	private NotificationManager notificationManager;
	/**
	 * True sends each pass to showTextNotification; false sends it to showRemoteViewNotification.
	 * onCreate forces false below API 23 before the thread starts.
	 */
	public boolean bitsNotificationMode=true;
	/**
	 * Id of the text notification; the custom-layout one always uses the literal 16848, and both
	 * ids are cancelled in onDestroy.
	 */
	private final int notificationId=15275;
    /**
     * Set true in onCreate and false in onDestroy; static, so it reads the same from any instance.
     */
    public static boolean serviceRunning;
    /**
     * Counter totals from the previous connected pass, kept as the baseline for the next delta.
     */
    private  long lastRxBytes;
	private  long lastTxBytes;
	/**
	 * Overwritten by both builders on every pass from stored preference values, so it never
	 * accumulates across passes.
	 */
	private long todayTotalBytes=0;
	private Context appContext;

	/**
	 * Created closed in onCreate. The loop's block(1000) serves as both the one-second wait and
	 * the stop check, and onDestroy opens it.
	 */
	private ConditionVariable stopSignal;
	/**
	 * Refreshes the speed notification once per second until the service is stopped.
	 */
	class NotifyLoop implements Runnable {
		final Netspeed_service service;

		NotifyLoop(Netspeed_service service) {
			this.service = service;
		}

		public void run() {
			// Stays 0 only on the first pass, when there is no baseline yet, so the first reading
			// shows 0 rather than the whole counter since boot.
			int counter=0;
			while(true)
			{
				
								//UPDATE NOTIFICATION
			   	 if (NetworkUtils.isConnected(appContext))
				   {
					   long incomingByte;long outgoingByte;
		                // Example: a baseline of 4,990,000 received bytes and a new total of
		                // 5,000,000 give 10,000 bytes for the last interval, which is shown as a
		                // per-second speed.
		                if(counter>0) {
		                    incomingByte = TrafficStats.getTotalRxBytes() - lastRxBytes;
		                    outgoingByte = TrafficStats.getTotalTxBytes() - lastTxBytes;
		                }else incomingByte=outgoingByte=0;
		                // The totals are read again here, not reused from the subtraction, and
		                // become the baseline for the next pass.
		                lastRxBytes=TrafficStats.getTotalRxBytes();
		                lastTxBytes=TrafficStats.getTotalTxBytes();

			       // The other mode's id is cancelled first, so switching modes never leaves both
			       // notifications visible.
			       if (bitsNotificationMode) {
					       notificationManager.cancel(16848);
					       showTextNotification(incomingByte, outgoingByte);
				       }
			       else {

					       notificationManager.cancel(notificationId);

					       showRemoteViewNotification(incomingByte, outgoingByte);
				       }
			   }
			   else {
				   // While there is no connection both notifications are removed, and the baseline
				   // stays at the last connected sample.
				   notificationManager.cancel(16848);
				   notificationManager.cancel(notificationId);
			   }
				//WAIT FOR NEXT INTERVAL
				if (stopSignal.block(1000)) {
					// onDestroy may have cancelled before this pass posted; nothing may stay.
					notificationManager.cancel(16848);
					notificationManager.cancel(notificationId);
					return;
				}
				// From here on every pass subtracts a real baseline.
				counter=1;

						}

				}}

	/** The Tasks to execute to provide this service to Android */
	private final Runnable monitorTask = new NotifyLoop(this);

	
	/**
	 * Multiplies by 8 to turn bytes into bits, then picks a 1024-based unit by range. Example:
	 * 1500 bytes gives 12000 bits, which falls in [1024, 1048576), so 12000/1024 = 11.71875 is
	 * shown as "11.72 Kbps". Values below 1024, including negatives, take the first branch.
	 */
	private static String formatBitsPerSecond(long speed) {

		speed=speed*8;
		long kilo=1024;
		long mega = kilo * kilo;
		long giga = mega * kilo;
		long tera = giga * kilo;
		long peta = tera * kilo;
		long exa  = peta * kilo;

		return speed < kilo ? formatNumber(speed) + " bps" :
				speed >= kilo && speed < mega ? formatNumber((double)speed/kilo) + " Kbps" :
						speed >= mega && speed < giga ? formatNumber((double)speed/mega) + " Mbps" :
								speed >= giga && speed < tera ? formatNumber((double)speed/giga) + " Gbps" :
										speed >= tera && speed < peta ? formatNumber((double)speed/tera) + " TB/s" :
												speed >= peta && speed < exa  ? formatNumber((double)speed/peta) + " Pb" :
														speed >= exa  ? formatNumber((double)speed/exa)  + " Eb" : "0";

	}
	
	
	/**
	 * Same range walk as formatBitsPerSecond but without the ×8. Example: 1536 gives 1536/1024 =
	 * 1.5, shown as "1.5 KB/s".
	 */
	private static String formatBytesPerSecond(long speed) {

		long kilo=1024;
		long mega = kilo * kilo;
		long giga = mega * kilo;
		long tera = giga * kilo;
		long peta = tera * kilo;
		long exa = peta * kilo;

		return speed < kilo ? formatNumber(speed) + " B/s" :
				speed >= kilo && speed < mega ? formatNumber((double)speed/kilo) + " KB/s" :
						speed >= mega && speed < giga ? formatNumber((double)speed/mega) + " MB/s" :
								speed >= giga && speed < tera ? formatNumber((double)speed/giga) + " GB/s" :
										speed >= tera && speed < peta ? formatNumber((double)speed/tera) + " TBps" :
												speed >= peta && speed < exa  ? formatNumber((double)speed/peta) + " Pb" :
														speed >= exa  ? formatNumber((double)speed/exa)  + " Eb" : "???";

	}
	
	/**
	 * Used for the day's total rather than a rate. Example: 2,097,152 falls in [1048576,
	 * 1073741824) and gives "2 MB".
	 */
	private static String formatDataSize(long size) {

		long kilo=1024;
		long mega = kilo * kilo;
		long giga = mega * kilo;
		long tera = giga * kilo;
		long peta = tera * kilo;
		long exa  = peta * kilo;

		return size < kilo ? formatNumber(size) + " byte" :
				size >= kilo && size < mega ? formatNumber((double)size/kilo) + " KB" :
						size >= mega && size < giga ? formatNumber((double)size/mega) + " MB" :
								size >= giga && size < tera ? formatNumber((double)size/giga) + " GB" :
										size >= tera && size < peta ? formatNumber((double)size/tera) + " TB" :
												size >= peta && size < exa  ? formatNumber((double)size/peta) + " Pb" :
														size >= exa  ? formatNumber((double)size/exa)  + " Eb" : "0";

	}
	
	/**
	 * Keeps at most two decimals and drops trailing zeros, so 2.0 gives "2". Rounding is
	 * DecimalFormat's default HALF_EVEN, and separators follow the default locale. Long arguments
	 * widen to double.
	 */
	private static String formatNumber(double value){
		DecimalFormat decimalFormat=new DecimalFormat("#.##");
		return decimalFormat.format(value);
	}

	/**
	 * The binder we are returning so clients can access this service.
	 */
	private final IBinder binder = new ServiceBinder(this);

	/**
	 * Handed to binding clients by onBind. onTransact only defers to Binder's default handling, so
	 * it adds no transactions of its own.
	 */
	class ServiceBinder extends Binder {
		final Netspeed_service service;

		ServiceBinder(Netspeed_service service) {
			this.service = service;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	}

	/** Create our service and start the thread that updates the notification */
	@Override
	public void onCreate() {
	todayTotalBytes=0;
		 notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		appContext=getApplicationContext();
		// The thread is created here but started only at the end of onCreate, after stopSignal,
		// notificationManager and appContext exist, because run uses them on its first pass.
		Thread notifyThread = new Thread(null, monitorTask, "NotifyingService");
		// Starts closed, so block(1000) waits the full second unless onDestroy opens it.
		stopSignal = new ConditionVariable(false);
		largeIcon= BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		serviceRunning = true;
		// Below API 23 (M) the custom-layout notification is always used.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
		bitsNotificationMode=false;
		

		// and then we start our service thread.
		notifyThread.start();
	
	}

	
	   /**
	    * Shows receive plus send as one combined speed. The icon level is the combined KB count,
	    * times 8 when bits are chosen. Example: 51200 bytes gives level 50, or 400 in bits mode.
	    * The level picks a frame from the level-list drawable passed to setSmallIcon.
	    */
	   private void showTextNotification(long rx,long tx) {

		    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		    boolean bitsOn= settings.getBoolean("notificationswitch", false);
		   SharedPreferences sharedPreferences = getSharedPreferences(
					getString(R.string.preference_data), Context.MODE_PRIVATE);

		   int level;

		   String speedString;
		   if(bitsOn){
			   speedString=formatBitsPerSecond(rx+tx);
			   formatBitsPerSecond(tx);
				level=(int)((rx+tx)/1024)*8;
		   }else{
			   speedString=formatBytesPerSecond(rx+tx);
			   formatBytesPerSecond(tx);
				level=(int)((rx+tx)/1024);
		   }

			// Calendar.MONTH counts from 0, so the middle part of the key is one less than the
			// calendar month. A lookup matches only entries stored under that same form.
			Calendar c=Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH);
			int day=c.get(Calendar.DAY_OF_MONTH);
			String ymd=year+"/"+month+"/"+day;
			String networkType = "WiFi";
			// Mobile and Wi-Fi totals come from different key pairs. The stored sum is multiplied
			// by 1024 before formatting, so a stored 2048 shows as "2 MB"; a missing key reads as
			// 0.
			if (NetworkUtils.isMobile(appContext)){
                 networkType=NetworkUtils.getNetworkSubtypeName(appContext);
				todayTotalBytes =sharedPreferences.getLong(ymd + getString(R.string.mup), 0)+sharedPreferences.getLong(ymd + getString(R.string.mdown), 0);
				todayTotalBytes=todayTotalBytes*1024;
			}else{
				todayTotalBytes =sharedPreferences.getLong(ymd + getString(R.string.wup), 0)+sharedPreferences.getLong(ymd + getString(R.string.wdown), 0) ;
				todayTotalBytes=todayTotalBytes*1024;
			}
		   
		    NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
		    
		    builder.setSmallIcon(bitsOn?R.drawable.kbpslevellist:R.drawable.levellist,level)
		    .setContentTitle("Speed : "+speedString)

					.setSubText("Today : " + formatDataSize(todayTotalBytes))
					.setContentText("Network : "+ networkType)

		    .setShowWhen(false)

		       .setOnlyAlertOnce(true)
		           .setPriority(NotificationCompat.PRIORITY_MAX)
		           .setGroup("status")
		   .setOngoing(true);

		       // Request code 0 with FLAG_UPDATE_CURRENT means the PendingIntent built each second
		       // updates the existing one instead of adding another.
		       Intent settingsIntent=new Intent(appContext,Sett_ings.class);
		       TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
		       
		       // Adds the parent chain of MainActivity to the stack
		       stackBuilder.addParentStack(MainActivity.class);
		       

		       // Adds the Intent to the top of the stack
		       stackBuilder.addNextIntent(settingsIntent);
		       // Gets a PendingIntent containing the entire back stack
		   
		       PendingIntent resultPendingIntent =
		               stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
		   
		
		   
		    builder.setContentIntent(resultPendingIntent);
		    NotificationManager notificationManager = 
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    // Posting under the same id each second updates the notification in place, and
		    // setOnlyAlertOnce keeps repeat updates silent.
		    notificationManager.notify(notificationId, builder.build());
		    
		    
		    
		    
		}

	
	/**
	 * Shows separate download and upload speeds in custom_notification. The level and today total
	 * are computed as in showTextNotification.
	 */
	private void showRemoteViewNotification(long rx,long tx) {
		
		
	    String txString;
	    String rxString;
	    int level;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    boolean bitsOn= settings.getBoolean("notificationswitch", false);
		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.preference_data), Context.MODE_PRIVATE);

		// Unlike the text notification, receive and send speeds are formatted separately here, one
		// per text view.
		if(bitsOn){
			rxString=formatBitsPerSecond(rx);
			txString=formatBitsPerSecond(tx);
				level=(int)((rx+tx)/1024)*8;
		}else{
			rxString=formatBytesPerSecond(rx);
			txString=formatBytesPerSecond(tx);
				level=(int)((rx+tx)/1024);
		}
	    
	    
	    // The RemoteViews is rebuilt on each pass, so every field is set again.
	    RemoteViews customLayout=new RemoteViews(getPackageName(),R.layout.custom_notification);
	    customLayout.setImageViewResource(R.id.imageView1,R.mipmap.ic_launcher);
		Calendar c=Calendar.getInstance();
		int year=c.get(Calendar.YEAR);
		int month=c.get(Calendar.MONTH);
		int day=c.get(Calendar.DAY_OF_MONTH);
		String ymd=year+"/"+month+"/"+day;
		String networkType = "WiFi";
		if (NetworkUtils.isMobile(appContext)){
			networkType=NetworkUtils.getNetworkSubtypeName(appContext);
			todayTotalBytes =sharedPreferences.getLong(ymd + getString(R.string.mup), 0)+sharedPreferences.getLong(ymd + getString(R.string.mdown), 0);
			todayTotalBytes=todayTotalBytes*1024;
		}else{
			todayTotalBytes =sharedPreferences.getLong(ymd + getString(R.string.wdown), 0)+sharedPreferences.getLong(ymd + getString(R.string.wup), 0) ;
			todayTotalBytes=todayTotalBytes*1024;
		}
	    customLayout.setTextViewText(R.id.textView1,"Download : "+rxString);
		customLayout.setTextViewText(R.id.textView2,"Upload : "+txString);
		customLayout.setTextViewText(R.id.textView4,"Today : "+formatDataSize(todayTotalBytes));
	    customLayout.setTextViewText(R.id.textView3,networkType);

	    
	    NotificationCompat.Builder builder=new NotificationCompat.Builder(appContext);
	    builder.setSmallIcon(bitsOn?R.drawable.kbpslevellist:R.drawable.levellist,level)
	    .setLargeIcon(largeIcon).setContentTitle("Internet Speed")

	        
	       .setOnlyAlertOnce(true)
	           .setPriority(NotificationCompat.PRIORITY_MAX)
	           .setGroup("status")
	   .setOngoing(true).setContentText(rxString)
	    .setContent(customLayout);
	    
	    
	       Intent settingsIntent=new Intent(this,Sett_ings.class);
	       TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	       
	       // Adds the parent chain of MainActivity to the stack
	       stackBuilder.addParentStack(MainActivity.class);
	       

	       // Adds the Intent to the top of the stack
	       stackBuilder.addNextIntent(settingsIntent);
	       // Gets a PendingIntent containing the entire back stack
	   
	       PendingIntent resultPendingIntent =
	               stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
	   
	
	   
	   builder.setContentIntent(resultPendingIntent);
	    NotificationManager notificationManager = 
	    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // 16848 is the id the loop and onDestroy cancel when this mode is off or the service
	    // stops.
	    notificationManager.notify(16848, builder.build());
	   
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}





	/**
	 * This is where we clean up our service.
	 */
	@Override
	public void onDestroy() {
		// Opening stopSignal ends the loop's one-second wait at once. A pass already running may
		// still post again, which the loop's own cancel on exit covers.
		serviceRunning = false;
		notificationManager.cancel(notificationId);
		notificationManager.cancel(16848);
		stopSignal.open();
	}


}
