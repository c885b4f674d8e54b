/*
 * Drives the main screen against the local test server. The checks cover the home topics and their
 * file cache, the paged ranking list, the recommendation grid and the my tab's links. They also
 * cover tab selection, the update prompt, the back-to-exit rule and the mini bar restored from
 * history. list() picks a list from the view tree by the adapter type inside its
 * HeaderViewListAdapter. rows() counts only the wrapped adapter's rows, so header and footer views
 * never enter the counts.
 */
package com.elvefen.insmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvefen.AppTestBase;
import com.elvefen.activity.activity_albumlist_activity;
import com.elvefen.activity.albumdetail_activity;
import com.elvefen.activity.downLoadActivity;
import com.elvefen.activity.myHistory_activity;
import com.elvefen.activity.softdescActivity;
import com.elvefen.adapter.activity_item_adapter;
import com.elvefen.adapter.album_item_adapter;
import com.elvefen.constant.contansts;
import com.elvefen.ctrl.NoScrollViewpager;
import com.elvefen.db.HistoryDataHelper;
import com.elvefen.element.History;
import com.elvefen.utils.FileManager;
import com.zf.terror.R;

import java.lang.reflect.Field;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	private MainActivity main() {
		return start(MainActivity.class, new Intent());
	}

	private static XListView list(MainActivity a, Class<?> adapterType) {
		for (XListView l : views(a.getWindow().getDecorView(), XListView.class)) {
			if (adapterType.isInstance(((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter())) {
				return l;
			}
		}
		// Failing here rather than returning null names the adapter type whose list was not found.
		throw new AssertionError("no list of " + adapterType);
	}

	private static int rows(AbsListView l) {
		ListAdapter a = l.getAdapter();
		return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
	}

	@Test
	public void homeTabShowsTheCachedCopyWhileTheServerIsDown() throws Exception {
		// A cached copy is written and the server is stopped, so the one topic shown can only come
		// from the file.
		FileManager.addFile(contansts.INDERCACHE, "{\"code\":1,\"result\":[{\"id\":9,\"title\":\"缓存主题\",\"desc\":\"d\",\"pic\":\"\"}]}");
		httpServer.stop(0);
		MainActivity a = main();
		XListView home = list(a, activity_item_adapter.class);
		assertEquals(1, rows(home));
		assertTrue(texts(home).contains("缓存主题"));
	}

	@Test
	public void homeTabListsTheServerTopicsCachesThemAndOpensATopic() throws Exception {
		FileManager.addFile(contansts.INDERCACHE, "{\"code\":1,\"result\":[{\"id\":9,\"title\":\"缓存主题\",\"desc\":\"d\",\"pic\":\"\"}]}");
		MainActivity a = main();
		XListView home = list(a, activity_item_adapter.class);
		// The server answers with 4 topics, and its reply replaces the cached copy: the file now
		// starts with topic id 1.
		waitFor("topics", () -> rows(home) == 4);
		assertTrue(FileManager.getFileData(contansts.INDERCACHE).startsWith("{\"code\":1,\"result\":[{\"id\":1,\"title\":\"校园怪谈\""));
		// The tap opens the album list with the topic's int id and title as extras.
		clickRow(home, 1);
		Intent next = nextStarted();
		assertEquals(activity_albumlist_activity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", 0));
		assertEquals("校园怪谈", next.getStringExtra("title"));
	}

	@Test
	public void rankingTabPagesByThirtyReloadsOnPullAndOpensAnAlbum() throws Exception {
		MainActivity a = main();
		XListView ranking = list(a, album_item_adapter.class);
		// The first page holds 30 albums. After an offline load-more attempt, the real load-more
		// appends 6, for 36.
		waitFor("page 1", () -> rows(ranking) == 30);
		loadMoreWhileOffline(ranking);
		loadMore(ranking);
		waitFor("page 2 appended", () -> rows(ranking) == 36);
		// A drag from y 10 down to y 300 pulls the list to refresh, which reloads only the first
		// page, back to 30 rows.
		long t = SystemClock.uptimeMillis();
		ranking.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		ranking.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		ranking.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		waitFor("page 1 again", () -> rows(ranking) == 30);
		clickRow(ranking, 2);
		Intent next = nextStarted();
		assertEquals(albumdetail_activity.class.getName(), next.getComponent().getClassName());
		// The ranking row passes its album id as a string, not an int.
		assertEquals("1002", next.getStringExtra("id"));
		assertEquals("古宅之谜", next.getStringExtra("title"));
	}

	@Test
	public void recommendTabFillsTheGridAndOpensAnAlbum() throws Exception {
		MainActivity a = main();
		// The recommendation grid is the first GridView in the tree, and it fills with 12 albums.
		GridView grid = views(a.getWindow().getDecorView(), GridView.class).get(0);
		waitFor("recommendations", () -> rows(grid) == 12);
		clickRow(grid, 1);
		Intent next = nextStarted();
		assertEquals(albumdetail_activity.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("id"));
	}

	@Test
	public void myTabRowsOpenTheirScreensShareAndRate() {
		MainActivity a = main();
		// The my tab is shown first, so its rows can be tapped.
		a.findViewById(R.id.linmy).performClick();
		a.findViewById(R.id.linhistory).performClick();
		assertEquals(myHistory_activity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.lindownload).performClick();
		assertEquals(downLoadActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Sharing goes through a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
		a.findViewById(R.id.linshare).performClick();
		Intent chooser = nextStarted();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example"));
		a.findViewById(R.id.linzan).performClick();
		assertEquals("market://details?id=com.zf.terror", nextStarted().getDataString());
		a.findViewById(R.id.lindesc).performClick();
		Intent desc = nextStarted();
		assertEquals(softdescActivity.class.getName(), desc.getComponent().getClassName());
		softdescActivity d = start(softdescActivity.class, desc);
		assertEquals("软件说明", ((TextView) d.findViewById(R.id.title_textView)).getText().toString());
		d.findViewById(R.id.title_icon).performClick();
		assertTrue(d.isFinishing());
		// From here, starting an intent that no activity can take throws. The second rate tap
		// therefore shows the screen does not let that failure escape.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.linzan).performClick();
	}

	@Test
	public void tabsFollowTapsAndSwipes() {
		MainActivity a = main();
		NoScrollViewpager pager = (NoScrollViewpager) a.findViewById(R.id.main_viewpager);
		// The home tab starts selected; tapping my moves the pager to page 3 and moves the
		// selection with it.
		assertTrue(a.findViewById(R.id.lin_index).isSelected());
		a.findViewById(R.id.linmy).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(a.findViewById(R.id.linmy).isSelected());
		assertFalse(a.findViewById(R.id.lin_index).isSelected());
		// Setting the page directly, as a swipe does, also updates the tabs: page 1 selects
		// linorders.
		pager.setCurrentItem(1);
		assertTrue(a.findViewById(R.id.linorders).isSelected());
		assertFalse(a.findViewById(R.id.linmy).isSelected());
	}

	@Test
	public void newerVersionOffersTheUpdateAndHandsThePackageToTheInstaller() throws Exception {
		main();
		// The version check runs on start, and a newer version brings a dialog with the server's
		// release note.
		waitFor("notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了一些问题，播放更流畅。", shadowOf(notice).getMessage().toString());
		// Accepting the notice swaps it for a progress dialog holding update_progress. The
		// downloaded package then goes to the installer as an ACTION_VIEW intent with the
		// package-archive type.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("progress dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != notice);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress));
		waitFor("installer", () -> {
			Intent i = nextStarted();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction())
					&& "application/vnd.android.package-archive".equals(i.getType());
		});
	}

	@Test
	public void backTwiceWithinTwoSecondsReleasesThePlayerAndLeaves() {
		MainActivity a = main();
		// A real MediaPlayer is set so the exit path has a player to release; afterwards the
		// static field is null.
		com.elvefen.utils.myPlayerManager.mediaPlayer = new android.media.MediaPlayer();
		// The first back press only shows the hint toast; a second press within two seconds
		// finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(null, com.elvefen.utils.myPlayerManager.mediaPlayer);
	}

	@Test
	public void miniBarRestoresTheLastTrackFromHistory() throws Exception {
		// The history row is written before the screen starts, so the mini bar shows its title and
		// the play button plays its track.
		History h = new History();
		h.albumid = 3;
		h.scts_id = 1003;
		h.title = "镜中故事";
		h.path = base.replace("/api", "/track/30.mp3");
		h.section = 2;
		h.mp3id = 30;
		new HistoryDataHelper(null).bulkInsert(h);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity a = screen.get();
		TextView bar = (TextView) views(a.getWindow().getDecorView(), TextView.class).stream()
				.filter(t -> t.getId() == R.id.txttitle).reduce((first, last) -> last).get();
		assertEquals("镜中故事", bar.getText().toString());
		a.findViewById(R.id.img_mini_playorpause).performClick();
		waitFor("playing", () -> com.elvefen.utils.myPlayerManager.getInstance(a).isPlaying() == 1);
		// mhandler is private. After the screen is destroyed, it must hold no pending message with
		// what 5.
		Field handler = MainActivity.class.getDeclaredField("mhandler");
		handler.setAccessible(true);
		screen.pause().stop().destroy();
		assertFalse(((Handler) handler.get(a)).hasMessages(5));
	}
}
