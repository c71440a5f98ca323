/*
 * Shows one photo album: it fetches the album by id, then fills the title, the counts and a
 * swipeable image pager, and handles like, collect, comment and share taps. onCreate reads the
 * intent extras into fields, init prepares the views, the adapter and the pager's edge effects,
 * and requestData loads the album into the content field. Every button handler and the edge-swipe
 * navigation then read that field. Loading also records a history entry and refreshes the like and
 * collect icons from local storage. Dragging past the last image opens the related albums screen,
 * and dragging past the first closes this one.
 */
package com.torvevo.zhuzhou.ui.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Image;
import com.torvevo.zhuzhou.bean.UserHistory;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.listener.SimplePageChangeListener;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.ui.gallery.adapter.GalleryDetailViewPagerAdapter;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.utils.L;
import com.torvevo.zhuzhou.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.activity_gallery_detail)
/**
 * 图集详情页面
 *
 */
public class GalleryDetailActivity extends BaseActivity {

    private static final String TAG = GalleryDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate. A missing id or count id defaults to 0 and the special
     * flag defaults to false, and all three are passed to the album request.
     */
    public static final String EXTRA_CONTENTID = "contentId";
    public static final String EXTRA_COUNTID = "countID";
    public static final String EXTRA_IS_SPECIAL_CONTENT = "is_special_content";

