/*
 * Checks application startup: NetConfig settings are read from their sources, saved values survive
 * a restart, and the typed getters turn stored values into ints, longs, booleans and text.
 * restartApp clears NetConfig's private configMap by reflection and then calls onCreate again.
 * Each restart therefore reads the settings afresh rather than reusing the map left by the last
 * start.
 */
package com.elvefen.insmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvefen.AppTestBase;
import com.elvefen.ctrl.ImageCacheManager;
import com.elvefen.download.bean.TPDown;
import com.elvefen.utils.FileOperation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import mainnet.NetConfig;

public class AppStartTest extends AppTestBase {

	/** Forgets what NetConfig read, then starts the application as the system does. */
	private static void restartApp() throws Exception {
		Field map = NetConfig.class.getDeclaredField("configMap");
		map.setAccessible(true);
		map.set(null, null);
		((myapplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	@Test
	public void startReadsTheSettingsAndSetsUpTheCacheAndDownloadFolder() throws Exception {
		// The download folder is deleted first, so finding it afterwards proves startup created
		// it.
		FileOperation.deletDirectory(TPDown.PATH_COMPLETE);
		restartApp();
		assertEquals("http://127.0.0.1:8090/api", NetConfig.getStringConfig(NetConfig.CONFIG_HTTP_URL, ""));
		assertEquals("http://127.0.0.1:8090/api?type=getmp3list", NetConfig.getStringConfig("httpUrl_out", ""));
		assertTrue(new File(TPDown.PATH_COMPLETE).isDirectory());
		assertNotNull(ImageCacheManager.getInstance().getImageLoader());
	}

	@Test
	public void laterSourcesWinAndSavedValuesComeBackAsText() throws Exception {
		restartApp();
		assertEquals("1", NetConfig.getStringConfig("fromClasspath", ""));
		// Values persisted with a last argument of true come back after a restart, and the int 3
		// returns as the text "3". The value kept only in memory is gone.
		NetConfig.setConfig(RuntimeEnvironment.getApplication(), NetConfig.CONFIG_HTTP_URL, "http://saved/api", true);
		NetConfig.setConfig(RuntimeEnvironment.getApplication(), "retries", 3, true);
		NetConfig.setConfig("memoryOnly", "x", false);
		restartApp();
		assertEquals("http://saved/api", NetConfig.getStringConfig(NetConfig.CONFIG_HTTP_URL, ""));
		assertEquals("3", NetConfig.getConfig("retries"));
		assertEquals(null, NetConfig.getConfig("memoryOnly"));
		// Clearing the saved values brings back the default URL on the next start.
		NetConfig.clearSavedConfig(RuntimeEnvironment.getApplication());
		restartApp();
		assertEquals("http://127.0.0.1:8090/api", NetConfig.getStringConfig(NetConfig.CONFIG_HTTP_URL, ""));
	}

	@Test
	public void typedGettersReadTheirTypesAndDigitTextElseTheDefault() {
		// Each value tests one getter rule. An Integer reads as an int, and the all-digit text
		// "12" is parsed. "-5", with its sign, and blank text both fall back to the default. A
		// stored Integer is not read as a long, so getLongConfig("i") gives the default 0.
		NetConfig.setConfig("i", 7, false);
		NetConfig.setConfig("s", "12", false);
		NetConfig.setConfig("neg", "-5", false);
		NetConfig.setConfig("b", " TRUE ", false);
		NetConfig.setConfig("yes", "yes", false);
		NetConfig.setConfig("blank", "", false);
		assertEquals(7, NetConfig.getIntConfig("i", 0));
		assertEquals(12, NetConfig.getIntConfig("s", 0));
		assertEquals(-1, NetConfig.getIntConfig("neg", -1));
		assertEquals(-1, NetConfig.getIntConfig("missing", -1));
		assertEquals(-1, NetConfig.getIntConfig("blank", -1));
		assertEquals(-1L, NetConfig.getLongConfig("blank", -1L));
		assertEquals(12L, NetConfig.getLongConfig("s", 0L));
		assertEquals(0L, NetConfig.getLongConfig("i", 0L));
		// " TRUE " reads as true, so the text is trimmed and case is ignored, while "yes" reads as
		// false; getStringConfig turns the Integer 7 into "7".
		assertTrue(NetConfig.getBooleanConfig("b", false));
		assertEquals(false, NetConfig.getBooleanConfig("yes", false));
		assertEquals("7", NetConfig.getStringConfig("i", ""));
	}
}
