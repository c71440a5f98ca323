/*
 * Provides the on-screen controls for audio playback that runs in RadioService, in a custom
 * RelativeLayout. A setAudio… method records the source type and stream list and stores the
 * selected stream URL. play then sends a "play" intent to the service and shows the buffering
 * overlay. The service reports back through broadcasts, which mStateReceiver turns into seek bar,
 * time label, buffering and play-button updates. Seek and play/pause actions go back to the
 * service as a broadcast or an intent. The receiver is registered in onLifeCycleStart and
 * unregistered in onLifeCycleStop, so those two calls must come in pairs. Orientation requests
 * from the fullscreen controls come back through onConfigurationChanged, which is where
 * isFullScreen and the view height change.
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
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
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

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Segment;
import com.torvevo.zhuzhou.bean.Stream;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.ui.base.OnClickBackKeyListener;
import com.torvevo.zhuzhou.ui.base.OnLifeCycleChangeListener;
import com.torvevo.zhuzhou.ui.handler.NotificationHandler;
import com.torvevo.zhuzhou.ui.television.activity.RadioDetailActivity;
import com.torvevo.zhuzhou.ui.video.activity.VideoDetailActivity;
import com.torvevo.zhuzhou.utils.DeviceUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.L;
import com.torvevo.zhuzhou.utils.ToastUtils;
import com.torvevo.zhuzhou.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The host must call the OnLifeCycleChangeListener methods from its own lifecycle, because
 * receiver registration, the wake lock and stopping the service all depend on them.
 */
public class RadioPlayer extends RelativeLayout implements OnClickBackKeyListener, OnLifeCycleChangeListener, ImageLoaderInterface {
    /**
     * Tag passed to PowerManager.newWakeLock to label the lock this view creates.
     */
    private static final String POWER_LOCK_TAG = "VideoPlayer";
    /**
     * Milliseconds without interaction before the timeout timer hides the controls; it is also
     * that timer's first delay.
     */
    private static final int VIEW_TIMEOUT_DEFAULT = 5000;

    public static final String TAG = RadioPlayer.class.getSimpleName();


    private static final int EVENT_PLAY = 0;
    /**
     * Message code that RefreshProgressTask sends to handler once per timer tick.
     */
    private static final int EVENT_REFRESH = 1;


    /**
     * Bitrate variants of the current source; the source setters replace it before they call
     * setVideoPlayUrl.
     */
    private List<Stream> streamList;
    /**
     * Index into streamList that setVideoPlayUrl and initStreamState read; it starts at 0, and the
     * bitrate picker passes its own index straight to setVideoSource.
     */
    private int stream_index;
    private Context context;
    /**
     * Set by setAudioEss; notifyPlayCompletion and addOrUpdateHistory check it for null before
     * using it.
     */
    private Content content = null;
    /**
     * Set by setAudioSource; setAudioReviewSource later reads its id and play name.
     */
    private Channel channel = null;

    /**
     * Changed only in onConfigurationChanged, from the orientation that actually took effect, so
     * it lags behind setFullScreen and cancelFullScreen until the rotation arrives.
     */
    private boolean isFullScreen = false;
    /**
     * Selects which controls setViewVisible and showControlerView display.
     */
    private TYPE type = TYPE.VOD;
    private int mCurrentPosition = 0;
    /**
     * True while the user drags the progress bar, so that broadcast progress updates don't pull
     * the thumb away from the finger.
     */
    private boolean isSeeking = false;
    /**
     * Created once in init but only held between onLifeCycleResume and onLifeCycleStop.
     */
    private PowerManager.WakeLock mWakeLock = null;

    protected AudioManager audioManager;

    private boolean isAutoPlay = true;
    private Handler handler;
    private Timer mTimer;
    private int mLastPos = 0;
    private HistoryDao hisDao;

