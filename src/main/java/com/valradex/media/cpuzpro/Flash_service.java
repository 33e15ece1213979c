/*
 * Keeps the camera flash lit as a started service. onCreate opens the camera, switches it to torch
 * mode, starts a preview, posts an ongoing notification and then sets the static isRunning flag
 * that FlashLightFrag reads. onDestroy stops the preview, releases the camera, clears the flag and
 * cancels the notification. Callers control it through startService and stopService; onBind
 * returns null, so binding gives no interface.
 */
package com.valradex.media.cpuzpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.IBinder;
import android.widget.Toast;

public class Flash_service extends Service {

    
    private Camera camera;
    private boolean previewing;
    /**
     * Read by FlashLightFrag to set its toggle. It becomes true only after the preview has started
     * and the notification is posted. Any exception in onCreate leaves it false and stops the
     * service.
     */
    public static boolean isRunning = false;
    /**
     * One fixed id serves both to post and to cancel, so a repeated post replaces the earlier
     * notification instead of adding another.
     */
    private static int notificationId = 1525;
    /**
     * Assigned in onCreate and read only by onDestroy; showNotification fetches its own local
     * manager.
     */
    private NotificationManager notificationManager;
    private Bitmap icon;

    public void showNotification (){

        Notification.Builder notifyBuilder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("FlashLight is ON")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentText("Turn OFF");

        // Tapping the notification opens Tourch; addParentStack places Tourch's declared parent
        // activities beneath it, so Back leads to them.
        Intent notifyIntent = new Intent(this, Tourch.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Tourch.class);
        stackBuilder.addNextIntent(notifyIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on each post and
        // refreshes its extras.
        PendingIntent contentIntent = stackBuilder
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyBuilder.setContentIntent(contentIntent);
        // The chronometer counts up from the notification's time, showing how long the torch has
        // been on.
        notifyBuilder.setUsesChronometer(true);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notifyBuilder.build());
    }

    public Flash_service(){

    }

    public IBinder onBind(Intent intent) {
       
        return null;
    }


    public void onCreate(){
        icon = BitmapFactory.decodeResource(getResources(),
              R.mipmap.ic_launcher);
        Parameters parameters = null;

        try {
            // Throws when another app holds the camera, and gives null without a back camera.
            camera = Camera.open();

            if (camera != null) {
                 parameters = camera.getParameters();
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            }

            camera.setParameters(parameters);
            camera.startPreview();
            previewing = true;
           
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
           
            showNotification();
           
            isRunning = true;

        } catch (Exception ex) {
            // onDestroy releases the camera and cancels the notification.
            Toast.makeText(this, "Sorry, the flash light could not be turned on!", Toast.LENGTH_SHORT).show();
            stopSelf();
        }
    }
    

    
    public void onDestroy (){
       
        // Null when Camera.open failed, in which case there is nothing to stop or release.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
        
        isRunning = false;
      
        // notificationManager is still null if onCreate failed before assigning it; the empty
        // catch absorbs the resulting exception so teardown finishes.
        try{
            notificationManager.cancel(notificationId);
        }catch( Exception e ){
           
        }

    }
}
