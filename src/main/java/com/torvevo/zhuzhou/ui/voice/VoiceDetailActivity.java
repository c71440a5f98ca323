/*
 * Shows one audio item and plays its stream. The id, countID and special-content flag come from
 * the launching intent; Api fetches the item, JsonParser parses it, and the title, counts, image,
 * a two-page tab pager, and the collect and like icons are filled from the result and from
 * HistoryDao and TopDao. Playback uses one MediaPlayer, created on the first play: a play click
 * prepares the first stream's URL asynchronously, then onPrepared starts it and schedules a task
 * every 500 ms that copies position and duration to the seek bar via runOnUiThread. The isPrepared
 * flag is shared by the click handlers, the player callbacks and that task, and position, duration
 * and playing state are read only through isPrepared(). onNewIntent resets the player and reloads
 * for the new id, and onDestroy cancels the timer and releases the player.
 */
package com.torvevo.zhuzhou.ui.voice;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.db.TopDao;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.ui.voice.fragment.AudioInfoFragment;
import com.torvevo.zhuzhou.ui.voice.fragment.AudioRelativeFragment;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.utils.ViewUtils;
import com.torvevo.zhuzhou.view.CustomViewPager;
import com.torvevo.zhuzhou.view.RatioImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 音频详情页
 */
