/*
 * Drives the track list, mini player, batch download popup and history screens against the local
 * test server. The checks cover list contents, player state, toasts and the rows written to the
 * download and history databases. tracks() opens the list for album 1 and waits for its first
 * page, so most tests start from a loaded screen. barTitle and icon read the mini bar, so results
 * can be compared across open screens. The player is reached through myPlayerManager.getInstance,
 * and its state carries between screens within a test; isPlaying() is 1 while playing and 2 once
 * paused.
 */
package com.elvefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.AppTestBase;
import com.elvefen.ctrl.TitleBarImpl;
import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.db.HistoryDataHelper;
import com.elvefen.element.Album;
import com.elvefen.element.DownInfo;
import com.elvefen.element.History;
import com.elvefen.element.Mp3List;
import com.elvefen.utils.PlayerUtils;
import com.elvefen.utils.myPlayerManager;
import com.zf.terror.R;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class Mp3ListActivityTest extends AppTestBase {

	/**
	 * Builds an album whose scts_id is id plus 1000, so album(1) has scts_id 1001, the id the
	 * detail screen is opened with below. Only album 1 gets the title that track names such as
	 * "夜半故事 第3集" are built from; the others are titled by number.
	 */
	static Album album(int id) {
		Album album = new Album();
		album.id = id;
		album.scts_id = 1000 + id;
		album.title = id == 1 ? "夜半故事" : "专辑" + id;
		return album;
	}

	/**
	 * Blocks until the first page arrives: the count is 20 track rows plus two more views the list
	 * holds, so 22.
	 */
	private mp3List_activity tracks() throws Exception {
		mp3List_activity a = start(mp3List_activity.class, new Intent().putExtra("album", album(1)));
		XListView list = (XListView) a.findViewById(R.id.xListView);
		waitFor("page 1", () -> list.getCount() == 20 + 2);
		return a;
	}

	/** The mini bar's title: the last txttitle of the screen, the rows' coming first. */
	static String barTitle(Activity a) {
		return views(a.getWindow().getDecorView(), TextView.class).stream().filter(t -> t.getId() == R.id.txttitle)
				.reduce((first, last) -> last).get().getText().toString();
	}

	/**
	 * Returns the resource the play/pause drawable was created from, which tells playing
	 * (mv_pause) from paused (mv_play).
	 */
	static int icon(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.img_mini_playorpause)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tracksPageByTwentyAndATapPlaysOneAndWritesHistory() throws Exception {
		mp3List_activity a = tracks();
		XListView list = (XListView) a.findViewById(R.id.xListView);
		// A load-more is first tried while offline, then a real one is made; the count rises from
		// 22 to 27, so the second page held 5 tracks.
		loadMoreWhileOffline(list);
		loadMore(list);
		waitFor("page 2", () -> list.getCount() == 25 + 2);
		// Tapping row 3 plays track 3. The bar shows the album title with the section, and the
		// newest history row records mp3id 3 under the album's title.
		clickRow(list, 3);
		waitFor("playing", () -> myPlayerManager.getInstance(a).isPlaying() == 1);
		assertEquals("夜半故事 第3集", barTitle(a));
		assertEquals(R.drawable.mv_pause, icon(a));
		History last = new HistoryDataHelper(a).queryLastOne();
		assertEquals(3, last.mp3id);
		assertEquals("夜半故事", last.title);
	}

	@Test
	public void miniPlayerPausesResumesSeeksPlaysOnAndKeepsScreensInStep() throws Exception {
		mp3List_activity a = tracks();
		clickRow((XListView) a.findViewById(R.id.xListView), 1);
		waitFor("playing", () -> myPlayerManager.getInstance(a).isPlaying() == 1);
		// A second screen is kept open so the pause below can be checked on both mini bars.
		albumdetail_activity other = start(albumdetail_activity.class, new Intent().putExtra("id", "1001"));
		a.findViewById(R.id.img_mini_playorpause).performClick();
		// The looper is idled so the pause has reached the other screen before its icon is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, myPlayerManager.getInstance(a).isPlaying());
		assertEquals(R.drawable.mv_play, icon(a));
		assertEquals(R.drawable.mv_play, icon(other));
		// The resume is read without idling, so this screen's state and icon change at once.
		a.findViewById(R.id.img_mini_playorpause).performClick();
		assertEquals(1, myPlayerManager.getInstance(a).isPlaying());
		assertEquals(R.drawable.mv_pause, icon(a));
		// After a player error the manager starts the same track again rather than stopping, so
		// the current track is still id 1.
		shadowOf(myPlayerManager.mediaPlayer).invokeErrorListener(-38, 0);
		waitFor("playing again", () -> myPlayerManager.getInstance(a).isPlaying() == 1);
		assertEquals(1, myPlayerManager.getInstance(a).getCurrentMp3().id);
		SeekBar seek = (SeekBar) a.findViewById(R.id.seekBar1);
		// Calling the listener directly acts as a user drag to 59000 ms; once the looper runs, the
		// position is at least that.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 59000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(myPlayerManager.getInstance(a).getCurrentPostion() >= 59000);
		// After two more seconds on the clock, playback has moved to track 2 and is playing, and
		// the bar title follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("next track", () -> myPlayerManager.getInstance(a).getCurrentMp3().id == 2
				&& myPlayerManager.getInstance(a).isPlaying() == 1);
		assertEquals("夜半故事 第2集", barTitle(a));
		// wifiLock is private, so reflection reads it to show that releasing the player also
		// releases the lock.
		Field lock = myPlayerManager.class.getDeclaredField("wifiLock");
		lock.setAccessible(true);
		myPlayerManager.getInstance(a).realeasePlayer();
		assertFalse(((WifiManager.WifiLock) lock.get(myPlayerManager.getInstance(a))).isHeld());
	}

	@Test
	public void batchDownloadChecksTheRangeAndQueuesIt() throws Exception {
		mp3List_activity a = tracks();
		// The second LinearLayout in the title bar opens the batch download popup.
		views(a.findViewById(R.id.title_container_ll), android.widget.LinearLayout.class).get(1).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View form = menu.getContentView();
		// Each pair fails the range check in a different way: empty start, non-numeric start,
		// zero, start after end, and an end of 21 when 20 tracks are loaded. Every one gets the
		// same toast, and nothing is queued.
		String[][] bad = {{"", "3"}, {"x", "3"}, {"0", "3"}, {"5", "3"}, {"19", "21"}};
		for (String[] range : bad) {
			((EditText) form.findViewById(R.id.txt_from)).setText(range[0]);
			((EditText) form.findViewById(R.id.txt_to)).setText(range[1]);
			form.findViewById(R.id.btndownload).performClick();
			assertEquals("请输入正确章节数", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(new DownInfoDataHelper(a).getDownLoad().isEmpty());
		((EditText) form.findViewById(R.id.txt_from)).setText("2");
		((EditText) form.findViewById(R.id.txt_to)).setText("4");
		form.findViewById(R.id.btndownload).performClick();
		assertEquals("已加入到下载列表", ShadowToast.getTextOfLatestToast());
		List<DownInfo> queued = new DownInfoDataHelper(a).getDownLoad();
		assertEquals(3, queued.size());
		assertEquals("夜半故事 第4集", queued.get(0).title);
		assertEquals(0, queued.get(0).downloadState);
		assertTrue(queued.get(2).url.endsWith("/track/2.mp3"));
		// A second tap on the same item closes the open popup. A fresh screen's tap must open a
		// popup again.
		views(a.findViewById(R.id.title_container_ll), android.widget.LinearLayout.class).get(1).performClick();
		assertTrue(!menu.isShowing());
		views(a.findViewById(R.id.title_container_ll), android.widget.LinearLayout.class).get(1).performClick();
		mp3List_activity again = tracks();
		views(again.findViewById(R.id.title_container_ll), android.widget.LinearLayout.class).get(1).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aTitleBarBuildsItsCheckBoxItemAgain() {
		// getView is called twice on purpose: building the view again must not add the check-box
		// item a second time.
		TitleBarImpl bar = new TitleBarImpl(RuntimeEnvironment.getApplication());
		bar.addCheckBoxIcon("全选", null);
		bar.getView();
		ViewGroup items = (ViewGroup) bar.getView().findViewById(R.id.title_container_ll);
		assertEquals(1, items.getChildCount());
	}

	@Test
	public void historyListsRowsAndATapPlaysThatTrack() throws Exception {
		// Two history rows are written: track 5 of album 1, then section 2 of album 2, with the
		// same Mp3List reused under new fields.
		Mp3List mp3 = new Mp3List();
		mp3.id = 5;
		mp3.section = 5;
		mp3.path = base.replace("/api", "/track/5.mp3");
		PlayerUtils.addHistoryToDB(mp3, album(1), RuntimeEnvironment.getApplication());
		mp3.id = 27;
		mp3.section = 2;
		PlayerUtils.addHistoryToDB(mp3, album(2), RuntimeEnvironment.getApplication());
		myHistory_activity h = start(myHistory_activity.class, new Intent());
		XListView list = (XListView) h.findViewById(R.id.xListView);
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// After its first line, the list text shows the album 2 row before the album 1 row, so the
		// newest history comes first.
		assertTrue(texts(list).startsWith(texts(list).split("\n")[0] + "\n专辑2\n第2集\n夜半故事\n第5集"));
		// Row 2 is album 1's entry. Tapping it starts the track list, which plays the remembered
		// track 5 on start.
		clickRow(list, 2);
		Intent next = nextStarted();
		assertEquals(mp3List_activity.class.getName(), next.getComponent().getClassName());
		mp3List_activity a = start(mp3List_activity.class, next);
		waitFor("playing", () -> myPlayerManager.getInstance(a).isPlaying() == 1);
		assertEquals(5, myPlayerManager.getInstance(a).getCurrentMp3().id);
	}

	@Test
	public void historyKeepsOneRowPerAlbumAndTrimsTheOldest() {
		// Twelve albums are added with one track each; the count stops at 11 and album 1, the
		// oldest, is gone.
		HistoryDataHelper db = new HistoryDataHelper(null);
		Mp3List mp3 = new Mp3List();
		for (int i = 1; i <= 12; i++) {
			mp3.id = 100 + i;
			PlayerUtils.addHistoryToDB(mp3, album(i), RuntimeEnvironment.getApplication());
		}
		assertEquals(11L, (long) db.getCountFromHistroy());
		assertNull(db.query("1"));
		// Writing album 5 again replaces its mp3id without raising the count. The last row stays
		// album 12, so an update does not move a row to the end.
		mp3.id = 999;
		PlayerUtils.addHistoryToDB(mp3, album(5), RuntimeEnvironment.getApplication());
		assertEquals(11L, (long) db.getCountFromHistroy());
		assertEquals(999, db.query("5").mp3id);
		assertEquals(12, db.queryLastOne().albumid);
	}
}
