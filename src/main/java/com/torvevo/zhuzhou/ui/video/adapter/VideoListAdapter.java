/*
 * Shows Content items as video cards in a RecyclerView: title, optional subtitle, duration, play
 * and like counts, and a 16:9 image loaded through GlideUtils. setVideoList appends to an internal
 * list and clearList empties it, neither notifying the view. Each holder injects its views with
 * xUtils and wires the share icon and like counter to the listener from setOnClistener. Binding
 * stores the row's Content as those views' tag, so that one listener can read which item was
 * tapped.
 */
package com.torvevo.zhuzhou.ui.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.video.fragment.VideoListFragment;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ViewUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder>
		implements ImageLoaderInterface {
	private LayoutInflater inflater;
	private ArrayList<Content> videoList;
	/**
	 * Read only in the holder constructor, so setOnClistener must come before rows are created;
	 * holders built earlier keep no click listener.
	 */
	private VideoListFragment.VideoListClickListener onClistener;
	private Context context;
	public VideoListAdapter(Context mcontext) {
		// Kept for the Glide loads made while binding.
		context=mcontext;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Content getItem(int position) {
		return videoList != null ? videoList.get(position) : null;
	}

	public void setVideoList(ArrayList<Content> mvideoList) {
		if (videoList == null) {
			videoList = new ArrayList<>();
		}
		// Null or empty input adds nothing; items are never replaced here, only appended.
		if (mvideoList != null && mvideoList.size() > 0) {
			videoList.addAll(mvideoList);
		}
	}

	public void setOnClistener(VideoListFragment.VideoListClickListener onClistener) {
		this.onClistener = onClistener;
	}

	public void clearList() {
		if (videoList != null) {
			videoList.clear();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fragment_video_list_item, parent, false);
		return new ViewHolder(view, true);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Content content = getItem(position);
		if (content != null) {
			// Both clickable views carry the row's item, since they share one listener across all
			// rows.
			holder.share.setTag(content);
			holder.zan_count.setTag(content);
			holder.title.setText(content.getTitle());
			// An empty subtitle hides the intro; the else branch shows it again for rows recycled
			// from a hidden state.
			if (TextUtils.isEmpty(content.getSubtitle())) {
				holder.intro.setVisibility(View.GONE);
			} else {
				holder.intro.setVisibility(View.VISIBLE);
				holder.intro.setText(content.getSubtitle());
			}
			holder.time.setText(content.getDuration());
			holder.play_count.setText("" + content.getPlayCount());
			holder.zan_count.setText("" + content.getTopCount());
			GlideUtils.loaderImage16_9(context,content.getImgUrl(),holder.img);
		}
	}

	@Override
	public int getItemCount() {
		return videoList == null ? 0 : videoList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.video_img)
		private ImageView img;
		@ViewInject(R.id.video_title)
		private TextView title;
		@ViewInject(R.id.video_intro)
		private TextView intro;
		@ViewInject(R.id.video_share)
		private ImageView share;
		@ViewInject(R.id.video_time)
		private TextView time;
		@ViewInject(R.id.video_play)
		private TextView play_count;
		@ViewInject(R.id.video_zan)
		private TextView zan_count;

		public ViewHolder(View itemView) {
			this(itemView, true);
		}

		/**
		 * isNeed false skips injection and click wiring, leaving every view field null.
		 */
		public ViewHolder(View itemView, boolean isNeed) {
			super(itemView);
			if (isNeed) {
				x.view().inject(this, itemView);
				// The 16:9 ratio is applied after injection, as img is only filled by the inject
				// call.
				ViewUtils.setViewRate(img, 16, 9);
				if (onClistener != null) {
					share.setOnClickListener(onClistener);
					zan_count.setOnClickListener(onClistener);
				}
			}
		}
	}
}
