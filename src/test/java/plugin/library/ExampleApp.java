/*
 * One Robolectric test plays the host: setup() carries CoronaActivity through create, start and
 * resume, where onCreate runs the script, and the loop lets the plug-in's posted work run before
 * teardown tells the runtime listeners that the app is exiting.
 */
package plugin.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for the example: starts the Corona activity with example/main.lua (or -Dscript=<path>),
 * runs the main loop a little over 5 s so that delayed events arrive, then closes the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
	@Test
	public void run() throws InterruptedException {
		Intent intent = new Intent().putExtra("script", System.getProperty("script", "example/main.lua"));
		ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
		for (int i = 0; i < 55; i++) {
			Thread.sleep(100);
			// Each sleep lets real time pass; idling then runs on the main thread whatever was
			// posted to it in the meantime.
			shadowOf(Looper.getMainLooper()).idle();
		}
		app.pause().stop().destroy();
	}
}
