/*
 * Lists the related contents of one Content vertically and opens an item when it is tapped.
 * setContent has to be called before the view is created, because onViewCreated reads the content
 * once to fill the adapter; a later call does not refresh the list.
 */
package com.torvevo.zhuzhou.ui.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.video.adapter.VideoRetiveListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class VideoRelativeFragment extends BaseFragment {
	@ViewInject(R.id.fragment_program_list)
	private RecyclerView video_listView;

	private VideoRetiveListAdapter adapter;

	private Content content;

	private List<Content> relatedContents;
	
	public void setContent(Content content) {
		this.content = content;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_program_list, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		getVideoListData();
	}

	private void init() {

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		video_listView.setLayoutManager(layoutManager);
		adapter = new VideoRetiveListAdapter(getActivity());
		adapter.setItemClickListener(new ItemOnClickListener());
		video_listView.setAdapter(adapter);
	}

	private void getVideoListData() {
		// With no content, or no related list, the adapter is left empty.
		if(content!=null){
			relatedContents = content.getRelatedContents();
			if(relatedContents!=null){
				adapter.setVideoList(relatedContents);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each row's view tag holds its Content, which is opened with the context inherited from
	 * BaseFragment.
	 */
	public class ItemOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Content content = (Content) view.getTag();
			OpenHandler.openContent(context, content);
		}
	}

}
