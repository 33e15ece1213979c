/*
 * Sets up the pager of tool pages, then adds a 1×1 GLSurfaceView. When that view's surface is
 * created, its renderer saves the GL vendor and renderer strings into the app's named shared
 * preferences. onCreate also arms the repeating alarm and schedules a periodic job, and both lead
 * to the recording service. The options menu starts one of the other activities for each item, and
 * the compass is reached only after a sensor check.
 */
package com.valradex.media.cpuzpro;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The launcher: the nine tool pages, a menu for the other screens, and the start of the
 * background recording.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

		// The GPU names are only known inside a GL context; the CPU page shows them once saved.
		GLSurfaceView glView = new GLSurfaceView(this);
		glView.setRenderer(new GpuInfoRenderer());
		// Nothing is drawn continuously; only the surface-created callback does work.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// A 1×1 view is enough to get a GL context while taking almost no space.
		addContentView(glView, new ViewGroup.LayoutParams(1, 1));

		// Both start CPUXSchedulingService, which records battery and traffic.
		new CPUXAlarmReceiver().scheduleAlarm(this);
		JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Job id 1 with a period of 15 × 60 × 1000 = 900,000 ms. Scheduling the same id again on
		// each onCreate replaces the earlier job.
		scheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, CountJobService.class))
				.setPeriodic(15 * 60 * 1000).build());
	}

	class GpuInfoRenderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on the GL thread, not the UI thread. apply writes in the background, under keys
			// taken from string resources.
			getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
					.putString(getString(R.string._small_vendor), gl.glGetString(GL10.GL_VENDOR))
					.putString(getString(R.string._small_renderer), gl.glGetString(GL10.GL_RENDERER))
					.apply();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		@Override
		public void onDrawFrame(GL10 gl) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_states:
				startActivity(new Intent(this, State_Activity.class));
				break;
			case R.id.menu_battery:
				startActivity(new Intent(this, Batterymonitor.class));
				break;
			case R.id.menu_data:
				startActivity(new Intent(this, Datamonitor.class));
				break;
			case R.id.menu_compass:
				// Shows the missing-sensor message itself when it returns false.
				if (CompassActivity.checkSensors(this)) {
					startActivity(new Intent(this, CompassActivity.class));
				}
				break;
			case R.id.menu_settings:
				startActivity(new Intent(this, Sett_ings.class));
				break;
		}
		// Returns true for every item, including ids not in the switch, so the event is always
		// consumed.
		return true;
	}
}