    /**
     * URL that play sends to the service; when it is empty, play and the play button only show a
     * toast.
     */
    private String mVideoSource;
    /**
     * init fills this by casting the constructor context, so the view must be inflated with an
     * Activity; setActivity can replace it later.
     */
    private Activity activity;
    private HandlerThread mHandlerThread;
    /**
     * Kept in the same order as the children of stream_group, so position i refers to the same
     * button in both.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();

    @ViewInject(R.id.stream_state)
    private RelativeLayout stream_state;
    @ViewInject(R.id.current_stream)
    private TextView current_stream;
    @ViewInject(R.id.stream_group)
    private RadioGroup stream_group;

    @ViewInject(R.id.view_holder)
    private ViewGroup viewHolder;

    @ViewInject(R.id.gesture_volume_layout)
    private ViewGroup gestureVolumeLayout;
    @ViewInject(R.id.gesture_volume_icon)
    private ImageView gestureVolumeIcon;
    @ViewInject(R.id.gesture_volume_text)
    private TextView gestureVolumeText;

    @ViewInject(R.id.gesture_progress_layout)
    private ViewGroup gestureProgressLayout;
    @ViewInject(R.id.gesture_progress_offset)
    private TextView gestureProgressOffset;
    @ViewInject(R.id.gesture_progress_text)
    private TextView gestureProgressText;

    @ViewInject(R.id.view_audio)
    private RelativeLayout audio_view;
    @ViewInject(R.id.audio_info)
    private LinearLayout audio_info;
    @ViewInject(R.id.audio_author)
    private TextView audio_author;
    @ViewInject(R.id.audio_fm)
    private TextView audio_fm;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout bottom_layout;
    @ViewInject(R.id.live_currenttime)
    private TextView live_currentTime;


    @ViewInject(R.id.player_title)
    private TextView player_title;
    @ViewInject(R.id.tv_live_room_active_num)
    private TextView liveRoom_act_num;
    @ViewInject(R.id.tv_live_room_active_info)
    private TextView liveRoom_act_info;
    @ViewInject(R.id.iv_live_room_share)
    private ImageButton liveRoom_share;

    @ViewInject(R.id.current_time)
    private TextView currentTime;
    @ViewInject(R.id.duration_time)
    private TextView durationTime;
    @ViewInject(R.id.vod_progress)
    private LinearLayout vod_progress;
    @ViewInject(R.id.video_seekbar)
    private SeekBar video_seekbar;
    @ViewInject(R.id.volume_seekbar)
    private VolumeSeekBar volume_seekbar;
    @ViewInject(R.id.buffering_layout)
    private LinearLayout buffering_layout;
    @ViewInject(R.id.player_btn_play)
    private ImageButton btnPlay;
    @ViewInject(R.id.player_btn_center_play)
    private ImageView btnCenterPlay;
    @ViewInject(R.id.player_btn_fullscreen)
    private ImageView btnFullScreen;
    @ViewInject(R.id.page_player_thumb_imageview)
    private ImageView thumb_img;

    @ViewInject(R.id.left_layout)
    private LinearLayout left_layout;
    @ViewInject(R.id.right_layout)
    private LinearLayout right_layout;
    @ViewInject(R.id.player_back)
    private ImageButton player_back;

    @ViewInject(R.id.tv_live_tishi_info)
    private TextView liveRoom_act_Info;

    @ViewInject(R.id.tv_live_room_fullScreen)
    private ImageButton liveroom_FullScreen;
    @ViewInject(R.id.liveroom_bottom)
    private RelativeLayout liveroom_bottom;
    @ViewInject(R.id.liveroom_btn_play)
    private ImageButton liveroom_btnPlay;

    private GestureDetector mGestureDetector;
    private OnPageVideoShareListener shareListener;
    private OnShowLiveInfoListener showLiveInfoListener;
    private OnPageVideoZanListener zanListener;
    private OnPageVideoCollectListener collectListener;
    private OnPageVideoCommentListener commentListener;
    @ViewInject(R.id.player_btn_zan)
    public ImageView btn_zan;
    @ViewInject(R.id.player_btn_collect)
    public ImageView btn_collect;
    @ViewInject(R.id.player_btn_comment)
    private TextView btn_comment;
    @ViewInject(R.id.player_btn_share)
    private ImageView btn_share;
    private OnGotoPlayListener gotoPlayListener;
    private OnPlayCompletionListener onPlayCompletionListener;

    private VideoDetailActivity vodActivity;
    private RadioDetailActivity audio_activity;
    /**
     * Width-to-height ratio that setPlayerViewHeight uses when not in fullscreen.
     */
    private DisplayScale displayScale = DisplayScale.SCALE_4_3;

    /**
     * Time of the last interaction, in System.currentTimeMillis units, which the timeout timer
     * compares against.
     */
    private long lastShowTime = 0L;
    private Timer viewTimeoutTimer;

