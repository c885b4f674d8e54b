/*
 * Gives each screen the same title-and-content frame as baseActivity, plus a mini player bar
 * driven by the shared myPlayerManager instance: a title, an animated cover, a play/pause button
 * and a seek bar. onCreate builds the frame, creates the handler, wires the button and seek bar,
 * then calls keepPlayStatus to show the player's state. The handler is the channel back from the
 * player: play passes it in, and it updates the bar on prepared, cache and error messages. A
 * self-rescheduling player_process message keeps the seek bar in step with playback. onDestroy
 * cancels that polling and the finish receiver.
 */
package com.elvefen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.constant.PlayerStatus;
import com.elvefen.constant.PlayerStatus_Handler;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.ctrl.TitleBarImpl;
import com.elvefen.element.Mp3List;
import com.elvefen.utils.PlayerUtils;
import com.elvefen.utils.Utils;
import com.elvefen.utils.myPlayerManager;
import com.zf.terror.R;

import java.util.List;

public abstract class baseActivityWithPlayer extends FragmentActivity implements
		IFragmentControllable {
	private static final String TAG = "baseActivityWithPlayer";

	private View rootView;
	private LinearLayout titleContainer;
	private LinearLayout contentContainer;
	private TitleBar titleBar;

	/**
	 * 返回根View
	 */
	public View getMenuView() {
		return rootView;
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * 是否显示titlebar
	 */
	public abstract boolean isShowTitleBar();

	/**
	 * 初始化titlebar。isShowTitleBar()值为true时会调用本方法，本抽象方法中可配置titlebar
	 * 
	 * @param titleBar
	 */
	public abstract void initTitleBar(TitleBar titleBar);

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Matches the id checked in the setContentView override, so the frame layout goes to the
		// framework, and the view lookups below depend on it.
		setContentView(R.layout.base_activity_withplayer);

		rootView = findViewById(R.id.base_activity_layout);
		titleContainer = (LinearLayout) findViewById(R.id.title_ll);
		contentContainer = (LinearLayout) findViewById(R.id.content_ll);
		
		// Set before any listener or handler message can run, since all of them fetch the player
		// through mContext.
		mContext = this;

		// 是否显示标题栏
		if (isShowTitleBar()) {
			titleContainer.setVisibility(View.VISIBLE);

			titleBar = new TitleBarImpl(this);
			// 初始化标题栏
			initTitleBar(titleBar);
			// 设置回退按钮监听
			titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {

				@Override
				public void onBackIconClick() {
					hideInputKeyboard();
					finish();
				}
			});
			// 初始化完标题后同时将这个view添加到titlecontainer中。这样就可以实现标题栏完全定制
			View titleView = titleBar.getView();
			if (titleView != null) {
				titleContainer.addView(titleView);
				titleView.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
			} else {
				Log.d(TAG, "titleview is null when add it...");
			}
		} else {
			titleContainer.setVisibility(View.GONE);
		}

		registerReceiver(finishReceiver, new IntentFilter(
				"FINISH_ALL_ACTIVITY_ACTION_INS"));

		// Must precede keepPlayStatus, which sends player_process to mhandler when a track is
		// playing or paused. The handler is built without a Looper argument, so it belongs to the
		// thread running onCreate.
		initHandler();

		txttitle = (TextView) findViewById(R.id.txttitle);
		img_mini_singger = (ImageView) findViewById(R.id.img_mini_singger);
		img_mini_playorpause = (ImageView) findViewById(R.id.img_mini_playorpause);

		img_mini_playorpause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playBtnClicker();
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
				// Only drags by the user seek. The polling loop's own setProgress calls also fire
				// this listener, with fromUser false, and must not seek back into the player.
				if (fromUser) {
					try {
						// Progress is in the same units as getDuration and getCurrentPostion,
						// since the bar's max and progress are set from those values.
						myPlayerManager.getInstance(mContext).seekTo(progress);
					} catch (Exception e) {
						Utils.showToast(baseActivityWithPlayer.this, "没有网络了");
					}
				}
			}
		});

		keepPlayStatus();
	}

	/**
	 * Views of the mini bar, looked up in onCreate. They are null until then, so the player
	 * methods below need onCreate to have run.
	 */
	Context mContext;
	ImageView img_mini_singger;
	ImageView img_mini_playorpause;
	SeekBar seekbar;
	TextView txttitle;

	/**
	 * From playing this pauses. From pause it resumes with jxplay if there is a current track.
	 * From init it plays the current track, or else the first
	 * playlist entry. A toast shows when there is neither.
	 */
	public void playBtnClicker() {
		// The current track is read once before branching, while the status is queried again in
		// each branch. A status other than the three handled leaves the click without effect.
		Mp3List current_mp3 = myPlayerManager.getInstance(mContext)
				.getCurrentMp3();
		if (myPlayerManager.getInstance(mContext).isPlaying() == PlayerStatus.playing) {

			myPlayerManager.getInstance(mContext).pause();
			img_mini_playorpause.setImageResource(R.drawable.mv_play);
		} else if (myPlayerManager.getInstance(mContext).isPlaying() == PlayerStatus.pause) {
			if (current_mp3 != null) {
				myPlayerManager.getInstance(mContext).jxplay();
				img_mini_playorpause.setImageResource(R.drawable.mv_pause);
			}
		} else if (myPlayerManager.getInstance(mContext).isPlaying() == PlayerStatus.init) {
			// With no current track, the first playlist entry is stored as current before play, so
			// the player starts from it. An empty or null playlist leaves current_mp3 null and
			// leads to the toast.
			if (current_mp3 == null) {
				List<Mp3List> mp3s = myPlayerManager.getInstance(mContext)
						.getPlayList();
				if (mp3s != null && mp3s.size() > 0) {
					current_mp3 = mp3s.get(0);
				}
				if (current_mp3 != null) {
					myPlayerManager.getInstance(mContext).setCurrentMp3(
							current_mp3);
					play();
				} else {
					Utils.showToast(baseActivityWithPlayer.this, "没有资源");
				}
			} else {
				play();
			}
		}
	}

	/**
	 * The handler is passed to the player so it can post player_prepared, player_cache and
	 * player_error back. Sending player_process starts progress polling.
	 */
	public void play() {
		// The cover animation started here is stopped by the handler on player_prepared or
		// player_error.
		PlayerUtils.loadAni(img_mini_singger, baseActivityWithPlayer.this);
		seekbar.setProgress(0);
		myPlayerManager.getInstance(mContext).Play(mhandler);
		mhandler.sendEmptyMessage(PlayerStatus_Handler.player_process);
	}

	/**
	 * Syncs the mini bar with the player's current state. While playing or paused the secondary
	 * progress is drawn full. In init the bar is reset to max 0.
	 */
	public void keepPlayStatus() {
		int currentStatus = myPlayerManager.getInstance(mContext).isPlaying();
		// Playing and paused differ only in the button icon, and both restart progress polling.
		// The init branch starts no polling.
		if (currentStatus == PlayerStatus.playing) {
			img_mini_playorpause.setImageResource(R.drawable.mv_pause);
			int max = myPlayerManager.getInstance(mContext).getDuration();
			seekbar.setMax(max);
			myPlayerManager.getInstance(mContext)
					.getCachePercent();
			seekbar.setSecondaryProgress(seekbar.getMax());
			int process = myPlayerManager.getInstance(mContext)
					.getCurrentPostion();
			seekbar.setProgress(process);
			mhandler.sendEmptyMessage(PlayerStatus_Handler.player_process);
			Mp3List current_mp3 = myPlayerManager.getInstance(mContext)
					.getCurrentMp3();
			if (current_mp3 != null) {
				txttitle.setText(current_mp3.title);
			}
		} else if (currentStatus == PlayerStatus.pause) {
			img_mini_playorpause.setImageResource(R.drawable.mv_play);
			int max = myPlayerManager.getInstance(mContext).getDuration();
			seekbar.setMax(max);
			myPlayerManager.getInstance(mContext)
					.getCachePercent();
			seekbar.setSecondaryProgress(seekbar.getMax());
			int process = myPlayerManager.getInstance(mContext)
					.getCurrentPostion();
			seekbar.setProgress(process);
			mhandler.sendEmptyMessage(PlayerStatus_Handler.player_process);
			Mp3List current_mp3 = myPlayerManager.getInstance(mContext)
					.getCurrentMp3();
			if (current_mp3 != null) {
				txttitle.setText(current_mp3.title);
			}

		} else if (currentStatus == PlayerStatus.init) {
			img_mini_playorpause.setImageResource(R.drawable.mv_play);
			seekbar.setMax(0);
			seekbar.setSecondaryProgress(0);
			seekbar.setProgress(0);
			Mp3List current_mp3 = myPlayerManager.getInstance(mContext)
					.getCurrentMp3();
			if (current_mp3 != null) {
				txttitle.setText(current_mp3.title);
			}
		}
	}

	/**
	 * Created in initHandler during onCreate and null before that, so play and keepPlayStatus
	 * depend on onCreate having run.
	 */
	private Handler mhandler;

	private void initHandler() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Other codes are ignored.
				switch (msg.what) {
				case PlayerStatus_Handler.player_prepared:

					// On prepared the cover animation always stops, but the title and the pause
					// icon change only when there is a current track.
					Mp3List current_mp3 = myPlayerManager.getInstance(mContext)
							.getCurrentMp3();
					PlayerUtils.stopAni(img_mini_singger);
					if (current_mp3 != null) {
						txttitle.setText(current_mp3.title);
						img_mini_playorpause.setImageResource(R.drawable.mv_pause);
					}
					break;
				case PlayerStatus_Handler.player_cache:
					
					int max = myPlayerManager.getInstance(mContext).getDuration();

					// msg.obj is read as the decimal text of a percentage. With a duration of
					// 240000 and obj "35", the secondary progress becomes 240000 * 35 / 100 =
					// 84000.
					int percent = Integer.valueOf(msg.obj.toString());

					seekbar.setMax(max);
					// Multiplying before dividing keeps integer precision. For a max of 199 and 35
					// percent this order gives 69, where dividing first would give 35.
					seekbar.setSecondaryProgress(seekbar.getMax() * percent
							/ 100);
					break;
				case PlayerStatus_Handler.player_process:

					int process = myPlayerManager.getInstance(mContext)
							.getCurrentPostion();
					seekbar.setProgress(process);
					// Reschedules itself every 100 ms. Each extra player_process message starts
					// another chain. Only removeMessages stops them all.
					mhandler.sendEmptyMessageDelayed(PlayerStatus_Handler.player_process, 100);

					break;

				case PlayerStatus_Handler.player_error:
					
					// An error clears both bars, stops the cover animation and restores the play
					// icon. It does not touch a running player_process chain.
					seekbar.setProgress(0);
					seekbar.setSecondaryProgress(0);
					PlayerUtils.stopAni(img_mini_singger);
					current_mp3 = myPlayerManager.getInstance(mContext)
							.getCurrentMp3();
					if (current_mp3 != null) {
						txttitle.setText(current_mp3.title);
						img_mini_playorpause.setImageResource(R.drawable.mv_play);
					}
					break;
				}
			}
		};

	}

	@Override
	public void setContentView(int layoutResID) {
		// Same redirection as in baseActivity: layouts other than the frame are inflated and
		// appended to the content container, and inflation errors finish the activity.
		if (R.layout.base_activity_withplayer != layoutResID) {
			if (null != contentContainer) {
				try {
					View view = LayoutInflater.from(this).inflate(layoutResID,
							null);
					contentContainer.addView(view);

					view.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
					view.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					finish();
				} catch (Exception oe) {
					oe.printStackTrace();
					finish();
				}
			}

		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if (null != contentContainer) {
			// Clears the container and paints it white before adding, unlike the int and params
			// overloads, which append.
			contentContainer.setBackgroundColor(0xffffffff);
			contentContainer.removeAllViews();
			contentContainer.addView(view);

			view.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
			view.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Appends and applies the caller's params unchanged.
		if (null != contentContainer) {
			contentContainer.addView(view);
			view.setLayoutParams(params);
		}
	}

	public void showTitleBar() {
		if (null != titleContainer) {
			titleContainer.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitleBar() {
		if (null != titleContainer) {
			titleContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// All polling chains share the player_process code, so this one call stops them. Without
		// it they would keep calling the player and the views after destruction.
		mhandler.removeMessages(PlayerStatus_Handler.player_process);
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public FragmentManager getFragmentMgr() {
		return getSupportFragmentManager();
	}

	@Override
	public void replaceCurrentFragment(Fragment f) {
		// Fragments go into content_ll, the container that setContentView also fills. commit
		// schedules the transaction rather than running it immediately.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_ll, f).commit();
	}

	@Override
	public void addFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_ll, f).commit();
	}

	@Override
	public void removeFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.remove(f).commit();
	}

	void hideInputKeyboard() {
		try {
			// Both the decor view and its window token are checked, since either is absent before
			// the window is attached.
			View v = getWindow().peekDecorView();
			if (null != v && null != v.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * finish本Activity Action
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent i) {
			// Finishes on any broadcast of the action registered in onCreate.
			finish();
		}
	};

	/**
	 * 初始化TitleBar
	 */
	public void initTitleBar() {
		// Each call builds a new title bar and appends another view to the title container.
		// Exceptions, such as from a null container before onCreate, are printed and ignored.
		try {
			titleContainer.setVisibility(View.VISIBLE);
			titleBar = new TitleBarImpl(this);
			// 初始化标题栏
			initTitleBar(titleBar);
			// 设置回退按钮监听
			titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {

				@Override
				public void onBackIconClick() {
					hideInputKeyboard();
					finish();
				}
			});
			// 初始化完标题后同时将这个view添加到titlecontainer中。这样就可以实现标题栏完全定制
			View titleView = titleBar.getView();
			if (titleView != null) {
				titleContainer.addView(titleView);
				titleView.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
