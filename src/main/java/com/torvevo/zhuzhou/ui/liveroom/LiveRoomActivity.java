/*
 * The activity loads the room from the "roomId" and "countID" extras and shows its title, stream
 * and tabs. One request drives the screen: loadData shows a loading overlay, asks
 * Api.getLiveroomInfo, and on success stores the parsed Content, retitles the screen and hands the
 * Content to the player. The first success also builds the two tabs. Failures reveal a reload
 * button that reruns loadData. The stored content field is shared with the share button, the info
 * dialog and the comment tab, which all do nothing until it is non-null.
 */
package com.torvevo.zhuzhou.ui.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.comment.CommentFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.liveroom.dialog.DialogLiveInfoActivity;
import com.torvevo.zhuzhou.ui.player.RadioService;
import com.torvevo.zhuzhou.ui.player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A live room ("roomId", "title", "countID"): its stream or replay in the player, the guests'
 * live posts (LiveRoomTabFragment) and the viewers' comments as tabs, the room introduction in
 * DialogLiveInfoActivity.
 */
@ContentView(R.layout.activity_live_room)
public class LiveRoomActivity extends BaseActivity {

    /**
     * Order fixes the pages: index 0 is the live-posts tab and index 1 the comments tab; getCount
     * uses this array's length.
     */
    public static final String[] tabTitles = new String[]{"直播", "评论"};

    @ViewInject(R.id.video_player)
    private VideoPlayer player;
    @ViewInject(R.id.live_room_title)
    private TextView titleText;
    @ViewInject(R.id.live_room_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.live_room_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;
    @ViewInject(R.id.btn_reload)
    private TextView reload;

    /**
     * Read from the "roomId" extra, defaulting to 0 when absent, and passed as-is both to the info
     * request and to the live-posts tab.
     */
    private int roomId;
    private int countId;
    /**
     * Null until the first successful load; the first non-null assignment is what triggers
     * initTabs.
     */
    private Content content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops RadioService before this screen's player is set up.
        stopService(new Intent(this, RadioService.class));
        roomId = getIntent().getIntExtra("roomId", 0);
        countId = getIntent().getIntExtra("countID", 0);
        String title = getIntent().getStringExtra("title");
        // A missing or empty extra keeps the layout's title; the loaded title can replace it
        // later.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        player.setActivity(this);
        // The no-argument call comes before any data exists; the loaded Content is passed in the
        // later call inside onSuccess.
        player.setLiveRoomSource();
        // The player is registered for lifecycle and back-key events, so it gets both before any
        // stream is set.
        setOnLifeCycleChangeListener(player);
        setOnClickBackKeyListener(player);
        player.setShareListener(new VideoPlayer.OnPageVideoShareListener() {
            @Override
            public void onShare() {
                // A share tap before the first successful load is ignored.
                if (content != null) {
                    OpenHandler.openShareDialog(LiveRoomActivity.this, content, 0);
                }
            }
        });
        player.setOnShowLiveInfoListener(new VideoPlayer.OnShowLiveInfoListener() {
            @Override
            public void onShowLiveInfo() {
                showLiveInfo();
            }
        });
        loadData();
    }

    @Event(R.id.btn_reload)
    private void onClickReload(View view) {
        loadData();
    }

    private void loadData() {
        // Each attempt resets the screen to loading and hides any earlier reload button.
        loading_layout.setVisibility(View.VISIBLE);
        reload.setVisibility(View.GONE);
        try {
            Api.getLiveroomInfo(roomId, countId, new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    Content info = JsonParser.getLiveroomInfo(result);
                    // An unparseable reply keeps the previous content, if any, and only offers a
                    // reload.
                    if (info == null) {
                        reload.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Measured before content is overwritten; true only on the first successful
                    // load.
                    boolean isFirst = content == null;
                    content = info;
                    if (!TextUtils.isEmpty(content.getTitle())) {
                        titleText.setText(content.getTitle());
                    }
                    player.setLiveRoomSource(content, true);
                    // Tabs are built once; later reloads refresh only the title and the player,
                    // keeping the fragments already created.
                    if (isFirst) {
                        initTabs();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    reload.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinished() {
                    // The overlay is hidden only here on the callback path, so the success and
                    // error branches both rely on this call to clear it.
                    loading_layout.setVisibility(View.GONE);
                }
            });
        } catch (Throwable e) {
            // A synchronous throw means no callback will run, so the overlay and the reload button
            // are reset by hand.
            e.printStackTrace();
            loading_layout.setVisibility(View.GONE);
            reload.setVisibility(View.VISIBLE);
        }
    }

    private void initTabs() {
        // Called only after content is set, so the comment page built later by getItem always gets
        // a non-null Content.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showLiveInfo() {
        // Does nothing while no room data has loaded.
        if (content == null) {
            return;
        }
        Intent intent = new Intent(this, DialogLiveInfoActivity.class);
        intent.putExtra("info", content.getDescription());
        startActivity(intent);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 falls through to the comments page; with two titles that
            // is only position 1.
            if (position == 0) {
                LiveRoomTabFragment fragment = new LiveRoomTabFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("roomId", roomId);
                fragment.setArguments(bundle);
                // The base image listener has index 0; row code gets per-image listeners from it
                // through setIndex.
                fragment.setOnClickListenerItemVoid(new OnClickVideo());
                fragment.setOnClickListenerBigImage(new OnClickImage());
                return fragment;
            }
            // Passes content as it is when the pager first asks for this page; a later reload does
            // not reach a comment fragment already created.
            CommentFragment fragment = CommentFragment.newInstance(content);
            fragment.setIsLiveRoom(true);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * 嘉宾发言中的视频，标签为该条Comment
     */
    class OnClickVideo implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Views whose tag is not a Comment are ignored.
            if (tag instanceof Comment) {
                Comment comment = (Comment) tag;
                OpenHandler.openVideoPlayer(LiveRoomActivity.this, comment.getMemberName(), comment.getVideoUrl());
            }
        }
    }

    /**
     * 嘉宾发言中的图片，标签为图片地址列表，setIndex给出每个图片位置各自的监听
     */
    public class OnClickImage implements View.OnClickListener {
        /**
         * Position of the tapped image within the tag's list, handed to the image viewer as its
         * start index.
         */
        private int index;

        /**
         * Returns a new listener and leaves this one unchanged. For example, setIndex(2) gives a
         * listener that opens the viewer on the third image.
         */
        public OnClickImage setIndex(int index) {
            OnClickImage listener = new OnClickImage();
            listener.index = index;
            return listener;
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Any List tag is accepted; each element is turned into text with String.valueOf, so
            // non-String elements are converted rather than rejected.
            if (tag instanceof List) {
                ArrayList<String> imgs = new ArrayList<String>();
                for (Object img : (List<?>) tag) {
                    imgs.add(String.valueOf(img));
                }
                OpenHandler.openImagesActivity(LiveRoomActivity.this, imgs, index);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped after super.onDestroy; the null check covers a failed view
        // injection.
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
    }
}
