/*
 * Plays one video, or one item of an audio collection, in full screen after stopping RadioService.
 * The intent supplies the content id, count id, special flag and a serialized Content. getContent
 * asks Api for the full content. On success it builds a one-tab bottom pager holding a
 * VideoEssFragment, gives the player the first segment, and sets the collect and like icons from
 * HistoryDao and TopDao; on error only the tab bar is built. The player's collect, share, like and
 * comment buttons call back into this activity. The comment fragment sits on the back stack, and
 * the depth of that stack decides whether a toggle opens or closes it. onNewIntent reads the new
 * intent and reloads the content without recreating the activity.
 */
package com.torvevo.zhuzhou.ui.video.activity;

import android.content.Intent;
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
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.db.TopDao;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.ui.comment.CommentFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.ui.player.RadioService;
import com.torvevo.zhuzhou.ui.player.VideoPlayer;
import com.torvevo.zhuzhou.ui.video.fragment.VideoEssFragment;
import com.torvevo.zhuzhou.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_video_tv_detail)
public class VideoDetailActivity extends BaseActivity {
    public static final String TAG = VideoDetailActivity.class.getSimpleName();

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_COUNTID = "countID";
    public static final String EXTRA_IS_SPECIAL_CONTENT = "is_special_content";

    /**
     * The list is static, so every instance of this activity shares it. init clears it and adds
     * exactly one title, so the pager always has one page, and a newer instance overwrites the
     * title of an older one.
     */
    public static final List<String> tabTitles = new ArrayList<String>();

    @ViewInject(R.id.video_player) // 视频播放视图类
    private VideoPlayer player;
    // 分辑信息
    @ViewInject(R.id.video_detail_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.video_detail_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.player_bottom_container)
    public RelativeLayout container; //底部布局 评论
    @ViewInject(R.id.detail_bottom)
    public RelativeLayout detail_bottom; //底部布局 评论

    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;

    private int content_id; //视频的id
    private int countId; //总数的id

    private Content intentContent; // 传过来的对象
    private Content content; // 解析获取地址的content对象

    /**
     * openCloseComment recomputes this from the back stack before each use.
     */
    private boolean isShowComment = false; //是否打开评论

    private boolean isSpecialContent = false;//是否为专题，从上个界面中传过来

    private HistoryDao historyDao; //收藏数据库
    private TopDao topDao;