    // Player state events broadcast by RadioService, plus system volume changes
    public BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // System volume broadcast, for example from the hardware keys; the bar re-reads the
            // music stream volume so it follows changes made outside this view.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                setVolumeSeekBarValue();
            } else if ("onPrepared".equals(action)) {
                // A new source starts at position 0, so the bar and labels reset to 0 out of the
                // reported duration.
                int mDuration = intent.getIntExtra("duration", 0);
                setControlInfo(mDuration, 0);
                hideBufferingLayout();
            } else if ("onBufferingUpdate".equals(action)) {
                int bufferProgress = intent.getIntExtra("bufferProgress", 0);
                video_seekbar.setSecondaryProgress(bufferProgress);
            } else if (!"onCompletion".equals(action)) {
                if ("onSeekComplete".equals(action)) {
                    hideBufferingLayout();
                } else if ("onError".equals(action)) {
                    // The "what" extra is read but not used; only "extra" picks the message, and
                    // both toasts append the code.
                    intent.getIntExtra("what", 0);
                    int extra = intent.getIntExtra("extra", 0);
                    hideBufferingLayout();
                    switch (extra) {
                        case -1004:
                            // Code -1004 gets a message about a faulty program resource; every
                            // other code gets a generic playback-failure message.
                            ToastUtils.showToast("节目资源出错,播放失败!" + extra, 1);
                            break;
                        default:
                            ToastUtils.showToast("播放失败!" + extra, 1);
                            break;
                    }
                } else if ("onInfo".equals(action)) {
                    int what = intent.getIntExtra("what", 0);
                    intent.getIntExtra("extra", 0);
                    // 701 shows the buffering overlay and 702 hides it; any other code is ignored.
                    switch (what) {
                        case 701:
                            showBufferingLayout();
                            break;
                        case 702:
                            hideBufferingLayout();
                            break;
                        default:
                            break;
                    }
                } else if ("onProgressChanged".equals(action)) {
                    // Skipped during a drag, so the thumb stays where the user holds it until
                    // onStopTrackingTouch sends the seek.
                    if (!isSeeking) {
                        int mCurrentPosition = intent.getIntExtra("currentPosition", 0);
                        int mDuration = intent.getIntExtra("duration", 0);
                        setControlInfo(mDuration, mCurrentPosition);
                    }
                } else if ("onPlayStateChange".equals(action)) {
                    // If the extra is missing the state counts as playing, so the pause icon is
                    // shown.
                    boolean isPlaying = intent.getBooleanExtra("isPlaying", true);
                    hideBufferingLayout();
                    setPlayBtnState(isPlaying);
                }
            }
        }
    };

    /**
     * Each of the three constructors ends in init, so the injected views and listeners exist no
     * matter how the view is inflated.
     */
    public RadioPlayer(Context context) {
        super(context);
        init(context);
    }

    public RadioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Overrides the Activity taken from the context in init; back-key, orientation and status-bar
     * calls use this value.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * When set, fullscreen hides this activity's top_notice, and leaving fullscreen restores the
     * comment button.
     */
    public void setAudio_activity(RadioDetailActivity audio_activity) {
        this.audio_activity = audio_activity;
    }

    /**
     * FLAG_VIBRATE is passed to AudioManager with the new level, and any exception is printed and
     * ignored; both init and VolumeSeekBarListener route volume changes through here.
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
     * Takes effect on the next setPlayerViewHeight, which runs on resume and on return to
     * portrait.
     */
    public void setDisplayScale(DisplayScale scale) {
        this.displayScale = scale;
    }

    private boolean isVod() {
        return type == TYPE.VOD;
    }

    private boolean isLive() {
        return type == TYPE.LIVE;
    }

    @SuppressWarnings("unused")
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


    @SuppressWarnings("ResourceType")
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_player, this);
        x.view().inject(this);

        this.context = context;
        // Throws ClassCastException if the view is built with a context that isn't an Activity.
        this.activity = (Activity) this.context;
        hisDao = new HistoryDao();

        video_seekbar.setOnSeekBarChangeListener(new VideoSeekBarListener());
        volume_seekbar.setOnSeekBarChangeListener(new VolumeSeekBarListener());
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes the current level back unchanged, then scales the bar to the stream maximum and
        // moves it to that level; for example, 7 of 15 fills the bar about halfway.
        setVolume(currentVolume);
        volume_seekbar.setMax(maxVolume);
        setVolumeSeekBarValue(currentVolume);

        this.setLongClickable(true);
        // Only creates the lock; acquireWakeLock holds it later on resume.
        newWakeLock();
    }

    /**
     * Overload for a level the caller already knows; the no-argument version below asks
     * AudioManager first and is used by the volume broadcast.
     */
    private void setVolumeSeekBarValue(int currentVolume) {
        volume_seekbar.setProgress(currentVolume);
        volume_seekbar.setThumbPos(currentVolume, Integer.MIN_VALUE);
    }

    private void setVolumeSeekBarValue() {
        int currentVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_seekbar.setProgress(currentVolume);
        volume_seekbar.setThumbPos(currentVolume, Integer.MIN_VALUE);
    }

    private void newWakeLock() {
        try {
            // A partial lock keeps the CPU running; ON_AFTER_RELEASE is OR-ed in as an extra flag.
            // If creation fails, mWakeLock stays null, and both acquire and release check for
            // that.
            this.mWakeLock = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters: type must be set before setViewVisible reads it, and streamList before
     * setVideoPlayUrl, which fills mVideoSource for play. This method has no try block, so
     * exceptions go to the caller.
     */
    public void setAudioEss(Content content, boolean isSpecialContent, Segment segment, int lastWatchTime) {
        this.type = TYPE.AUDIO_REVIEW;
        this.content = content;
        setTitle(content.getTitle());
        btn_comment.setText("" + content.getCommentCount());
        setViewVisible();
        streamList = segment.getStreamList();
        setVideoPlayUrl();
        play(content.getRealId(), null);
        // The final argument differs by source: 3 here, 1 for a live channel and 2 for a review
        // item.
        NotificationHandler.showPlayingNotification(context, content.getId(), content.getEssID(), null, isSpecialContent, content.getTitle(), 3);
    }

    /**
     * Live radio channel: any exception, such as a null channel, is printed and leaves the view
     * partly updated.
     */
    public void setAudioSource(Channel channel) {
        try {
            this.type = TYPE.AUDIO;
            this.channel = channel;
            setTitle(channel.getPlay_name());
            // Cleared so that a previous item's author doesn't stay on screen.
            audio_author.setText("");
            btn_comment.setText("" + channel.getCommentCount());
            audio_fm.setText(channel.getChannel_name());
            setViewVisible();
            streamList = channel.getBitStreams();
            setVideoPlayUrl();
            play(channel.getChannel_id(), null);
            NotificationHandler.showPlayingNotification(context, channel.getChannel_id(), 0, null, false, channel.getPlay_name(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id and the notification name come from the channel stored by an earlier setAudioSource,
     * while the title and streams come from the arguments; any exception is caught and printed.
     */
    public void setAudioReviewSource(String localProgramID, List<Stream> streamList, String title, int seekTo) {
        try {
            this.type = TYPE.AUDIO_REVIEW;
            setTitle(title);
            setViewVisible();
            this.streamList = streamList;
            setVideoPlayUrl();
            play(channel.getChannel_id(), localProgramID);
            NotificationHandler.showPlayingNotification(context, channel.getChannel_id(), 0, localProgramID, false, channel.getPlay_name(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list leaves mVideoSource as it was, so play reuses the previous URL or, if
     * there is none, shows the no-address toast. For a list of three streams, index 0's URL is
     * stored and a picker with three buttons is built.
     */
    private void setVideoPlayUrl() {
        if (streamList != null && streamList.size() > 0) {
            setVideoSource(streamList.get(stream_index).getPlayUrl());
            if (streamList.size() > 1) {
                setStream_stateVisible(streamList);
            }
        }
    }

    /**
     * Builds the picker only for two or more streams; a single stream needs no choice.
     */
    private void setStream_stateVisible(List<Stream> streamList) {
        if (streamList != null && streamList.size() > 0) {
            if (streamList.size() > 1) {
                initStreamState(streamList);
            }
        }
    }

    /**
     * Types without a branch here, such as LIVE, LIVE_ROOM and LOCAL, leave the views as they
     * were. setLeft_RightShow runs first because it also sets bottom_layout, and each branch then
     * adjusts on top of that.
     */
    private void setViewVisible() {
        // 电台直播
        if (this.type == TYPE.AUDIO) {
            // Live radio has no known end, so the progress row is hidden and only the live time
            // label shows.
            setLeft_RightShow(true);
            setLive_Room(false);
            setAudioBg(true);
            audio_info.setVisibility(View.GONE);
            vod_progress.setVisibility(View.GONE);
            live_currentTime.setVisibility(View.VISIBLE);
            // 点播 || 电视直播回看
        } else if (type == TYPE.VOD || type == TYPE.LIVE_REVIEW) {
            setLeft_RightShow(true);
            setLive_Room(false);
            setAudioBg(false);
            audio_info.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.VISIBLE);
            vod_progress.setVisibility(View.VISIBLE);
            live_currentTime.setVisibility(View.GONE);
            // 电台直播回看
        } else if (type == TYPE.AUDIO_REVIEW) {
            setLeft_RightShow(true);
            setLive_Room(false);
            setAudioBg(true);
            audio_info.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.VISIBLE);
            vod_progress.setVisibility(View.VISIBLE);
            live_currentTime.setVisibility(View.GONE);
        } else if (type == TYPE.GENERAL_VIDEO) {
            // Plain video hides the side panels and the bottom bar through
            // setLeft_RightShow(false), then shows the bottom bar again without the fullscreen
            // button.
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


    /**
     * Both the button list and the group are cleared first, so calling this again for a new source
     * rebuilds the picker instead of adding duplicate buttons.
     */
    private void initStreamState(final List<Stream> streamList) {
        current_stream.setText(streamList.get(stream_index).getBitStreamName());
        radioButtons.clear();
        stream_group.removeAllViews();
        for (int i = 0; i < streamList.size(); i++) {
            Stream stream = streamList.get(i);
            RadioButton tempButton = new RadioButton(context);
            tempButton.setTag(stream);
            tempButton.setButtonDrawable(null);
            tempButton.setPadding(0, 10, 0, 10);
            tempButton.setTextSize(18);
            tempButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            tempButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The first button starts highlighted in the primary color and the rest in white,
            // matching the label set from index 0 above.
            if (i == 0) {
                tempButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                tempButton.setTextColor(getResources().getColor(R.color.white));
            }
            tempButton.setText(stream.getBitStreamName());
            radioButtons.add(tempButton);
            stream_group.addView(tempButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        stream_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup gives an id to each child added without one, and checkedId is that
                // generated id, so findViewById finds the tapped button.
                RadioButton button = (RadioButton) findViewById(checkedId);
                Stream stream = (Stream) button.getTag();
                current_stream.setText(stream.getBitStreamName());
                // The child position equals the index in streamList and radioButtons, because all
                // three were filled in the same loop.
                int stream_index = group.indexOfChild(button);
                for (int i = 0; i < stream_group.getChildCount(); i++) {
                    if (i == stream_index) {
                        radioButtons.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        radioButtons.get(i).setTextColor(getResources().getColor(R.color.white));
                    }
                }
                // Only stores the new URL; nothing here sends it to RadioService, so it takes
                // effect when play next runs.
                setVideoSource(streamList.get(stream_index).getPlayUrl());
                stream_group.setVisibility(GONE);

            }
        });
    }

    /**
     * The picker can only be opened in fullscreen; in portrait, a tap on the label does nothing.
     */
    @Event(R.id.current_stream)
    private void streamClick(View view) {
        if (isFullScreen) {
            if (stream_group.getVisibility() == VISIBLE) {
                stream_group.setVisibility(GONE);
            } else {
                stream_group.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Audio shows the audio artwork view over the video holder. The holder is made INVISIBLE
     * rather than GONE, so it keeps its place in the layout.
     */
    private void setAudioBg(boolean isAudio) {
        if (isAudio) {
            audio_view.setVisibility(VISIBLE);
            viewHolder.setVisibility(INVISIBLE);
        } else {
            audio_view.setVisibility(GONE);
            viewHolder.setVisibility(VISIBLE);
        }
    }

    /**
     * The like button shows only for VOD, even when the panels are visible. Hiding the panels
     * brings up the separate live-room play button in their place.
     */
    private void setLeft_RightShow(boolean isShow) {
        if (isShow) {
            player_back.setBackgroundResource(R.mipmap.video_back_icon);
            left_layout.setVisibility(VISIBLE);
            right_layout.setVisibility(VISIBLE);
            bottom_layout.setVisibility(VISIBLE);
            liveroom_btnPlay.setVisibility(GONE);
            if (isVod()) {
                btn_zan.setVisibility(VISIBLE);
            } else {
                btn_zan.setVisibility(GONE);
            }
            btn_comment.setVisibility(VISIBLE);
        } else {
            player_back.setBackgroundResource(R.mipmap.video_back_icon);
            left_layout.setVisibility(GONE);
            right_layout.setVisibility(GONE);
            bottom_layout.setVisibility(GONE);
            liveroom_btnPlay.setVisibility(VISIBLE);
        }
    }

    /**
     * The title and the live-room widgets are mutually exclusive, so one call always shows one
     * group and hides the other.
     */
    private void setLive_Room(boolean isShow) {
        if (isShow) {
            liveRoom_act_num.setVisibility(VISIBLE);
            liveRoom_act_info.setVisibility(VISIBLE);
            liveRoom_share.setVisibility(VISIBLE);
            player_title.setVisibility(GONE);
        } else {
            player_title.setVisibility(VISIBLE);
            liveRoom_act_num.setVisibility(GONE);
            liveRoom_act_info.setVisibility(GONE);
            liveRoom_share.setVisibility(GONE);
        }
    }

    /**
     * Returns false and shows a toast when there is no URL. Otherwise it starts RadioService with
     * the URL, the local program id and the source id, and shows the buffering overlay until a
     * prepared, seek-complete, error or play-state broadcast hides it.
     */
    private boolean play(int id, String localProgramID) {
        L.d(TAG, "play " + mVideoSource);
        boolean z;
        if (TextUtils.isEmpty(mVideoSource)) {
            ToastUtils.showToast("暂无播放地址");
            z = false;
        } else {
            Intent intent = new Intent(this.context, RadioService.class);
            intent.setAction("play");
            intent.putExtra("url", mVideoSource);
            intent.putExtra("localProgramID", localProgramID);
            intent.putExtra("id", id);
            this.context.startService(intent);
            showBufferingLayout();
            z = true;
        }
        return z;
    }

    /**
     * Saves history only for VOD with content or for LIVE with a channel; every other type,
     * including all audio types, changes nothing.
     */
    private void addOrUpdateHistory() {
        try {
            if (isVod() || isLive()) {
                if (isVod() && content != null) {
                    hisDao.saveVedio(true, content);
                } else if (isLive() && channel != null) {
                    hisDao.saveLive(true, channel.getChannel_id(), channel.getChanneType(), channel.getChannel_name(), channel.getChanne_img());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty title keeps the previous one instead of blanking the label.
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            player_title.setText(title);
        }
    }

    /**
     * Any running timer is cancelled first, so only one check thread exists. The first check comes
     * after 5000 ms and then one runs every 1000 ms. Hiding is posted to handler because TimerTask
     * runs on the timer's own thread. For example, with lastShowTime t, the check at t+5000 sees
     * exactly 5000, which is not greater, so the controls hide at the t+6000 check.
     */
    private void startViewTimeoutCheckTimer() {
        resetLastShowTime();

        if (viewTimeoutTimer != null)
            viewTimeoutTimer.cancel();

        viewTimeoutTimer = new Timer("ViewTimeoutTimer");
        viewTimeoutTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Skips the hide when the title or bottom bar is already hidden, so a hidden
                // screen isn't hidden again each second.
                if (currentTime - lastShowTime > VIEW_TIMEOUT_DEFAULT && isShowTitleBottom())
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideControlerView();
                        }
                    });
            }
        }, VIEW_TIMEOUT_DEFAULT, 1000);
    }

    private void resetLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }

    private boolean isShowTitleBottom() {
        return player_title.getVisibility() == View.VISIBLE && bottom_layout.getVisibility() == View.VISIBLE;
    }

    /**
     * LIVE_ROOM_REVIEW keeps the side panels and title hidden, and general video never brings back
     * the left panel; every other type shows all four parts.
     */
    private void showControlerView() {
        if (this.type == TYPE.LIVE_ROOM_REVIEW) {
            left_layout.setVisibility(GONE);
            right_layout.setVisibility(GONE);
            player_title.setVisibility(GONE);
        } else if (isGeneralVideo()) {
            bottom_layout.setVisibility(VISIBLE);
            right_layout.setVisibility(VISIBLE);
            player_title.setVisibility(VISIBLE);
        } else {
            left_layout.setVisibility(VISIBLE);
            right_layout.setVisibility(VISIBLE);
            player_title.setVisibility(VISIBLE);
            bottom_layout.setVisibility(VISIBLE);
        }


    }

    private void hideControlerView() {
        left_layout.setVisibility(GONE);
        right_layout.setVisibility(GONE);
        player_title.setVisibility(GONE);
        bottom_layout.setVisibility(GONE);
    }


    /**
     * Only stores the URL; play or the service must be asked separately to use it.
     */
    private void setVideoSource(String url) {
        mVideoSource = url;
    }

    @Override
    public boolean onClickBackKey() {
        boolean z;
        if (isFullScreen) {
            cancelFullScreen();
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Max and progress both drop to 0 and the labels go back to 00:00 until new broadcasts fill
     * them in.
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

    private void setGestureStatusForProgress(int offset, int current, int duration) {
        try {
            // The sign is chosen first and the absolute value is formatted; for example, an offset
            // of -15000 shows "-" followed by formatTime(15000).
            gestureProgressOffset.setText((offset >= 0 ? "+" : "-") + Utils.formatTime(Math.abs(offset)));
            gestureProgressText.setText(Utils.formatTime(current) + "/" + Utils.formatTime(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each full 200 units of movement is one volume step, and integer division drops the
     * remainder. For example, yDiff 450 lowers by 2, yDiff -450 raises by 2, and a move of 150
     * either way changes nothing.
     */
    private void calcGestureVolume(int yDiff) {
        if (yDiff > 0) // 减小音量
            setGestureVolumeDown(yDiff / 200);
        else
            setGestureVolumeUp(Math.abs(yDiff / 200));
    }

    private void setGestureVolumeUp(int offset) {
        try {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = mgr.getStreamMaxVolume(mgr.STREAM_MUSIC);
            int currentVolume = mgr.getStreamVolume(mgr.STREAM_MUSIC);

            // Clamps to the stream maximum; for example, 14 + 3 with a maximum of 15 gives 15.
            if (currentVolume + offset > maxVolume)
                currentVolume = maxVolume;
            else
                currentVolume = currentVolume + offset;

            // Flag 0 changes the level without showing system volume UI; the overlay below shows
            // it instead.
            mgr.setStreamVolume(mgr.STREAM_MUSIC, currentVolume, 0);

            // Float division keeps the fraction before truncation; for example, 7 of 15 gives 46%.
            int percent = (int) ((float) currentVolume / maxVolume * 100);
            setGestureStatusForVolume(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setGestureVolumeDown(int offset) {
        try {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = mgr.getStreamVolume(mgr.STREAM_MUSIC);
            int maxVolume = mgr.getStreamMaxVolume(mgr.STREAM_MUSIC);

            // Clamps at zero; for example, 1 - 3 gives 0, which shows the muted icon.
            if (currentVolume - offset < 0)
                currentVolume = 0;
            else
                currentVolume = currentVolume - offset;

            mgr.setStreamVolume(mgr.STREAM_MUSIC, currentVolume, 0);

            int percent = (int) ((float) currentVolume / maxVolume * 100);
            setGestureStatusForVolume(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exactly 0% selects the muted icon; any positive percent selects the normal one.
     */
    private void setGestureStatusForVolume(int volumePercent) {
        try {
            if (volumePercent > 0)
                gestureVolumeIcon.setImageResource(R.mipmap.play_gesture_volume);
            else
                gestureVolumeIcon.setImageResource(R.mipmap.play_gesture_volume_no);

            gestureVolumeText.setText(volumePercent + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is told first. Local and plain video also close the activity. When no content
     * is set, the toast and play icons are reset through handler, on its thread.
     */
    private void notifyPlayCompletion() {
        try {
            if (this.onPlayCompletionListener != null) {
                this.onPlayCompletionListener.onPlayCompletion();
            }
            if ((isLocal() || isGeneralVideo()) && activity != null) {
                ToastUtils.showToast("播放完成");
                activity.finish();
            }
            if (this.content == null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("播放完成");
                        btnCenterPlay.setVisibility(VISIBLE);
                        // Only the play button of the active layout is reset: the live-room one or
                        // the normal one.
                        if (isLive_Room()) {
                            liveroom_btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
                        } else {
                            btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any earlier timer before starting one that fires at once and then every 1000 ms, so
     * at most one refresh timer runs.
     */
    private void startRefreshProgressTimer() {
        try {
            cancelRefreshProgressTimer();
            this.mTimer = new Timer("ProgressTimer");
            this.mTimer.schedule(new RefreshProgressTask(), 0, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timer.cancel may be called more than once; the field keeps the cancelled timer until the
     * next start replaces it.
     */
    private void cancelRefreshProgressTimer() {
        if (this.mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Both fullscreen buttons toggle the same state; the icon changes later, in
     * onConfigurationChanged.
     */
    @Event({R.id.player_btn_fullscreen, R.id.liveroom_btn_full})
    private void onClickFullscreen(View view) {
        if (isFullScreen) {
            cancelFullScreen();
        } else {
            setFullScreen();
        }
    }

    /**
     * The three play buttons all send the same toggle; the service decides between resume and
     * pause, and the icon follows from the onPlayStateChange broadcast.
     */
    @Event(value = {R.id.player_btn_play, R.id.liveroom_btn_play, R.id.player_btn_center_play})
    private void onClickPlayOrPause(View v) {
        try {
            if (TextUtils.isEmpty(this.mVideoSource)) {
                Toast.makeText(this.context, "暂无播放地址", Toast.LENGTH_SHORT).show();
            } else {
                // The thumbnail is hidden once the user starts playback and is not shown again
                // here.
                thumb_img.setVisibility(GONE);
                Intent intent = new Intent(this.context, RadioService.class);
                intent.setAction("resume_or_pause");
                this.context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves fullscreen first; only when already in portrait does back close the activity.
     */
    @Event(type = View.OnClickListener.class, value = R.id.player_back)
    private void onClickBack(View v) {
        try {
            if (isFullScreen) {
                cancelFullScreen();
            } else if (activity != null) {
                this.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the bitrate picker and, when a detail activity is attached, shows the comment button
     * again. It then asks for portrait; the layout changes once onConfigurationChanged reports it.
     */
    private void cancelFullScreen() {
        stream_state.setVisibility(GONE);
        if (vodActivity != null || audio_activity != null) {
            btn_comment.setVisibility(VISIBLE);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setFullScreen() {
        // The bitrate bar appears only when there are at least two streams to choose from.
        if (streamList != null && streamList.size() > 1) {
            stream_state.setVisibility(VISIBLE);
        }

        btn_comment.setVisibility(GONE);
        if (audio_activity != null) {
            audio_activity.top_notice.setVisibility(GONE);
        }
        // Sensor landscape allows either landscape direction; isFullScreen turns true only when
        // the new configuration arrives.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i(TAG, "onConfigurationChanged " + newConfig.orientation);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.isFullScreen = false;
                if (isLive() || isAudio() || isLive_Review() || isAudio_Review()) {
                } else {

                }
                // isFullScreen is already false here, which setPlayerViewHeight requires before it
                // computes a height.
                setPlayerViewHeight();

                if (isLive_Room()) {
                    liveroom_FullScreen.setImageResource(R.mipmap.btn_fullscreen);
                } else {
                    btnFullScreen.setImageResource(R.mipmap.btn_fullscreen);

                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.isFullScreen = true;
                hideStatusBar();
                setPlayerViewFill();
                if (isLive_Room()) {
                    liveroom_FullScreen.setImageResource(R.mipmap.fuullscreen_exit);
                } else {
                    btnFullScreen.setImageResource(R.mipmap.fuullscreen_exit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets FLAG_FULLSCREEN on the activity window, so the status bar hides for the whole screen,
     * not just this view.
     */
    private void hideStatusBar() {
        activity.getWindow().
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears the fullscreen bit in the window attributes and also clears FLAG_LAYOUT_NO_LIMITS.
     */
    private void showStatusBar() {
        try {
            WindowManager.LayoutParams attrs = activity.
                    getWindow().getAttributes();
            attrs.flags &=
                    (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags
                    (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height is screen width divided by the ratio. For example, 1080 px at 4:3 gives 1080 / 1.3333
     * ≈ 810, and at 16:9 gives 1080 / 1.7777 ≈ 607. Plain video and fullscreen keep their current
     * height.
     */
    private void setPlayerViewHeight() {
        if (!isGeneralVideo()) {
            try {
                if (!isFullScreen) {
                    int width = DeviceUtils.getScreenWidth(getContext());
                    this.getLayoutParams().height = (int) ((float) width / displayScale.ratio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MATCH_PARENT lets the player take the whole landscape screen.
     */
    private void setPlayerViewFill() {
        this.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }

    /**
     * The guard changes the icon only when the overlay actually appears, showing the play icon
     * while buffering.
     */
    private void showBufferingLayout() {
        if (!isShowBufferingLayout()) {
            this.buffering_layout.setVisibility(VISIBLE);
            btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
        }
    }

    /**
     * Hiding switches to the pause icon, which treats the end of buffering as playback resuming.
     */
    private void hideBufferingLayout() {
        if (isShowBufferingLayout()) {
            this.buffering_layout.setVisibility(GONE);
            btnPlay.setBackgroundResource(R.mipmap.btn_player_pause);
        }
    }

    private boolean isShowBufferingLayout() {
        return this.buffering_layout.getVisibility() == VISIBLE;
    }

    @Override
    public void onLifeCycleCreate() {

    }

    /**
     * Registration here must be matched by onLifeCycleStop, which unregisters the same receiver.
     */
    @Override
    public void onLifeCycleStart() {
        registerReceiver();
    }

    @Override
    public void onLifeCycleResume() {
        // The view height is measured again because screen width or scale may have changed while
        // paused.
        acquireWakeLock();
        setPlayerViewHeight();
    }

    @Override
    public void onLifeCyclePause() {

    }

    @Override
    public void onLifeCycleStop() {
        releaseWakeLock();
        // Unregistering a receiver that isn't registered throws IllegalArgumentException, so this
        // depends on onLifeCycleStart having run first.
        context.unregisterReceiver(mStateReceiver);
    }

    /**
     * Acquires only when the lock is not held. With reference counting off, a single release frees
     * it no matter how often it was acquired.
     */
    private void acquireWakeLock() {
        try {
            if (this.mWakeLock != null && !this.mWakeLock.isHeld()) {
                this.mWakeLock.setReferenceCounted(false);
                this.mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        if (this.mWakeLock != null) {
            this.mWakeLock.release();
        }
    }

    @Override
    public void onLifeCycleDestroy() {
        Intent intent = new Intent(this.context, RadioService.class);
        intent.setAction("stop");
        this.context.startService(intent);
        NotificationHandler.cancelPlayingNotification(context);
        RadioService.setId(0);
        RadioService.setLocalProgramID("");
    }

    private void cancelPlayerEventThread() {
        try {
            // quitSafely, on API 18 and later, lets messages that are already due finish; older
            // versions use quit, which drops pending messages.
            if (mHandlerThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mHandlerThread.quitSafely();
                } else {
                    mHandlerThread.quit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    /**
     * Each constant holds width divided by height; setPlayerViewHeight divides screen width by it.
     */
    public enum DisplayScale {
        SCALE_4_3(1.3333f), SCALE_16_9(1.7777f);
        private float ratio;

        DisplayScale(float scale) {
            this.ratio = scale;
        }
    }

    /**
     * Runs on the Timer thread and only posts a message, so handler does the refresh work on its
     * own thread.
     */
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

    /**
     * Kinds of source; the source setters pick one, and the is… helpers and the visibility methods
     * branch on it.
     */
    enum TYPE {
        VOD, LIVE, AUDIO, LIVE_REVIEW, AUDIO_REVIEW, LIVE_ROOM, LIVE_ROOM_REVIEW, LOCAL, GENERAL_VIDEO
    }

    class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Uses seekBar.getProgress() on every change, whether from touch or from a setProgress
            // call such as a volume broadcast.
            setVolume(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The time label follows the thumb during a drag, while broadcast updates are held
            // back by isSeeking.
            currentTime.setText(Utils.formatTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // isSeeking is cleared before the seek goes out, so the next progress broadcast
            // updates the bar again. The position is sent as an "onSeekTo" broadcast, in the same
            // units as the reported duration.
            isSeeking = false;
            int progress = seekBar.getProgress();
            Intent intent = new Intent("onSeekTo");
            intent.putExtra("seekTo", progress);
            context.sendBroadcast(intent);
        }

    }

    public void setShareListener(OnPageVideoShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setZanListener(OnPageVideoZanListener zanListener) {
        this.zanListener = zanListener;
    }

    public void setCollectListener(OnPageVideoCollectListener collectListener) {
        this.collectListener = collectListener;
    }

    public void setCommentListener(OnPageVideoCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Each click handler does nothing while its listener is null; both share buttons reach the
     * same listener.
     */
    @Event({R.id.player_btn_share, R.id.iv_live_room_share})
    private void setShare(View view) {
        if (shareListener != null) {
            shareListener.onShare();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.player_btn_collect)
    private void setCollect(View view) {
        if (collectListener != null) {
            collectListener.onCollect();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.player_btn_live)
    private void setShowLiveInfoListener(View view) {
        if (showLiveInfoListener != null) {
            showLiveInfoListener.onShowLiveInfo();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.player_btn_zan)
    private void setZan(View view) {
        if (zanListener != null) {
            zanListener.onZan();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.player_btn_comment)
    private void setComment(View view) {
        if (commentListener != null) {
            commentListener.onComment();
        }
    }

    public void setGotoPlayListener(OnGotoPlayListener gotoPlayListener) {
        this.gotoPlayListener = gotoPlayListener;
    }

    public void setOnPlayCompletionListener(OnPlayCompletionListener onPlayCompletionListener) {
        this.onPlayCompletionListener = onPlayCompletionListener;
    }

    /**
     * Called from notifyPlayCompletion before any built-in toast or activity finish.
     */
    public interface OnPlayCompletionListener {
        void onPlayCompletion();
    }

    public interface OnPageVideoShareListener {
        void onShare();
    }

    public interface OnShowLiveInfoListener {
        void onShowLiveInfo();
    }

    public interface OnPageVideoCollectListener {
        void onCollect();
    }

    public interface OnPageVideoZanListener {
        void onZan();
    }

    public interface OnPageVideoCommentListener {
        void onComment();
    }

    public interface OnGotoPlayListener {
        void onGotoPlay();
    }


    private void setControlInfo(int duration, int currentPosition) {
        // Max is set before progress, because SeekBar clamps progress to the current max. After
        // resetInfo sets max 0, setting progress 30000 first would end at 0.
        video_seekbar.setMax(duration);
        video_seekbar.setProgress(currentPosition);
        String totalTime = Utils.formatTime(duration);
        // This local shadows the currentTime field, which is why the label below is reached
        // through this.
        String currentTime = Utils.formatTime(currentPosition);
        this.durationTime.setText(totalTime);
        this.currentTime.setText(currentTime);
    }


    private void setPlayBtnState(boolean isPlaying) {
        if (isPlaying) {
            // While playing, the button shows pause, the action it would perform next.
            this.btnPlay.setBackgroundResource(R.mipmap.btn_player_pause);
        } else {
            this.btnPlay.setBackgroundResource(R.mipmap.btn_player_play);
        }
    }

    /**
     * The action names must match the ones RadioService broadcasts; only the actions handled in
     * mStateReceiver change the view.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPrepared");
        filter.addAction("onADSPrepared");
        filter.addAction("onBufferingUpdate");
        filter.addAction("onCompletion");
        filter.addAction("onSeekComplete");
        filter.addAction("onError");
        filter.addAction("onInfo");
        filter.addAction("onProgressChanged");
        filter.addAction("onPlayStateChange");
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(mStateReceiver, filter);
    }

}
