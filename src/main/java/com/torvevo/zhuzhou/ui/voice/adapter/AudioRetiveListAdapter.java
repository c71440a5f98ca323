/*
 * Binds a fragment's related-content items into rows showing title, duration and image, with an
 * optional click listener on each row's layout. The listener is attached when a row's holder is
 * created, so setItemClickListener must be called before the adapter is given to the RecyclerView.
 * Each bind tags the row layout with its Content so the listener can read it back.
 */
package com.torvevo.zhuzhou.ui.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.voice.fragment.AudioRelativeFragment;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioRetiveListAdapter extends RecyclerView.Adapter implements ImageLoaderInterface
{
	private List<Content> audioList;
	private LayoutInflater inflater;
	private AudioRelativeFragment.ItemOnClickListener itemClickListener;
	public AudioRetiveListAdapter(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setAudioList(List<Content> mvideoList) 
	{
		// The first call keeps the given list itself as the data; later calls append their items
		// to it, so they need a non-null list.
		if(audioList == null)
		{
			audioList = new ArrayList<Content>();
			audioList = mvideoList;
		}
		else
		{
			audioList.addAll(mvideoList);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View view = inflater.inflate(R.layout.fragment_audiorel_list_item, parent, false);
		return new ViewHolder(view);
	}
	
	class ViewHolder extends RecyclerView.ViewHolder
	{
		
		private TextView title;
		private RatioImageView img;
		private TextView duration;
		private RelativeLayout rel;

		public ViewHolder(View itemView) 
		{
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.title_one);
			img = (RatioImageView) itemView.findViewById(R.id.image_one);
			duration = (TextView) itemView.findViewById(R.id.duration_item_one);
			rel = (RelativeLayout) itemView.findViewById(R.id.layout_audio_one);
			// A listener set after a holder has been created never reaches that holder's row.
			if(itemClickListener != null)
			{
				rel.setOnClickListener(itemClickListener);
			}
		}
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
	{
		ViewHolder viewHolder = (ViewHolder) holder;
		Content  content = audioList.get(position);
		if(content != null)
		{
			// This tag is what the click listener reads to know which item was pressed.
			viewHolder.rel.setTag(content);
			viewHolder.title.setText(content.getTitle());
			viewHolder.duration.setText(content.getDuration());
			// imageLoader and options come from ImageLoaderInterface.
			imageLoader.displayImage(content.getImgUrl(), viewHolder.img, options);
		}
	}

	@Override
	public int getItemCount() {
		// Zero until the first setAudioList call.
		return audioList == null ? 0 : audioList.size();
	}

	public void setItemClickListener(AudioRelativeFragment.ItemOnClickListener itemClickListener) 
	{
		this.itemClickListener = itemClickListener;
	}

}
