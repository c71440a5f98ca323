/*
 * Plays one audio content item in a RadioPlayer, with a one-tab pager of related videos underneath
 * and a comment panel that can be toggled over the bottom container. onCreate calls init, which
 * wires up the player buttons, reads the intent extras, picks the tab title and fetches the
 * content. A successful fetch builds the pager, starts the player on the first segment and sets
 * the collect and like button images. A failed fetch still builds the pager. onNewIntent reads the
 * extras again and fetches again, while the tab title stays as init set it.
 */
package com.torvevo.zhuzhou.ui.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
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
import com.torvevo.zhuzhou.ui.player.RadioPlayer;
import com.torvevo.zhuzhou.ui.player.RadioPlayer.OnPageVideoCollectListener;
import com.torvevo.zhuzhou.ui.player.RadioPlayer.OnPageVideoCommentListener;
import com.torvevo.zhuzhou.ui.player.RadioPlayer.OnPageVideoShareListener;
import com.torvevo.zhuzhou.ui.player.RadioPlayer.OnPageVideoZanListener;
import com.torvevo.zhuzhou.ui.video.fragment.VideoEssFragment;
import com.torvevo.zhuzhou.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_audio_detail)
public class AudioDetailActivity extends BaseActivity {

	public static final String TAG = AudioDetailActivity.class.getSimpleName();
	public static final String EXTRA_ESSID = "ess_id";
	public static final String EXTRA_COUNTID = "countID";
	public static final String EXTRA_IS_SPECIAL_CONTENT = "is_special_content";// 是否是专题合辑
	public static final String EXTRA_ID = "id";

	@ViewInject(R.id.video_player)
	private RadioPlayer player;

	@ViewInject(R.id.player_bottom_container)
	public RelativeLayout container;

	@ViewInject(R.id.video_detail_tab)
	private TabLayout tabLayout;

	@ViewInject(R.id.video_detail_viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	
	@ViewInject(R.id.detail_bottom)
	public RelativeLayout detail_bottom;
	
	private TopDao topDao;
	private HistoryDao historyDao;

	/**
	 * Static, so it is shared by every instance of this activity. init clears it and adds one
	 * title, so the pager always has exactly one page.
	 */
	public static final List<String> tabTitles = new ArrayList<String>();

	/**
	 * Recomputed from the fragment back stack on every toggle, so it only reflects the state
	 * between calls.
	 */
	private boolean isShowComment = false;

	private int countId;
	private int content_id;
	private int content_essID;
	private TabPagerAdapter pagerAdapter;
	private Content content;

	private boolean isSpecialContent = false;// 是否是专题

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initContent(intent);
		getContent();
	}

	private void init() {
		loading_layout.setVisibility(View.VISIBLE);
		context = this;
		player.setActivity(this);
		setOnLifeCycleChangeListener(player);
		setOnClickBackKeyListener(player);

		topDao = new TopDao();
		historyDao = new HistoryDao();
		// Player button callbacks are connected before the fetch starts, so they route to this
		// activity once content arrives.
		handle();
		initContent(getIntent());

		// Stays hidden: initBottomTab fills the tabs but never makes this view visible again.
		tabLayout.setVisibility(View.GONE);
		// A non-zero essID gets the "more videos" title, and zero gets the "related videos" title;
		// both branches clear the list first.
		if (content_essID != 0) {
			// 所属合集不为空
			tabTitles.clear();
			tabTitles.add("更多视频");
		} else {
			// 所属合集为空
			tabTitles.clear();
			tabTitles.add("相关视频");
		}
		getContent();
	}

	/**
	 * 初始化传值
	 */
	private void initContent(Intent intent) {
		// Any missing extra falls back to 0 or false, so content_essID is 0 unless the caller
		// supplies one.
		content_id = intent.getIntExtra(EXTRA_ID, 0);
		content_essID = intent.getIntExtra(EXTRA_ESSID, 0);
		countId = intent.getIntExtra(EXTRA_COUNTID, 0);
		isSpecialContent = intent.getBooleanExtra(
				EXTRA_IS_SPECIAL_CONTENT, false);
	}

