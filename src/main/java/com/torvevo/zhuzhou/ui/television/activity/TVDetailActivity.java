/*
 * Plays a live TV channel, chosen by "channel_id" or a serialized Channel extra, and shows two
 * tabs under the player: the programme guide fragment and a channel picker. Channel info is
 * fetched from MMSApi and handed to the player as its live source. Guide clicks switch back to
 * live, load a replay stream, or toggle a reservation kept in ReservationDao with an alarm set at
 * the programme's start. The player's collect, share, like and comment buttons are routed to
 * handlers here, with collect state in HistoryDao and likes through TopHandler. onNewIntent reruns
 * channel setup, the info request and the tabs, so the same screen can switch channels.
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
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.db.ReservationDao;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.ui.comment.CommentFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.ui.player.RadioService;
import com.torvevo.zhuzhou.ui.player.VideoPlayer;
import com.torvevo.zhuzhou.ui.television.fragment.ProgramDateFragment;
import com.torvevo.zhuzhou.ui.television.fragment.SelectChannelFragment;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Live TV channel ("channel_id", "channel") in the video player, with the programme guide (live,
 * replay and 预约 of a programme) and the channel switcher below it: the TV sibling of
 * RadioDetailActivity.
 */
@ContentView(R.layout.activity_tv_detail)
public class TVDetailActivity extends BaseActivity implements VideoPlayer.OnGotoPlayListener {

    /**
     * The order matches getItem, with position 0 the guide and 1 the channel picker, and its
     * length sets the tab count.
     */
    public static final String[] tabTitles = new String[]{"节目单", "选台"};
    public static final String EXTRA_ID = "channel_id";

    @ViewInject(R.id.video_player)
    private VideoPlayer player;
    @ViewInject(R.id.video_detail_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.video_detail_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;
    @ViewInject(R.id.tv_warn_notice)
    public TextView top_notice;

    /**
     * Name of what is playing now: the channel's play name after live info loads, or the programme
     * name after a replay loads.
     */
    public String currentPlayName;

    private AlarmManager am;
    private int channel_id;
    /**
     * Taken from the Channel extra and copied onto each fetched Channel, so the fetched info keeps
     * the values from the intent.
     */
    private int channel_type;
    private String channel_img;
    private Channel channel;
    private ProgramDateFragment dateFragment;
    private HistoryDao historyDao;
    private ReservationDao resertDao;
    /**
     * After openCloseComment runs, this tells whether the comment fragment is showing.
     */
    private boolean isShowComment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the content is drawn, so the player gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 观看电视时停掉电台播放
        stopService(new Intent(this, RadioService.class));
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Uses the new intent directly. The channel is read first so that the info request and the
        // rebuilt tabs both use the new id.
        super.onNewIntent(intent);
        initChannel(intent);
        getLiveDetail();
        initBottomTab();
    }

    private void init() {
        // The DAOs are created before initChannel, because initChannel reads the collect state
        // through historyDao.
        resertDao = new ReservationDao();
        historyDao = new HistoryDao();
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        initChannel(getIntent());
        initBottomTab();
        player.setActivity(this);
        player.setTVDetailActivity(this);
        player.setGotoPlayListener(this);
        setOnLifeCycleChangeListener(player);
        setOnClickBackKeyListener(player);
        // Player listeners are wired before the first info request, so the buttons work as soon as
        // the source is set.
        handle();
        getLiveDetail();
    }

    private void initChannel(Intent intent) {
        // The id extra is overridden by the Channel's own id when a Channel is given. For example,
        // extra 5 with a Channel of id 9 gives 9. Type and image change only when a Channel is
        // present.
        channel_id = intent.getIntExtra(EXTRA_ID, 0);
        channel = (Channel) intent.getSerializableExtra("channel");
        if (channel != null) {
            channel_type = channel.getChanneType();
            channel_img = channel.getChanne_img();
            channel_id = channel.getChannel_id();
        }
        // Collect and like states are read after the id is final, because both are keyed on
        // channel_id.
        initContentCollectState();
        initContentZanState();
    }

