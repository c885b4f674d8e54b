/*
 * Opens the topic list, album page and search screens against the test server, then checks what
 * they show and which screen each tap starts. XListView counts a header and a footer, hence the +
 * 2 in every row count, and data rows start at position 1.
 */
package com.elvefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.elvefen.AppTestBase;
import com.elvefen.element.Album;
import com.zf.terror.R;

import me.maxwin.view.XListView;

import org.junit.Test;

public class AlbumScreensTest extends AppTestBase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void topicListsItsAlbumsTwentyAPageAndOpensOne() throws Exception {
		activity_albumlist_activity a = start(activity_albumlist_activity.class,
				new Intent().putExtra("id", 1).putExtra("title", "校园怪谈"));
		assertEquals("校园怪谈", text(a, R.id.title_textView));
		XListView list = (XListView) a.findViewById(R.id.xListView);
		// The first page holds 20 albums.
		waitFor("page 1", () -> list.getCount() == 20 + 2);
		// A failed load-more must leave the paging where it was: the next tap must still bring the
		// 4 albums that make 24.
		loadMoreWhileOffline(list);
		loadMore(list);
		waitFor("page 2", () -> list.getCount() == 24 + 2);
		// Position 24 is the last album row, and its id is passed on as the string "1024".
		clickRow(list, 24);
		Intent next = nextStarted();
		assertEquals(albumdetail_activity.class.getName(), next.getComponent().getClassName());
		assertEquals("1024", next.getStringExtra("id"));
	}

	@Test
	public void albumPageShowsTheAlbumAndOpensItsTracks() throws Exception {
		albumdetail_activity a = start(albumdetail_activity.class,
				new Intent().putExtra("id", "1001").putExtra("title", "夜半故事"));
		waitFor("album", () -> text(a, R.id.txtauthor).equals("作者:张一"));
		assertEquals("播音:赵二", text(a, R.id.txtsayer));
		assertEquals("人气:5000", text(a, R.id.txthot));
		assertEquals("《夜半故事》讲述了一个关于旧楼的故事。", text(a, R.id.txtdesc));
		ImageView cover = (ImageView) a.findViewById(R.id.imgphoto);
		// The cover loads in the background; a width of 64 shows that the served image has been
		// decoded and set.
		waitFor("cover", () -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(1, views(a.findViewById(R.id.linall), AdView.class).size());
		a.findViewById(R.id.txtstart).performClick();
		Intent next = nextStarted();
		assertEquals(mp3List_activity.class.getName(), next.getComponent().getClassName());
		// The Album passed on must carry scts_id 1001, the id the page was opened with.
		assertEquals(1001, ((Album) next.getSerializableExtra("album")).scts_id);
		// The share button is the second LinearLayout found under the title container, with the
		// container itself counted when it is one.
		views(a.findViewById(R.id.title_container_ll), android.widget.LinearLayout.class).get(1).performClick();
		// The started activity is the chooser, and the ACTION_SEND intent sits inside it as
		// EXTRA_INTENT.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("【夜半故事】"));
	}

	@Test
	public void searchFindsAlbumsByKeywordTwentyAPage() throws Exception {
		search_activity a = start(search_activity.class, new Intent());
		((EditText) a.findViewById(R.id.editKey)).setText("故事");
		a.findViewById(R.id.imgsearch).performClick();
		XListView list = (XListView) a.findViewById(R.id.xListView);
		waitFor("page 1", () -> list.getCount() == 20 + 2);
		loadMoreWhileOffline(list);
		loadMore(list);
		// The second page adds 16 results, making 36 in all.
		waitFor("page 2", () -> list.getCount() == 36 + 2);
		// Position 0 is the header, so nothing may be started.
		clickRow(list, 0);
		assertNull(nextStarted());
		((EditText) a.findViewById(R.id.editKey)).setText("镜中2");
		a.findViewById(R.id.imgsearch).performClick();
		// The search is rerun on the same list, which must now hold only the one album.
		waitFor("one match", () -> list.getCount() == 1 + 2);
		clickRow(list, 1);
		Intent next = nextStarted();
		assertEquals("1019", next.getStringExtra("id"));
		assertEquals("镜中2故事", next.getStringExtra("title"));
	}
}
