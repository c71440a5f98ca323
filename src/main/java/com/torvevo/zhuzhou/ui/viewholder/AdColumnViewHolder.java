/*
 * Shows a list of contents as an auto-turning banner of 16:9 images with a caption for the current
 * page. setup hides the whole row for a null or empty list; otherwise it sets looping and
 * indicator dots from the item count, gives the banner pages built by TopItemHolder through the
 * creator, and installs a page-change listener that keeps the caption text in step with the
 * selected page. Tapping a banner image opens the Content stored in that image's tag.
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
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ViewUtils;
import com.torvevo.zhuzhou.view.RatioImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AdColumnViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {

    /**广告Banner*/
    @ViewInject(R.id.ad_convenientBanner)
    public ConvenientBanner convenientBanner;

    /**图片上的灰色图标*/
    @ViewInject(R.id.ad_icon)
    public TextView icon;

    /**图片上的文字显示控件*/
    @ViewInject(R.id.ad_title)
    public TextView title;

    @ViewInject(R.id.ad_item_view)
    public RelativeLayout item_View;

    public AdColumnViewHolder(View itemView) {
        super(itemView);
        // Injection fills the annotated fields from itemView, so it has to happen before they are
        // touched below.
        x.view().inject(this,itemView);
        // Title and icon start hidden and nothing here shows them again, although setup and the
        // page listener still update the title text.
        title.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
    }

    public void setup(List<Content> contents) {

        if (contents!=null&&contents.size()>0){
            item_View.setVisibility(View.VISIBLE);
            // Sizes the banner area to a 16:9 ratio.
            ViewUtils.setViewRate(item_View,16,9);
            // Pages turn automatically every 3000 ms.
            convenientBanner.startTurning(3000);
            /*Banner小圆点的种类*/
            if (contents.size()>1){
                // Two or more items get visible dots and looping; a single item gets transparent
                // dots and no looping, so it does not wrap round to itself.
                convenientBanner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
                convenientBanner.setCanLoop(true);
            }else{
                convenientBanner.setPageIndicator(new int[]{R.color.transparent, R.color.transparent});
                convenientBanner.setCanLoop(false);
            }
            convenientBanner.setPages(cbViewHolderCreator,contents);
            convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            // A new listener bound to this list is installed on every setup, so a reused holder
            // tracks the latest contents.
            convenientBanner.setOnPageChangeListener(new TopPageChangeListener(icon,title,contents));
            itemView.setVisibility(View.VISIBLE);
            // Sets the caption for page 0 directly; the listener only updates it when the page
            // changes.
            Content content = contents.get(0);
            String title = content.getTitle();
            this.title.setText(title);
        }else{
            itemView.setVisibility(View.GONE);
            item_View.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one banner page: createView makes a 16:9 center-cropped image with a click handler,
     * and UpdateUI stores the item under R.id.indexTag and loads its big image. The click handler
     * reads that tag, so a tap opens whatever item UpdateUI last bound to the view.
     */
    class TopItemHolder implements Holder<Content>,ImageLoaderInterface {

        private RatioImageView image;
        @Override
        public View createView(final Context context) {
            image=new RatioImageView(context);
            image.setHorizontalWeight(16);
            image.setVerticalWeight(9);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Content content=(Content)v.getTag(R.id.indexTag);
                    OpenHandler.openContent(context, content);
                }
            });
            return image;
        }
        @Override
        public void UpdateUI(Context context, int position, Content data) {
            image.setTag(R.id.indexTag,data);
            GlideUtils.loaderImage16_9(context, data.getImgUrlBig(), image);
        }
    }

    /**
     * Gives the banner a fresh TopItemHolder for each page it builds.
     */
    private CBViewHolderCreator<TopItemHolder> cbViewHolderCreator = new CBViewHolderCreator<TopItemHolder>() {
        @Override
        public TopItemHolder createHolder() {
            return new TopItemHolder();
        }
    };

    /**
     * Keeps its own copy of the views and list, and uses each reported position directly as an
     * index into the list.
     */
    public class TopPageChangeListener extends SimplePageChangeListener {

        private TextView icon;
        private TextView title;
        private List<Content> contents;

        public TopPageChangeListener(TextView icon, TextView title, List<Content> contents) {
            this.icon=icon;
            this.title=title;
            this.contents=contents;
        }

        @Override
        public void onPageSelected(int position) {
            if(contents!=null){
                Content content = contents.get(position);
                String title = content.getTitle();
                this.title.setText(title);
            }
        }
    }
}
