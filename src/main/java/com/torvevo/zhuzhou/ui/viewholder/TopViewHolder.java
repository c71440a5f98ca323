/*
 * Shows a self-scrolling ConvenientBanner of Content items in a RecyclerView row, with a title and
 * icon overlay that follows the current page. setup binds the list and starts auto-turning. The
 * inner TopItemHolder builds a 16:9 image view for each page and loads its big image.
 * TopPageChangeListener rewrites the overlay when a new page is selected. The isTitleShow flag,
 * read by all three, controls the overlay, page click handling and overlay updates. The lifecycle
 * callbacks stop turning on pause and restart it on resume.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.listener.SimplePageChangeListener;
import com.torvevo.zhuzhou.ui.base.OnLifeCycleChangeListener;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ViewUtils;
import com.torvevo.zhuzhou.view.RatioImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TopViewHolder extends RecyclerView.ViewHolder implements OnLifeCycleChangeListener {
    @ViewInject(R.id.item_View)
    public RelativeLayout item_View;
    @ViewInject(R.id.convenientBanner)
    public ConvenientBanner convenientBanner;
    @ViewInject(R.id.recommend_title)
    public TextView title;
    @ViewInject(R.id.recommend_icon)
    public TextView icon;
    @ViewInject(R.id.top_height)
    private View top_height;

    /**
     * This flag should be set before setup, because setup reads it once and createView reads it
     * only when a page view is built.
     */
    public boolean isTitleShow = true;

    public boolean isTitleShow() {
        return isTitleShow;
    }

    public void setIsTitleShow(boolean isTitleShow) {
        this.isTitleShow = isTitleShow;
    }

    /**
     * This single creator is given to setPages so the banner can make TopItemHolder instances for
     * its pages.
     */
    private CBViewHolderCreator<TopItemHolder> cbViewHolderCreator = new CBViewHolderCreator<TopViewHolder.TopItemHolder>() {
        @Override
        public TopItemHolder createHolder() {
            return new TopItemHolder();
        }
    };

    public TopViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public void setup(List<Content> contents) {
        // A null or empty list goes to the else branch, which hides both the row and the banner
        // container.
        if (contents != null && contents.size() > 0) {
            item_View.setVisibility(View.VISIBLE);
            // The 16 and 9 passed here match the 16:9 weights that createView gives each page
            // image.
            ViewUtils.setViewRate(item_View, 16, 9);
            item_View.setVisibility(View.VISIBLE);
            // The isTurning check avoids restarting the 3000 ms timer each time the row is
            // rebound.
            if (!convenientBanner.isTurning()) {
                //开始自动翻页
                convenientBanner.startTurning(3000);
            }
            //设置指示器
            if (contents.size() > 1) {
                // Only lists with two or more items get visible indicators and looping; a one-item
                // list takes the else branch.
                convenientBanner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
                convenientBanner.setCanLoop(true);
            } else {
                //设置透明的指示点图片 做后就不显示指示点
                convenientBanner.setPageIndicator(new int[]{R.color.transparent, R.color.transparent});
                convenientBanner.setCanLoop(false);
            }
            //设置数据
            convenientBanner.setPages(cbViewHolderCreator, contents);
            //设置指示器 居右
            convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            // A new listener is made on each setup and holds this contents list, so overlay
            // updates follow the list bound most recently.
            convenientBanner.setOnPageChangeListener(new TopPageChangeListener(icon, title, contents));
            itemView.setVisibility(View.VISIBLE);
            if (isTitleShow()) {
                icon.setVisibility(View.VISIBLE);

                // The overlay is filled from the first item here because the page listener updates
                // it only on page changes; the top_height visibility also follows getIsHome of
                // this first item only.
                Content content = contents.get(0);
                if (top_height !=null ) {
                    if (content.getIsHome()) {
                        top_height.setVisibility(View.VISIBLE);
                    }else {
                        top_height.setVisibility(View.GONE);
                    }
                }
                // The local title shadows the field, which is why the next line uses this.title.
                String title = content.getTitle();
                this.title.setText(title);
                content.setIconTypeWhite(icon);
            } else {
                icon.setVisibility(View.GONE);
            }

        } else {
            itemView.setVisibility(View.GONE);
            item_View.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLifeCycleCreate() {
    }

    @Override
    public void onLifeCycleStart() {
    }

    @Override
    public void onLifeCycleResume() {
        if (convenientBanner != null) {
            // The null check guards against a lifecycle call arriving before injection has set the
            // banner; resume restarts turning with the same 3000 ms interval as setup.
            if (!convenientBanner.isTurning()) {
                //开始自动翻页
                convenientBanner.startTurning(3000);
            }
        }
    }

    @Override
    public void onLifeCyclePause() {
        if (convenientBanner != null) {
            // Stopping on pause keeps the banner from scrolling while its host is paused.
            convenientBanner.stopTurning();
        }
    }

    @Override
    public void onLifeCycleStop() {
    }

    @Override
    public void onLifeCycleDestroy() {
    }

    /**
     * A non-static inner class, so it can read the outer isTitleShow.
     */
    class TopItemHolder implements Holder<Content>, ImageLoaderInterface {
        private RatioImageView image;

        @Override
        public View createView(final Context context) {
            //创建view
            image = new RatioImageView(context);
            image.setHorizontalWeight(16);
            image.setVerticalWeight(9);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The click listener reads the Content from the view's tag and does not capture it,
            // because UpdateUI rebinds the same view to different pages.
            if (isTitleShow()) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Content content = (Content) view.getTag(R.id.indexTag);
                        OpenHandler.openContent(context, content);
                    }
                });
            }
            return image;
        }

        @Override
        public void UpdateUI(Context context, final int position, final Content data) {
            try {
                // The tag is set before loading so a click resolves the page's current data; any
                // exception, such as one from null data, is printed and leaves the image
                // unchanged.
                image.setTag(R.id.indexTag, data);
                GlideUtils.loaderImage16_9(context, data.getImgUrlBig(), image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class TopPageChangeListener extends SimplePageChangeListener {
        private TextView icon;
        private TextView title;
        private List<Content> contents;


        public TopPageChangeListener(TextView icon, TextView title, List<Content> contents) {
            this.icon = icon;
            this.title = title;
            this.contents = contents;
        }


        @Override
        public void onPageSelected(int position) {
            // contents.get(position) expects the position to be within the list given to setPages.
            if (contents != null && isTitleShow()) {
                Content content = contents.get(position);
                title.setText(content.getTitle());
                content.setIconTypeWhite(icon);
            }
        }
    }


}
