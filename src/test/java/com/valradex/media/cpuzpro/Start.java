/*
 * Drives the launcher screen for inspection rather than assertion: it fixes a battery state, opens
 * the requested page, runs the main looper, prints the titles and texts, and draws the window to a
 * PNG. Native graphics mode is what makes the window draw into a real bitmap, and the qualifiers
 * fix the window's size.
 */
package com.valradex.media.cpuzpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: MainActivity through the manifest's launcher
 * intent, a few seconds of the main looper, then the title, the page titles and the rows of the
 * page shown are printed and the window is saved as target/start-page-N.png.
 * Run: mvn -q test -Dtest=Start [-Dpage=N] (pages 0 to 8; 0 is the CPU page).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Start {

	@Test
	public void start() throws Exception {
		// Falls back to 0 when -Dpage is missing or is not an integer.
		int page = Integer.getInteger("page", 0);
		Application app = RuntimeEnvironment.getApplication();
		// The host has no battery; the battery page reads its state from this sticky broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the manifest's launcher entry, so the run follows
		// whichever activity the manifest names.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// false switches pages without smooth scrolling; the idle then runs every task that falls
		// due within three seconds, delayed ones included.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		System.out.println("Title: " + activity.getTitle());
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println((i == page ? "* " : "  ") + i + " " + adapter.getPageTitle(i));
		}
		Fragment shown = (Fragment) adapter.instantiateItem(pager, page);
		print(shown.getView());

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-page-" + page + ".png")) {
			// Quality 100 is ignored for PNG, which is lossless; the path is relative to the
			// working directory, which is the project root under Maven.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Prints the shown texts; a list prints every row of its adapter, one line a row. */
	private static void print(View view) {
		// An invisible or gone view is skipped, together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// ListView is tested before the ViewGroup branch, and its rows come from the adapter with
		// no convertView, so rows that are not laid out still print; a list with no adapter prints
		// nothing.
		if (view instanceof ListView) {
			ListAdapter rows = ((ListView) view).getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				StringBuilder line = new StringBuilder();
				texts(rows.getView(i, null, (ViewGroup) view), line);
				System.out.println(line.toString().trim());
			}
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Unlike print, this ignores visibility; each text is followed by three spaces, which the
	 * caller trims from the end of the line.
	 */
	private static void texts(View view, StringBuilder line) {
		if (view instanceof TextView) {
			line.append(((TextView) view).getText()).append("   ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), line);
			}
		}
	}
}
