/*
 * Tests the Help screen's rows and the update path into the DownloadApk service, against the stub
 * server. The "tocall" flag in the "setting" preferences decides whether the hotline and recommend
 * rows can be tapped and whether a sixth row appears. The update row sends a request: its reply
 * either opens the update dialog and stores the apk URL under "loadstatus", or shows a toast that
 * the app is current. Accepting the dialog starts DownloadApk, which refuses without mounted
 * external storage and otherwise reports through notification 1.
 */
package com.talvonia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.FlightServer;

/** Help (about, hotline, recommend, update check) and the DownloadApk service, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// Granted before each test, ahead of starting the server and any Help screen.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TestSupport.startServer();
	}

	private void setCalling(boolean on)
	{
		// commit() writes synchronously, so a Help screen started right after sees the new flag.
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("tocall", on).commit();
	}

	private Help startHelp()
	{
		// visible() attaches the window, so list rows and item clicks behave as they do on screen.
		return Robolectric.buildActivity(Help.class).setup().visible().get();
	}

	private static String rowText(Help help, int position, int id)
	{
		ListView list = help.getListView();
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void click(Help help, int position)
	{
		ListView list = help.getListView();
		// Passes a freshly built row as the clicked view, so the item click listener receives a
		// real row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void listShowsVersionAndHotlineOnlyWhenCallingIsEnabled()
	{
		Help help = startHelp();
		ListView list = help.getListView();
		// With calling off there are five rows: the hotline row 1 and the last row are disabled,
		// and the update row 3 is enabled.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("当前版本：3.3", rowText(help, 0, R.id.help_ver));
		assertEquals("客服热线：400-010-0000", rowText(help, 1, R.id.help_content));
		assertFalse(list.getAdapter().isEnabled(1));
		assertEquals("检查新版本", rowText(help, 3, R.id.help_content));
		assertTrue(list.getAdapter().isEnabled(3));
		assertFalse(list.getAdapter().isEnabled(4));

		setCalling(true);
		help = startHelp();
		list = help.getListView();
		// With calling on, a sixth row appears, recommend takes row 4, the hotline becomes
		// tappable, and the last row (now 5) stays disabled.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("检查新版本", rowText(help, 3, R.id.help_content));
		assertEquals("推荐给好友", rowText(help, 4, R.id.help_content));
		assertTrue(list.getAdapter().isEnabled(1));
		assertTrue(list.getAdapter().isEnabled(4));
		assertFalse(list.getAdapter().isEnabled(5));
	}

	@Test
	public void hotlineRowDialsAndLogsTheCall()
	{
		setCalling(true);
		Help help = startHelp();
		click(help, 1);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI carries the hotline number without its dashes. The server's call log also
		// records it, after a request that finishes asynchronously.
		assertEquals("tel:4000100000", dial.getDataString());
		TestSupport.waitFor(() -> FlightServer.callLog().contains("4000100000,3"));
	}

	@Test
	public void recommendRowSendsTheSms()
	{
		setCalling(true);
		Help help = startHelp();
		click(help, 4);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS has no recipient, and its body is the recommendmsg string.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(app.getString(R.string.recommendmsg), sms.getStringExtra("sms_body"));
	}

	/** Row 3 sends pid 31 and waits for the 版本更新 dialog. */
	private Dialog openUpdateDialog()
	{
		click(startHelp(), 3);
		// Polls until the latest dialog contains add_title, the view that marks the update dialog.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.add_title) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateCheckOffersTheNewVersionOrSaysTheAppIsCurrent()
	{
		Dialog dialog = openUpdateDialog();
		assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.add_title)).getText().toString());
		assertEquals("发现新版本：3.4\n1. 新增航班动态提醒\n2. 优化机票查询速度",
				((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
		assertEquals("http://localhost:18080/apk/talvonia-3.4.apk",
				app.getSharedPreferences("loadstatus", Context.MODE_PRIVATE).getString("apkUrl", ""));
		dialog.findViewById(R.id.Button_cancel).performClick();
		assertFalse(dialog.isShowing());

		// setLatestVersion returns the previous value, and the finally block puts it back so other
		// tests still see the newer version. Toasts are reset first, so the wait cannot match a
		// stale toast.
		String latest = FlightServer.setLatestVersion("3.3");
		try {
			ShadowToast.reset();
			click(startHelp(), 3);
			TestSupport.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			FlightServer.setLatestVersion(latest);
		}
	}

	@Test
	public void updateDownloadsTheApkAndOffersTheInstaller() throws Exception
	{
		// Accepting the update only starts the service; the test then creates DownloadApk itself
		// from the recorded intent.
		openUpdateDialog().findViewById(R.id.Button_OK).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadApk.class.getName(), service.getComponent().getClassName());

		// No external storage: the sdcarderror message, no download.
		Robolectric.buildService(DownloadApk.class, service).create();
		assertEquals(app.getString(R.string.sdcarderror), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(DownloadApk.class, service).create();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download runs off the test thread. Notification 1 is re-inflated on each poll until
		// its text reads 下载完成.
		TestSupport.waitFor(() -> {
			Notification n = shadowOf(manager).getNotification(1);
			return n != null && "下载完成".equals(progressText(n));
		});
		View progress = shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
		File apk = new File(Environment.getExternalStorageDirectory(), "talvonia-3.4.apk");
		// The saved file takes its name from the end of the apk URL. It holds the 20480 bytes the
		// server sent, and the notification's tap opens the package installer on that exact path.
		assertEquals(20480, apk.length());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").startsWith("PK talvonia 3.4"));
		Intent install = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	private String progressText(Notification n)
	{
		// Inflates the notification's RemoteViews into a throwaway parent so the text view can be
		// read.
		View v = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) v.findViewById(R.id.tv)).getText().toString();
	}
}
