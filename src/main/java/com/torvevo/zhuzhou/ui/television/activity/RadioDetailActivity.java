/*
 * Plays a radio channel live, or replays one of its past programs, inside the embedded
 * RadioPlayer. It reads the channel details from the launching intent, fetches channel or program
 * info through MMSApi, and hands the result to the player. Below the player, a two-page tab bar
 * hosts a program-schedule fragment and a channel-picker fragment. The schedule fragment calls
 * back through LiveListener, ReviewListener and ReservationListener to switch to live play, replay
 * a program, or toggle an alarm-backed reservation, while the player reports collect, share, like
 * and comment clicks through listeners wired in handle(). Fields such as channel_id, channel,
 * radioType and dateFragment are shared by all these paths and are overwritten when a new intent
 * arrives.
 */
package com.torvevo.zhuzhou.ui.television.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Program;
import com.torvevo.zhuzhou.bean.Reservation;
import com.torvevo.zhuzhou.bean.Stream;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.db.ReservationDao;
import com.torvevo.zhuzhou.db.TopDao;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.ui.comment.CommentFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.ui.player.RadioPlayer;
import com.torvevo.zhuzhou.ui.television.fragment.ProgramDateFragment;
import com.torvevo.zhuzhou.ui.television.fragment.SelectChannelFragment;
import com.torvevo.zhuzhou.ui.xml.LiveProgramPlayUrlXmlHandler;
import com.torvevo.zhuzhou.ui.xml.SAXParserUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_video_radio_detail)
public class RadioDetailActivity extends BaseActivity implements
        ImageLoaderInterface, RadioPlayer.OnGotoPlayListener {

    /**
     * Static, so every instance shares it; its length of 2 sets the page count in TabPagerAdapter,
     * and initBottomTab fills both slots before the adapter is attached.
     */
    public static final String[] tabTitles = new String[2];
    /**
     * Extra keys read by initChannel; an EXTRA_TYPE of 2 replays the program named by
     * EXTRA_localProgramID, and any other value loads the live channel.
     */
    public static final String EXTRA_ID = "channel_id";
    public static final String EXTRA_TYPE = "radio_type";
    public static final String EXTRA_localProgramID = "localProgramID";

    @ViewInject(R.id.video_player)
    private RadioPlayer player;
    @ViewInject(R.id.video_detail_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.video_detail_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;
    @ViewInject(R.id.tv_warn_notice)
    public TextView top_notice;

    private AlarmManager am;

    /**
     * Position of the program last clicked in the schedule, handed to dateFragment.setIndex.
     */
    private int index;
    /**
     * Starts as EXTRA_ID (0 when absent) and is replaced by the id of the serialized "channel"
     * extra when one is present; it keys the collection, reservation and API lookups.
     */
    private int channel_id;
    private Channel channel;
    /**
     * Taken from the intent's Channel and copied onto the Channel parsed in getLiveDetail, because
     * that response replaces the channel field.
     */
    private int channel_type;
    private int radioType;
    private String localProgramID_notify;
    private String channel_img;
    /**
     * Written only by getLivePlayUrl after its XML stream list is parsed.
     */
    private List<Stream> streamList;
    private ProgramDateFragment dateFragment;

    private HistoryDao historyDao;
    private TopDao topDao;
    private ReservationDao resertDao;
    private TabPagerAdapter pagerAdapter;
    public String currentPlayName;

    /**
     * The window is made full screen before init(), which wires up the player and starts the first
     * network load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();

    }

    /**
     * Re-reads every intent field, then loads the replay for radioType 2 or the live channel for
     * any other type. It always rebuilds the tab pager so the fragments receive the new channel_id
     * and channel.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initChannel(intent);
        if (1 == radioType) {
            getLiveDetail();
        } else if (2 == radioType) {
            getReviewData(localProgramID_notify);
        } else {
            getLiveDetail();
        }
        initBottomTab();
    }

    /**
     * The DAOs must exist before initChannel, because initChannel calls initContentCollectState,
     * which queries historyDao. The player listeners are wired before any network load so that
     * callbacks find them ready.
     */
    private void init() {
        resertDao = new ReservationDao();
        historyDao = new HistoryDao();
        topDao = new TopDao();
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = getIntent();
        // The channel must be read before building the tabs, because TabPagerAdapter.getItem
        // passes channel_id and channel to the fragments. Without one (as from the playing
        // notification) the tabs wait for getLiveDetail.
        initChannel(intent);
        if (channel != null) {
            initBottomTab();
        }
        // Registering the player for lifecycle and back-key events lets BaseActivity forward those
        // events to it.
        player.setActivity(this);
        player.setGotoPlayListener(this);
        player.setAudio_activity(this);
        setOnLifeCycleChangeListener(player);
        setOnClickBackKeyListener(player);
        handle();
        // getReviewData's callbacks never touch the loading overlay, so in replay mode it is
        // hidden here at once; getLiveDetail hides it in each of its callbacks.
        if (2 == radioType) {
            loading_layout.setVisibility(View.GONE);
            getReviewData(localProgramID_notify);
        } else {
            getLiveDetail();
        }
    }

    /**
     * For example, an intent with EXTRA_ID 5 and no "channel" extra leaves channel null and
     * channel_id at 5. An intent carrying a Channel whose id is 7 sets channel_id to 7 whatever
     * EXTRA_ID holds. The collect icon is then refreshed for that id.
     */
    private void initChannel(Intent intent) {
        channel_id = intent.getIntExtra(EXTRA_ID, 0);
        channel = (Channel) intent.getSerializableExtra("channel");
        radioType = intent.getIntExtra(EXTRA_TYPE, 0);
        localProgramID_notify = intent.getStringExtra(EXTRA_localProgramID);
        if (channel != null) {
            channel_type = channel.getChanneType();
            channel_img = channel.getChanne_img();
            channel_id = channel.getChannel_id();
        }
        initContentCollectState();
        initContentZanState();

    }

    /**
     * Each call makes a new ProgramDateFragment bound to fresh click listeners and replaces the
     * pager adapter. Each tab gets the custom view from getTabView, and only tab 0 is drawn
     * checked at first; later colour changes come from onTabSelectedListener.
     */
    private void initBottomTab() {
        dateFragment = ProgramDateFragment.newInstance(new LiveListener(),
                new ReviewListener(), new ReservationListener());
        dateFragment.setActivityRadio(this);
        tabTitles[0] = "节目单";
        tabTitles[1] = "选台";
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
     * Injects a new holder into the tab's existing custom view just to reach its title, then
     * recolours it.
     */
    private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
        View view = tab.getCustomView();
        TabViewHolder holder = new TabViewHolder();
        x.view().inject(holder, view);
        holder.setChecked(isChecked, tab.getPosition());
    }

    /**
     * Filled by xUtils injection from a tablayout_item view; setChecked picks the checked or
     * normal text colour.
     */
    public class TabViewHolder {
        @ViewInject(R.id.tab_title)
        public TextView tabTitle;
        @ViewInject(R.id.right_line)
        public View divider_line;

        public void setChecked(boolean isChecked, int position) {
            if (isChecked) {
                tabTitle.setTextColor(getResources().getColor(
                        R.color.main_tab_text_color_checked));
            } else {
                tabTitle.setTextColor(getResources().getColor(
                        R.color.main_tab_text_color_normal));
            }
        }
    }

    /**
     * Position 0 returns the dateFragment built in initBottomTab, with channel_id and channel as
     * arguments; any other position builds a new SelectChannelFragment that gets only the channel.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("channel_id", channel_id);
                bundle.putSerializable("channel", channel);
                dateFragment.setArguments(bundle);
                fragment = dateFragment;
            } else {
                fragment = new SelectChannelFragment();
                bundle.putSerializable("channel", channel);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Inflates a tab with its title and hides the divider on the last tab only, so with two
         * titles tab 0 shows it and tab 1 does not.
         */
        public View getTabView(int position) {
            View view = getLayoutInflater().inflate(R.layout.tablayout_item,
                    null);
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
    }

    /**
     * Selecting a tab jumps to its page without smooth scrolling and marks it checked; the
     * unselected tab reverts; reselecting does nothing.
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

    /**
     * Recomputed from the fragment back stack in openCloseComment before each toggle.
     */
    private boolean isShowComment = false;


    /**
     * A non-null collection record for channel_id means the channel is collected. A DAO exception
     * is printed and leaves the icon as it was.
     */
    private void initContentCollectState() {
        boolean iscollect = false;
        try {
            if (historyDao.getOneUserCollection(channel_id, true) != null) {
                iscollect = true;
            }
            setCollectBackg(iscollect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the player's collect button between its collected and plain icons.
     */
    private void setCollectBackg(boolean istrue) {
        if (istrue) {
            player.btn_collect
                    .setBackgroundResource(R.mipmap.player_collected_icon);
        } else {
            player.btn_collect
                    .setBackgroundResource(R.mipmap.player_collect_icon);
        }
    }

    private void initContentZanState() {

    }

    /**
     * Swaps the player's like button between its liked and plain icons.
     */
    private void setTopBackg(boolean istrue) {
        if (istrue) {
            player.btn_zan.setBackgroundResource(R.mipmap.player_zaned_icon);
        } else {
            player.btn_zan.setBackgroundResource(R.mipmap.player_zan_icon);
        }
    }


    /**
     * Requests channel info for the current channel_id. On success, the parsed Channel replaces
     * the field, gets the intent's type and image copied onto it, and becomes the player's audio
     * source. The pagerAdapter null check stops repeated live loads from rebuilding an existing
     * pager. Every outcome, including a synchronous throw, hides the loading overlay.
     */
    private void getLiveDetail() {
        try {
            MMSApi.getChannelInfo(channel_id,
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            loading_layout.setVisibility(View.GONE);
                            channel = JsonParser.getChannelInfo(result);
                            // If parsing yields null, the player and tabs are left untouched and
                            // only the overlay is hidden.
                            if (channel != null) {
                                currentPlayName = channel.getPlay_name();
                                channel.setChanneType(channel_type);
                                channel.setChanne_img(channel_img);
                                player.setAudioSource(channel);
                                if (pagerAdapter == null) {
                                    initBottomTab();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            loading_layout.setVisibility(View.GONE);
                            showToast("频道加载失败");
                        }

                        @Override
                        public void onCancelled(
                                Callback.CancelledException cex) {
                            loading_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinished() {
                            loading_layout.setVisibility(View.GONE);
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            loading_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the clicked Program from the view's tag to get its index. Live mode is flagged on the
     * fragment before and after the request, whose result arrives asynchronously.
     */
    public class LiveListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Program program = (Program) view.getTag();
            index = program.getIndex();
            if (dateFragment != null) {
                dateFragment.setIsLivePlay(true);
            }
            getLiveDetail();
            if (dateFragment != null) {
                dateFragment.setIndex(index);
                dateFragment.setIsLivePlay(true);
            }
        }
    }

    /**
     * Forwards the player's go-to-play event to the schedule fragment once it exists.
     */
    @Override
    public void onGotoPlay() {
        if (dateFragment != null) {
            dateFragment.onGotoPlay();
        }
    }

    @Event(R.id.btn_tomind)
    private void setNoticeClick(View view) {
        if (dateFragment != null) {
            dateFragment.setNoticeClick();
        }

    }

    /**
     * Parses the XML reply into a stream list. If the list is non-empty and a channel is loaded,
     * the player is pointed at that channel. Error, cancel and finish callbacks do nothing.
     */
    private void getLivePlayUrl() {
        try {
            MMSApi.CISGetLiveBroadcastPlayURL(channel_id, "1113161759",
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    LiveProgramPlayUrlXmlHandler streamHandler = new LiveProgramPlayUrlXmlHandler();
                                    SAXParserUtils.parser(streamHandler, result);
                                    streamList = streamHandler.getStreamList();
                                    if (streamList != null
                                            && streamList.size() > 0
                                            && channel != null) {
                                        player.setAudioSource(channel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(
                                Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A view with no Program tag is ignored. Otherwise the fragment's index and replay mode are
     * set before the program is fetched.
     */
    public class ReviewListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Program program = (Program) view.getTag();
            if (program != null) {
                final String programid = program.getLocalProgramID();
                index = program.getIndex();
                if (dateFragment != null) {
                    dateFragment.setIndex(index);
                    dateFragment.setIsLivePlay(false);
                }
                getReviewData(programid);
            }

        }
    }

    /**
     * Fetches program info by localProgramID and records its name as the current play name. The
     * player switches to the replay only when the program has at least one stream and a channel is
     * loaded, starting from position argument 0. Failures are silent and leave the player
     * unchanged.
     */
    private void getReviewData(final String localProgramID) {
        try {
            MMSApi.getProgramInfo(localProgramID,
                    new Callback.CommonCallback<String>() {

                        @Override
                        public void onSuccess(String result) {
                            Program program = JsonParser.getProgramInfo(result);
                            if (program != null) {
                                currentPlayName = program.getName();
                                if (program.getStreamList() != null
                                        && program.getStreamList().size() > 0
                                        && channel != null) {
                                    player.setAudioReviewSource(localProgramID, program
                                                    .getStreamList(),
                                            program.getName(), 0);

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(
                                Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The clicked view is the reminder TextView, and its tag holds the Program. The program's
     * start time in milliseconds serves both as the reservation key and as the alarm time. An
     * existing reservation is deleted and its alarm cancelled; otherwise one is created, saved and
     * scheduled. Any exception is printed.
     */
    public class ReservationListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Intent intent;
                PendingIntent pi;
                final TextView btnMind = (TextView) v;
                Program program = (Program) v.getTag();
                long million = program.getStartTimeFormatMS();
                Reservation reservation;
                if (resertDao.isReservated(channel_id, million) != null) {
                    reservation = resertDao.isReservated(
                            channel.getChannel_id(), million);
                    resertDao.deteleReservation(reservation.getId());
                    btnMind.setTextColor(context.getResources().getColor(
                            R.color.title_color));
                    Drawable drawable = context.getResources().getDrawable(
                            R.mipmap.program_prview);
                    // setCompoundDrawables uses the drawable's current bounds, so without
                    // setBounds the icon would have zero size and not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    btnMind.setCompoundDrawables(null, null, null, drawable);
                    btnMind.setText("预约");

                    intent = new Intent("com.torvevo.am.action.RESERVATION");
                    intent.putExtra("reservation", reservation);
                    // The cancel only matches if action and request code equal those used when
                    // scheduling; extras do not count toward PendingIntent identity.
                    pi = PendingIntent.getBroadcast(RadioDetailActivity.this,
                            reservation.getId(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    am.cancel(pi);
                } else {
                    // The reservation stores the program, its start time and the channel's type,
                    // title, image and id, so the alarm broadcast can describe it later.
                    reservation = new Reservation();
                    reservation.setReservationtime(million);
                    reservation.setReservation(program);
                    reservation.setChanel_type(channel.getChanneType());
                    reservation.setChannel_title(channel.getChannel_name());
                    reservation.setChanel_img(channel.getChanne_img());
                    reservation.setChannle_id(channel.getChannel_id());
                    resertDao.addReservation(reservation);
                    btnMind.setTextColor(context.getResources().getColor(
                            R.color.colorPrimary));
                    Drawable drawable = context.getResources().getDrawable(
                            R.mipmap.program_prviewed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    btnMind.setCompoundDrawables(null, null, null, drawable);
                    btnMind.setText("已预约");

                    intent = new Intent("com.torvevo.am.action.RESERVATION");
                    intent.putExtra("reservation", reservation);
                    pi = PendingIntent.getBroadcast(RadioDetailActivity.this,
                            reservation.getId(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC_WAKEUP treats million as wall-clock epoch milliseconds and wakes the
                    // device at the program's start.
                    am.set(AlarmManager.RTC_WAKEUP, million, pi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes each player button callback to the matching handler on this activity.
     */
    private void handle() {
        player.setCollectListener(new RadioPlayer.OnPageVideoCollectListener() {
            @Override
            public void onCollect() {
                onCollectClick();
            }
        });
        player.setShareListener(new RadioPlayer.OnPageVideoShareListener() {
            @Override
            public void onShare() {
                onShareClick();
            }
        });
        player.setZanListener(new RadioPlayer.OnPageVideoZanListener() {
            @Override
            public void onZan() {
                onZanClick();
            }
        });
        player.setCommentListener(new RadioPlayer.OnPageVideoCommentListener() {
            @Override
            public void onComment() {
                openCloseComment();
            }
        });
    }

    /**
     * Toggles the collected state for channel_id. Saving needs a loaded Channel, so with no record
     * and no channel nothing happens.
     */
    private void onCollectClick() {
        if (historyDao.getOneUserCollection(channel_id, true) != null) {
            historyDao.deleteCollection(channel_id, true);
            setCollectBackg(false);
            showToast("取消收藏");
        } else if (channel != null) {
            historyDao.saveLive(false, channel_id, channel.getChanneType(), channel.getChannel_name(),
                    channel.getChanne_img());
            setCollectBackg(true);
            showToast("收藏成功");
        }

    }

    /**
     * Sends channel_id with content type 7 to TopHandler; its completion callback re-runs
     * initContentZanState.
     */
    private void onZanClick() {
        try {
            Content content = new Content();
            content.setId(channel_id);
            content.setContentType(7);
            TopHandler.handleTop(content, new CallbackInterface() {
                @Override
                public void onComplete(boolean isSuccess) {
                    initContentZanState();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When no channel is loaded, an empty Content is still passed to the share dialog.
     */
    private void onShareClick() {
        Content content = new Content();
        if (channel != null) {
            content.setTitle(channel.getChannel_name());
            content.setImgUrl(channel.getChanne_img());
            content.setShareUrl(channel.getChannel_share());
        }
        OpenHandler.openShareDialog(this, content, 0);
    }

    /**
     * Any back stack entry is taken to mean the comment panel is open, so it is closed; otherwise
     * it is opened. Nothing happens until a channel is loaded.
     */
    public void openCloseComment() {
        if (channel != null) {
            isShowComment = getSupportFragmentManager().getBackStackEntryCount() > 0;
            if (isShowComment) {
                closeCommentFragemnt();
            } else {
                openCommentFragemnt();
            }
            isShowComment = !isShowComment;
        }
    }

    /**
     * The comment fragment is laid over player_bottom_container and pushed on the back stack, so
     * the back key or popBackStack removes it. commitAllowingStateLoss avoids an exception if the
     * state was already saved.
     */
    private void openCommentFragemnt() {
        try {
            if (channel != null) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                Fragment fragment = CommentFragment.newTVInstance(channel);
                transaction.add(R.id.player_bottom_container, fragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pops only the top back stack entry, which openCommentFragemnt pushed.
     */
    public void closeCommentFragemnt() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Landscape hides the warning notice; nothing here shows it again on return to portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            top_notice.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

}
