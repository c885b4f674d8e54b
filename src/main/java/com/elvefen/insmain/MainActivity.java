/*
 * Hosts mainfragment and a mini player bar, made of a play/pause button, a seek bar and a title,
 * all driven by the myPlayerManager singleton. On start it restores the last history row as the
 * current track and album, syncs the bar to the player state, and asks the server for the latest
 * version. One handler, mhandler, carries both player events (prepared, progress poll, cache
 * percent) and the version reply, so player and network results both come back through it. A
 * playStatusChanged broadcast re-syncs the bar, and a double Back press releases the player and
 * closes the screen.
 */
package com.elvefen.insmain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.constant.Broadcast;
import com.elvefen.constant.PlayerStatus;
import com.elvefen.constant.PlayerStatus_Handler;
import com.elvefen.db.HistoryDataHelper;
import com.elvefen.element.Album;
import com.elvefen.element.History;
import com.elvefen.element.Mp3List;
import com.elvefen.element.Versions;
import com.elvefen.fragment.mainfragment;
import com.elvefen.jsonpar.get_version_json;
import com.elvefen.utils.PlayerUtils;
import com.elvefen.utils.UpdateManager;
import com.elvefen.utils.Utils;
import com.elvefen.utils.myPlayerManager;
import com.prinero.cmd_getversion;
import com.umeng.analytics.MobclickAgent;
import com.zf.terror.R;

import java.util.List;

