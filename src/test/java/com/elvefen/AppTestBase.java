package com.elvefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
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
		for (String name : new String[] {"com.elvefen.utils.myPlayerManager#instance", "com.elvefen.utils.myPlayerManager#mediaPlayer",
				"com.elvefen.utils.myPlayerManager#mp3_playlist", "com.elvefen.utils.myPlayerManager#current_mp3",
				"com.elvefen.utils.myPlayerManager#current_album", "com.elvefen.download.executors.DownLoadManager#instance"}) {
			String[] p = name.split("#");
			Field f = Class.forName(p[0]).getDeclaredField(p[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		deleteAll(new File("/data/data/com.zf.terror/file_cache"));
		deleteAll(new File("/data/data/com.zf.terror/Down"));
		new File("/data/data/com.zf.terror/Down").mkdirs();
		httpServer = server.StoryServer.start(0);
		base = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/api";
		NetConfig.setConfig(NetConfig.CONFIG_HTTP_URL, base, false);
		NetConfig.setConfig("httpUrl_out", base + "?type=getmp3list", false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void stopServer() {
		httpServer.stop(0);
	}

	static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
