/*
 * Exercises downloading end to end against the test server. Tracks are queued as DownInfo rows
 * through DownInfoDataHelper, then downloaded by taps on downLoadActivity or by direct
 * DownLoadManager calls. The tests check the screens, the database states, the files on disk and
 * the order of observer calls. They cover resuming a partly written file, deleting and clearing,
 * playing a finished track from disk, a repeated download request, a reply that is not partial,
 * and a reused list row.
 */
package com.elvefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvefen.AppTestBase;
import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.download.executors.DownLoadExecutor;
import com.elvefen.download.executors.DownLoadManager;
import com.elvefen.download.executors.DownLoadObserver;
import com.elvefen.element.DownInfo;
import com.elvefen.element.Mp3List;
import com.elvefen.jsonpar.get_mp3list_josn;
import com.elvefen.utils.myPlayerManager;
import com.zf.terror.R;

import me.maxwin.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class DownloadTest extends AppTestBase {
	private final DownInfoDataHelper db = new DownInfoDataHelper(RuntimeEnvironment.getApplication());

	/** Queues track id (of album 1001) as the batch download does: address, title and size from the server's track list. */
	private DownInfo queue(int id, int state) throws Exception {
		// Reads the first 30 tracks of album 1001, so id must be among them or the AssertionError
		// below is thrown.
		try (java.io.InputStream in = new URL(base + "?type=getmp3list&bookId=1001&pageNum=1&pageSize=30").openStream()) {
			for (Mp3List mp3 : get_mp3list_josn.GetFromJson(new JSONObject(new String(in.readAllBytes(), "UTF-8")))) {
				if (mp3.id == id) {
					return queue(id, state, mp3.path, mp3.size, mp3.title);
				}
			}
		}
		throw new AssertionError("no track " + id);
	}

	private DownInfo queue(int id, int state, String url, int size, String title) throws Exception {
		DownInfo d = new DownInfo();
		d.albumid = 1;
		d.mp3id = id;
		d.title = title;
		d.url = url;
		d.size = size;
		d.downloadState = state;
		// The row is stored with the given state as if the download had been queued; nothing is
		// downloaded here.
		db.insertDown(d);
		return d;
	}

	private static byte[] served(DownInfo d) throws Exception {
		// Fetches the whole file straight from the server, to compare with what the app wrote.
		try (java.io.InputStream in = new URL(d.url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The row of the list whose name is title. */
	private static View row(XListView list, String title) {
		// Idles 50 ms first so pending list updates are laid out. Only visible children are
		// searched, so rows scrolled out of view are not found.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		for (int i = 0; i < list.getChildCount(); i++) {
			// Requiring a newline after the title keeps the title "夜半故事 第1集" from matching the row
			// "夜半故事 第12集".
			if (texts(list.getChildAt(i)).startsWith(title + "\n")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The names of the observer calls for the track, in order. */
	private static String[] observe(int id) {
		// A one-element array lets the anonymous observer append to a value the test can still
		// read.
		String[] seen = {""};
		// The observer is registered under the id as a string. It stays registered until
		// AppTestBase clears the DownLoadManager instance before the next test.
		DownLoadManager.getInstance().registerObserver(id + "", new DownLoadObserver() {
			public void onPrepare(DownInfo b) { seen[0] += "prepare "; }
			public void onStart(DownInfo b) { seen[0] += "start "; }
			public void onProgress(DownInfo b) { seen[0] += "progress "; }
			public void onStop(DownInfo b) { seen[0] += "stop "; }
			public void onDelete(DownInfo b) { seen[0] += "delete "; }
			public void onFinish(DownInfo b) { seen[0] += "finish "; }
			public void onError(DownInfo b) { seen[0] += "error "; }
		});
		return seen;
	}

	@Test
	public void tappingRowsDownloadsAndResumesWithRangesThenDeletesAndClears() throws Exception {
		DownInfo fresh = queue(12, 0);
		DownInfo paused = queue(2, DownLoadManager.STATE_PAUSED);
		queue(3, 0);
		byte[] whole = served(paused);
		// Puts the first 1000 served bytes at the paused track's path, so the app finds a partly
		// downloaded file there.
		try (FileOutputStream out = new FileOutputStream(paused.getPath())) {
			out.write(Arrays.copyOf(whole, 1000));
		}
		downLoadActivity a = start(downLoadActivity.class, new Intent());
		XListView list = (XListView) a.findViewById(R.id.xListView);
		assertEquals("暂停中，点击开始", ((TextView) row(list, paused.title).findViewById(R.id.txt_state)).getText().toString());
		row(list, fresh.title).performClick();
		row(list, paused.title).performClick();
		waitFor("both finished", () -> "下载完成".contentEquals(((TextView) row(list, fresh.title).findViewById(R.id.txt_state)).getText())
				&& "下载完成".contentEquals(((TextView) row(list, paused.title).findViewById(R.id.txt_state)).getText()));
		assertEquals(2, db.getDownLoadComplete().size());
		// The sizes from the track list must match the bytes on disk, so the paused file must not
		// hold its first 1000 bytes twice.
		assertEquals(fresh.size + paused.size, new File(fresh.getPath()).length() + new File(paused.getPath()).length());
		assertArrayEquals(served(fresh), Files.readAllBytes(new File(fresh.getPath()).toPath()));
		// Byte for byte, the paused file must equal the served one: the 1000 bytes that were kept
		// plus the rest fetched after them.
		assertArrayEquals(whole, Files.readAllBytes(new File(paused.getPath()).toPath()));
		// Track 3 was never started; deleting its row must remove its database record as well as
		// the row.
		row(list, "夜半故事 第3集").findViewById(R.id.btn_delete).performClick();
		waitFor("row gone", () -> db.getDownLoadById(3) == null && list.getCount() == 1);
		queue(4, 0);
		queue(5, 0);
		// A new activity reads its list again, so the list holds tracks 4 and 5.
		a = start(downLoadActivity.class, new Intent());
		a.findViewById(R.id.lindel).performClick();
		// lindel must clear every unfinished download at once and leave the two finished ones.
		assertTrue(db.getDownLoad().isEmpty());
		assertEquals(2, db.getDownLoadComplete().size());
	}

	@Test
	public void finishedDownloadsListDeleteAndPlayFromTheLocalFile() throws Exception {
		DownInfo d = queue(12, 0);
		String[] seen = observe(12);
		DownLoadManager.getInstance().download(d);
		// No download screen is open, so the test waits for the observer's finish call instead.
		waitFor("finished", () -> seen[0].endsWith("finish "));
		DownLoadManager.getInstance().Destory();
		assertEquals(DownLoadManager.STATE_DOWNLOADED, db.getDownLoadById(12).downloadState);
		downLoadCompleteActivity done = start(downLoadCompleteActivity.class, new Intent());
		XListView doneList = (XListView) done.findViewById(R.id.xListView);
		assertTrue(texts(doneList).contains(d.title));
		// Mp3ListActivityTest.album(1) builds the album for the extra; the list shows 20 tracks
		// plus the header and footer.
		mp3List_activity tracks = start(mp3List_activity.class, new Intent().putExtra("album", Mp3ListActivityTest.album(1)));
		XListView list = (XListView) tracks.findViewById(R.id.xListView);
		waitFor("tracks", () -> list.getCount() == 20 + 2);
		// The row at position 12 must carry the local-file mark, and the row at position 1 must
		// not.
		assertEquals(View.VISIBLE, list.getAdapter().getView(12, null, list).findViewById(R.id.imglocal).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.imglocal).getVisibility());
		clickRow(list, 12);
		waitFor("playing", () -> myPlayerManager.getInstance(tracks).isPlaying() == 1);
		// Playback must use the downloaded file's path rather than the track's URL.
		assertEquals(d.getPath(), myPlayerManager.getInstance(tracks).getCurrentMp3().path);
		row(doneList, d.title).findViewById(R.id.btn_delete).performClick();
		assertNull(db.getDownLoadCompleteById(12));
		// Deleting a finished download removes both its database record and its file.
		assertFalse(new File(d.getPath()).exists());
		assertEquals(1, doneList.getCount());
	}

	@Test
	public void aSecondDownloadOfAQueuedTrackPausesItAndItIsNotStarted() throws Exception {
		// The latch holds two tasks that fill both pool threads, so the downloads that follow wait
		// in the queue until countDown.
		CountDownLatch hold = new CountDownLatch(1);
		for (int i = 0; i < 2; i++) {
			DownLoadExecutor.execute(() -> {
				try {
					hold.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		DownInfo d = queue(1, 0);
		String[] seen = observe(1);
		DownLoadManager.getInstance().download(d);
		// A second download call for a track still in the queue must pause it, not queue it twice.
		DownLoadManager.getInstance().download(d);
		// Track 2 goes through the same two calls with no observer registered for it.
		DownInfo unobserved = queue(2, 0);
		DownLoadManager.getInstance().download(unobserved);
		DownLoadManager.getInstance().download(unobserved);
		hold.countDown();
		waitFor("stopped", () -> seen[0].startsWith("stop "));
		// The pause and the idle give any late start or finish time to arrive before the assertion
		// that none came.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(seen[0], seen[0].contains("start") || seen[0].contains("finish"));
		assertEquals(DownLoadManager.STATE_PAUSED, db.getDownLoadById(1).downloadState);
		// File.length also gives 0 for a missing file, so this holds whether or not the file was
		// created.
		assertEquals(0, new File(d.getPath()).length());
	}

	@Test
	public void aReplyThatIsNotPartialWritesNothingAndEndsInError() throws Exception {
		// The URL serves the version reply, which is not a partial reply, while the queued size
		// claims 100 bytes.
		DownInfo d = queue(1, 0, base + "?type=getversion", 100, "夜半故事 第1集");
		String[] seen = observe(1);
		DownLoadManager.getInstance().download(d);
		waitFor("error", () -> seen[0].contains("error "));
		assertFalse(seen[0], seen[0].contains("finish") || seen[0].contains("progress"));
		assertEquals(DownLoadManager.STATE_ERROR, db.getDownLoadById(1).downloadState);
		// Nothing of that reply may be written to disk.
		assertEquals(0, new File(d.getPath()).length());
	}

	@Test
	public void aRecycledRowShowsOnlyTheRecordItIsBoundTo() throws Exception {
		DownInfo fresh = queue(12, 0);
		DownInfo other = queue(3, 0);
		downLoadActivity a = start(downLoadActivity.class, new Intent());
		XListView list = (XListView) a.findViewById(R.id.xListView);
		View reused = row(list, other.title);
		// Binds the row that showed the other track to fresh, as the list does when it reuses a
		// row, picking whichever position holds fresh.
		a.adapter.getView(a.list.get(0).mp3id == fresh.mp3id ? 0 : 1, reused, list);
		// Progress and completion of other must not reach the view that is now bound to fresh.
		DownLoadManager.getInstance().download(other);
		waitFor("other finished", () -> db.getDownLoadCompleteById(3) != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fresh.title, ((TextView) reused.findViewById(R.id.txt_name)).getText().toString());
		// The state must stay fresh's unstarted text and show none of other's progress or
		// completion.
		assertEquals("点击开始", ((TextView) reused.findViewById(R.id.txt_state)).getText().toString());
	}
}