    private int id;
    private int countId;
    private boolean isSpecialContent = false;
    /**
     * Null until a request succeeds and parses, which is why every tap handler checks it first.
     */
    private Content content;
    private GalleryDetailViewPagerAdapter adapter;
    /**
     * Obtained from the pager by reflection in init. They stay null if the lookup fails, and that
     * disables the edge-swipe navigation.
     */
    private EdgeEffect leftEdge;
    private EdgeEffect rightEdge;

    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading;
    @ViewInject(R.id.comment_count)
    private TextView commentNumText;
    @ViewInject(R.id.zan_count)
    private TextView zanNumText;
    @ViewInject(R.id.gallery_detail_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.gallery_detail_img_description)
    private TextView introduceView;
    @ViewInject(R.id.gallery_detail_img_detail_title)
    private TextView titleTextView;
    @ViewInject(R.id.gallery_detail_img_nums)
    private TextView picAllNumText;
    @ViewInject(R.id.gallery_detail_imag_content_layout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.gallery_detail_bottom_layout)
    private LinearLayout bottomlayout;
    @ViewInject(R.id.gallery_detail_back_btn)
    private ImageView backBtn;
    @ViewInject(R.id.gallery_detail_collect_btn)
    private ImageView favoriteBtn;
    @ViewInject(R.id.gallery_detail_zan_btn)
    private ImageView likeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra(EXTRA_CONTENTID, 0);
        countId = getIntent().getIntExtra(EXTRA_COUNTID, 0);
        isSpecialContent = getIntent().getBooleanExtra(EXTRA_IS_SPECIAL_CONTENT, false);
        init();
        // init must run first so the adapter exists before requestData's callback fills it.
        requestData();
    }

    public void init() {
        ViewUtils.setDrawableThemeColor(context, commentNumText, 2, 0);
        ViewUtils.setDrawableThemeColor(context, zanNumText, 2, 0);
        introduceView.setMovementMethod(ScrollingMovementMethod.getInstance());
        viewPager.addOnPageChangeListener(new OnPageChangeListeners());
        // The photo tap listener lets a tap on any image toggle the overlay layouts.
        adapter = new GalleryDetailViewPagerAdapter(context, new OnViewPagerListener());
        viewPager.setAdapter(adapter);
        try {
            Field field;
            // Reads the pager's private overscroll glow objects. While one is still animating, the
            // user is dragging past that end, which onPageScrollStateChanged tests. Any lookup or
            // access failure is caught below and leaves the field null.
            field = viewPager.getClass().getDeclaredField("mRightEdge");
            if (null != field) {
                field.setAccessible(true);
                rightEdge = (EdgeEffect) field.get(viewPager);
            }
            field = viewPager.getClass().getDeclaredField("mLeftEdge");
            if (null != field) {
                field.setAccessible(true);
                leftEdge = (EdgeEffect) field.get(viewPager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Event(R.id.gallery_detail_back_btn)
    private void onClickBack(View view) {
        finish();
    }

    @Event(value = {R.id.gallery_detail_comment_btn,
            R.id.gallery_detail_collect_btn, R.id.gallery_detail_zan_btn, R.id.gallery_detail_share_btn}, type = View.OnClickListener.class)
    private void onClick(View view) {
        // Before the album has loaded, taps on these buttons do nothing.
        if (content != null) {
            switch (view.getId()) {
                case R.id.gallery_detail_comment_btn:
                    OpenHandler.openCommentActivity(context, content);
                    break;
                case R.id.gallery_detail_zan_btn:
                    // On success the count is bumped locally by one (for example 12 becomes 13)
                    // instead of being fetched again, and the like icon is refreshed.
                    TopHandler.handleTop(content, new CallbackInterface() {
                        @Override
                        public void onComplete(boolean isSuccess) {
                            if (isSuccess) {
                                content.setTopCount(content.getTopCount() + 1);
                                zanNumText.setText(String.valueOf(content.getTopCount()));
                                initZanState(content);
                            }
                        }
                    });
                    break;
                case R.id.gallery_detail_collect_btn:
                    try {
                        if (content != null) {
                            // Works as a toggle. If no collection is stored for this id one is
                            // saved, and if one exists it is deleted. Either way initCollectState
                            // then rereads storage, so the icon matches what was actually stored.
                            HistoryDao dao = new HistoryDao();
                            UserHistory history = dao.getOneUserCollection(content.getId());
                            if (history == null) {
                                HistoryDao historyDao = new HistoryDao();
                                // Passes false here, while addHistory passes true for the same
                                // content.
                                historyDao.saveGallery(false, content);
                                showToast("收藏成功");
                            } else {
                                HistoryDao historyDao = new HistoryDao();
                                historyDao.deleteCollection(content.getId());
                                showToast("取消收藏");
                            }
                            initCollectState();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.gallery_detail_share_btn:
                    OpenHandler.openShareDialog(context, content, 0);
                    break;
            }
        }
    }

    /**
     * 初始化收藏状态
     */
    private void initCollectState() {
        // Picks the icon only from whether a collection row exists for the album id. A storage
        // error is caught and leaves the icon unchanged.
        try {
            HistoryDao dao = new HistoryDao();
            UserHistory history = dao.getOneUserCollection(content.getId());
            if (history == null) {
                favoriteBtn.setImageResource(R.mipmap.gallery_detail_collect_btn_icon);
            } else {
                favoriteBtn.setImageResource(R.mipmap.icon_collected_red);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initZanState(Content content) {
        boolean exist = false;
        try {
            exist = TopHandler.exist(content);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Only switches to the liked icon and never resets it, so an album not yet liked keeps the
        // layout's default icon. A storage error counts as not liked.
        if (exist) {
            likeBtn.setImageResource(R.mipmap.icon_liked_red);
        }
    }

    class OnPageChangeListeners extends SimplePageChangeListener {
        @Override
        public void onPageSelected(int position) {
            try {
                // Updates the caption and the counter for the selected page; position 2 in a
                // five-image album shows "3/5". A missing item throws, and the exception is
                // caught.
                Image image = adapter.getItem(position);
                introduceView.setText(image.getDesc());
                picAllNumText.setText((position + 1) + "/" + adapter.getCount());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            try {
                L.i(TAG, "onPageScrollStateChanged  state " + state);
                // The right edge is checked first, so it wins if both edges report unfinished. The
                // related list is sent as a serializable ArrayList under the key
                // GalleryRelatedActivity reads back. The cast requires the list to be an
                // ArrayList, and any failure is caught below.
                if (null != rightEdge && !rightEdge.isFinished()) {
                    Intent intent = new Intent(context, GalleryRelatedActivity.class);
                    intent.putExtra(GalleryRelatedActivity.EXTRA_RELATED_CONTENTS, (ArrayList<Content>)content.getRelatedContents());
                    context.startActivity(intent);
                } else if (null != leftEdge && !leftEdge.isFinished()) {
                    // Closes the screen and plays the left-in/right-out slide animation instead of
                    // the default transition.
                    finish();
                    overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class OnViewPagerListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            // The text panel's visibility is the only state: all three overlays are hidden or
            // shown together.
            if (contentLayout.getVisibility() == View.VISIBLE) {
                contentLayout.setVisibility(View.GONE);
                bottomlayout.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                bottomlayout.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestData() {
        try {
            // Made visible before the request starts and hidden again in onFinished.
            loading.setVisibility(View.VISIBLE);
            Api.getAtlasContentById(id, countId,isSpecialContent,new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null parse result leaves every view unchanged and the pager empty.
                    content = JsonParser.getAtlasContentById(result);
                    if (content != null) {
                        content.setIsSpecialContent(isSpecialContent);
                        titleTextView.setText(content.getTitle());
                        commentNumText.setText(String.valueOf(content.getCommentCount()));
                        zanNumText.setText(String.valueOf(content.getTopCount()));
                        // The caption and counter are seeded from image 1 because onPageSelected
                        // fires only when the page changes. An album with no images shows a toast
                        // but still records history and loads the icon states.
                        if (content.getImages() != null && content.getImages().size() > 0) {
                            introduceView.setText(content.getImages().get(0).getDesc());
                            picAllNumText.setText("1" + "/" + content.getImages().size());
                        } else {
                            showToast("该图集内没有图片");
                        }
                        // History, like state and collect state all need the parsed album, so they
                        // run only after the null check.
                        addHistory(content);
                        initZanState(content);
                        initCollectState();
                    }
                    if (content != null) {
                        // The adapter receives the album's image list, and notifyDataSetChanged
                        // makes the pager build its pages.
                        adapter.setContentList(content.getImages());
                        adapter.notifyDataSetChanged();
                    }
                }

                // An error shows a toast and cancellation shows nothing. onFinished still runs
                // and hides the loading layout.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("加载失败，请稍后重试");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    loading.setVisibility(View.GONE);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Records the viewed album through HistoryDao. Null content is skipped, and storage errors are
     * caught so the display carries on.
     */
    private void addHistory(Content content) {
        if (content != null) {
            try {
                HistoryDao historyDao = new HistoryDao();
                historyDao.saveGallery(true, content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
