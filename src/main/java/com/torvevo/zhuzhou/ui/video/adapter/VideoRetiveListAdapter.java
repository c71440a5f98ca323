/*
 * Lists related videos as rows in a RecyclerView, each with a title, trimmed publish time, play
 * count and an image through the shared imageLoader. setVideoList appends incoming items to an
 * internal list. The holder finds its views by id and hands the row's container to the listener
 * from setItemClickListener, and binding tags that container with the row's Content so the
 * listener can tell which item was tapped.
 */
package com.torvevo.zhuzhou.ui.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.video.fragment.VideoRelativeFragment;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class VideoRetiveListAdapter extends RecyclerView.Adapter
		implements ImageLoaderInterface {
	private LayoutInflater inflater;
	private List<Content> videoList;
	private VideoRelativeFragment.ItemOnClickListener itemClickListener;

	public VideoRetiveListAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends to the list created on first call; the argument must be non-null, as addAll is
	 * called on it directly.
	 */
	public void setVideoList(List<Content> mvideoList) {
		if (videoList == null) {
			videoList = new ArrayList<>();
		}
		videoList.addAll(mvideoList);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.fragment_videorel_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because onCreateViewHolder only builds this ViewHolder class.
		ViewHolder holder = (ViewHolder) viewHolder;
		Content content = videoList.get(position);
		if (content != null) {
			holder.rel.setTag(content);
			holder.title.setText(content.getTitle());
			// A publish time longer than 11 characters keeps its first 10, so a 19-character value
			// shows 10; shorter values are shown whole, and null as the text null.
			if (content.getPublishTime() != null
					&& content.getPublishTime().length() > 11) {
				holder.time.setText(content.getPublishTime().substring(0, 10));
			} else {
				holder.time.setText("" + content.getPublishTime());
			}
			// The playing marker is hidden on every row of this list.
			holder.state.setVisibility(View.GONE);
			holder.play_count.setText("" + content.getPlayCount());
			imageLoader.displayImage(content.getImgUrl(), holder.img, options);
		}
	}

	@Override
	public int getItemCount() {
		return videoList != null ? videoList.size() : 0;
	}

	/**
	 * Must be called before rows are created, because the holder reads the listener only in its
	 * constructor.
	 */
	public void setItemClickListener(VideoRelativeFragment.ItemOnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rel;
		private TextView title;
		private ImageView img;
		private TextView time;
		private TextView play_count;
		private TextView state;

		public ViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.videolist_title);
			img = (ImageView) itemView.findViewById(R.id.videolist_img);
			time = (TextView) itemView.findViewById(R.id.videolist_time);
			play_count = (TextView) itemView.findViewById(R.id.videolist_play);
			state = (TextView) itemView.findViewById(R.id.videolist_playstate);
			rel = (RelativeLayout) itemView.findViewById(R.id.rel);
			// Only the container gets the listener, so taps are handled on the whole row rather
			// than on its child views.
			if (itemClickListener != null) {
				rel.setOnClickListener(itemClickListener);
			}
		}
	}

}
