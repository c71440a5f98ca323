/*
 * Feeds a ViewPager with one zoomable PhotoView page for each Image in the list given to
 * setContentList. Each page is inflated on demand and loads its picture through imageLoader and
 * options from ImageLoaderInterface, preferring the large URL. A progress bar shows until the load
 * ends in any way. Pages are added to and removed from the container directly. POSITION_NONE makes
 * notifyDataSetChanged rebuild every page.
 */
package com.torvevo.zhuzhou.ui.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Image;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集详情的图片翻页：每页一张可缩放的大图，点图片交给 listener（显示/隐藏说明）
 */
public class GalleryDetailViewPagerAdapter extends PagerAdapter implements ImageLoaderInterface {

    private Context context;
    private PhotoViewAttacher.OnPhotoTapListener listener;
    /**
     * Held by reference, not copied. A null list gives zero pages. After changing it, the caller
     * must call notifyDataSetChanged.
     */
    private List<Image> contentList;

    public GalleryDetailViewPagerAdapter(Context context, PhotoViewAttacher.OnPhotoTapListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setContentList(List<Image> contentList) {
        this.contentList = contentList;
    }

    public Image getItem(int position) {
        // Throws for a position outside the list or when no list has been set.
        return contentList.get(position);
    }

    @Override
    public int getCount() {
        return contentList != null ? contentList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key that instantiateItem returns, so comparing identities
        // matches a page to its item.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, so after notifyDataSetChanged the pager destroys and
        // re-creates all pages instead of keeping images from the old list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_detail_list_item, container, false);
        final PhotoView imageView = (PhotoView) view.findViewById(R.id.gallery_detail_list_item_imageview);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Taps go to the shared listener; the adapter does nothing else on a tap.
        imageView.setOnPhotoTapListener(listener);
        Image image = contentList.get(position);
        // A null or empty large URL falls back to getImgUrl. For example, a blank big URL loads
        // the normal image.
        String url = image.getImgUrlBig() != null && image.getImgUrlBig().length() > 0
                ? image.getImgUrlBig() : image.getImgUrl();
        imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bar is hidden on completion, failure and cancellation, so it never stays
                // visible after a load ends.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Inflated with attachToRoot false, so the page is attached only here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
