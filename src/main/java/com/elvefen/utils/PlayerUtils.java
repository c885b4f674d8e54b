/*
 * Helpers for the player screen: they start and stop a rotating animation on an image view through
 * Utils, and record the track being played in the history table. addHistoryToDB chooses the path:
 * an album that already has a history row gets that row updated by album id, otherwise a new row
 * is inserted after old rows are trimmed.
 */
package com.elvefen.utils;

import android.content.Context;
import android.widget.ImageView;

import com.elvefen.db.HistoryDataHelper;
import com.elvefen.element.Album;
import com.elvefen.element.History;
import com.elvefen.element.Mp3List;
import com.zf.terror.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerUtils {
	
	/**
	 * 加载旋转动画
	 * @param img_mini_singger
	 */
	public static void loadAni(ImageView img_mini_singger,Context context) {
		Utils.StartAnimation(img_mini_singger, context, R.anim.loading_rotate);
	}

	/**
	 * 停止旋转动画
	 * @param img_mini_singger
	 */
	public static void stopAni(ImageView img_mini_singger) {
		Utils.StopAnimation(img_mini_singger);
	}

	public static void addHistoryToDB(Mp3List current_mp3, Album album,Context context) {
		HistoryDataHelper db = new HistoryDataHelper(context);
		if (db.getCountFromHistroyByAlbumid(album.id+"") > 0) {
			updateHistory(current_mp3, album, db, album.id+"");
		} else {
			// With more than 10 rows (11 or more), delOldHistory runs before the new row is added.
			if (db.getCountFromHistroy() > 10)
				db.delOldHistory();
			addHistory(current_mp3, album, db);
		}
	}

	static void addHistory(Mp3List current_mp3, Album album, HistoryDataHelper db) {
		History history = new History();
		history.albumid = album.id ;
		history.scts_id = album.scts_id;
		history.title = album.title;
		history.path = current_mp3.path;
		history.section = current_mp3.section;
		history.pic = album.pic;
		history.mp3id = current_mp3.id;
		// Only inserted rows get a created stamp, in year-month-day hour:minute form;
		// updateHistory sets none.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());
		String date_str = sdf.format(date);
		history.created = date_str;
		db.bulkInsert(history);
	}

	static void updateHistory(Mp3List current_mp3, Album album, HistoryDataHelper db, String albumid) {
		History history = new History();
		history.albumid = album.id;
		history.scts_id = album.scts_id;
		history.title = album.title;
		history.path = current_mp3.path;
		history.section = current_mp3.section;
		history.pic = album.pic;
		history.mp3id = current_mp3.id;
		db.updateOldHistory(albumid, history);
	}
}
