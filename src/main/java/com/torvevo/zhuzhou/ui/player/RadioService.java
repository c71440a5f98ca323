/*
 * Plays an audio stream in a service around one static MediaPlayer: start intents carry play,
 * pause/resume and stop commands, a registered receiver takes seek requests, and each player event
 * goes back out as a broadcast using the action and extra names declared here. Playback state is
 * shared through static fields (player, current id, program id, isPrepared), and start, pause,
 * stop, seek and the state queries check isPrepared first, so commands arriving before onPrepared
 * are skipped. Each play request loads on a short-lived thread; once prepared, playback starts and
 * a one-second timer broadcasts progress. Clients may also bind to read position, duration and
 * playing state.
 */
package com.torvevo.zhuzhou.ui.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.torvevo.zhuzhou.ui.handler.NotificationHandler;
import com.torvevo.zhuzhou.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class RadioService extends Service {

	public static final String TAG = RadioService.class.getSimpleName();

	/**
	 * Static, so the play thread and every instance reach the same player; onDestroy releases it
	 * and sets it to null, and initMediaPlayer builds a new one when needed.
	 */
	public static MediaPlayer mMediaPlayer;
	private Timer mTimer;
	/**
	 * Milliseconds as MediaPlayer reports them, set on prepare and refreshed each timer tick; the
	 * buffering math depends on it.
	 */
	private int duration;

	public static final String ACTION_PLAY = "play";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_RESUME_OR_PAUSE = "resume_or_pause";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_localProgramID = "localProgramID";

	/**
	 * Id of the station now loaded; 0 means none, and stop and error reset it so a later play of
	 * the same id reloads.
	 */
	private static int id;
	private static String localProgramID;

	public static final String action_onSeekTo = "onSeekTo";
	public static final String extra_seekTo = "seekTo";

	public static final String action_onPlayStateChange = "onPlayStateChange";
	public static final String extra_isPlaying = "isPlaying";

	public static final String action_onPrepared = "onPrepared";
	public static final String action_onProgressChanged = "onProgressChanged";
	public static final String action_onBufferingUpdate = "onBufferingUpdate";
	public static final String action_onCompletion = "onCompletion";
	public static final String action_onSeekComplete = "onSeekComplete";
	public static final String action_onError = "onError";
	public static final String action_onInfo = "onInfo";

	public static final String extra_duration = "duration";
	public static final String extra_current_position = "currentPosition";
	public static final String extra_buffer_progress = "bufferProgress";

	public static final String action_onADSPrepared = "onADSPrepared";

	public static final String extra_what = "what";
	public static final String extra_extra = "extra";

	private AudioManager am;
	private WifiLock wifiLock;

	/**
	 * True only from onPrepared or onSeekComplete until a stop, error, new play or seek begins;
	 * clearing it during a seek makes start, pause and queries skip the player.
	 */
	public static boolean isPrepared;

	/**
	 * Changes which id counts as current, so a later play intent carrying this id only reports
	 * state instead of loading.
	 */
	public static void setId(int mid) {
		id = mid;
	}

	public static void setLocalProgramID(String msetLocalProgramID) {
		localProgramID = msetLocalProgramID;
	}

	/** Bumped by each play; a loading thread that a later play overtook loads nothing. */
	private volatile int playSeq;

	private IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		i("onBind()");
		return binder;
	}

	public class LocalBinder extends Binder {
		public RadioService getService() {
			return RadioService.this;
		}
	}

	@Override
	public void onCreate() {
		i("onCreate()");
		initAudioManager();
		initMediaPlayer();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action_onSeekTo);
		registerReceiver(mStateReceiver, filter);
		super.onCreate();
	}

	/**
	 * A play intent reloads when its id differs, or when the id matches and a non-null, different
	 * program id comes with it; otherwise it only broadcasts the current state. Example: id 5 with
	 * program "a" loaded, intent id 5 with no program id, so only the state is broadcast.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			i(String.format("onStartCommand(%s %s %s)", action, flags, startId));
			if (action == null) {

			} else if (ACTION_PLAY.equals(action)) {
				String mUrl = (String) intent.getSerializableExtra(EXTRA_URL);
				int id = intent.getIntExtra(EXTRA_ID, 0);
				String localProgramID = intent
						.getStringExtra(EXTRA_localProgramID);
				if (id != RadioService.id) {
					RadioService.id = id;
					RadioService.localProgramID = localProgramID;
					isPrepared = false;
					play(mUrl);
				} else {
					if (localProgramID != null
							&& !localProgramID.equals(RadioService.localProgramID)) {
						RadioService.localProgramID = localProgramID;
						isPrepared = false;
						play(mUrl);
					} else {
						Intent i = new Intent(action_onPlayStateChange);
						i.putExtra(extra_isPlaying, isPlaying());
						sendBroadcast(i);
					}
				}
			} else if (ACTION_RESUME_OR_PAUSE.equals(action)) {
				// When not prepared, isPlaying reports false, so startPlay is called and itself
				// does nothing.
				if (isPlaying())
					pausePlay();
				else
					startPlay();
			} else if (ACTION_STOP.equals(action)) {
				// A paused player reports not playing, so stop is ignored while paused.
				if (isPlaying())
					stopPlay();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startPlay() {
		if (isPrepared()) {
			mMediaPlayer.start();
			Intent i = new Intent(action_onPlayStateChange);
			i.putExtra(extra_isPlaying, true);
			sendBroadcast(i);
		}
	}

	private void pausePlay() {
		if (isPrepared()) {
			mMediaPlayer.pause();
			Intent i = new Intent(action_onPlayStateChange);
			i.putExtra(extra_isPlaying, false);
			sendBroadcast(i);
		}
	}

	private void stopPlay() {
		// After stop() the player must be prepared again, so isPrepared is cleared and the start,
		// pause and seek paths skip it, and the id is cleared so that a play request for the same
		// station loads it again.
		if (isPrepared()) {
			isPrepared = false;
			mMediaPlayer.stop();
			RadioService.id = 0;
		}
	}

	private boolean isPrepared() {
		return mMediaPlayer != null && isPrepared;
	}

	/**
	 * Focus is requested once at create; the result is only logged and playback does not wait on
	 * it.
	 */
	private void initAudioManager() {
		am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		int result = am.requestAudioFocus(onAudioFocusChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			i("AUDIOFOCUS_REQUEST_GRANTED");
		}
	}

	private OnAudioFocusChangeListener onAudioFocusChangeListener = new OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) { // 失去焦点
				i("AUDIOFOCUS_LOSS_TRANSIENT");
				pausePlay();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) { // 获得焦点
				i("AUDIOFOCUS_GAIN");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) { // 完全失去焦点
				i("AUDIOFOCUS_LOSS");
				pausePlay();
			}
		}
	};

	/**
	 * One instance is registered for all six player callbacks.
	 */
	class MediaPlayerListener implements OnPreparedListener,
			OnBufferingUpdateListener, OnCompletionListener,
			OnSeekCompleteListener, OnErrorListener, OnInfoListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			isPrepared = true;
			duration = mp.getDuration();
			Intent i = new Intent(action_onPrepared);
			i.putExtra(extra_duration, duration);
			sendBroadcast(i);
			// isPrepared is set first so startPlay's check passes.
			startPlay();
			startRefreshProgressTimer();
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Float division turns the percentage into a fraction before scaling; integer division
			// would give 0 below 100. Example: 40 percent of 180000 ms gives 72000.
			int bufferProgress = (int) (percent / (float) 100 * duration);
			Intent i = new Intent(action_onBufferingUpdate);
			i.putExtra(extra_buffer_progress, bufferProgress);
			sendBroadcast(i);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Intent i = new Intent(action_onCompletion);
			sendBroadcast(i);
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Reopens the gate that the seek receiver closed.
			isPrepared = true;
			Intent i = new Intent(action_onSeekComplete);
			sendBroadcast(i);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			isPrepared = false;
			Intent i = new Intent(action_onError);
			i.putExtra(extra_what, what);
			i.putExtra(extra_extra, extra);
			sendBroadcast(i);
			resetMediaPlayer();
			RadioService.id = 0;
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion. The reset leaves the player idle until the next play(), which the
			// cleared id lets through for the same station too.
			return true;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Intent i = new Intent(action_onInfo);
			i.putExtra(extra_what, what);
			i.putExtra(extra_extra, extra);
			sendBroadcast(i);
			return false;
		}

	}

	/**
	 * Does nothing while a player exists; when it builds one it also takes the Wi-Fi lock, so
	 * streaming keeps the radio on.
	 */
	private void initMediaPlayer() {
		if (mMediaPlayer == null) {
			takeWifiLock();
			isPrepared = false;
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			MediaPlayerListener listener = new MediaPlayerListener();
			mMediaPlayer.setOnPreparedListener(listener);
			mMediaPlayer.setOnBufferingUpdateListener(listener);
			mMediaPlayer.setOnCompletionListener(listener);
			mMediaPlayer.setOnSeekCompleteListener(listener);
			mMediaPlayer.setOnErrorListener(listener);
			mMediaPlayer.setOnInfoListener(listener);
		}
	}

	/**
	 * The sequence number is taken on the caller's thread, before the loader starts. Inside the
	 * class lock a loader whose number is no longer the latest returns: requests numbered 3 and 4
	 * in quick succession leave only 4 loading. An empty url loads nothing, though the caller has
	 * already updated the id.
	 */
	private void play(final String url) {
		i("play " + url);
		if (!TextUtils.isEmpty(url)) {
			final int seq = ++playSeq;
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (RadioService.class) {
						if (seq != playSeq) {
							return;
						}
						try {
							initMediaPlayer();
							// Returns the player to idle, which setDataSource needs when a source
							// was already set.
							resetMediaPlayer();
							mMediaPlayer.setDataSource(url);
							// Returns at once; onPrepared starts playback later.
							mMediaPlayer.prepareAsync();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	public void resetMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Returns 0 while not prepared, including during a seek.
	 */
	public int getCurrentPosition() {
		if (isPrepared()) {
			return mMediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public boolean isPlaying() {
		if (isPrepared()) {
			return mMediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	private void startRefreshProgressTimer() {
		// Cancelling first keeps each prepare from adding another timer; the task runs at once,
		// then each second.
		cancelRefreshProgressTimer();
		mTimer = new Timer("ProgressTimer");
		mTimer.schedule(new RefreshProgressTask(), 0, 1000);
	}

	private void cancelRefreshProgressTimer() {
		if (mTimer != null)
			mTimer.cancel();
	}

	class RefreshProgressTask extends TimerTask {

		@Override
		public void run() {
			// An exception escaping run would end the Timer's thread and stop all later ticks.
			try {
				if (isPlaying()) {
					int currentPosition = mMediaPlayer.getCurrentPosition();
					duration = mMediaPlayer.getDuration();
					Intent i = new Intent(action_onProgressChanged);
					i.putExtra(extra_current_position, currentPosition);
					i.putExtra(extra_duration, duration);
					sendBroadcast(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onDestroy() {
		// One try covers every cleanup step, so a failure skips the steps after it but
		// super.onDestroy still runs.
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
				i("MediaPlayer release");
			}
			cancelRefreshProgressTimer();
			NotificationHandler.cancelPlayingNotification(this);
			unregisterReceiver(mStateReceiver);
			releaseWifiLock();
			am.abandonAudioFocus(onAudioFocusChangeListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					// Seeks to the millisecond extra, default 0, only when prepared, and closes
					// the gate until onSeekComplete.
					if (action.equals(action_onSeekTo)) {
						if (isPrepared()) {
							isPrepared = false;
							int seekTo = intent.getIntExtra(extra_seekTo, 0);
							mMediaPlayer.seekTo(seekTo);
							i("seekTo " + Utils.formatTime(seekTo));
						}
					}
				}
			}
		}
	};

	/**
	 * Only cancels the playing notification; playback is not stopped here.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		NotificationHandler.cancelPlayingNotification(this);
	}

	private void i(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Not reference counted, so the repeated acquire on each player creation needs one release.
	 */
	private void takeWifiLock() {
		if (wifiLock == null) {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "WifiLock");
			wifiLock.setReferenceCounted(false);
		}
		wifiLock.acquire();
	}

	private void releaseWifiLock() {
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}

}