import mainnet.netWokrManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	ImageView img_mini_playorpause;
	SeekBar seekbar;

	private long lastClickBackKeyTime;// 上次点击返回键的时间
	TextView txttitle;

	private Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mainfragment fragment = new mainfragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.linlayout, fragment).commit();

		registerStatusChangedReceiver();
		// The handler and views must exist before the history restore and checkVersion below,
		// which post to mhandler and write to the seek bar and title.
		initHandler();
		initview();
		MobclickAgent.enableEncrypt(true);
		// The history row is copied field by field into a fresh track and album. Both are set
		// before keepPlayStatus, so the bar shows the restored title even while the player is
		// still in its init state.
		HistoryDataHelper db = new HistoryDataHelper(MainActivity.this);
		History current_history = db.queryLastOne();
		if (current_history != null) {
			Mp3List current_mp3 = new Mp3List();
			Album album = new Album();
			album.id = current_history.albumid;
			album.scts_id = current_history.scts_id;
			album.title = current_history.title;
			album.pic = current_history.pic;
			current_mp3.title = current_history.title;
			current_mp3.path = current_history.path;
			current_mp3.section = current_history.section;
			current_mp3.id = current_history.mp3id;
			current_mp3.iselected = true;
			myPlayerManager.getInstance(MainActivity.this).setCurrentMp3(
					current_mp3);
			myPlayerManager.getInstance(MainActivity.this).setCurrentAlbum(
					album);
			keepPlayStatus();
		}
		checkVersion();
	}

	/**
	 * The reply comes back on mhandler as message code 1.
	 */
	void checkVersion() {
		cmd_getversion cmd = new cmd_getversion();
		netWokrManager.getdata(MainActivity.this, cmd, mhandler);
	}

	void initview() {
		txttitle = (TextView) findViewById(R.id.txttitle);
		img_mini_playorpause = (ImageView) findViewById(R.id.img_mini_playorpause);
		img_mini_playorpause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A player status other than playing, pause or init matches none of the branches,
				// and the click does nothing.
				Mp3List current_mp3 = myPlayerManager.getInstance(
						MainActivity.this).getCurrentMp3();
				// Playing: pause it. Paused: resume. Not started: start playback.
				if (myPlayerManager.getInstance(MainActivity.this).isPlaying() == PlayerStatus.playing) {

					myPlayerManager.getInstance(MainActivity.this).pause();
					img_mini_playorpause.setImageResource(R.drawable.mv_play);
				} else if (myPlayerManager.getInstance(MainActivity.this)
						.isPlaying() == PlayerStatus.pause) {
					if (current_mp3 != null) {
						myPlayerManager.getInstance(MainActivity.this).jxplay();
						img_mini_playorpause
								.setImageResource(R.drawable.mv_pause);
					}
				} else if (myPlayerManager.getInstance(MainActivity.this)
						.isPlaying() == PlayerStatus.init) {
					// With no current track the first playlist entry is chosen; a null or empty
					// list leaves nothing to play, and a toast is shown instead.
					if (current_mp3 == null) {
						List<Mp3List> mp3s = myPlayerManager.getInstance(
								MainActivity.this).getPlayList();
						if (mp3s != null && mp3s.size() > 0) {
							current_mp3 = mp3s.get(0);
						}
						if (current_mp3 != null) {
							myPlayerManager.getInstance(MainActivity.this)
									.setCurrentMp3(current_mp3);
							play();
						} else {
							Utils.showToast(MainActivity.this, "没有资源");
						}
					} else {
						play();
					}
				}
			}
		});
		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek. The poll's own setProgress calls arrive with fromUser
				// false, so they never make the player seek to where it already is.
				if (fromUser) {
					try {
						myPlayerManager.getInstance(MainActivity.this).seekTo(
								progress);
					} catch (Exception e) {
						Utils.showToast(MainActivity.this, "没有网络了");
					}
				}
			}
		});
	}

	/**
	 * Shows the loading animation until player_prepared arrives. Resets the bar, starts playback,
	 * and kicks off the player_process progress poll.
	 */
	public void play() {
		PlayerUtils.loadAni(img_mini_playorpause, MainActivity.this);
		seekbar.setProgress(0);
		myPlayerManager.getInstance(MainActivity.this).Play(mhandler);
		mhandler.sendEmptyMessage(PlayerStatus_Handler.player_process);
	}
	/**
	 * Redraws the bar from the player's current state; it runs on restore and on each
	 * playStatusChanged broadcast. Playing and paused differ only in the button icon, and both
	 * restart the progress poll; init empties the bar. A status matching none of the three leaves
	 * the bar as it was.
	 */
	public void keepPlayStatus() {

		int currentStatus = myPlayerManager.getInstance(MainActivity.this)
				.isPlaying();
		if (currentStatus == PlayerStatus.playing) {
			img_mini_playorpause.setImageResource(R.drawable.mv_pause);
			int max = myPlayerManager.getInstance(MainActivity.this)
					.getDuration();
			seekbar.setMax(max);
			myPlayerManager.getInstance(MainActivity.this)
					.getCachePercent();
			// Secondary progress is set to full here. Partial buffering is only shown through
			// player_cache.
			seekbar.setSecondaryProgress(seekbar.getMax());
			int process = myPlayerManager.getInstance(MainActivity.this)
					.getCurrentPostion();
			seekbar.setProgress(process);
			mhandler.sendEmptyMessage(PlayerStatus_Handler.player_process);
			Mp3List current_mp3 = myPlayerManager.getInstance(MainActivity.this)
					.getCurrentMp3();
			if (current_mp3 != null) {
				txttitle.setText(current_mp3.title);
			}
		} else if (currentStatus == PlayerStatus.pause) {
			img_mini_playorpause.setImageResource(R.drawable.mv_play);
			int max = myPlayerManager.getInstance(MainActivity.this)
					.getDuration();
			seekbar.setMax(max);
			myPlayerManager.getInstance(MainActivity.this)
					.getCachePercent();
			seekbar.setSecondaryProgress(seekbar.getMax());
			int process = myPlayerManager.getInstance(MainActivity.this)
					.getCurrentPostion();
			seekbar.setProgress(process);
			mhandler.sendEmptyMessage(PlayerStatus_Handler.player_process);
			Mp3List current_mp3 = myPlayerManager.getInstance(MainActivity.this)
					.getCurrentMp3();
			if (current_mp3 != null) {
				txttitle.setText(current_mp3.title);
			}
		} else if (currentStatus == PlayerStatus.init) {
			img_mini_playorpause.setImageResource(R.drawable.mv_play);
			// Max 0 with progress 0 shows an empty bar until player_cache sets a real duration.
			seekbar.setMax(0);
			seekbar.setSecondaryProgress(0);
			seekbar.setProgress(0);
			Mp3List current_mp3 = myPlayerManager.getInstance(MainActivity.this)
					.getCurrentMp3();
			if (current_mp3 != null) {
				txttitle.setText(current_mp3.title);
			}
		}
	}

	private void initHandler() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Posted once Play has prepared the track; it ends the loading animation started
				// in play() and switches the icon to pause.
				case PlayerStatus_Handler.player_prepared:
					Mp3List current_mp3 = myPlayerManager.getInstance(
							MainActivity.this).getCurrentMp3();
					PlayerUtils.stopAni(img_mini_playorpause);
					if (current_mp3 != null) {
						txttitle.setText(current_mp3.title);
					}
					img_mini_playorpause.setImageResource(R.drawable.mv_pause);
					break;
				// Reposts itself every 100 ms. The loop only ends through removeMessages on
				// exit or destroy.
				case PlayerStatus_Handler.player_process:
					int process = myPlayerManager.getInstance(MainActivity.this)
							.getCurrentPostion();
					seekbar.setProgress(process);
					mhandler.sendEmptyMessageDelayed(PlayerStatus_Handler.player_process,
							100);
					break;
				// msg.obj holds the buffered percentage as text. Max is set first so the secondary
				// value scales from the new duration, and multiplying before dividing keeps
				// integer division from dropping the percent to 0. For example, a 200000 duration
				// at 40 percent gives 200000 * 40 / 100 = 80000.
				case PlayerStatus_Handler.player_cache:
					int max = myPlayerManager.getInstance(MainActivity.this)
							.getDuration();
					int precent = Integer.valueOf(msg.obj.toString());
					seekbar.setMax(max);
					seekbar.setSecondaryProgress(seekbar.getMax() * precent
							/ 100);
					break;
				// This is the version reply from checkVersion. The update dialog appears only when
				// the server's version code is strictly greater than the installed one, so equal
				// codes show nothing. A malformed reply is logged and skipped.
				case 1:
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						Versions version = get_version_json.GetFromJson(json);
						int ver = Utils.getVersionCode(MainActivity.this);
						if (version.versonCode > ver) {
							UpdateManager update = new UpdateManager(
									MainActivity.this, version.url,
									version.desc);
							update.showNoticeDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

			}

		};

	}

	/**
	 * Paired with unregisterReceiver in onDestroy.
	 */
	public void registerStatusChangedReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Broadcast.playStatusChanged);
		registerReceiver(playStatusChangedtReceiver, myIntentFilter);
	}

	/**
	 * 执行广播
	 */
	private BroadcastReceiver playStatusChangedtReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Broadcast.playStatusChanged)) {
				keepPlayStatus();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press counts; auto-repeats from holding Back go to the default
		// handling.
		boolean returnbool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Exit needs two presses within 2000 ms. Since lastClickBackKeyTime starts at 0, the
			// first press always toasts; a second press 1500 ms later exits. The time is stored
			// after either branch, so a slow second press just restarts the window.
			if (System.currentTimeMillis() - lastClickBackKeyTime > 2000) {
				Utils.showToast(MainActivity.this, "再按一次退出");
			} else {
				// The poll is stopped before releasing, so the poll never queries a released
				// player.
				mhandler.removeMessages(PlayerStatus_Handler.player_process);
				myPlayerManager.getInstance(MainActivity.this)
						.realeasePlayer();
				finish();
			}
			lastClickBackKeyTime = System.currentTimeMillis();
			// Returning true consumes Back, so the default handling never finishes the activity on
			// the first press.
			returnbool = true;
		} else {
			returnbool = super.onKeyDown(keyCode, event);
		}
		return returnbool;
	}

	@Override
	public void onDestroy() {
		// Pairs with registerStatusChangedReceiver in onCreate. The progress poll ends with the screen.
		unregisterReceiver(playStatusChangedtReceiver);
		mhandler.removeMessages(PlayerStatus_Handler.player_process);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume is matched by the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