@ContentView(R.layout.activity_voice_detail)
public class VoiceDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read by initContent; a missing id or countID becomes 0 and a missing flag
     * becomes false.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_COUNTID = "countID";
    public static final String EXTRA_IS_SPECIAL_CONTENT = "is_special_content";
    /**
     * Null until the first play, then reused for every later stream of this activity, so each use
     * checks it for null first.
     */
    MediaPlayer mediaPlayer;
    private Content content;
    /**
     * Collection lookups and deletes use this intent value, and onCollectClick copies it into
     * content before saving.
     */
    private int content_id;
    @ViewInject(R.id.tv_audio_title)
    private TextView tvTitleAudio;
    @ViewInject(R.id.tv_audio_comment_num)
    private TextView tv_audio_comment_num;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;
    @ViewInject(R.id.audio_player_image)
    private RatioImageView audioImage;
    @ViewInject(R.id.tv_audio_currenttime)
    private TextView mCurrentTime;
    @ViewInject(R.id.tv_audio_totaltime)
    private TextView mTotalTime;
    @ViewInject(R.id.progress_seekbar)
    private SeekBar mSeekBar;
    @ViewInject(R.id.iv_audio_puse_btn)
    private ImageView ivPausebtn;
    @ViewInject(R.id.iv_audio_play_btn)
    private ImageView ivPlaybtn;
    @ViewInject(R.id.audio_detail_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.audio_detail_viewpager)
    private CustomViewPager viewPager;
    @ViewInject(R.id.audio_detail_dianzan)
    private TextView dainzan;
    @ViewInject(R.id.audio_detail_collect_btn)
    private TextView collect;
    @ViewInject(R.id.iv_detail_dianzan)
    private ImageView iv_detail_dianzan;
    @ViewInject(R.id.center_img)
    private ImageView center_img;
    @ViewInject(R.id.title)
    private TextView tvTitle;
    private HistoryDao historyDao;
    private TopDao topDao;

    private TabPagerAdapter pagerAdapter;
    /**
     * The array length sets the page count, and the order must match getItem: index 0 is the
     * summary page and index 1 the related-audio page.
     */
    public static String tabTitles[] = new String[]{"音频简介", "相关音频"};
    private boolean isShowComment = false;
    /**
     * Sent with the API request and copied onto each parsed item.
     */
    private boolean isSpecialContent = false;

    /**
     * Runs RefreshProgressTask on its own thread; it is replaced on every prepare and cancelled in
     * onDestroy.
     */
    private Timer mTimer;
    /**
     * Set by onPrepared, onSeekComplete and buffering end; cleared by buffering start, onError,
     * initMediaPlayer and onNewIntent.
     */
    private boolean isPrepared;
    private int duration;
    private Dialog mDialog;
    /**
     * Written by the refresh task and reused by onCompletion; it stays null until the first tick.
     */
    private String totalTime;
    private int countId;
    /**
     * True while the thumb is being dragged, so the refresh task does not move it under the
     * finger.
     */
    private boolean isSeeking;
    /**
     * Set by a pause click and cleared by a play click; when buffering ends it makes the player
     * pause again.
     */
    private boolean isPauseRequested;

    /**
     * A selected tab switches the page without animation and is recoloured, an unselected tab is
     * recoloured back, and reselecting does nothing.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), false);
            setCheckedState(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            setCheckedState(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            p("onStartTrackingTouch");
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            p("onStopTrackingTouch");
            isSeeking = false;
            // Max stays 0 until the timer has copied the player's duration into it. Progress and
            // max are both in milliseconds, so the progress is passed straight to seekTo. A player
            // that is not prepared (reset after an error, or loading) takes no seek.
            if (seekBar.getMax() > 0 && isPrepared()) {
                int seekBarPosition = seekBar.getProgress();
                mediaPlayer.seekTo(seekBarPosition);
                p("seekTo " + Utils.formatTime(seekBarPosition));
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This fires for drags and for timer updates alike, so the label follows the thumb
            // during a drag before any seek is applied.
            String currentTime = Utils.formatTime(progress);
            mCurrentTime.setText(currentTime);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reset comes first so the old stream stops, and clearing isPrepared keeps the timer
        // and clicks away from the reset player. content keeps the previous item until the new
        // response is parsed.
        resetMediaPlayer();
        isPrepared = false;
        initContent(intent);
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        loadData();
    }

    /**
     * initContent has to run before loadData in onCreate because the request uses content_id, and
     * the DAOs exist before any load callback needs them.
     */
    private void init() {
        tvTitle.setText("音频详情");
        initContent(getIntent());
        topDao = new TopDao();
        historyDao = new HistoryDao();
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    private void initContent(Intent intent) {
        content_id = intent.getIntExtra(EXTRA_ID, 0);
        countId = intent.getIntExtra(EXTRA_COUNTID, 0);
        isSpecialContent = intent.getBooleanExtra(EXTRA_IS_SPECIAL_CONTENT, false);
    }

    /**
     * Any stored collection record for content_id counts as collected; a DAO exception is logged
     * and the icon is left unchanged.
     */
    private void initContentCollectState() {
        try {
            setCollectBackg(historyDao.getOneUserCollection(content_id) != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The overlay is shown here and hidden in onFinished. On success with a parsable item, all
     * views and states are filled. If the parser returns null, nothing changes. On error the pager
     * is still built, from whatever content holds, which is null on a first load.
     */
    private void loadData() {
        try {
            loading_layout.setVisibility(View.VISIBLE);
            Api.getAudionContentById(content_id,countId, isSpecialContent, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    content = JsonParser.getAudionContentById(result);
                    if (content != null) {
                        GlideUtils.loaderImage1_1(VoiceDetailActivity.this, content.getImgUrl(), center_img);
                        // The flag is copied before setContent builds the pages from this object.
                        content.setIsSpecialContent(isSpecialContent);
                        setContent();
                        initContentCollectState();
                        initContentZanState();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    initBottomTab();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    loading_layout.setVisibility(View.GONE);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The pager is rebuilt first so its fragments are made from the new content. The counts are
     * shown through string concatenation.
     */
    private void setContent() {
        initBottomTab();
        if (content != null) {
            tvTitleAudio.setText(content.getTitle());
            ViewUtils.setDrawableThemeColor(context, tv_audio_comment_num, 2, 0);
            tv_audio_comment_num.setText("" + content.getCommentCount());
            dainzan.setText("" + content.getTopCount());
        }
    }

    /**
     * A new adapter is made on each call so getItem reads the current content. Custom views go on
     * after setupWithViewPager has created the tabs. Tab 0 is coloured by hand because the
     * listener is attached after the tabs exist.
     */
    private void initBottomTab() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
                if (i == 0) {
                    setCheckedState(tab, true);
                }
            }
        }
    }

    /**
     * A fresh holder is bound to the tab's custom view on each call, so the tab must already carry
     * the view from getTabView.
     */
    private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
        View view = tab.getCustomView();
        TabViewHolder holder = new TabViewHolder();
        x.view().inject(holder, view);
        holder.setChecked(isChecked, tab.getPosition());
    }

    /**
     * If content is null, toTop throws, the exception is caught and logged, and the like icon
     * keeps its state.
     */
    private void initContentZanState() {
        try {
            setTopBackg(topDao.exist(content.toTop()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTopBackg(boolean istrue) {
        if (istrue) {
            iv_detail_dianzan.setBackgroundResource(R.mipmap.voice_top_selected_jy);
        } else {
            iv_detail_dianzan.setBackgroundResource(R.mipmap.voice_top_default_jy);
        }
    }

    //=================== event ===================

    @Event(R.id.back_btn)
    private void onClickback(View view) {
        finish();
    }

    /**
     * Only the first segment's first stream is played. A prepared player, whether paused or
     * completed, is started again; otherwise the URL is prepared from scratch. The buttons swap at
     * once, and playAudio's catch or onError swaps them back.
     */
    @Event(R.id.iv_audio_play_btn)
    private void onClickPlay(View view) {
        if (content != null && content.hasSegments()) {
            String url = content.getSegments().get(0).getStreamList().get(0).getPlayUrl();
            if (TextUtils.isEmpty(url)) {
                showToast("没有播放资源");
            } else {
                ivPausebtn.setVisibility(View.VISIBLE);
                ivPlaybtn.setVisibility(View.GONE);
                isPauseRequested = false;
                if (isPrepared()) {
                    mediaPlayer.start();
                } else {
                    playAudio(url);
                }
            }
        } else {
            showToast("暂无数据");
        }
    }

    @Event(R.id.iv_audio_puse_btn)
    private void onClickPuse(View view) {
        isPauseRequested = true;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        ivPlaybtn.setVisibility(View.VISIBLE);
        ivPausebtn.setVisibility(View.GONE);
    }

    private void setCollectBackg(boolean istrue) {
        if (istrue) {
            collect.setBackgroundResource(R.mipmap.voice_colect_selected_jy_blue);
        } else {
            collect.setBackgroundResource(R.mipmap.voice_colect_default_jy);
        }
    }

    @Event(R.id.audio_detail_share_btn)
    private void onShareClick(View view) {
        onShareClick();
    }

    private void onShareClick() {
        if (content != null) {
            OpenHandler.openShareDialog(this, this.content, 0);
        }
    }

    @Event(R.id.audio_detail_collect_btn)
    private void onCollectClick(View view) {
        onCollectClick();
    }

    /**
     * This toggles the collection. Removing needs only content_id, so it works before the load
     * finishes; saving needs the loaded content.
     */
    private void onCollectClick() {
        if (historyDao.getOneUserCollection(content_id) != null) {
            historyDao.deleteCollection(content_id);
            setCollectBackg(false);
            showToast("取消收藏");
        } else if (content != null) {
            content.setContentId(content_id);
            historyDao.saveAudio(false, content);
            setCollectBackg(true);
            showToast("收藏成功");
        }
    }

    @Event(R.id.audio_detail_comment_btn)
    private void onCommentClick(View view) {
        onCommentClick();
    }

    private void onCommentClick() {
        if (content != null) {
            OpenHandler.openCommentActivity(this, content);
        }
    }

    @Event(R.id.audio_detail_dianzan_btn)
    private void onZanClick(View view) {
        onZanClick();
    }

    /**
     * TopHandler receives content even before it has loaded, and any exception is logged. After
     * the callback the icon is read again from TopDao.
     */
    private void onZanClick() {
        try {
            TopHandler.handleTop(content, new CallbackInterface() {

                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        // The value is derived from the loaded count: 12 shows as 13. content's
                        // own count is not changed here.
                        dainzan.setText("" + (content.getTopCount() + 1));
                    }
                    initContentZanState();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so each page reads the activity's content at the moment the page is created.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * The last title hides its divider. With two titles, position 1 hides it and position 0
         * shows it.
         */
        public View getTabView(int position) {
            View view = getLayoutInflater().inflate(R.layout.tablayout_item, null);
            TabViewHolder holder = new TabViewHolder();
            x.view().inject(holder, view);
            holder.tabTitle.setText(tabTitles[position]);
            if (position == tabTitles.length - 1) {
                holder.divider_line.setVisibility(View.GONE);
            } else {
                holder.divider_line.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0) {
                AudioInfoFragment fragment1 = new AudioInfoFragment();
                fragment = fragment1;
                if (content != null) {
                    String info = content.getSummary();
                    if (TextUtils.isEmpty(info)) {
                        info = content.getText();
                    }
                    fragment1.setContent_info(info);
                }
            } else {
                AudioRelativeFragment fragment1 = new AudioRelativeFragment();
                fragment = fragment1;
                if (content != null) {
                    fragment1.setContent(content);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }


    public class TabViewHolder {
        @ViewInject(R.id.tab_title)
        public TextView tabTitle;
        @ViewInject(R.id.right_line)
        public View divider_line;

        /**
         * Selected tabs take the theme colour resolved by ViewUtils; other tabs take the normal
         * tab text colour.
         */
        public void setChecked(boolean isChecked, int position) {
            if (isChecked) {
                tabTitle.setTextColor(getResources().getColor(ViewUtils.getThemeColor(context).resourceId));
            } else {
                tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
            }
        }
    }


    /**
     * The six listeners are attached only when the player is created, all to one
     * MediaPlayerListener; isPrepared is cleared even when the player is reused.
     */
    private void initMediaPlayer() {
        isPrepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            MediaPlayerListener event = new MediaPlayerListener();
            mediaPlayer.setOnPreparedListener(event);
            mediaPlayer.setOnBufferingUpdateListener(event);
            mediaPlayer.setOnCompletionListener(event);
            mediaPlayer.setOnSeekCompleteListener(event);
            mediaPlayer.setOnErrorListener(event);
            mediaPlayer.setOnInfoListener(event);
        }
    }

    /**
     * The dialog cannot be cancelled. It closes only through dismiss(), from the refresh task,
     * from onError, from a failed load or from onDestroy.
     */
    private void playAudio(String url) {
        try {
            // The dialog is shown before the player work so it covers the whole prepare, and it
            // closes on the first refresh tick whose position is above 0.
            mDialog = ProgressDialog.show(context, "", "正在加载音频,请稍候 ...");
            mDialog.setCancelable(false);
            p("play " + url);
            initMediaPlayer();
            // A reused player may still hold the previous stream, and MediaPlayer accepts
            // setDataSource only in the idle state, which reset restores. prepareAsync returns at
            // once and is followed by onPrepared or onError.
            resetMediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or a player in the wrong state ends here; the dialog closes and the play
            // button returns so the user can try again.
            e.printStackTrace();
            dismiss();
            ivPlaybtn.setVisibility(View.VISIBLE);
            ivPausebtn.setVisibility(View.GONE);
        }
    }

    /**
     * This does not clear isPrepared; the callers onNewIntent and playAudio (through
     * initMediaPlayer) do that themselves.
     */
    public void resetMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }


    /**
     * This and the other query helpers return 0 or false while the player is unprepared, so the
     * timer and the seek bar never query a player that is idle or buffering.
     */
    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }


    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return mediaPlayer != null && isPrepared;
    }

    public int getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }


    /**
     * Can be called repeatedly, before any dialog exists, and from the timer thread as well as
     * from clicks and callbacks.
     */
    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed first, and the timer is cancelled before the release so no further
        // tick queries the released player.
        dismiss();
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Runs every 500 ms and does nothing while the player is not playing or the thumb is dragged;
     * views change only inside runOnUiThread. At 65000 ms of a 180000 ms stream, progress becomes
     * 65000 and max 180000, and both labels come from Utils.formatTime.
     */
    class RefreshProgressTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (isPlaying() && !isSeeking) {
                    final int currentPosition = getCurrentPosition();
                    if (currentPosition > 0) {
                        dismiss();
                    }
                    final int duration = getDuration();
                    final String currentTime = Utils.formatTime(currentPosition);
                    totalTime = Utils.formatTime(duration);
                    p("current: " + currentPosition + "   duration: " + duration);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSeekBar.setProgress(currentPosition);
                            mCurrentTime.setText(currentTime);
                            mTotalTime.setText(totalTime);
                            mSeekBar.setMax(duration);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class MediaPlayerListener implements
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            p("onPrepared");
            isPrepared = true;
            mp.start();
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer("ProgressTimer");
            mTimer.schedule(new RefreshProgressTask(), 0, 500);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // This only logs: with the duration field at 180000, a percent of 40 gives 72000.
            int progress = (int) (percent / 100f * duration);
            p("onBufferingUpdate " + percent + " " + progress);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            p("onCompletion");
            ivPausebtn.setVisibility(View.GONE);
            ivPlaybtn.setVisibility(View.VISIBLE);
            mCurrentTime.setText(totalTime);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            p("onSeekComplete");
            isPrepared = true;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            p("onError " + what + "  " + extra);
            ivPlaybtn.setVisibility(View.VISIBLE);
            ivPausebtn.setVisibility(View.GONE);
            showToast("播放失败：" + what + " " + extra);
            dismiss();
            isPrepared = false;
            mp.reset();
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            p("onInfo " + what + "  " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    isPrepared = false;
                    break;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    isPrepared = true;
                    if (isPauseRequested) {
                        mp.pause();
                    }
                    break;
                }
            }
            return false;
        }
    }

}