	/**
	 * 初始化底部tab
	 */
	private void initBottomTab() {
		// Runs on every fetch result, success or error. Each call creates a new adapter, so the
		// pager's fragments are rebuilt.
		detail_bottom.setVisibility(View.GONE);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabSelectedListener(onTabSelectedListener);

		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				// Each tab needs its custom view before setCheckedState is called, because that
				// method reads tab.getCustomView().
				tab.setCustomView(pagerAdapter.getTabView(i));
				if (i == 0) {// 默认选中第一个
					setCheckedState(tab, true);
				}
			}
		}
	}

	private OnTabSelectedListener onTabSelectedListener = new OnTabSelectedListener() {

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			setCheckedState(tab, false);
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			viewPager.setCurrentItem(tab.getPosition(), false);
			setCheckedState(tab, true);
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};

	/**
	 * Injects a new TabViewHolder into the tab's existing custom view on every call instead of
	 * keeping one, then colors the title as checked or normal.
	 */
	private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
		View view = tab.getCustomView();
		TabViewHolder holder = new TabViewHolder();
		x.view().inject(holder, view);
		holder.setChecked(isChecked, tab.getPosition());
	}

	/**
	 * viewpager的适配器
	 * 
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public View getTabView(int position) {
			View view = getLayoutInflater()
					.inflate(R.layout.tablayout_item, null);
			TabViewHolder holder = new TabViewHolder();
			x.view().inject(holder, view);
			holder.tabTitle.setText(tabTitles.get(position));
			// With the single title, position 0 is the last one, so its divider is hidden.
			if (position == tabTitles.size() - 1) {
				holder.divider_line.setVisibility(View.GONE);
			} else {
				holder.divider_line.setVisibility(View.VISIBLE);
			}

			return view;
		}

		@Override
		public Fragment getItem(int position) {
			// Every page gets the same arguments: the collection id, content id, count id, the
			// constant 2 and the special-content flag.
			VideoEssFragment fragment = VideoEssFragment.newInstance(
					content_essID, content_id, countId, 2,isSpecialContent);
			
			fragment.setIsInVideoDetail(true);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

	}

	/**
	 * viewholder
	 */
	public class TabViewHolder {
		// tabTitle
		@ViewInject(R.id.tab_title)
		public TextView tabTitle;

		// 文字右侧灰色分隔线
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
	 * Sends the player's collect, share, like and comment buttons to the handlers in this
	 * activity.
	 */
	private void handle() {
		player.setCollectListener(new OnPageVideoCollectListener() {

			@Override
			public void onCollect() {
				onCollectClick();
			}
		});
		player.setShareListener(new OnPageVideoShareListener() {

			@Override
			public void onShare() {
				onShareClick();
			}
		});
		player.setZanListener(new OnPageVideoZanListener() {

			@Override
			public void onZan() {
				onZanClick();
			}
		});
		player.setCommentListener(new OnPageVideoCommentListener() {

			@Override
			public void onComment() {
				onCommentClick();
			}
		});
	}

	/**
	 * 获取节目信息
	 */
	private void getContent() {
		try {
			Api.getVideoContentById(content_id, countId, isSpecialContent,
					new CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							// If parsing returns null, only the loading view is hidden, and
							// neither the pager nor the player is set up.
							loading_layout.setVisibility(View.GONE);
							content = JsonParser.getVideoContentById(result);
							if (null != content) {
								content.setIsSpecialContent(isSpecialContent);
								setContent();
								initContentCollectState();
								initContentZanState();
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// Builds the pager even when the fetch fails, so the list below still
							// appears without content.
							initBottomTab();
							loading_layout.setVisibility(View.GONE);
						}

						@Override
						public void onCancelled(CancelledException cex) {
							loading_layout.setVisibility(View.GONE);

						}

						@Override
						public void onFinished() {
							// Hides the loading view again after success, error or cancel, because
							// the request has finished in every case.
							loading_layout.setVisibility(View.GONE);

						}
					});
		} catch (Throwable e) {
			// Catches anything thrown while starting the request itself, not errors from the
			// callbacks.
			e.printStackTrace();
			loading_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取到视频点播节目信息后设置到界面上
	 */
	private void setContent() {
		initBottomTab();
		if (null != content.getSegments()
				&& content.getSegments().size() > 0) {
			// Starts the player on segment 0. Content with a null or empty segment list builds
			// only the pager.
			player.setAudioEss(content,
					isSpecialContent,
					content.getSegments().get(0), 0);
		}

	}

	/**
	 * 初始化收藏状态
	 */
	private void initContentCollectState() {
		try {
			// The item counts as collected when historyDao holds a record for content_id.
			boolean isCollected = historyDao.getOneUserCollection(content_id) != null ? true
					: false;
			setCollectBackg(isCollected);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置收藏状态的背景
	 * 
	 * @param istrue
	 */
	private void setCollectBackg(boolean istrue) {
		if (istrue) {
			player.btn_collect.setBackgroundResource(R.mipmap.player_collected_icon);
		} else {
			player.btn_collect.setBackgroundResource(R.mipmap.player_collect_icon);

		}
	}

	/**
	 * 初始化点赞的状态
	 */
	private void initContentZanState() {
		try {
			setTopBackg(topDao.exist(content.toTop()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置点赞的状态的背景
	 * 
	 * @param istrue
	 */
	private void setTopBackg(boolean istrue) {
		if (istrue) {
			player.btn_zan
					.setBackgroundResource(R.mipmap.player_zaned_icon);
		} else {
			player.btn_zan.setBackgroundResource(R.mipmap.player_zan_icon);

		}
	}

	/**
	 * 评论
	 * 
	 * @param view
	 */
	@Event(R.id.btn_comment)
	private void lookComment(View view) {
		openCloseComment();
	}

	private void openCloseComment() {
		if (content == null) {
			L.w(TAG, "lookComment content = null");
		} else {
			// In this class only openCommentFragemnt adds to the back stack, so a non-zero count
			// is treated as the comment panel being open.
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
	 * 打开评论
	 */
	private void openCommentFragemnt() {
		try {
			if (null != content) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				CommentFragment fragment = CommentFragment.newInstance(content);
				// Adds the panel on top of the bottom container. Because it is put on the back
				// stack, popBackStack in closeCommentFragemnt or the back key removes it.
				transaction.add(R.id.player_bottom_container, fragment);
				transaction.addToBackStack(null);
				// Allows the commit after the activity state has been saved, where commit would
				// throw.
				transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭评论
	 */
	public void closeCommentFragemnt() {
		try {
			getSupportFragmentManager().popBackStack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享
	 */
	private void onShareClick() {
		if (content != null) {
			OpenHandler.openShareDialog(this, content, 0);
		}
	}

	/**
	 * 收藏
	 */
	private void onCollectClick() {
		// Toggles the collection: an existing record is deleted even before content loads, and a
		// new record is saved only once content is present.
		if (historyDao.getOneUserCollection(content_id) != null) {
			historyDao.deleteCollection(content_id);
			setCollectBackg(false);
			showToast("取消收藏");
		} else if (content != null) {
			// Sets the content id to the same id that getOneUserCollection looks up above.
			content.setContentId(content_id);
			historyDao.saveVedio(false, content);
			setCollectBackg(true);
			showToast("收藏成功");
		}
	}

	/**
	 * 评论
	 */
	private void onCommentClick() {
		if (content != null) {
			openCloseComment();
		}
	}

	/**
	 * 点赞
	 */
	private void onZanClick() {
		try {
			TopHandler.handleTop(content, new CallbackInterface() {

				@Override
				public void onComplete(boolean isSuccess) {
					// Reads the like state from topDao again after TopHandler finishes, whether or
					// not it succeeded.
					initContentZanState();
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
