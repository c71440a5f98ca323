/*
 * Lists the related contents of one Content and opens an item when its row is tapped. setContent
 * must be called before the view is created, since onViewCreated builds the list and reads the
 * related contents once. The adapter tags each row with its Content, and ItemOnClickListener reads
 * that tag to open it.
 */
package com.torvevo.zhuzhou.ui.voice.fragment;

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
import com.torvevo.zhuzhou.ui.voice.adapter.AudioRetiveListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AudioRelativeFragment extends BaseFragment
{

	private Content content;
	@ViewInject(R.id.fragment_program_list)
	private RecyclerView video_listView;
	private List<Content> relatedContents;
	private AudioRetiveListAdapter adapter;

	public void setContent(Content content) 
	{
		this.content = content;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_program_list, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		init();
		getVideoListData();
		
	}

	private void init() 
	{
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		video_listView.setLayoutManager(layoutManager);
		adapter = new AudioRetiveListAdapter(getActivity());
		// The listener is set before setAdapter, so every row holder created afterwards attaches
		// it.
		adapter.setItemClickListener(new ItemOnClickListener());
		video_listView.setAdapter(adapter);
	}

	private void getVideoListData() 
	{
		// With no content or no related list the adapter stays empty and shows no rows.
		if(content != null)
		{
			relatedContents = content.getRelatedContents();
			if(relatedContents != null)
			{
				adapter.setAudioList(relatedContents);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * item 点击事件
	 **/
	public class ItemOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view) 
		{
			// The tag is set on the row layout in the adapter's onBindViewHolder.
			Content content = (Content)view.getTag();
			OpenHandler.openContent(context, content);
		}
		
	}

}
