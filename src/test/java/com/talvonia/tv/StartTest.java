/*
 * Covers the app's start: Loading's splash and the Declaration it opens on a first run, the three
 * tabs of Main driven by D-pad keys, and Back, which returns to the first tab and then asks before
 * the process is killed. Main is built with StartApp's shadows so its tab activities really run
 * inside it. setUp starts the server and turns touch mode off so focus moves as with a remote.
 */
package com.talvonia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowInstrumentation;

/** The start through Loading and Declaration, Main's tabs, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealFocus.class, StartApp.TabActivities.class})
public class StartTest
{
	@Before
	public void setUp()
	{
		TestSupport.startServer();
		// The permission is granted up front so the start path can read phone state without
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Out of touch mode, views take focus from requestFocus and D-pad keys, which the tab
		// tests rely on.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	/** Runs Loading past its splash and returns the screen it opens. */
	private static Intent launch()
	{
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		// Advancing the main looper's clock two seconds runs the delayed step that ends the
		// splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(loading.isFinishing());
		// The recorded start shows where Loading sent the app.
		return shadowOf(loading).getNextStartedActivity();
	}

	private static void key(Main main, int keyCode)
	{
		// Down then up makes a full key press, as a remote sends it.
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Idling runs anything the key press posted, such as a tab switch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartAsksTheDeclarationThenGoesStraightToMain()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent first = launch();
		assertEquals(Declaration.class.getName(), first.getComponent().getClassName());
		// Loading fills the city table the city picker waits for.
		TestSupport.waitFor(() -> app.getSharedPreferences("city_list", Context.MODE_PRIVATE).getInt("size", 0) > 0);

		Declaration declined = Robolectric.buildActivity(Declaration.class, first).setup().get();
		declined.findViewById(R.id.btnno).performClick();
		assertTrue(declined.isFinishing());
		// Declining finishes the screen and stores no consent, so Istatus stays empty.
		assertEquals("", app.getSharedPreferences("loadstatus", Context.MODE_PRIVATE).getString("Istatus", ""));

		Declaration declaration = Robolectric.buildActivity(Declaration.class, first).setup().get();
		declaration.findViewById(R.id.btnyes).performClick();
		// Accepting stores yes, which the second launch below relies on.
		assertEquals("yes", app.getSharedPreferences("loadstatus", Context.MODE_PRIVATE).getString("Istatus", ""));
		assertEquals(Main.class.getName(), shadowOf(declaration).getNextStartedActivity().getComponent().getClassName());
		assertTrue(declaration.isFinishing());

		// With Istatus now yes, Loading skips the Declaration and opens Main directly.
		assertEquals(Main.class.getName(), launch().getComponent().getClassName());
	}

	/** Moves focus to tab indicator i and presses OK, as the remote does. */
	private static void select(Main main, int i)
	{
		// Focus must be on the indicator before OK, so the centre key selects that tab.
		main.tabHost.getTabWidget().getChildTabViewAt(i).requestFocus();
		key(main, KeyEvent.KEYCODE_DPAD_CENTER);
		// A failed switch fails here, naming which tab was not reached.
		assertEquals(i, main.tabHost.getCurrentTab());
	}

	@Test
	public void mainSwitchesTabsAndMovesFocusIntoThePage()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(3, main.tabHost.getTabWidget().getTabCount());
		// The first tab's page is MainList, run inside Main by the TabActivities shadow.
		assertTrue(main.getCurrentActivity() instanceof MainList);
		main.tabHost.getCurrentTabView().requestFocus();
		// Right from the first tab's indicator moves focus into the page, onto ibtn_his.
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(main.getCurrentActivity().findViewById(R.id.ibtn_his).isFocused());

		select(main, 1);
		assertTrue(main.getCurrentActivity() instanceof Search);
		main.tabHost.getCurrentTabView().requestFocus();
		// OK on Search's indicator moves focus into the page, onto EditNum.
		key(main, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(main.getCurrentActivity().findViewById(R.id.EditNum).isFocused());

		select(main, 2);
		assertTrue(main.getCurrentActivity() instanceof Help);
		select(main, 0);
		assertTrue(main.getCurrentActivity() instanceof MainList);
	}

	@Test
	public void backReturnsToTheFirstTabThenAsksBeforeLeaving()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Tabs 1 and 2 are tried in turn; Back on either returns to tab 0 and MainList.
		for (int tab = 1; tab <= 2; tab++) {
			select(main, tab);
			key(main, KeyEvent.KEYCODE_BACK);
			assertEquals(0, main.tabHost.getCurrentTab());
			assertTrue(main.getCurrentActivity() instanceof MainList);
		}

		// Back on the first tab asks before leaving instead of finishing.
		key(main, KeyEvent.KEYCODE_BACK);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("退出航班管家", ((TextView) prompt.findViewById(R.id.add_title)).getText().toString());
		prompt.findViewById(R.id.Button_cancel).performClick();
		// Cancel dismisses the prompt and keeps Main running.
		assertFalse(prompt.isShowing());
		assertFalse(main.isFinishing());

		key(main, KeyEvent.KEYCODE_BACK);
		// OK on a second prompt ends the app.
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_OK).performClick();
		assertTrue(main.isFinishing());
		// Leaving also kills the process, not only the activity.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// verfrist is set to true on the way out.
		assertTrue(main.getSharedPreferences("loadstatus", Context.MODE_PRIVATE).getBoolean("verfrist", false));
	}
}
