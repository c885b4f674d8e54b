/*
 * Drives playback of one shared MediaPlayer from a play list, current track and current album held
 * in static fields. Callers set the list and current track, then call Play with a Handler. Play
 * prepares the track asynchronously, and its listeners start playback, record history, advance on
 * completion and report prepared, completed, cache and error codes to that Handler. Starting,
 * pausing, stopping and releasing also send a playStatusChanged broadcast, and the WiFi lock taken
 * by Play is let go by stopPlayMusic or realeasePlayer.
 */
package com.elvefen.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.elvefen.constant.Broadcast;
import com.elvefen.constant.PlayerStatus;
import com.elvefen.constant.PlayerStatus_Handler;
import com.elvefen.db.DownInfoDataHelper;
import com.elvefen.element.Album;
import com.elvefen.element.Mp3List;
import com.elvefen.insmain.myapplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class myPlayerManager {
	/**
	 * Shared by every caller; realeasePlayer sets it back to null and the next Play makes a new
	 * one.
	 */
	public static MediaPlayer mediaPlayer;
	private static myPlayerManager instance;
	private Context mContext;
	private Thread thread;
	private static List<Mp3List> mp3_playlist;
	private static Mp3List current_mp3;
	private static Album current_album;
	private static int cache_percent = 0;
	WifiManager.WifiLock wifiLock;
	private static DownInfoDataHelper helper = new DownInfoDataHelper(
			myapplication.applicationContext);

	private myPlayerManager(Context context) {
		if (mContext == null) {
			Context appContext = context.getApplicationContext();
			if (appContext != null) {
				this.mContext = appContext;
			} else {
				this.mContext = context;
			}

			// 播放期间保持WiFi连接
			WifiManager manger = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = manger.createWifiLock(WifiManager.WIFI_MODE_FULL,
					"mylock");
			// One release ends the lock however many tracks were played.
			wifiLock.setReferenceCounted(false);

		}
	}

	/**
	 * 单例模式
	 * 
	 * @param context
	 * @return
	 */
	public static myPlayerManager getInstance(Context context) {
		// Only the first call's context is used; later calls return the same instance whatever
		// they pass.
		if (instance == null) {
			instance = new myPlayerManager(context);
		}
		return instance;
	}

	/**
	 * 开始播放当前曲目
	 */
	public void Play(final Handler handler) {

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);// 这个保证位于后台启动的时候
																			// 放心播放
		wifiLock.acquire();// 这个保证当播放到一半的时候 继续播放

		thread = new Thread() {
			@Override
			public void run() {
				String url = current_mp3.path;
				if (!current_mp3.islocal) {
					try {
						url = URLEncoder.encode(url, "utf-8").replaceAll(
								"\\+", "%20");
						url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(url); // 设置播放地址

					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mediaPlayer.start(); // 开始播放
								// History is written only once the track is prepared and playing,
								// using the current album set before Play.
								PlayerUtils.addHistoryToDB(
										current_mp3, current_album,mContext);
								handler.sendEmptyMessage(PlayerStatus_Handler.player_prepared);
								sendBroadcast();
							}
						});
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// playNext runs before the completed message, so a following track
								// may already be starting when the Handler hears of completion.
								playNext(handler);
								handler.sendEmptyMessage(PlayerStatus_Handler.player_completed);
							}
						});
				mediaPlayer
						.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {
								// Kept for getCachePercent and also sent to the Handler as
								// msg.obj.
								cache_percent = percent;
								Message msg = new Message();
								msg.obj = percent;
								msg.what = PlayerStatus_Handler.player_cache;
								handler.sendMessage(msg);
							}
						});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra) {
						// This what/extra pair restarts Play from scratch with the same track and
						// Handler instead of reporting a failure.
						if (what == -38 && extra == 0) {
							Play(handler);
							// Returning true keeps MediaPlayer from also calling the completion
							// listener, which would skip to the next track.
							return true;
						}
						Utils.showToast(mContext, "播放失败，请检查网络");
						handler.sendEmptyMessage(PlayerStatus_Handler.player_error);
						return true;
					}
				});
			}
		};
		// run is called directly, so this setup executes on the calling thread before Play
		// returns.
		thread.run();
	}

	/**
	 * 判读是否在播放
	 */
	public int isPlaying() {
		// init when no player exists, playing while playing and pause otherwise.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				return PlayerStatus.playing;
			} else
				return PlayerStatus.pause;
		} else
			return PlayerStatus.init;
	}

	public void stopPlayMusic(boolean stop_service) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
			sendBroadcast();
		}
	}

	/**
	 * 释放音乐播放器资源
	 */
	public void realeasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			// Nulling the field makes isPlaying report init and getCurrentPostion return 0 until
			// Play runs again.
			mediaPlayer = null;
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
			sendBroadcast();
		}
	}

	/**
	 * Plays the item after the current one; nothing happens on the last item or when the current
	 * track is not in the list. With 3 items and the current at index 2, 2 < 2 fails and playback
	 * stops there.
	 */
	public void playNext(Handler handler) {
		if (mp3_playlist == null)
			return;
		int pos = mp3_playlist.indexOf(current_mp3);
		int totalNum = mp3_playlist.size();
		if (pos >= 0 && pos < totalNum - 1) {
			setCurrentMp3(mp3_playlist.get(pos + 1));
			Play(handler);
		}
	}

	/**
	 * Resumes the shared player; mediaPlayer must exist, so call it only after Play.
	 */
	public void jxplay() {
		mediaPlayer.start();
		sendBroadcast();
	}

	public void pause() {
		mediaPlayer.pause();
		sendBroadcast();
	}

	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction(Broadcast.playStatusChanged);
		mContext.sendBroadcast(intent);
	}

	public int getCurrentPostion() {
		if (mediaPlayer != null)
			return mediaPlayer.getCurrentPosition();
		else
			return 0;
	}

	/**
	 * Appends to the existing list rather than replacing it, so call clearPlayList first for a new
	 * list. Duplicates are kept, and indexOf in playNext finds the first one.
	 */
	public void addPlayList(List<Mp3List> list) {
		if (mp3_playlist == null) {
			mp3_playlist = new ArrayList<Mp3List>();
		}
		mp3_playlist.addAll(list);
	}

	public List<Mp3List> getPlayList() {
		return mp3_playlist;
	}

	public void clearPlayList() {
		if (mp3_playlist != null) {
			mp3_playlist.clear();
		}
	}

	public void setCurrentMp3(Mp3List list) {
		current_mp3 = list;
	}

	public Mp3List getCurrentMp3() {
		return current_mp3;
	}

	public void setCurrentAlbum(Album album) {
		current_album = album;
	}

	public Album getCurrentAlbum() {
		return current_album;
	}

	public int getCachePercent() {
		return cache_percent;
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public void seekTo(int progress) {
		mediaPlayer.seekTo(progress);
	}
}
