/*
 * Base for the Robolectric screen tests. Before each test it resets static singletons by
 * reflection, empties the download folders, starts server.StoryServer on a port the system picks,
 * and points the app's configured URLs at it. After each test it stops the server. The helpers
 * drive lists and views as a user would, and they wait for background work by running the main
 * looper.
 */
package com.elvefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elvefen.db.BaseDataHelper;
import com.elvefen.download.bean.TPDown;
import com.elvefen.utils.FileManager;
import com.elvefen.utils.FileOperation;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mainnet.NetConfig;

/**
 * Starts the stand-in server on a free port, points NetConfig at it, and clears the app's static
 * singletons so that each test starts as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected HttpServer httpServer;
	protected String base;

	@Before
	public void startServer() throws Exception {
		// Each entry names a class and one of its static fields. Boolean fields go back to false
		// and all others to null, so a field of any other primitive type would make set throw.
		for (String name : new String[] {"com.elvefen.utils.myPlayerManager#instance", "com.elvefen.utils.myPlayerManager#mediaPlayer",
				"com.elvefen.utils.myPlayerManager#mp3_playlist", "com.elvefen.utils.myPlayerManager#current_mp3",
				"com.elvefen.utils.myPlayerManager#current_album", "com.elvefen.download.executors.DownLoadManager#instance", "com.elvefen.activity.mp3List_activity#menu_display_share"}) {
			String[] p = name.split("#");
			Field f = Class.forName(p[0]).getDeclaredField(p[1]);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
		// Both folders are removed and then recreated by initDir, so no file from an earlier test
		// remains.
		FileOperation.deletDirectory(FileOperation.PATH + FileManager.FILE_DIR);
		FileOperation.deletDirectory(TPDown.PATH_COMPLETE);
		TPDown.initDir();
		// Port 0 asks for any free port, and the real port is read back from the bound address.
		httpServer = server.StoryServer.start(0);
		base = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/api";
		pointAt(base);
		// Every media source reports a length of 60000 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		BaseDataHelper.getDBHelper();
	}

	private static void pointAt(String api) {
		NetConfig.setConfig(NetConfig.CONFIG_HTTP_URL, api, false);
		// The second key gets the same base with the track-list query already added.
		NetConfig.setConfig("httpUrl_out", api + "?type=getmp3list", false);
	}

	/** Taps "load more" while no server answers, waits till the footer offers it again, then points the app back at the server. */
	protected void loadMoreWhileOffline(AbsListView list) throws InterruptedException {
		// Nothing listens on port 1 of the local host, so the connection is refused and the app
		// takes its failure path.
		pointAt("http://127.0.0.1:1/api");
		loadMore(list);
		// The footer sits at the last position, and the list hands back the footer view it holds,
		// so its text can be watched while the app changes it.
		TextView footer = views(list.getAdapter().getView(list.getCount() - 1, null, list), TextView.class).get(0);
		waitFor("load more offered again", () -> "加载更多".contentEquals(footer.getText()));
		pointAt(base);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Every view of that type under root, in layout order. */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Adds the root first and then the children depth-first, so index 0 is the root whenever
		// the root matches.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Taps row position of the list as a finger would, the header being position 0. */
	protected static void clickRow(AbsListView list, int position) {
		// Idling first applies pending adapter updates, so position refers to the current data.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getAdapter().getView(position, null, list);
		// getItemIdAtPosition supplies the same id a real tap would pass to the click listener.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Taps the "load more" footer at the end of the list. */
	protected static void loadMore(AbsListView list) {
		views(list.getAdapter().getView(list.getCount() - 1, null, list), TextView.class).get(0).performClick();
	}

	/** The texts of the TextViews under root, joined by newlines. */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : views(root, TextView.class)) {
			sb.append(t.getText()).append('\n');
		}
		return sb.toString();
	}

	@After
	public void stopServer() {
		httpServer.stop(0);
	}

	/** Runs the main looper, its clock going on as the wall clock does, until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is checked only after the condition. Every call therefore runs the looper
		// at least once, and a condition that already holds passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idleFor moves the looper's clock on by 20 ms and runs whatever falls due; the sleep
			// gives background threads real time to work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
