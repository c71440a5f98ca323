/*
 * Feeds a RecyclerView with Content items as either video rows or audio rows, chosen by the value
 * given to setType. setEssList appends to an internal list and clearList empties it; neither
 * notifies the view, so the caller does that. onCreateViewHolder inflates a row and builds a
 * holder whose annotated fields xUtils fills, and onBindViewHolder passes the position's item to
 * that holder's setData. Both holder kinds compare each item's id with currentId to swap the date
 * and play count for a playing marker.
 */
package com.torvevo.zhuzhou.ui.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TvAudioEssListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements ImageLoaderInterface {
	private LayoutInflater inflater;
	private ArrayList<Content> essList;
	private int currentId;
	private int type;

	/**
	 * Zero means no row is marked; setData compares each item's id with this value.
	 */
	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	public TvAudioEssListAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Content getItem(int position) {
		return essList != null ? essList.get(position) : null;
	}

	/**
	 * Appends rather than replaces: null or empty input leaves current items as they are, and a
	 * full replace needs clearList first. The internal list is created on first call.
	 */
	public void setEssList(ArrayList<Content> messList) {
		if (essList == null) {
			essList = new ArrayList<>();
		}
		if (messList != null && messList.size() > 0) {
			essList.addAll(messList);
		}
	}

	public void clearList() {
		if (essList != null) {
			essList.clear();
		}
	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder holder;
		// type is read when each holder is built, not per position, so setType must come before
		// the first rows exist; viewType is ignored. 1 gives a video row, 2 an audio row, and any
		// other value a video row too.
		switch (type) {
			case 1:
				view = inflater.inflate(R.layout.fragment_videorel_list_item,
						parent, false);
				holder = new TvAudioEssListAdapter.VideoEssHolder(view, true);
				break;
			case 2:
				view = inflater.inflate(R.layout.audio_channel_item,
						parent, false);
				holder = new TvAudioEssListAdapter.AudioEssHolder(view, true);
				break;
			default:
				view = inflater.inflate(R.layout.fragment_videorel_list_item,
						parent, false);
				holder = new TvAudioEssListAdapter.VideoEssHolder(view, true);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The adapter is typed over the base holder, so each row is dispatched by its concrete
		// holder class.
		if (holder instanceof VideoEssHolder) {
			((VideoEssHolder) holder).setData(getItem(position));
		} else if (holder instanceof AudioEssHolder) {
			((AudioEssHolder) holder).setData(getItem(position));
		}
	}

	@Override
	public int getItemCount() {
		return essList == null ? 0 : essList.size();
	}

	public class VideoEssHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.videolist_title)
		private TextView title;
		@ViewInject(R.id.videolist_time)
		private TextView duration;
		@ViewInject(R.id.videolist_play)
		private TextView play_count;
		@ViewInject(R.id.videolist_playstate)
		private TextView play_state;
		@ViewInject(R.id.videolist_img)
		private ImageView img;

		/**
		 * With isNeed false the annotated fields are never filled and stay null.
		 */
		public VideoEssHolder(View itemView, boolean isNeed) {
			super(itemView);
			if (isNeed) {
				x.view().inject(VideoEssHolder.this, itemView);
			}
		}

		public void setData(Content content) {
			if (content != null) {
				title.setText(content.getTitle());
				// The marker shows only when currentId is set and matches: with currentId 42, item
				// 42 gets the marker while item 7 shows its date and play count.
				if (currentId != 0 && currentId == content.getId()) {
					play_state.setVisibility(View.VISIBLE);
					duration.setVisibility(View.GONE);
					play_count.setVisibility(View.GONE);
				} else {
					play_state.setVisibility(View.GONE);
					duration.setVisibility(View.VISIBLE);
					play_count.setVisibility(View.VISIBLE);
					// A time longer than 11 characters is cut to its first 10, so a 19-character
					// value keeps 10; a value of 11 or fewer characters is shown whole, and a null
					// one as the text null.
					if (content.getPublishTime() != null
							&& content.getPublishTime().length() > 11) {
						duration.setText(content.getPublishTime().substring(0,
								10));
					} else {
						duration.setText(""
								+ content.getPublishTime());
					}
					play_count.setText("" + content
							.getPlayCount());
				}
				// The image loads in both branches, so a playing row still shows its picture.
				imageLoader.displayImage(content.getImgUrl(), img, options);
			}
		}
	}

	public class AudioEssHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.title)
		private TextView title;
		@ViewInject(R.id.duration)
		private TextView duration;
		@ViewInject(R.id.play_count)
		private TextView play_count;
		@ViewInject(R.id.playstate)
		private TextView play_state;

		public AudioEssHolder(View itemView, boolean isNeed) {
			super(itemView);
			if (isNeed) {
				x.view().inject(this, itemView);
			}
		}

		/**
		 * Same rules as the video row, but this layout has no image.
		 */
		public void setData(Content content) {
			if (content != null) {
				title.setText(content.getTitle());
				if (currentId != 0 && currentId == content.getId()) {
					play_state.setVisibility(View.VISIBLE);
					duration.setVisibility(View.GONE);
					play_count.setVisibility(View.GONE);
				} else {
					play_state.setVisibility(View.GONE);
					duration.setVisibility(View.VISIBLE);
					play_count.setVisibility(View.VISIBLE);
					if (content.getPublishTime() != null
							&& content.getPublishTime().length() > 11) {
						duration.setText(content.getPublishTime().substring(0,
								10));
					} else {
						duration.setText(""
								+ content.getPublishTime());
					}
					play_count.setText("" + content
							.getPlayCount());
				}
			}
		}
	}

	public void setType(int type) {
		this.type = type;
	}



}
