/*
 * Only sets the three protected fields in its constructor, before onCreateView reads them.
 * AccelerometerFragment does all the other work.
 */
package com.valradex.media.cpuzpro.sensor;

import android.hardware.Sensor;

/**
 * The game rotation vector page: AccelerometerFragment's rows and live X, Y and Z values, which
 * have no unit.
 */
public class RotationVectorFragment extends AccelerometerFragment
{
	public RotationVectorFragment()
	{
		sensorType = Sensor.TYPE_GAME_ROTATION_VECTOR;
		unit = "";
		label = "Rotation Vector";
	}
}
