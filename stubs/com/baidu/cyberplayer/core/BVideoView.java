/*
 * Stand-in for the Baidu player's video view (a renderer): a plain black View that decodes nothing but runs
 * the player's callbacks on the main thread. After setVideoPath and start it reports buffering, prepared and
 * the end of buffering; the position (in seconds, as the real view counts) then advances with the clock while
 * playing, and completion comes at the duration. start with an empty path reports an error. The duration is
 * the system property zhuzhou.video.duration in seconds, default 60.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnCompletionWithParamListener {
        void OnCompletionWithParam(int what);
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnNetworkSpeedListener {
        void onNetworkSpeedUpdate(int speed);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    private static final int MEDIA_INFO_BUFFERING_START = 701;
    private static final int MEDIA_INFO_BUFFERING_END = 702;
    /** Passed to OnCompletionWithParam when the end of the video is reached. */
    private static final int PLAY_END = 307;
    private static final long BUFFERING_MS = 300;

    private final Handler clock = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnCompletionWithParamListener onCompletionWithParamListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPlayingBufferCacheListener onPlayingBufferCacheListener;
    private OnNetworkSpeedListener onNetworkSpeedListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private String path;
    /** Set between start and the end of playback (completion, error or stop). */
    private boolean active;
    private boolean prepared;
    private boolean playing;
    /** Position in ms reached at playStartedAt; while playing the clock adds to it. */
    private long positionMs;
    private long playStartedAt;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            prepared = true;
            if (onPlayingBufferCacheListener != null) {
                onPlayingBufferCacheListener.onPlayingBufferCache(100);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(MEDIA_INFO_BUFFERING_END, 0);
            }
            play();
        }
    };

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (positionMs() < durationMs()) {
                scheduleEnd();
                return;
            }
            positionMs = durationMs();
            finish();
            if (onCompletionWithParamListener != null) {
                onCompletionWithParamListener.OnCompletionWithParam(PLAY_END);
            }
        }
    };

    public BVideoView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BVideoView(Context context, String ak) {
        this(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BVideoView(Context context, AttributeSet attrs, String ak) {
        this(context, attrs);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle, String ak) {
        this(context, attrs, defStyle);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener l) {
        onCompletionWithParamListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
        onPlayingBufferCacheListener = l;
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener l) {
        onNetworkSpeedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    /** Nothing is decoded, so there is no cache overlay and no decoder to choose. */
    public void showCacheInfo(boolean show) {
    }

    public void setDecodeMode(int mode) {
    }

    public synchronized void setVideoPath(String path) {
        this.path = path;
        positionMs = 0;
    }

    /** Opens the path set before (may be called off the main thread); callbacks follow on the main thread. */
    public synchronized void start() {
        final boolean hasPath = !TextUtils.isEmpty(path);
        clock.removeCallbacks(prepare);
        clock.removeCallbacks(end);
        active = hasPath;
        prepared = false;
        playing = false;
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (!hasPath) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(1, 0);
                    }
                    return;
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(MEDIA_INFO_BUFFERING_START, 0);
                }
                if (onNetworkSpeedListener != null) {
                    onNetworkSpeedListener.onNetworkSpeedUpdate(0);
                }
                clock.postDelayed(prepare, BUFFERING_MS);
            }
        });
    }

    public synchronized void pause() {
        if (playing) {
            positionMs = positionMs();
            playing = false;
            clock.removeCallbacks(end);
        }
    }

    public synchronized void resume() {
        if (prepared && !playing) {
            play();
        }
    }

    /** seconds: the position to go to, in seconds. Before start it sets where playback begins. */
    public synchronized void seekTo(double seconds) {
        positionMs = Math.max(0, Math.min(durationMs(), (long) (seconds * 1000)));
        playStartedAt = SystemClock.uptimeMillis();
        if (playing) {
            clock.removeCallbacks(end);
            scheduleEnd();
        }
        if (prepared) {
            clock.post(new Runnable() {
                @Override
                public void run() {
                    if (onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete();
                    }
                }
            });
        }
    }

    /** Ends playback; an opened video reports its completion, as at its end. */
    public void stopPlayback() {
        boolean wasActive;
        synchronized (this) {
            wasActive = active;
            clock.removeCallbacks(prepare);
            clock.removeCallbacks(end);
            active = false;
            prepared = false;
            playing = false;
            positionMs = 0;
        }
        if (wasActive && onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** In whole seconds. */
    public synchronized int getCurrentPosition() {
        return (int) (positionMs() / 1000);
    }

    /** In whole seconds; 0 until prepared. */
    public synchronized int getDuration() {
        return prepared ? (int) (durationMs() / 1000) : 0;
    }

    public int getVideoWidth() {
        return prepared ? 1280 : 0;
    }

    public int getVideoHeight() {
        return prepared ? 720 : 0;
    }

    private synchronized void play() {
        playStartedAt = SystemClock.uptimeMillis();
        playing = true;
        scheduleEnd();
    }

    private void finish() {
        synchronized (this) {
            active = false;
            prepared = false;
            playing = false;
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private void scheduleEnd() {
        clock.postDelayed(end, Math.max(0, durationMs() - positionMs()));
    }

    private long positionMs() {
        return playing ? Math.min(durationMs(), positionMs + SystemClock.uptimeMillis() - playStartedAt) : positionMs;
    }

    private static long durationMs() {
        return Long.getLong("zhuzhou.video.duration", 60L) * 1000;
    }
}