    private TabPagerAdapter pagerAdapter; //Tab　的适配器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //在电视点播时停掉电台播放
        Intent intent = new Intent(this, RadioService.class);
        // Stops the radio service so radio audio does not play over the video.
        stopService(intent);

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //获取传入的数据
        initContent(intent);
        //获取详细的内容
        getContent();
    }

    //初始化视图
    private void init() {
        loading_layout.setVisibility(View.VISIBLE);
        context = this;

        player.setVodActivity(this);
        player.setActivity(this);

        setOnLifeCycleChangeListener(player);
        setOnClickBackKeyListener(player);
        topDao = new TopDao();
        historyDao = new HistoryDao();
        // Listeners are wired before any content arrives, so clicks on the player buttons reach
        // the handlers below.
        handle();

        // initContent must run first, because the tab title choice just below reads intentContent.
        initContent(getIntent());
        tabLayout.setVisibility(View.GONE);

        //根据类型判断底部的显示的数据
        if (intentContent.isEssContent()) {
            tabTitles.clear();
            tabTitles.add("更多视频");
        } else {
            tabTitles.clear();
            tabTitles.add("相关视频");
        }
        getContent();
    }

    //获取数据
    private void initContent(Intent intent) {
        // Missing extras fall back to 0 for the ids and to false for the flag.
        content_id = intent.getIntExtra(EXTRA_ID, 0);
        countId = intent.getIntExtra(EXTRA_COUNTID, 0);
        isSpecialContent = intent.getBooleanExtra(EXTRA_IS_SPECIAL_CONTENT, false);

        //从上级页面传递过来的
        intentContent = (Content) intent.getSerializableExtra("content"); //传过来的内容信息
    }


    //tabLayout
    private void initBottomTab() {

        detail_bottom.setVisibility(View.GONE); //底部布局如果不需要可以隐藏
        // A new adapter is built on every successful or failed load, so a reload through
        // onNewIntent replaces the pager contents.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, and the loop below then replaces
        // each tab's view with a custom one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
                // The listener is attached after the tabs exist, so the first tab, selected from
                // the start, is given its checked colour here directly.
                if (i == 0) { //加载第一个选中状态
                    setCheckedState(tab, true);
                }
            }
        }
    }

    private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
        View view = tab.getCustomView();
        TabViewHolder holder = new TabViewHolder();
        // A fresh holder is injected into the tab's existing custom view on every call, so the
        // custom view must already be set by initBottomTab.
        x.view().inject(holder, view);
        holder.setChecked(isChecked, tab.getPosition());
    }

    public class TabViewHolder {
        @ViewInject(R.id.tab_title)
        public TextView tabTitle; //标题
        @ViewInject(R.id.right_line)
        public View divider_line; //分割线

        public void setChecked(boolean isChecked, int position) {

            if (isChecked) { //选中
                tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_checked));
            } else { //未选中
                tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
            }
        }
    }

    //tab适配器
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Inflates with no parent. The divider is hidden on the last title; with the single title
         * that init adds, position 0 is last (size 1 − 1 = 0), so the divider is hidden.
         */
        public View getTabView(int position) {
            View view = getLayoutInflater().inflate(R.layout.tablayout_item, null);
            TabViewHolder holder = new TabViewHolder();
            x.view().inject(holder, view); //注入View （view:被注入的View,viewHolder,注入类的内容）
            holder.tabTitle.setText(tabTitles.get(position));

            if (position == tabTitles.size() - 1) {
                holder.divider_line.setVisibility(View.GONE); //最后一个条目隐藏分割线
            } else {
                holder.divider_line.setVisibility(View.VISIBLE); //其余条目显示分割线
            }
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets the same arguments, taken from intentContent plus countId and
            // isSpecialContent, and the fragment is flagged as shown inside this detail screen.
            VideoEssFragment ef = VideoEssFragment.newInstance(intentContent.getEssID(), intentContent.getId(), countId, intentContent.getEssType(), isSpecialContent);
            ef.setIsInVideoDetail(true);
            return ef;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            setCheckedState(tab, false);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // false switches to the page without a smooth scroll, and the colours are then updated
            // to match.
            viewPager.setCurrentItem(tab.getPosition(), false);
            setCheckedState(tab, true);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    //处理点赞，收藏，评论，分享
    private void handle() {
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
                onCommentClick();
            }
        });
    }

    // 获取content
    private void getContent() {
        try {
            // The call is wrapped so that a throw while starting the request still hides the
            // loading layout.
            Api.getVideoContentById(content_id, countId, isSpecialContent, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    loading_layout.setVisibility(View.GONE);
                    content = JsonParser.getVideoContentById(result);
                    if (content != null) {
                        // 设置数据
                        content.setIsSpecialContent(isSpecialContent);
                        // The tabs and the player are set up first; the collect and like icons are
                        // then set from the local databases, and the like lookup needs a non-null
                        // content.
                        setContent();
                        initContentCollectState(); //初始化收藏状态
                        initContentZanState(); //初始化点赞状态
                    }
                }

                @Override
                public void onFinished() {
                    loading_layout.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On failure the pager is still built from intentContent, but the player gets
                    // no content, and content keeps its previous value (null on the first load).
                    initBottomTab(); //如果加载失败，还是要显示底部的Tab栏目
                    loading_layout.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    loading_layout.setVisibility(View.GONE);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            loading_layout.setVisibility(View.GONE);
        }
    }

    // 设置内容
    private void setContent() {
        initBottomTab(); //把底部创建好


        // For audio collections the player is set up only when the loaded content has at least
        // one segment.
        if (intentContent.isEssContent() && intentContent.getEssType() == 2 && content.hasSegments()) {  //是否是音频
            player.setAudioEss(content, content.getSegments().get(0), 0); //设置音频的内容
        } else if (content != null && content.hasSegments()) {
            //此处有内容  有段位
            player.setVodContent(content, content.getSegments().get(0), 0);//播放默认的第一条
        }
    }

    // 初始化收藏状态
    private void initContentCollectState() {
        try {
            // 从本地数据库中查看
            boolean isShouCang = false;
            // The item counts as collected when HistoryDao has a record for content_id; an
            // exception is only printed and the icon is left unchanged.
            if (historyDao.getOneUserCollection(content_id) != null) {
                isShouCang = true;
            }
            setCollectBackg(isShouCang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置收藏背景
    private void setCollectBackg(boolean istrue) {
        if (istrue) {
            player.btn_collect.setBackgroundResource(R.mipmap.player_collected_icon);
        } else {
            player.btn_collect.setBackgroundResource(R.mipmap.player_collect_icon);
        }
    }

    // 初始化点赞状态
    private void initContentZanState() {
        try {
            // The liked state comes from TopDao, looked up with the Top form of the fetched
            // content.
            boolean exist = topDao.exist(content.toTop());
            setTopBackg(exist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置点赞背景
    private void setTopBackg(boolean istrue) {
        if (istrue) {
            player.btn_zan.setBackgroundResource(R.mipmap.player_zaned_icon);
        } else {
            player.btn_zan.setBackgroundResource(R.mipmap.player_zan_icon);
        }
    }

    // 查看评论
    @Event(R.id.cmt_bar)
    private void lookComment(View v) {
        openCloseComment();
    }

    // 打开或关闭评论
    private void openCloseComment() {
        if (content == null) {
            L.w(TAG, "lookComment content = null");
            return;
        }

        // A non-empty back stack means the comment fragment is showing, because
        // openCommentFragemnt is the only code here that adds to it. Reading the stack keeps the
        // toggle correct even if the entry was popped elsewhere.
        isShowComment = getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (isShowComment) {
            closeCommentFragemnt();
        } else {
            openCommentFragemnt();
        }
        isShowComment = !isShowComment;
    }

    // 开启评论碎片
    private void openCommentFragemnt() {
        try {
            if (content != null) {
                FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                CommentFragment newInstance = CommentFragment.newInstance(content);
                // The fragment is added into the bottom container, and addToBackStack lets
                // closeCommentFragemnt remove it again with popBackStack.
                tran.add(R.id.player_bottom_container, newInstance);
                tran.addToBackStack(null);

                tran.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭评论碎片，因为加入回退栈
    public void closeCommentFragemnt() {
        try {
            // Pops the newest back-stack entry, which is the comment fragment added above.
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享
    private void onShareClick() {
        if (content != null) {
            OpenHandler.openShareDialog(this, content, 0);
        }
    }

    // 收藏
    private void onCollectClick() {
        // Collect acts as a toggle: the first tap saves a record, and the next tap finds that
        // record and deletes it. Saving is skipped until content has loaded.
        if (historyDao.getOneUserCollection(content_id) != null) {
            historyDao.deleteCollection(content_id); //取消收藏
            setCollectBackg(false);
            showToast("取消收藏");
        } else if (content != null) {
            // The saved Content is stamped with content_id, the same id that getOneUserCollection
            // looks up.
            content.setContentId(content_id);
            historyDao.saveVedio(false, content); //添加收藏记录
            setCollectBackg(true);
            showToast("收藏成功");
        }
    }

    // 评论
    private void onCommentClick() {
        if (content != null) {
            openCloseComment();
        }
    }

    // 点赞
    private void onZanClick() {
        try {
            // Once the like request completes, the icon is re-read from TopDao whatever isSuccess
            // says, so it reflects the stored state.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player is stopped as the activity is destroyed, so playback does not continue
            // after the screen is gone.
            player.stop();
        }

        finish();
    }

}
