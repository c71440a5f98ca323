/*
 * Wraps an MVideoView player, whose callbacks use the BVideoView listener interfaces, together
 * with its overlay controls for on-demand video, live channels, audio streams, replays, live rooms
 * and plain video URLs. Each public set...Source or set...Content method records the kind of media
 * in type, reshapes the overlay in setViewVisible, picks a URL from a stream list and calls
 * play(), which queues EVENT_PLAY for a background HandlerThread. That thread waits on
 * SYNC_Playing until the status is PLAYER_IDLE, then sets the path, applies any saved position and
 * starts playback. Player callbacks move the status to PREPARED and start the once-a-second
 * progress and control-hiding timers, and UI work from other threads is posted to handler. The
 * host activity forwards back presses and lifecycle events through the two listener interfaces,
 * which register the volume receiver, hold a wake lock and shut the thread and timers down.
 */
package com.torvevo.zhuzhou.ui.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Segment;
import com.torvevo.zhuzhou.bean.Stream;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.ui.base.OnClickBackKeyListener;
import com.torvevo.zhuzhou.ui.base.OnLifeCycleChangeListener;
import com.torvevo.zhuzhou.ui.television.activity.RadioDetailActivity;
import com.torvevo.zhuzhou.ui.television.activity.TVDetailActivity;
import com.torvevo.zhuzhou.ui.video.activity.VideoDetailActivity;
import com.torvevo.zhuzhou.utils.DeviceUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.L;
import com.torvevo.zhuzhou.utils.ToastUtils;
import com.torvevo.zhuzhou.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Must be built with an Activity context, because init casts the context to Activity for both the
 * handler and finish calls. The view is its own touch listener and consumes every touch, so taps
 * and scrolls anywhere on it reach mGestureDetector.
 */
