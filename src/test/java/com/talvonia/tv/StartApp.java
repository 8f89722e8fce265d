package com.talvonia.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubserver.FlightServer;

/**
 * The start command (README, "Start"): {@code mvn -B -q test -Dtest=StartApp}. Its name does not end in
 * Test, so {@code mvn test} skips it. It starts the replacement server, then does the launcher's part:
 * asks the package manager for the MAIN/LAUNCHER activity the manifest names, starts it, starts each
 * screen the app opens until one rests, prints that screen's title and draws it to
 * target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealFocus.class, StartApp.TabActivities.class})
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// The server must be up before the first screen sends its requests.
		FlightServer.start();
		// A TV is driven by a D-pad, so its windows are not in touch mode and show focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app; get(0) throws if the manifest names no launcher
		// activity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		// NEW_TASK, as a launcher starts an activity from outside any task.
		intent.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity screen = null;
		// Each screen runs its queued main-looper tasks, including delayed starts such as a splash
		// timer; the loop stops at the first screen that starts nothing.
		for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
			// asSubclass throws if the manifest's class is not an Activity.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		}
		System.out.println("First screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		View window = screen.getWindow().getDecorView();
		// The size is the decor view's laid-out size; createBitmap throws if either side is 0.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// Relative to the working directory, which under Maven is the project directory, where
		// target already exists.
		File png = new File("target/first-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drawn to " + png.getAbsolutePath());
	}

	/** Robolectric's stand-in TabHost and TabSpec keep the tabs in a list; these let Android's own run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	// No @Implementation methods, so every call reaches Android's own TabSpec.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	/** Robolectric's stand-in Activity reports no focused view; the tab group reports its window's, as Android does. */
	@Implements(ActivityGroup.class)
	public static class RealFocus extends ShadowActivity
	{
		@RealObject
		ActivityGroup real;

		@Implementation
		protected View getCurrentFocus()
		{
			// The group's window tracks focus across its tabs' views as well as its own.
			return real.getWindow().getCurrentFocus();
		}
	}

	/**
	 * Robolectric cannot launch an activity inside another, so this does it for an ActivityGroup's tabs: each
	 * tab's activity is created once with the group as its parent, the shown one resumed and the one it
	 * replaces paused, as LocalActivityManager does in its single mode; the tab shows its window.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivities
	{
		@RealObject
		LocalActivityManager real;
		/**
		 * One controller per tab id, reused whenever that tab is shown again.
		 */
		final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		ActivityController<? extends Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException
		{
			ActivityController<? extends Activity> shown = started.get(id);
			if (shown == null) {
				shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// The parent is set before create so the tab activity's getParent() already
				// returns the group in onCreate.
				shadowOf(shown.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				// Resume is left to the switch below, so only the shown tab is ever resumed.
				shown.create().start().postCreate(null);
				started.put(id, shown);
			}
			// Showing the current tab again neither pauses nor resumes it.
			if (shown != current) {
				if (current != null)
					current.pause();
				shown.resume();
				current = shown;
			}
			return shown.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity()
		{
			// null until the first tab is started.
			return current == null ? null : current.get();
		}
	}
}