    private void initBottomTab() {
        // Each call builds a new guide fragment and adapter, so onNewIntent gets a guide bound to
        // the current channel. Only the first tab starts coloured as selected.
        dateFragment = ProgramDateFragment.newInstance(new LiveListener(),
                new ReviewListener(), new ReservationListener());
        dateFragment.setActivity(this);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
                setCheckedState(tab, i == 0);
            }
        }
    }

    private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
        // Binds a fresh holder to the tab's custom view on each call and changes only the title
        // colour.
        TabViewHolder holder = new TabViewHolder();
        x.view().inject(holder, tab.getCustomView());
        holder.tabTitle.setTextColor(getResources().getColor(isChecked
                ? R.color.main_tab_text_color_checked : R.color.main_tab_text_color_normal));
    }

    public class TabViewHolder {
        @ViewInject(R.id.tab_title)
        public TextView tabTitle;
        @ViewInject(R.id.right_line)
        public View divider_line;
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 returns the guide built in initBottomTab along with the channel id. Any other
         * position builds a new channel picker, and both get the current channel.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", channel);
            if (position == 0) {
                bundle.putInt("channel_id", channel_id);
                fragment = dateFragment;
            } else {
                fragment = new SelectChannelFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        public View getTabView(int position) {
            View view = getLayoutInflater().inflate(R.layout.tablayout_item, null);
            TabViewHolder holder = new TabViewHolder();
            x.view().inject(holder, view);
            holder.tabTitle.setText(tabTitles[position]);
            // The divider is hidden after the last tab only.
            holder.divider_line.setVisibility(position == tabTitles.length - 1 ? View.GONE : View.VISIBLE);
            return view;
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Passing false switches pages without the scroll animation.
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

    private void getLiveDetail() {
        // The loading view is hidden in onFinished after success or error, or in the catch if the
        // call throws first. A null parse result keeps the old channel and source.
        loading_layout.setVisibility(View.VISIBLE);
        try {
            MMSApi.getChannelInfo(channel_id, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Channel info = JsonParser.getChannelInfo(result);
                    if (info != null) {
                        channel = info;
                        currentPlayName = channel.getPlay_name();
                        channel.setChanneType(channel_type);
                        channel.setChanne_img(channel_img);
                        player.setLiveSource(channel);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("频道加载失败");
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
            loading_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the programme's stream list from index 0. An empty list shows a toast, and a null
     * parse result does nothing.
     */
    private void getReviewData(final String localProgramID) {
        try {
            MMSApi.getProgramInfo(localProgramID, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Program program = JsonParser.getProgramInfo(result);
                    if (program != null) {
                        currentPlayName = program.getName();
                        if (program.getStreamList() != null && program.getStreamList().size() > 0) {
                            player.setReviewSource(program.getStreamList(), program.getName(), 0);
                        } else {
                            showToast("暂无回看");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("回看加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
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
     * 点击直播中的节目
     */
    public class LiveListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag may be null. Live mode is still set and the channel reloaded, only the guide
            // index stays unchanged.
            Program program = (Program) view.getTag();
            if (dateFragment != null) {
                dateFragment.setIsLivePlay(true);
                if (program != null) {
                    dateFragment.setIndex(program.getIndex());
                }
            }
            getLiveDetail();
        }
    }

    /**
     * 点击已播节目回看
     */
    public class ReviewListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A click whose view has no Program tag is ignored.
            Program program = (Program) view.getTag();
            if (program != null) {
                if (dateFragment != null) {
                    dateFragment.setIndex(program.getIndex());
                    dateFragment.setIsLivePlay(false);
                }
                getReviewData(program.getLocalProgramID());
            }
        }
    }

    /**
     * 预约或取消预约未播节目
     */
    public class ReservationListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                TextView btnMind = (TextView) v;
                Program program = (Program) v.getTag();
                // A reservation is identified by channel id plus the programme's start time in
                // milliseconds. If one exists it is removed, and otherwise one is created from the
                // current channel.
                long million = program.getStartTimeFormatMS();
                Reservation reservation = resertDao.isReservated(channel_id, million);
                boolean reserve = reservation == null;
                if (reserve) {
                    reservation = new Reservation();
                    reservation.setReservationtime(million);
                    reservation.setReservation(program);
                    reservation.setChanel_type(channel.getChanneType());
                    reservation.setChannel_title(channel.getChannel_name());
                    reservation.setChanel_img(channel.getChanne_img());
                    reservation.setChannle_id(channel.getChannel_id());
                    resertDao.addReservation(reservation);
                } else {
                    resertDao.deteleReservation(reservation.getId());
                }
                Intent intent = new Intent("com.torvevo.am.action.RESERVATION");
                intent.putExtra("reservation", reservation);
                // The reservation id is the request code, so the cancel path builds a matching
                // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras on an existing one.
                PendingIntent pi = PendingIntent.getBroadcast(TVDetailActivity.this,
                        reservation.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The button's colour, icon and text switch to show the new state.
                btnMind.setTextColor(getResources().getColor(reserve ? R.color.colorPrimary : R.color.title_color));
                Drawable drawable = getResources().getDrawable(reserve ? R.mipmap.program_prviewed : R.mipmap.program_prview);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnMind.setCompoundDrawables(null, null, null, drawable);
                btnMind.setText(reserve ? "已预约" : "预约");
                if (reserve) {
                    // RTC_WAKEUP fires at the programme's start time even while the device sleeps.
                    am.set(AlarmManager.RTC_WAKEUP, million, pi);
                } else {
                    am.cancel(pi);
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, and steps already done, such as the
                // database change, stay in place.
                e.printStackTrace();
            }
        }
    }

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

    private void handle() {
        // Routes the player's overlay buttons to this screen's collect, share, like and comment
        // handlers.
        player.setCollectListener(new VideoPlayer.OnPageVideoCollectListener() {
            @Override
            public void onCollect() {
                onCollectClick();
            }
        });
        player.setShareListener(new VideoPlayer.OnPageVideoShareListener() {
            @Override
            public void onShare() {
                onShareClick();
            }
        });
        player.setZanListener(new VideoPlayer.OnPageVideoZanListener() {
            @Override
            public void onZan() {
                onZanClick();
            }
        });
        player.setCommentListener(new VideoPlayer.OnPageVideoCommentListener() {
            @Override
            public void onComment() {
                openCloseComment();
            }
        });
    }

    private void initContentCollectState() {
        try {
            // A matching collection in HistoryDao means the channel is collected.
            setCollectBackg(historyDao.getOneUserCollection(channel_id, true) != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCollectBackg(boolean istrue) {
        player.btn_collect.setBackgroundResource(istrue ? R.mipmap.player_collected_icon : R.mipmap.player_collect_icon);
    }

    /**
     * 频道点赞用的稿件：频道id，类型7
     */
    private Content getZanContent() {
        // A fresh Content is built each call from the current channel_id, so the like-state check
        // and the like toggle refer to the same item.
        Content content = new Content();
        content.setId(channel_id);
        content.setContentType(7);
        return content;
    }

    private void initContentZanState() {
        try {
            setTopBackg(TopHandler.exist(getZanContent()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTopBackg(boolean istrue) {
        player.btn_zan.setBackgroundResource(istrue ? R.mipmap.player_zaned_icon : R.mipmap.player_zan_icon);
    }

    private void onCollectClick() {
        // Removing works from the id alone. Saving needs channel to have loaded, and otherwise the
        // tap does nothing.
        if (historyDao.getOneUserCollection(channel_id, true) != null) {
            historyDao.deleteCollection(channel_id, true);
            setCollectBackg(false);
            showToast("取消收藏");
        } else if (channel != null) {
            historyDao.saveLive(false, channel_id, channel.getChanneType(), channel.getChannel_name(), channel.getChanne_img());
            setCollectBackg(true);
            showToast("收藏成功");
        }
    }

    private void onZanClick() {
        try {
            TopHandler.handleTop(getZanContent(), new CallbackInterface() {
                @Override
                public void onComplete(boolean isSuccess) {
                    // After the like request, the icon is refreshed from TopHandler whether or not
                    // the request succeeded.
                    initContentZanState();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onShareClick() {
        // When channel is null the Content has no title, image or share URL.
        Content content = new Content();
        if (channel != null) {
            content.setTitle(channel.getChannel_name());
            content.setImgUrl(channel.getChanne_img());
            content.setShareUrl(channel.getChannel_share());
        }
        OpenHandler.openShareDialog(this, content, 0);
    }

    public void openCloseComment() {
        if (channel == null) {
            return;
        }
        try {
            // A non-empty back stack means the comment fragment is showing, so a tap pops it.
            // Otherwise the fragment is added over the player's bottom area and pushed onto the
            // back stack.
            isShowComment = getSupportFragmentManager().getBackStackEntryCount() > 0;
            if (isShowComment) {
                getSupportFragmentManager().popBackStack();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.player_bottom_container, CommentFragment.newTVInstance(channel));
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the commit run even after the activity's state has
                // been saved.
                transaction.commitAllowingStateLoss();
            }
            isShowComment = !isShowComment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The notice is hidden on turning to landscape and is not shown again here on turning
        // back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            top_notice.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops when the screen is destroyed.
        if (player != null) {
            player.stop();
        }
    }
}
