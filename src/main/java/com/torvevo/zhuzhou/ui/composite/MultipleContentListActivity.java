/*
 * Shows the content list of a single column in its own screen. The column arrives as a
 * serializable intent extra and its name becomes the title. Its type picks a news, video or
 * gallery list fragment, and any other type falls back to news. The fragment is added to the
 * container only on a fresh start, and the back view closes the screen.
 */
package com.torvevo.zhuzhou.ui.composite;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.gallery.fragment.GalleryListFragment;
import com.torvevo.zhuzhou.ui.news.NewsListFragment;
import com.torvevo.zhuzhou.ui.video.fragment.VideoListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_mulcontent)
public class MultipleContentListActivity extends BaseActivity{

	public static final String EXTRA_COTLUMN = "column";
	
	@ViewInject(R.id.title)
	private TextView title;
	
	private Column column;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// If the extra is missing, the cast yields null, and the title and container are left
		// empty.
		column = (Column) getIntent().getSerializableExtra(EXTRA_COTLUMN);
		if(column != null){
			title.setText(column.getName());
			BaseFragment fragment;
			if(column.isNewsType()){
				fragment = NewsListFragment.newInstance(column.getId());
			}else if(column.isVideoType()){
				fragment = VideoListFragment.newInstance(column.getId());
			}else if(column.isGalleryType()){
				fragment = GalleryListFragment.newInstance(column.getId());
			}else{
				// Types other than news, video and gallery are shown as a news list for the same
				// column id.
				fragment = NewsListFragment.newInstance(column.getId());
			}
			// After recreation the fragment manager restores the earlier fragment by itself, so
			// adding again would stack a second copy; the fragment built above is then simply
			// dropped.
			if(savedInstanceState == null){
				ft.add(R.id.column_fragment_container, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	@Event(R.id.back)
	private void onClickBack(View view){
		finish();
	}

}
