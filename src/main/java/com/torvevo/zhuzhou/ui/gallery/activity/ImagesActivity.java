/*
 * Shows a list of image URLs full screen in a pager, starting at a given index, with a
 * "current/total" title. onCreate reads the URL list and the start index from the intent, builds
 * the adapter, and closes straight away when the list is missing or empty. The adapter inflates
 * one page layout per URL up front and tags each page with its URL. instantiateItem later loads
 * the tagged URL into that page's photo view while its progress bar shows, and the page listener
 * keeps the title in step.
 */
package com.torvevo.zhuzhou.ui.gallery.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.listener.SimplePageChangeListener;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.activity_images)
/**
 * 用于显示图集中图片的Activity
 *
 */
public class ImagesActivity extends BaseActivity {
    /**
     * Start index from the intent, defaulting to the first image.
     */
    private int position = 0;
    public static final String EXTRA_IMG_URLS_ARRAY = "img_urls_array";
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    private ArrayList<String> imgs = null;

    @ViewInject(R.id.images_view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra(EXTRA_CURRENT_IMG_POSITION, 0);
        imgs = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMG_URLS_ARRAY);
        // No tap listener is supplied, so taps on a photo do nothing here.
        ImagesViewPagerAdapter adapter = new ImagesViewPagerAdapter(this, null);
        // setList must come after the constructor because it inflates pages with the context
        // stored there.
        adapter.setList(imgs);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (imgs == null || imgs.size() == 0) {
            finish();
        } else {
            // An index beyond the list leaves the pager on the first page.
            if (imgs.size() > position) {
                viewPager.setCurrentItem(position);
            }
            // Shown 1-based: start index 2 in a list of 5 reads "3/5".
            title.setText((position + 1) + "/" + imgs.size());
        }
    }

    @Event(R.id.images_btn_back)
    private void onClickBack(View view) {
        finish();
    }

    SimplePageChangeListener pageChangeListener = new SimplePageChangeListener() {
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Leaves the title alone when no images are loaded.
            if (imgs == null || imgs.size() == 0) {
                return;
            }
            title.setText((position + 1) + "/" + imgs.size());
        }
    };

    class ImagesViewPagerAdapter extends PagerAdapter implements ImageLoaderInterface {
        private ArrayList<String> list;
        /**
         * One prebuilt page per URL, indexed like list. Pages are kept here for the adapter's
         * whole life and reused each time the pager asks for them again.
         */
        private ArrayList<RelativeLayout> views;
        private Context context;
        private PhotoViewAttacher.OnPhotoTapListener listener;

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * instantiateItem returns the page view itself, so an identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Replaces the list and rebuilds every page. A null list keeps the previous pages, but
         * getCount then reports 0.
         */
        public void setList(ArrayList<String> list) {
            this.list = list;
            if (list != null) {
                views = new ArrayList<RelativeLayout>();
                for (int i = 0; i < this.list.size(); i++) {
                    String url = this.list.get(i);
                    RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.gallery_detail_list_item, null);
                    v.setTag(url);
                    views.add(v);
                }
            }
        }

        public ImagesViewPagerAdapter(Context context, PhotoViewAttacher.OnPhotoTapListener listener) {
            this.context = context;
            this.listener = listener;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout view = views.get(position);
            final PhotoView imageView = (PhotoView) view.findViewById(R.id.gallery_detail_list_item_imageview);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            imageView.setOnPhotoTapListener(listener);
            String image = (String) view.getTag();
            // loadImage only fetches the bitmap, so the page's PhotoView is set by hand when
            // loading completes. The progress bar shows from the start of loading until
            // completion, failure or cancel.
            imageLoader.loadImage(image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    try {
                        imageView.setImageBitmap(loadedImage);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // The same stored view is added back to the container each time the pager needs this
            // page.
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (views != null && position < views.size()) {
                // Only detaches the page from the container; it stays in views for later reuse.
                container.removeView(views.get(position));
            }
        }

        public String getItem(int position) {
            // The same as position < size; returns null for a null list or an index past the end.
            return (list != null && position <= list.size() - 1) ? list.get(position) : null;
        }
    }


}