public class VideoPlayer extends RelativeLayout implements
		OnClickBackKeyListener, OnLifeCycleChangeListener, View.OnTouchListener,
		ImageLoaderInterface {
	private static final String POWER_LOCK_TAG = VideoPlayer.class
			.getSimpleName();
	public static final String TAG = VideoPlayer.class.getSimpleName();
	/**
	 * Created once in initPlayer and reused for every source; sources are swapped by stopPlayback
	 * and setVideoPath, never by building a new view.
	 */
	private MVideoView mVV;

	/**
	 * The URL the next EVENT_PLAY will open; set by setVideoSource only, and an empty value makes
	 * play(boolean) show a toast instead of queuing anything.
	 */
	private String mVideoSource;
	private BVideoViewListener mVideoViewListener;
	private static final int EVENT_PLAY = 0;
	private Content content = null;
	private Channel channel = null;
	private RadioDetailActivity audio_activity;
	private TVDetailActivity tv_activity;
	private OnPageVideoShareListener shareListener;
	private OnPageVideoZanListener zanListener;
	private OnPageVideoCollectListener collectListener;
	private OnPageVideoCommentListener commentListener;
	private OnShowLiveInfoListener showLiveInfoListener;
	@ViewInject(R.id.view_holder)
	private ViewGroup viewHolder;
	// 返回
	@ViewInject(R.id.player_back)
	private ImageButton player_back;
	// 标题
	@ViewInject(R.id.player_title)
	private TextView player_title;
	// 去评论
	@ViewInject(R.id.player_btn_comment)
	private TextView btn_comment;
	// 点赞
	@ViewInject(R.id.player_btn_zan)
	public ImageView btn_zan;
	// 分享
	@ViewInject(R.id.player_btn_share)
	private ImageView btn_share;
	@ViewInject(R.id.player_btn_collect)
	// 收藏
	public ImageView btn_collect;
	// 画面播放
	@ViewInject(R.id.player_btn_play)
	private ImageButton btnPlay;
	// 底部进度条
	@ViewInject(R.id.video_seekbar)
	private SeekBar video_seekbar;
	@ViewInject(R.id.volume_seekbar)
	private VolumeSeekBar volume_seekbar;
	// 播放时间
	@ViewInject(R.id.current_time)
	private TextView currentTime;
	@ViewInject(R.id.duration_time)
	private TextView durationTime;
	// 全屏
	@ViewInject(R.id.player_btn_fullscreen)
	private ImageView btnFullScreen;
	@ViewInject(R.id.bottom_layout)
	private RelativeLayout bottom_layout;
	@ViewInject(R.id.right_layout)
	private LinearLayout right_layout;
	@ViewInject(R.id.left_layout)
	private LinearLayout left_layout;

	@ViewInject(R.id.vod_progress)
	private LinearLayout vod_progress;
	@ViewInject(R.id.live_currenttime)
	private TextView live_currentTime;

	@ViewInject(R.id.stream_state)
	private RelativeLayout stream_state;
	// 当前码率
	@ViewInject(R.id.current_stream)
	private TextView current_stream;
	// 纯音频显示
	@ViewInject(R.id.view_audio)
	private RelativeLayout audio_view;
	@ViewInject(R.id.audio_fm)
	private TextView audio_fm;
	@ViewInject(R.id.audio_author)
	private TextView audio_author;
	@ViewInject(R.id.audio_info)
	private LinearLayout audio_info;

	/**
	 * Changed only in onConfigurationChanged, so it follows the actual orientation rather than the
	 * last request made by setFullScreen or cancelFullScreen.
	 */
	private boolean isFullScreen = false;
	/**
	 * Index into streamList used when a source is first chosen; the bitrate list's listener works
	 * with its own local index.
	 */
	private int stream_index;

	// 视频类型
	private TYPE type = TYPE.VOD;

	/**
	 * Last position read by progressRefresh, in milliseconds as returned by the player.
	 */
	private int mCurrentPosition = 0;
	/**
	 * True while the user drags video_seekbar, which stops progressRefresh from overwriting the
	 * thumb and time under the finger.
	 */
	private boolean isSeeking = false;
	// 当前的播放状态
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	/**
	 * Runs on mHandlerThread, so the blocking wait inside EVENT_PLAY never stalls the UI thread.
	 */
	private EventHandler mEventHandler;
	private HandlerThread mHandlerThread;
	/**
	 * This is the monitor that EVENT_PLAY waits on and the completion and error callbacks and stop()
	 * notify.
	 */
	private final Object SYNC_Playing = new Object();
	/**
	 * Null if creation failed in newWakeLock; acquireWakeLock and releaseWakeLock both check for
	 * that.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	// 定时器，用于获取视频的实时位置
	private Timer mTimer;
	private Context context;
	/**
	 * When false, play() only shows the center play button and queues nothing; only
	 * setLiveRoomSource(Content, boolean) changes it from its default of true.
	 */
	private boolean isAutoPlay = true;
	// 是否为爆料新闻
	private boolean isBaoLiao;
	/**
	 * Saved position in milliseconds that the next EVENT_PLAY seeks to before starting; zero means
	 * start from the beginning, and EVENT_PLAY clears it after one use.
	 */
	private int mLastPos = 0;
	/**
	 * Streams of the current item; a list of more than one enables the bitrate picker and the
	 * stream_state bar in full screen.
	 */
	private List<Stream> streamList;
	@ViewInject(R.id.stream_group)
	private RadioGroup stream_group;
	@ViewInject(R.id.buffering_layout)
	private LinearLayout buffering_layout;
	/**
	 * Kept in the same order as the children of stream_group, so a child index from the group also
	 * indexes this list when recoloring.
	 */
	private List<RadioButton> radioButtons = new ArrayList<>();
	private HistoryDao hisDao;
	@ViewInject(R.id.page_player_thumb_imageview)
	private ImageView thumb_img;
	@ViewInject(R.id.player_btn_center_play)
	private ImageView btnCenterPlay;
	// ****************直播间视图***********************************
	// 底部
	@ViewInject(R.id.liveroom_bottom)
	private RelativeLayout liveroom_bottom;
	// 暂停播放
	@ViewInject(R.id.liveroom_btn_play)
	private ImageButton liveroom_btnPlay;
	// 分享
	@ViewInject(R.id.iv_live_room_share)
	private ImageButton liveRoom_share;
	// 直播简介
	@ViewInject(R.id.tv_live_room_active_info)
	private TextView liveRoom_act_info;
	// 直播未开始提示信息
	@ViewInject(R.id.tv_live_tishi_info)
	private TextView liveRoom_act_Info;
	// 直播间人数
	@ViewInject(R.id.tv_live_room_active_num)
	private TextView liveRoom_act_num;
	// 全屏
	@ViewInject(R.id.tv_live_room_fullScreen)
	private ImageButton liveroom_FullScreen;

	// ******************************************
	@ViewInject(R.id.gesture_progress_layout)
	private ViewGroup gestureProgressLayout;

	@ViewInject(R.id.gesture_progress_text)
	private TextView gestureProgressText;
	@ViewInject(R.id.gesture_progress_offset)
	private TextView gestureProgressOffset;

	@ViewInject(R.id.gesture_volume_layout)
	private ViewGroup gestureVolumeLayout;
	@ViewInject(R.id.gesture_volume_icon)
	private ImageView gestureVolumeIcon;
	@ViewInject(R.id.gesture_volume_text)
	private TextView gestureVolumeText;

	/**
	 * Width-to-height ratio used by setPlayerViewHeight in portrait, where height equals screen
	 * width divided by ratio.
	 */
	public enum DisplayScale {
		SCALE_4_3(1.3333f), SCALE_16_9(1.7777f);

		private float ratio;

		DisplayScale(float ratio) {
			this.ratio = ratio;
		}
	}

	/**
	 * Keeps volume_seekbar in step with hardware volume keys. It is registered in onLifeCycleStart
	 * and unregistered in onLifeCycleStop, so those calls must come in pairs, since unregistering
	 * a receiver that is not registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver volumeChangeReceiver = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				setVolumeSeekBarValue();
			}
		}
	};
	/**
	 * Writes the same level to both the progress and the thumb of the custom VolumeSeekBar so the
	 * two never disagree.
	 */
	private void setVolumeSeekBarValue(int currentVolume) {
		volume_seekbar.setProgress(currentVolume);
		volume_seekbar.setThumbPos(currentVolume, Integer.MIN_VALUE);
	}
	/**
	 * Reads the music stream level from AudioManager before mirroring it, for callers such as the
	 * broadcast receiver that have no value at hand.
	 */
	private void setVolumeSeekBarValue() {
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

		volume_seekbar.setProgress(currentVolume);
		volume_seekbar.setThumbPos(currentVolume, Integer.MIN_VALUE);
	}

	private GestureDetector mGestureDetector;

	private static final int EVENT_REFRESH = 1;

	private DisplayScale displayScale = DisplayScale.SCALE_4_3;

	/**
	 * Takes effect only on the next setPlayerViewHeight call, for example from onLifeCycleResume
	 * or a return to portrait.
	 */
	public void setDisplayScale(DisplayScale scale) {
		displayScale = scale;
	}

	public VideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setVodActivity(VideoDetailActivity vodActivity) {
		this.vodActivity = vodActivity;
	}

	private VideoDetailActivity vodActivity;
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setTVDetailActivity(TVDetailActivity tv_activity) {
		this.tv_activity = tv_activity;
	}

	public void setAudio_activity(RadioDetailActivity activity) {
		this.audio_activity = activity;
	}

	/**
	 * The is... helpers below compare type against one constant each and are read throughout to
	 * choose controls and behavior.
	 */
	private boolean isVod() {
		return type == TYPE.VOD;
	}

	private boolean isLive() {
		return type == TYPE.LIVE;
	}

	private boolean isAudio() {
		return type == TYPE.AUDIO;
	}

	private boolean isLive_Review() {
		return type == TYPE.LIVE_REVIEW;
	}

	private boolean isAudio_Review() {
		return type == TYPE.AUDIO_REVIEW;
	}

	private boolean isLive_Room() {
		return type == TYPE.LIVE_ROOM;
	}

	private boolean isLocal() {
		return type == TYPE.LOCAL;
	}

	private boolean isGeneralVideo() {
		return type == TYPE.GENERAL_VIDEO;
	}

	private Handler handler;
	protected AudioManager audioManager;
	/**
	 * Order matters here: the layout must be inflated and injected before any annotated field is
	 * touched, the UI handler must exist before anything posts to it, and the event thread must
	 * run before initPlayer wires callbacks that can lead to EVENT_PLAY.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.video_player, this);
		x.view().inject(this);
		this.context = context;
		this.activity = (Activity) context;
		// The handler is bound to the looper of the thread running the constructor, which is where
		// posted runnables and EVENT_REFRESH messages run.
		handler = new MyHandler((Activity) context);
		hisDao = new HistoryDao();
		video_seekbar.setOnSeekBarChangeListener(new VideoSeekBarListener());
		volume_seekbar.setOnSeekBarChangeListener(new VolumeSeekBarListener());
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Writes back the level just read, so this leaves the stream volume as it was before the
		// seek bar is sized.
		setVolume(currentVolume);
		// The seek bar range is the stream's own step count, so its progress can be passed
		// straight to setStreamVolume.
		volume_seekbar.setMax(maxVolume);
		setVolumeSeekBarValue(currentVolume);
		mGestureDetector = new GestureDetector(context, onGestureListener);
		// With long-clicks enabled and onTouch returning true, the whole gesture sequence arrives
		// here rather than going to views behind the player.
		this.setLongClickable(true);
		this.setOnTouchListener(this);
		initPlayerEventHandlerThread();
		newWakeLock();
		initPlayer();
	}
	/**
	 * Used by the volume seek bar and init; failures are printed and ignored, leaving the volume
	 * unchanged.
	 */
	protected void setVolume(int volume) {
		try {
			if (audioManager != null) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
						AudioManager.FLAG_VIBRATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flags keep the screen bright while the lock is held and let it stay on briefly after
	 * release.
	 */
	private void newWakeLock() {
		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, POWER_LOCK_TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Player start requests run on this thread, one at a time in queue order, because EVENT_PLAY
	 * can block while waiting for the previous source to go idle.
	 */
	private void initPlayerEventHandlerThread() {
		try {
			mHandlerThread = new HandlerThread("PlayerEventHandlerThread");
			mHandlerThread.start();
			mEventHandler = new EventHandler(mHandlerThread.getLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One BVideoViewListener receives every player callback, which is how status changes reach the
	 * SYNC_Playing waiter.
	 */
	private void initPlayer() {
		try {
			mVV = new MVideoView(getContext());
			mVV.showCacheInfo(false);
			mVV.setKeepScreenOn(true);
			// Decode mode value passed as is to the player.
			mVV.setDecodeMode(1);
			viewHolder.addView(mVV);
			mVideoViewListener = new BVideoViewListener();

			mVV.setOnPreparedListener(mVideoViewListener);
			mVV.setOnCompletionListener(mVideoViewListener);
			mVV.setOnCompletionWithParamListener(mVideoViewListener);
			mVV.setOnErrorListener(mVideoViewListener);
			mVV.setOnInfoListener(mVideoViewListener);
			mVV.setOnNetworkSpeedListener(mVideoViewListener);
			mVV.setOnPlayingBufferCacheListener(mVideoViewListener);
			mVV.setOnSeekCompleteListener(mVideoViewListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays a URL directly with no stream list or history record; completion and the back key both
	 * finish the activity for this type.
	 */
	public void setGeneralVideo(String title, String uri) {
		try {
			type = TYPE.GENERAL_VIDEO;
			setTitle(title);
			setViewVisible();
			setVideoSource(uri);
			this.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as setGeneralVideo but marks the item as a BaoLiao video, which reports the video size
	 * to onPlayListener when prepared and keeps the back key from leaving full screen.
	 */
	public void setBLGeneralVideo(String title, String uri) {
		try {
			type = TYPE.GENERAL_VIDEO;
			setTitle(title);
			setViewVisible();
			this.isBaoLiao = true;
			setVideoSource(uri);
			this.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//设置预留直播间Source
	public void setLiveRoomSource() {
		type = TYPE.LIVE_ROOM;
		setViewVisible();
	}
	/**
	 * Forces the 16:9 scale and resizes before choosing the type; a content status of 3 selects
	 * LIVE_ROOM_REVIEW and any other status LIVE_ROOM. With an empty related video URL only the
	 * cover image shows and play and full-screen buttons are hidden; otherwise the URL is played,
	 * and the cover stays visible when mAutoPlay is false.
	 */
	public void setLiveRoomSource(Content content, final boolean mAutoPlay) {
		displayScale = DisplayScale.SCALE_16_9;
		this.setDisplayScale(displayScale);
		this.setPlayerViewHeight();
		if (content != null) {
			if (content.getStatus() == 3) {
				type = TYPE.LIVE_ROOM_REVIEW;
			} else {
				type = TYPE.LIVE_ROOM;
			}
		}
		this.isAutoPlay = mAutoPlay;
		setViewVisible();
		// From here on content is dereferenced without a check, so callers must pass a non-null
		// content.
		if (TextUtils.isEmpty(content.getRelatedVideoPlayUrl())) {
			thumb_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(content.getImgUrl(), thumb_img, optionsNoEmpty);
			liveroom_btnPlay.setVisibility(GONE);
			liveroom_FullScreen.setVisibility(GONE);
		} else {
			setVideoSource(content.getRelatedVideoPlayUrl());
			play();
			liveroom_btnPlay.setVisibility(VISIBLE);
			if (!mAutoPlay) {
				thumb_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(content.getImgUrl(), thumb_img, optionsNoEmpty);
			} else {
				thumb_img.setVisibility(GONE);
			}
		}
		liveRoom_act_info.setText("直播介绍>");
		liveRoom_act_num.setText(content.getPartCount() + "人参与");
		// 判断是否是直播中
		if (content.iSLiveNotStart()) {
			liveRoom_act_Info.setVisibility(VISIBLE);
			liveRoom_act_Info.setText(" 直播开始时间：\n\t"
					+ content.getStartTime());
		} else {
			liveRoom_act_Info.setVisibility(GONE);
		}
	}

	/**
	 * mLastPos is assigned before play() because EVENT_PLAY reads it on the player thread; a zero
	 * lastWatchTime plays from the start.
	 */
	public void setVodContent(Content content, Segment segment, final int lastWatchTime) {
		type = TYPE.VOD;

		this.content = content;
		setTitle(content.getTitle());
		btn_comment.setText(content.getCommentCount() + "");
		setViewVisible();
		streamList = segment.getStreamList();
		setVideoPlayUrl();
		mLastPos = lastWatchTime;
		play();
	}

	//有声
	public void setAudioEss(Content content, Segment segment, final int lastWatchTime) {
		type = TYPE.AUDIO_REVIEW;
		this.content = content;
		setTitle(content.getTitle());
		btn_comment.setText(content.getCommentCount() + "");
		setViewVisible();
		streamList = segment.getStreamList();
		setVideoPlayUrl();
		mLastPos = lastWatchTime;
		play();
	}

	/**
	 * Uses the channel's bit streams and records the channel so addOrUpdateHistory can save a live
	 * history entry once playback starts.
	 */
	public void setLiveSource(Channel channel) {
		type = TYPE.LIVE;
		this.channel = channel;
		setTitle(channel.getPlay_name());
		btn_comment.setText(channel.getCommentCount() + "");
		thumb_img.setVisibility(View.VISIBLE);
		setViewVisible();
		streamList = channel.getBitStreams();
		setVideoPlayUrl();
		play();
	}

	/**
	 * Replays take their stream list as given and start from the beginning, since mLastPos is not
	 * set here.
	 */
	public void setReviewSource(List<Stream> streamList, String title,
			final int seekTo) {
		try {
			type = TYPE.LIVE_REVIEW;
			setTitle(title);
			setViewVisible();
			this.streamList = streamList;
			setVideoPlayUrl();
			play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Live audio shows the channel name in audio_fm and clears the author line; no progress bar is
	 * shown for this type.
	 */
	public void setAudioSource(Channel channel) {
		try {
			type = TYPE.AUDIO;
			setTitle(channel.getPlay_name());
			audio_author.setText("");
			btn_comment.setText(channel.getCommentCount() + "");
			audio_fm.setText(channel.getChannel_name());
			setViewVisible();
			streamList = channel.getBitStreams();
			setVideoPlayUrl();
			play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAudioReviewSource(List<Stream> streamList, String title,
			final int seekTo) {
		try {
			type = TYPE.AUDIO_REVIEW;
			setTitle(title);
			setViewVisible();
			this.streamList = streamList;
			setVideoPlayUrl();
			play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the stream at stream_index and builds the bitrate list only when there is more than
	 * one stream; a null or empty list leaves mVideoSource unchanged, so play() reuses any earlier
	 * source or shows a toast if there is none.
	 */
	private void setVideoPlayUrl() {
		if (streamList != null && streamList.size() > 0) {
			setVideoSource(streamList.get(stream_index).getPlayUrl());
			if (streamList.size() > 1) {
				setStream_stateVisible(streamList);
			}
		}
	}

	// 码率选择
	private void setStream_stateVisible(List<Stream> streamList) {
		if (streamList != null && streamList.size() > 0) {
			if (streamList.size() > 1) {
				initStreamState(streamList);
			}
		}

	}

	/**
	 * Must run after type is set, because setLeft_RightShow reads type through isVod. Each branch
	 * sets visibility of the bottom bar, the progress block and the live clock for one type; types
	 * without a branch keep whatever was shown before.
	 */
	private void setViewVisible() {
		// ***************************
		//直播视图
		if (type == TYPE.LIVE) {
			setLeft_RightShow(true);
			setLive_Room(false);
			setAudioBg(false);
			// 收起进度功能
			vod_progress.setVisibility(View.GONE);
			live_currentTime.setVisibility(View.VISIBLE);
			audio_info.setVisibility(View.GONE);
		} else if (type == TYPE.LIVE_ROOM_REVIEW) {
			setLeft_RightShow(false);
			setLive_Room(false);
			setAudioBg(false);
			// 显示分享按钮
			liveRoom_share.setVisibility(View.VISIBLE);
			liveroom_bottom.setVisibility(View.GONE);

			bottom_layout.setVisibility(View.VISIBLE);
			vod_progress.setVisibility(VISIBLE);
			live_currentTime.setVisibility(View.GONE);
		} else if (type == TYPE.LIVE_ROOM) {
			setLeft_RightShow(false);
			setLive_Room(true);
			setAudioBg(false);
			// 显示全屏按钮
			liveroom_bottom.setVisibility(View.VISIBLE);
			liveroom_FullScreen.setVisibility(View.VISIBLE);
			audio_info.setVisibility(View.GONE);
			vod_progress.setVisibility(View.GONE);
			live_currentTime.setVisibility(View.GONE);
			// ****************************
		} else if (type == TYPE.AUDIO) {
			setLeft_RightShow(true);
			setLive_Room(false);
			setAudioBg(true);
			audio_info.setVisibility(View.GONE);
			vod_progress.setVisibility(View.GONE);
			live_currentTime.setVisibility(View.VISIBLE);
		} else if (type == TYPE.VOD || type == TYPE.LIVE_REVIEW) {
			setLeft_RightShow(true);
			setLive_Room(false);
			setAudioBg(false);
			audio_info.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
			vod_progress.setVisibility(View.VISIBLE);
			live_currentTime.setVisibility(View.GONE);
		} else if (type == TYPE.AUDIO_REVIEW) {
			setLeft_RightShow(true);
			setLive_Room(false);
			setAudioBg(true);
			audio_info.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
			vod_progress.setVisibility(View.VISIBLE);
			live_currentTime.setVisibility(View.GONE);
		} else if (type == TYPE.GENERAL_VIDEO) {
			setLeft_RightShow(false);
			setLive_Room(false);
			setAudioBg(false);
			audio_info.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
			vod_progress.setVisibility(View.VISIBLE);
			live_currentTime.setVisibility(View.GONE);
			btnFullScreen.setVisibility(GONE);
		}
	}

	// 码率列表
	private void initStreamState(final List<Stream> streamList) {
		current_stream.setText(streamList.get(stream_index).getBitStreamName());
		radioButtons.clear();
		stream_group.removeAllViews();
		for (int i = 0; i < streamList.size(); i++) {
			Stream stream = streamList.get(i);
			final RadioButton tempButton = new RadioButton(context);
			tempButton.setTag(stream);
			tempButton.setButtonDrawable(null);
			tempButton.setPadding(0, 10, 0, 10);
			tempButton.setTextSize(18);
			tempButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			tempButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			if (i == 0) {
				tempButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			} else {
				tempButton.setTextColor(getResources().getColor(R.color.white));
			}
			tempButton.setText(stream.getBitStreamName());
			radioButtons.add(tempButton);
			stream_group.addView(tempButton,
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);

		}

		stream_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The checked button is found by id, then its position in the group
						// selects both the stream and the button to recolor.
						RadioButton button = (RadioButton) VideoPlayer.this.findViewById(checkedId);
						Stream stream = (Stream) button.getTag();
						current_stream.setText(stream.getBitStreamName());
						int stream_index = group.indexOfChild(button);
						for (int i = 0; i < stream_group.getChildCount(); i++) {
							if (i == stream_index) {
								radioButtons.get(i).setTextColor(
										getResources().getColor(
												R.color.colorPrimary));
							} else {
								radioButtons.get(i).setTextColor(
										getResources()
												.getColor(R.color.white));
							}
						}
						setVideoSource(streamList.get(stream_index).getPlayUrl());
						// Switching bitrate keeps the place: a prepared player's position becomes
						// mLastPos for the next EVENT_PLAY, while a player that is not prepared
						// starts again from zero.
						if (isPrepared()) {
							mLastPos = mVV.getCurrentPosition();
						} else {
							mLastPos = 0;
						}
						// With autoplay on, this stops the current stream and queues the new URL;
						// the picker then closes.
						play();
						stream_group.setVisibility(View.GONE);

					}
				});
	}

	@Event(R.id.current_stream)
	private void streamClick(View view) {
		if (isFullScreen) {
			if (stream_group.getVisibility() == View.VISIBLE) {
				stream_group.setVisibility(View.GONE);
			} else {
				stream_group.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * INVISIBLE keeps the video holder in the layout under the audio panel, while GONE on the
	 * panel frees its space for video.
	 */
	private void setAudioBg(boolean isAudio) {
		if (isAudio) {
			audio_view.setVisibility(View.VISIBLE);
			viewHolder.setVisibility(View.INVISIBLE);
		} else {
			audio_view.setVisibility(View.GONE);
			viewHolder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The like button appears only for on-demand video; hiding the side columns shows the live
	 * room play button instead.
	 */
	private void setLeft_RightShow(boolean isShow) {
		if (isShow) {
			player_back.setBackgroundResource(R.mipmap.video_back_icon);
			left_layout.setVisibility(View.VISIBLE);
			right_layout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
			liveroom_btnPlay.setVisibility(View.GONE);
			if (isVod()) {
				btn_zan.setVisibility(View.VISIBLE);
			} else {
				btn_zan.setVisibility(View.GONE);
			}
			btn_comment.setVisibility(View.VISIBLE);
		} else {
			player_back.setBackgroundResource(R.mipmap.video_back_icon);
			left_layout.setVisibility(View.GONE);
			right_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			liveroom_btnPlay.setVisibility(VISIBLE);
		}
	}

	/**
	 * Room info, participant count and share replace the title when shown.
	 */
	private void setLive_Room(boolean isShow) {
		if (isShow) {
			liveRoom_act_num.setVisibility(View.VISIBLE);
			liveRoom_act_info.setVisibility(View.VISIBLE);
			liveRoom_share.setVisibility(View.VISIBLE);
			player_title.setVisibility(View.GONE);
		} else {
			player_title.setVisibility(View.VISIBLE);
			liveRoom_act_num.setVisibility(View.GONE);
			liveRoom_act_info.setVisibility(View.GONE);
			liveRoom_share.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks PREPARED first so the player is not asked for its state before onPrepared has
	 * arrived.
	 */
	public boolean isPlaying() {
		return isPrepared() && mVV.isPlaying();
	}

	public boolean isPrepared() {
		return mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED;
	}

	private boolean isIdle() {
		return mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE;
	}

	/**
	 * Returns true only when a play request was queued; with autoplay off the user must press the
	 * center button, which calls play(false).
	 */
	private boolean play() {
		boolean result = false;
		if (isAutoPlay) {
			result = play(true);
		} else {
			btnCenterPlay.setVisibility(View.VISIBLE);
		}

		return result;
	}

	/**
	 * Passing true stops the current source first, which puts the status at IDLE so the queued
	 * EVENT_PLAY does not wait. A true result means the request was queued, not that playback
	 * began.
	 */
	private boolean play(boolean isStopPlayBefore) {
		boolean result = false;
		L.d(TAG, "play " + mVideoSource);
		if (TextUtils.isEmpty(mVideoSource)) {
			ToastUtils.showToast("暂无播放地址");
		} else {
			if (gotoPlayListener != null) {
				gotoPlayListener.onGotoPlay();
			}
			if (isStopPlayBefore) {
				stop();
			}
			mEventHandler.sendEmptyMessage(EVENT_PLAY);
			result = true;
		}
		return result;
	}

	/**
	 * Only on-demand content and live channels are recorded; other types write no history. Errors
	 * from the DAO are printed and swallowed.
	 */
	private void addOrUpdateHistory() {
		try {
			if (isVod() || isLive()) {
				if (isVod() && content != null) {
					hisDao.saveVedio(true, content);
				} else if (isLive() && channel != null) {
					hisDao.saveLive(true, channel.getChannel_id(), channel.getChanneType(),
							channel.getChannel_name(),
							channel.getChanne_img());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The status is reset to IDLE only after stopPlayback returns, and the notify then releases
	 * any EVENT_PLAY waiting for this source to end.
	 */
	public void stop() {
		resetInfo();
		mVV.stopPlayback();
		synchronized (SYNC_Playing) {
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}
		hideBufferingLayout();
	}

	private void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			player_title.setText(title);
		}
	}

	private Timer viewTimeoutTimer;
	/**
	 * Controls hide after five seconds without a tap.
	 */
	private static final int VIEW_TIMEOUT_DEFAULT = 1000 * 5;

	/**
	 * Cancels any earlier timer so only one check runs. The first check comes after five seconds
	 * and then every second; each check runs on the timer thread and posts the hide to the UI
	 * handler.
	 */
	private void startViewTimeoutCheckTimer() {
		resetLastShowTime();
		if (viewTimeoutTimer != null) {
			viewTimeoutTimer.cancel();
		}
		viewTimeoutTimer = new Timer("ViewTimeoutTimer");
		viewTimeoutTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();
				// Example: a tap at 10,000 ms resets lastShowTime, so the check at 15,500 ms sees
				// 5,500 ms passed and hides the controls if title and bottom bar are both visible.
				if ((currentTime - lastShowTime) > VIEW_TIMEOUT_DEFAULT && isShowTitleBottom()) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							hideControlerView();
						}
					});

				}
			}
		}, VIEW_TIMEOUT_DEFAULT, 1000);
	}

	private void resetLastShowTime() {
		lastShowTime = System.currentTimeMillis();
	}

	/**
	 * Controls count as shown only when both the title and the bottom bar are visible, which is
	 * what taps and the timeout toggle on.
	 */
	private boolean isShowTitleBottom() {
		return player_title.getVisibility() == View.VISIBLE
				&& bottom_layout.getVisibility() == View.VISIBLE;

	}

	/**
	 * Live room replays keep the side columns hidden, and plain videos leave the left column as it
	 * is.
	 */
	private void showControlerView() {
		if (type == TYPE.LIVE_ROOM_REVIEW) {
			left_layout.setVisibility(View.GONE);
			right_layout.setVisibility(View.GONE);
			player_title.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);

		} else if (isGeneralVideo()) {
			bottom_layout.setVisibility(View.VISIBLE);
			right_layout.setVisibility(View.VISIBLE);
			player_title.setVisibility(View.VISIBLE);
		} else {
			left_layout.setVisibility(View.VISIBLE);
			right_layout.setVisibility(View.VISIBLE);
			player_title.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
		}
	}

	private void hideControlerView() {
		left_layout.setVisibility(View.GONE);
		right_layout.setVisibility(View.GONE);
		player_title.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
	}

	private void setVideoSource(String url) {
		mVideoSource = url;
	}

	private long lastShowTime = 0;

	/**
	 * Returns true to consume the back press when it only leaves full screen; otherwise returns
	 * false so the caller carries on, after stopping and finishing first for plain videos.
	 */
	@Override
	public boolean onClickBackKey() {
		if (isFullScreen && !isBaoLiao) {
			cancelFullScreen();
			return true;
		} else {
			if (isGeneralVideo()) {
				stop();
				activity.finish();
			}
			return false;
		}
	}

	/**
	 * Clears the time labels and sets the seek bar range and progress to zero until the next
	 * progress tick refills them.
	 */
	private void resetInfo() {
		try {
			currentTime.setText("00:00");
			durationTime.setText("00:00");
			video_seekbar.setMax(0);
			video_seekbar.setProgress(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean isProgressGesture = false;
	private boolean isVolumeGesture = false;
	private int gestureStartVolume;

	/**
	 * On finger lift a horizontal gesture is committed before the event reaches the detector. A
	 * target within 1000 ms of the end is treated as completion by passing the same code
	 * OnCompletionWithParam checks; otherwise the paused player resumes and seeks. The gesture
	 * flags are cleared on every lift so the next drag can pick a direction again.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				if (isProgressGesture) {

					// Dragging before the start is clamped to position zero.
					if (currentGesturePosition < 0) {
						currentGesturePosition = 0;
					}
					//如果快进到结尾则直接回调播放完成事件
					if (currentGesturePosition + 1000 >= mVV.getDuration()) {
						if (mVideoViewListener != null) {
							mVideoViewListener.OnCompletionWithParam(307);
						}

					} else {
						mVV.resume();
						mVV.seekTo(currentGesturePosition);
					}
				}
				hideGestureVolumeLayout();
				hideGestureProgressLayout();
				isProgressGesture = false;
				isVolumeGesture = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private void showGestureProgressLayout() {
		gestureProgressLayout.setVisibility(View.VISIBLE);
	}

	private void hideGestureProgressLayout() {
		gestureProgressLayout.setVisibility(View.GONE);
		gestureProgressOffset.setText("00:00");
	}

	private void showGestureVolumeLayout() {
		gestureVolumeLayout.setVisibility(View.VISIBLE);
	}

	private void hideGestureVolumeLayout() {
		gestureVolumeLayout.setVisibility(View.GONE);
	}

	/**
	 * Target of a horizontal drag in milliseconds, set on every scroll and applied only on finger
	 * lift.
	 */
	private int currentGesturePosition;

	/**
	 * xDiff is measured from the down event, so the offset is cumulative: every 10 pixels is one
	 * second, with integer division. Example: 250 px gives 25,000 ms and -95 px gives -9,000 ms.
	 * The base is the paused position, and the readout updates only while the target lies inside
	 * the clip.
	 */
	private void calcGestureProgress(int xDiff) {
		try {
			int offset = xDiff / 10 * 1000;
			currentGesturePosition = mVV.getCurrentPosition() + offset;
			if (currentGesturePosition >= 0
					&& currentGesturePosition < (mVV.getDuration() - 5)) {
				setGestureStatusForProgress(offset, currentGesturePosition,
						mVV.getDuration());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Example: offset -9000 with current 51000 and duration 120000 shows a minus sign with the
	 * formatted 9 seconds, and the formatted current over the formatted duration.
	 */
	private void setGestureStatusForProgress(int offset, int current,int duration) {
		try {
			gestureProgressOffset.setText((offset >= 0 ? "+" : "-")
					+ Utils.formatTime(Math.abs(offset)));
			gestureProgressText.setText(Utils.formatTime(current) + "/"
					+ Utils.formatTime(duration));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every 200 pixels of vertical drag is one volume step, measured from the level at drag start,
	 * so repeated events settle on one target rather than adding up. Example: start 5 and a
	 * downward drag of 420 px give target 3; a later event at 430 px also gives 3 and changes
	 * nothing.
	 */
	private void calcGestureVolume(int yDiff) {
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int targetVolume = gestureStartVolume - yDiff / 200;
		if (targetVolume < currentVolume) {
			setGestureVolumeDown(currentVolume - targetVolume);
		} else {
			setGestureVolumeUp(targetVolume - currentVolume);
		}
	}
	/**
	 * Clamps at the stream maximum and shows the result as a percentage; example: level 7 of 15
	 * shows 46 percent after the float-to-int cut.
	 */
	private void setGestureVolumeUp(int offset) {
		try {
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume + offset > maxVolume) {
				currentVolume = maxVolume;
			} else {
				currentVolume += offset;
			}
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			int percent = (int) (((float) currentVolume / maxVolume) * 100);
			setGestureStatusForVolume(percent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Clamps at zero, and a zero level switches the icon to the muted image.
	 */
	private void setGestureVolumeDown(int offset) {
		try {
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume - offset < 0) {
				currentVolume = 0;
			} else {
				currentVolume -= offset;
			}
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			int percent = (int) (((float) currentVolume / maxVolume) * 100);
			setGestureStatusForVolume(percent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setGestureStatusForVolume(int volumePercent) {
		try {
			if (volumePercent > 0) {
				gestureVolumeIcon.setImageResource(R.mipmap.play_gesture_volume);
			} else {
				gestureVolumeIcon.setImageResource(R.mipmap.play_gesture_volume_no);
			}
			gestureVolumeText.setText(volumePercent + "%");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private OnPlayCompletionListener onPlayCompletionListener;

	/**
	 * Always tells the completion listener first. Local and plain videos then finish the activity;
	 * other types reset to the stopped UI only when no content is set, and items with content do
	 * nothing further here.
	 */
	private void notifyPlayCompletion() {
		try {
			if (onPlayCompletionListener != null) {
				onPlayCompletionListener.onPlayCompletion();
			}
			if (isLocal() || isGeneralVideo()) {
				if (activity != null) {
					activity.finish();
				}
			} else {
				if (content == null) {
					// Posted because completion can arrive off the UI thread; stop runs inside the
					// post so the status goes to IDLE after the buttons change.
					handler.post(new Runnable() {
						@Override
						public void run() {
							btnCenterPlay.setVisibility(View.VISIBLE);
							ToastUtils.showToast("播放完成");
							if (isLive_Room()) {
								liveroom_btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
							} else {
								btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
							}
							stop();
						}
					});

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 开启定时器每隔一定时间获取视频的实时位置
	private void startRefreshProgressTimer() {
		try {
			cancelRefreshProgressTimer();
			mTimer = new Timer("ProgressTimer");
			mTimer.schedule(new RefreshProgressTask(), 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 移除定时器
	private void cancelRefreshProgressTimer() {

		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	// 每隔一定时间设置进度条位置
	class RefreshProgressTask extends TimerTask {

		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(EVENT_REFRESH);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 刷新播放进度
	private void progressRefresh() {
		try {
			if (isPlaying()) {
				thumb_img.setVisibility(View.GONE);
				if (!isSeeking) {
					mCurrentPosition = mVV.getCurrentPosition();
					L.d(TAG, "===mCurrentPosition" + mCurrentPosition);
					int duration = mVV.getDuration();
					if (type == TYPE.LIVE) {
						live_currentTime.setText(Utils
								.formatTime(mCurrentPosition));
					} else {
						currentTime.setText(Utils.formatTime(mCurrentPosition));
						durationTime.setText(Utils.formatTime(duration));
					}
					video_seekbar.setMax(duration);
					video_seekbar.setProgress(mCurrentPosition);
					hideBufferingLayout();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles one message at a time on mHandlerThread, so a second play request waits behind one
	 * that is blocked.
	 */
	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case EVENT_PLAY:
				// The source can be cleared between queuing and handling; then the message is
				// dropped.
				if (TextUtils.isEmpty(mVideoSource)) {

				} else {
					System.out.println("准备播放");
					// The player thread blocks here until onCompletion, onError or stop() returns
					// the status to PLAYER_IDLE and notifies SYNC_Playing, so a new source is never
					// set while the previous one is still considered active.
					synchronized (SYNC_Playing) {
						while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
							try {
								SYNC_Playing.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// 如果当前url不为空，则开始播放
					showBufferingLayout();
					// The order is path, then the pending seek, then start. mLastPos is cleared
					// after use, so only the first play after a bitrate switch, or after a content
					// set with a last watch time, resumes at the saved position.
					mVV.setVideoPath(mVideoSource);
					if (mLastPos > 0) {
						mVV.seekTo(mLastPos);
						mLastPos = 0;
					}

					// The status becomes PREPARING just before start(). It moves to PREPARED in
					// onPrepared, and back to IDLE in onCompletion or onError.
					mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
					mVV.start();

					// 添加或者修改历史记录
					addOrUpdateHistory();
				}
				break;
			}
		}
	}

	/**
	 * One instance serves every player callback. Completion and error both return the status to
	 * IDLE and notify SYNC_Playing, which lets a queued EVENT_PLAY continue.
	 */
	class BVideoViewListener implements BVideoView.OnPreparedListener,
			BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
			BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,
			BVideoView.OnCompletionWithParamListener,
			BVideoView.OnNetworkSpeedListener,
			BVideoView.OnSeekCompleteListener {

		@Override
		public void onCompletion() {
			synchronized (SYNC_Playing) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
				SYNC_Playing.notify();
			}
		}

		@Override
		public boolean onError(int what, int extra) {
			synchronized (SYNC_Playing) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
				SYNC_Playing.notify();
			}

			return false;
		}

		@Override
		public boolean onInfo(int what, int extra) {
			// Only the two buffering codes handled below change the UI; all others are ignored.
			switch (what) {
			// 开始缓冲
			case 701:
				showBufferingLayout();
				break;
			// 缓冲结束
			case 702:
				hideBufferingLayout();
				break;

			default:
				break;

			}
			return false;
		}

		@Override
		public void onPlayingBufferCache(int arg0) {
		}

		/**
		 * Reaching PREPARED enables pause, resume, seek and gestures. The progress timer starts
		 * for every type, but the control-hiding timer is skipped for audio so its controls stay
		 * on screen.
		 */
		@Override
		public void onPrepared() {
			System.out.println("准备完成");
			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
			if (isBaoLiao && onPlayListener != null) {
				onPlayListener.onPlay(mVV.getVideoWidth(), mVV.getVideoHeight());
			}

			// 开启timer定时器从而获取视频播放的实时位置
			startRefreshProgressTimer();
			if (type != TYPE.AUDIO_REVIEW && type != TYPE.AUDIO) {
				startViewTimeoutCheckTimer();
			}

		}

		@Override
		public void onSeekComplete() {
		}

		@Override
		public void onNetworkSpeedUpdate(int speed) {

		}

		/**
		 * Only the code 307 leads to notifyPlayCompletion; the same code is passed by onTouch when
		 * a drag reaches the end.
		 */
		@Override
		public void OnCompletionWithParam(int what) {
			if (what == 307) {
				notifyPlayCompletion();
			}
		}
	}

	// 播放，暂停按钮的逻辑
	@Event({ R.id.player_btn_center_play, R.id.liveroom_btn_play,
			R.id.player_btn_play })
	private void onClickPlayOrPause(View v) {
		try {
			if (TextUtils.isEmpty(mVideoSource)) {
				Toast.makeText(context, "暂无播放地址", Toast.LENGTH_SHORT).show();
			} else {
				thumb_img.setVisibility(View.GONE);
				if (isPlaying()) {
					// 如果正在播放，点击后逻辑为暂停
					mVV.pause();
					btnCenterPlay.setVisibility(View.VISIBLE);

					if (isLive_Room()) {
						liveroom_btnPlay
								.setBackgroundResource(R.mipmap.btn_player_play);
					} else {
						btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
					}
				} else if (isPrepared()) {
					// 如果点击时已暂停，则开始播放
					mVV.resume();
					btnCenterPlay.setVisibility(View.GONE);
					if (isLive_Room()) {
						liveroom_btnPlay
								.setBackgroundResource(R.mipmap.btn_player_pause);
					} else {
						btnPlay.setBackgroundResource(R.mipmap.btn_player_pause);
					}
				} else if (isIdle()) {
					// 如果点击时为停止状态，则开始播放
					play(false);
					btnCenterPlay.setVisibility(View.GONE);
					btnPlay.setBackgroundResource(R.mipmap.btn_player_pause);
					if (isLive_Room()) {
						liveroom_btnPlay
								.setBackgroundResource(R.mipmap.btn_player_pause);
					} else {
						btnPlay.setBackgroundResource(R.mipmap.btn_player_pause);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Event(value = R.id.player_back, type = OnClickListener.class)
	private void onClickBack(View v) {
		try {
			if (isFullScreen && !isBaoLiao) {
				cancelFullScreen();
			} else {
				if (activity != null) {
					activity.finish();
					if (isPlaying()) {
						stop();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Event({ R.id.player_btn_fullscreen, R.id.tv_live_room_fullScreen })
	private void onClickFullscreen(View view) {
		if (isFullScreen) {
			cancelFullScreen();
		} else {
			setFullScreen();
		}
	}

	// *****************************************************************
	public void setShareListener(OnPageVideoShareListener listener) {
		this.shareListener = listener;
	}

	public void setOnShowLiveInfoListener(OnShowLiveInfoListener listener) {
		this.showLiveInfoListener = listener;
	}

	public void setZanListener(OnPageVideoZanListener listener) {
		this.zanListener = listener;
	}

	public void setCollectListener(OnPageVideoCollectListener listener) {
		this.collectListener = listener;
	}

	public void setCommentListener(OnPageVideoCommentListener listener) {
		this.commentListener = listener;
	}

	@Event({ R.id.iv_live_room_share, R.id.player_btn_share })
	private void setShare(View view) {
		if (shareListener != null) {
			shareListener.onShare();
		}
	}

	@Event(value = R.id.player_btn_collect, type = OnClickListener.class)
	private void setCollect(View view) {
		if (collectListener != null) {
			collectListener.onCollect();
		}
	}

	@Event(value = R.id.tv_live_room_active_info, type = OnClickListener.class)
	private void setShowLiveInfoListener(View view) {
		if (showLiveInfoListener != null) {
			showLiveInfoListener.onShowLiveInfo();
		}
	}

	@Event(value = R.id.player_btn_zan, type = OnClickListener.class)
	private void setZan(View view) {
		if (zanListener != null) {
			zanListener.onZan();
		}
	}

	@Event(value = R.id.player_btn_comment, type = OnClickListener.class)
	private void setComment(View view) {
		if (commentListener != null) {
			commentListener.onComment();
		}
	}

	// *****************************************************************

	private void cancelFullScreen() {
		stream_state.setVisibility(View.GONE);
		if (vodActivity != null || tv_activity != null || audio_activity !=null) {
			btn_comment.setVisibility(View.VISIBLE);
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Shows the bitrate bar only when there is a choice of streams and hides the TV page's top
	 * notice before asking for sensor landscape.
	 */
	private void setFullScreen() {
		if (streamList != null && streamList.size() > 1) {
			stream_state.setVisibility(View.VISIBLE);
		}

		btn_comment.setVisibility(View.GONE);
		if (tv_activity != null) {
			// 隐藏顶部提示
			tv_activity.top_notice.setVisibility(View.GONE);
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		L.i(TAG, "onConfigurationChanged " + newConfig.orientation);
		try {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isFullScreen = false;
				if (!isLive() && !isAudio() && !isLive_Review()
						&& !isAudio_Review()) {
				}
				this.setPlayerViewHeight();
				if (isLive_Room()) {
					liveroom_FullScreen
							.setImageResource(R.mipmap.btn_fullscreen);
				} else {
					btnFullScreen.setImageResource(R.mipmap.btn_fullscreen);
				}
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isFullScreen = true;
				hideStatusBar();
				setPlayerViewFill();
				if (isLive_Room()) {
					liveroom_FullScreen
							.setImageResource(R.mipmap.fuullscreen_exit);
				} else {
					btnFullScreen
							.setImageResource(R.mipmap.fuullscreen_exit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void hideStatusBar() {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clears the full-screen flag through the window attributes and also drops the no-limits
	 * layout flag.
	 */
	private void showStatusBar() {
		try {
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plain videos keep their layout height. Example: a 1080 px wide screen gives 607 px at 16:9
	 * and 810 px at 4:3, both truncated to int.
	 */
	private void setPlayerViewHeight() {
		if (!isGeneralVideo()) {
			try {
				if (!isFullScreen) {
					int width = DeviceUtils.getScreenWidth(getContext());
					int height;
					height = (int) (width / displayScale.ratio);
					getLayoutParams().height = height;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Checks visibility first so repeated buffering signals post once; the change runs on the UI
	 * handler because callers include the player thread.
	 */
	private void showBufferingLayout() {
		if (!isShowBufferingLayout()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					buffering_layout.setVisibility(View.VISIBLE);
					btnCenterPlay.setVisibility(View.GONE);
					if (isLive_Room()) {
						liveroom_btnPlay
								.setBackgroundResource(R.mipmap.btn_player_play);
					} else {
						btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
					}
				}
			});

		}
	}

	/**
	 * Also puts the pause icon back, since the layout hides only once playback is running.
	 */
	private void hideBufferingLayout() {
		if (isShowBufferingLayout()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					buffering_layout.setVisibility(View.GONE);

					if (isLive_Room()) {
						liveroom_btnPlay
								.setBackgroundResource(R.mipmap.btn_player_pause);
					} else {
						btnPlay.setBackgroundResource(R.mipmap.btn_player_pause);
					}
				}
			});

		}
	}

	private boolean isShowBufferingLayout() {
		return buffering_layout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Full screen takes all of the parent's height, undoing the computed portrait height.
	 */
	private void setPlayerViewFill() {
		getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
	}

	@Override
	public void onLifeCycleCreate() {
	}

	@Override
	public void onLifeCycleStart() {
		if (activity != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			activity.registerReceiver(volumeChangeReceiver, filter);

		}

	}

	@Override
	public void onLifeCycleResume() {
		acquireWakeLock();
		setPlayerViewHeight();
	}

	@Override
	public void onLifeCyclePause() {
		try {
			if (isPlaying()) {
				mVV.pause();
				if (isLive_Room()) {
					liveroom_btnPlay
							.setBackgroundResource(R.mipmap.btn_player_play);
				} else {
					btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLifeCycleStop() {
		if (activity != null) {
			activity.unregisterReceiver(volumeChangeReceiver);
		}
		releaseWakeLock();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Not reference-counted, so one release undoes any number of acquires, and a lock already held
	 * is left alone.
	 */
	private void acquireWakeLock() {
		try {
			if (mWakeLock != null && !mWakeLock.isHeld()) {
				mWakeLock.setReferenceCounted(false);
				mWakeLock.acquire();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	@Override
	public void onLifeCycleDestroy() {
		try {
			cancelRefreshProgressTimer();
			cancelPlayerEventThread();
			if (viewTimeoutTimer != null) {
				viewTimeoutTimer.cancel();
			}
			if (mVV != null) {
				mVV.stopPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * quitSafely, available from API level 18, lets messages already due finish, while quit drops
	 * everything pending.
	 */
	private void cancelPlayerEventThread() {
		try {
			if (mHandlerThread != null) {
				if (Build.VERSION.SDK_INT >= 18) {
					mHandlerThread.quitSafely();
				} else {
					mHandlerThread.quit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * IDLE means no active source, PREPARING means start() is under way, and PREPARED means
	 * onPrepared has arrived. Only PREPARED allows pause, resume, seek and gestures.
	 */
	private static enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	}

	static enum TYPE {
		VOD, // 点播页
		LIVE, // 直播播放
		AUDIO, // fm首页
		LIVE_REVIEW, // 视频回看
		AUDIO_REVIEW, // fm回看
		LIVE_ROOM, // 直播间
		LIVE_ROOM_REVIEW, // 直播间回看
		LOCAL, // 本地视频
		GENERAL_VIDEO;// 资讯视频
	}

	/**
	 * Called only for BaoLiao videos, once the player is prepared, with the video size in pixels.
	 */
	public interface OnPlayListener {
		void onPlay(int videoWidth, int videoHeight);
	}

	private OnPlayListener onPlayListener;

	public interface OnPlayCompletionListener {
		void onPlayCompletion();
	}

	/**
	 * Called every time play(boolean) is about to queue a request with a non-empty source.
	 */
	public interface OnGotoPlayListener {
		void onGotoPlay();
	}

	private OnGotoPlayListener gotoPlayListener;

	public interface OnPageVideoShareListener {
		void onShare();
	}

	public interface OnPageVideoZanListener {
		void onZan();
	}

	public interface OnPageVideoCollectListener {
		void onCollect();
	}

	public interface OnPageVideoCommentListener {
		void onComment();
	}

	public interface OnShowLiveInfoListener {
		void onShowLiveInfo();
	}

	/**
	 * Holds the activity weakly and ignores every message once it is gone; built with a null
	 * activity it ignores all messages.
	 */
	private class MyHandler extends Handler {

		private WeakReference<Activity> reference;

		public MyHandler(Activity activity) {
			if (activity != null) {
				reference = new WeakReference<Activity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference != null) {
				Activity activity = reference.get();
				if (activity != null) {
					switch (msg.what) {
					case EVENT_REFRESH:
						progressRefresh();
						break;
					}
				}
			}
		}
	}

	/**
	 * Sets the stream volume on every progress change, whether from the user or from
	 * setVolumeSeekBarValue.
	 */
	class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int currentVolume = seekBar.getProgress();
			setVolume(currentVolume);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * onProgressChanged fires for both drags and progressRefresh updates, so the current-time
	 * label always follows the thumb; the actual seek happens only on release.
	 */
	class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// 在将要滑动的时候，设置时间
			currentTime.setText(Utils.formatTime(progress));
		}

		// 当滑动条的手指放置在SeekBar上时会启动
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// 拖动进度条的过程中暂停刷新当前的时间
			isSeeking = true;
		}

		// 当手指松开SeekBar时会触发
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isSeeking = false;
			int progress = seekBar.getProgress();
			// 跳到指定的位置
			mVV.seekTo(progress);
		}
	}

	/**
	 * Taps toggle the controls except in a live room. Scrolls act only once prepared, and the
	 * first clear direction of a drag locks it to seeking or volume until the finger lifts.
	 */
	private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (type != TYPE.LIVE_ROOM) {
				resetLastShowTime();
				// 点击显示播放控制界面
				if (isShowTitleBottom()) {
					hideControlerView();
				} else {
					showControlerView();
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			try {
				if (isPrepared()) {
					int xDiff = (int) (e2.getX() - e1.getX());
					int yDiff = (int) (e2.getY() - e1.getY());
					int absX = Math.abs(xDiff);
					int absY = Math.abs(yDiff);
					if (absX > absY && !isVolumeGesture) {
						// Seeking is off for live channels, live rooms and live audio; the first
						// horizontal move pauses playback, and onTouch resumes it on lift.
						if (!isLive() && !isLive_Room() && !isAudio()) {
							if (!isProgressGesture) {
								isProgressGesture = true;
								showGestureProgressLayout();
								mVV.pause();
							}
							calcGestureProgress(xDiff);
						}
					} else if (absX < absY && !isProgressGesture) {
						if (!isVolumeGesture) {
							isVolumeGesture = true;
							gestureStartVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							showGestureVolumeLayout();
						}
						calcGestureVolume(yDiff);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};

	public void setOnPlayListener(OnPlayListener listener) {
		this.onPlayListener = listener;
	}

	public void setGotoPlayListener(OnGotoPlayListener listener) {
		this.gotoPlayListener = listener;
	}

	public void setOnPlayCompletionListener(OnPlayCompletionListener listener) {
		this.onPlayCompletionListener = listener;
	}
}
