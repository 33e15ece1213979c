/*
 * Runs a compass screen that turns accelerometer and magnetometer readings into a heading. It
 * rotates a pointer image toward that heading and shows the heading in degrees with a compass
 * point. Listeners are registered in onResume and removed in onPause, so readings arrive only
 * while the activity is in the foreground. Each sensor's latest reading is cached, and a heading
 * is computed only once both sensors have reported. currentAngle holds the pointer's last target
 * rotation and is where the next animation starts.
 */
package com.valradex.media.cpuzpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CompassActivity extends Activity implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private ImageView pointerImage;
	private float[] accelValues = new float[3];
	private float[] magnetValues = new float[3];
	private boolean hasAccelValues = false;
	private boolean hasMagnetValues = false;
	private float currentAngle = -135f;  // 初始角度
	private float[] rotationMatrix = new float[9];
	private float[] orientationAngles = new float[3];
	private TextView degreeText;
	private AlertDialog alertDialog;

	/**
	 * The "#" pattern prints no fraction digits, so the value is rounded to a whole number, e.g.
	 * 12.6 gives "13".
	 */
	public static String formatDegrees(double degrees) {
		DecimalFormat decimalFormat = new DecimalFormat("#");
		return decimalFormat.format(degrees);
	}

	/**
	 * Returns false and shows a dialog if either sensor is absent; otherwise it returns true and
	 * shows nothing.
	 */
	public static boolean checkSensors(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
		Sensor sensorAcceleroMeter = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor sensorMagneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		boolean hasSensors = true;
		if (sensorAcceleroMeter == null || sensorMagneticField == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage("Device don't have either Accelerometer or Magnetometer , Compass can not work.");

			dialog.setNegativeButton("OK", new NoOpDialogListener());
			dialog.create().show();
			hasSensors = false;
		}
		return hasSensors;
	}

	/**
	 * Takes degrees in 0-360 and names the 45 degree sector around each point, e.g. 100 gives E;
	 * an angle no range matches, such as 350 or 10, keeps the default N.
	 */
	public  String getCompassDirection(Float angle)
	{ 
		String direction="N";
	 	if( angle>=337.5 && angle<=22.5 ) direction="N" ;
	 	if( angle>22.5 && angle<67.5) direction="NE" ; 
	 	if( angle>=67.5 && angle<=112.5) direction="E";
	 	
	 	if( angle>112.5 && angle<157.5 ) direction="SE" ;
	 	if( angle>=157.5 && angle<=202.5) direction="S" ;
	 	
	 	if( angle>202.5 && angle<247.5 ) direction="SW" ;
	 	
	 	if( angle>=247.5 && angle<=292.5 ) direction="W" ;
	 	
	 	// True only for angles above 292.5 and below 337.5.
	 	if( !(angle<=292.5) && !(angle>=337.5) ) direction="NW" ; 

	 	return direction;
	}
	@SuppressWarnings("static-access")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		pointerImage = (ImageView) findViewById(R.id.pointer);
		currentAngle=-135f;
		pointerImage.setRotation(currentAngle);
		degreeText = (TextView) findViewById(R.id.textView1);
		// When a sensor is missing, the pointer is hidden instead of left frozen, and the dialog's
		// button only dismisses the dialog.
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null
				|| sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
			pointerImage.setVisibility(View.GONE);
			degreeText.setVisibility(View.VISIBLE);
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("Your device don't have either Accelerometer or Magnetometer").setNegativeButton("OK", new DialogOkListener(this)).create();
			alertDialog.show();
		}
	}

	protected void onPause() {
		super.onPause();
		this.sensorManager.unregisterListener(this, accelerometer);
		this.sensorManager.unregisterListener(this, magnetometer);
	}

	protected void onResume() {
		super.onResume();
		// SENSOR_DELAY_GAME delivers readings faster than the normal rate, which keeps the pointer
		// responsive.
		this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
		this.sensorManager.registerListener(this, this.magnetometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public void onSensorChanged(SensorEvent sensorEvent) {
		if(sensorEvent.sensor == accelerometer) {
			// The reading is copied into this activity's own array so it stays available until the
			// other sensor reports.
			System.arraycopy(sensorEvent.values, 0, accelValues, 0, sensorEvent.values.length);
			hasAccelValues = true;
		}else if(sensorEvent.sensor==magnetometer) {
			System.arraycopy(sensorEvent.values, 0, magnetValues, 0, sensorEvent.values.length);
			hasMagnetValues = true;
		}
		// The rotation matrix needs a reading from each sensor, so nothing is computed until both
		// flags are set.
		if(hasAccelValues&&hasMagnetValues) {
			SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);
			SensorManager.getOrientation(rotationMatrix, orientationAngles);
			float azimuth = orientationAngles[0];
			// Azimuth comes in radians from -π to π; adding 360 and taking the remainder maps it
			// to 0-360, e.g. -90 becomes 270.
			float newAngle = (float)(Math.toDegrees(azimuth)+360)%360;
			// The unshifted heading is used for the text, while newAngle is shifted for the
			// pointer.
			float realAngle = (float)(Math.toDegrees(azimuth)+360)%360;

			float offset=45;
			// Subtracts 45 with wraparound, e.g. 30 becomes 345 and 100 becomes 55.
			if(newAngle<offset) newAngle = 360-offset+newAngle;
			else newAngle=newAngle-offset;
					
			//Rotate the pointer image
			RotateAnimation rotate = new RotateAnimation(currentAngle,-newAngle,  Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF,
			0.5f);
			rotate.setDuration(300); // Set animation duration
			rotate.setInterpolator(new AccelerateDecelerateInterpolator());
			// Keeping the end rotation lets the next animation start from currentAngle without a
			// visible jump.
			rotate.setFillAfter(true); // Freeze the end

			// The sum is the gap between the current rotation and the target -newAngle, and gaps
			// within 1 degree are skipped, e.g. currentAngle -55 with newAngle 55.5 gives 0.5 and
			// nothing updates.
			if(currentAngle+newAngle>1||currentAngle+newAngle<-1)
			{
				pointerImage.startAnimation(rotate);
				// Stored so the next animation starts where this one ends.
				currentAngle = -newAngle;
				degreeText.setText(
						"     \t\t" + CompassActivity.formatDegrees(realAngle) + (char) 0x00B0+" "+
						getCompassDirection(realAngle));
			}
		}
	}
	class DialogOkListener implements DialogInterface.OnClickListener {
		private final CompassActivity compassActivity;

		DialogOkListener(CompassActivity compassActivity) {
			this.compassActivity=compassActivity;
		}

		public void onClick(DialogInterface dialog, int which) {
		}
	}
	static class NoOpDialogListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which) {}
	}
}
