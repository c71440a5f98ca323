/*
 * Shows a list of sponsor entries in a RecyclerView, one row per entry with its name as text and
 * its thumbnail image. The list is supplied through setSponsorList, and getItemCount reports zero
 * rows until one is set. onCreateViewHolder inflates a row and its MyViewHolder caches the child
 * views, which onBindViewHolder then fills. The image is loaded through the imageLoader and
 * options fields inherited from ImageLoaderInterface.
 */
package com.torvevo.zhuzhou.ui.huodong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.SponsorUrlListItem;
import com.torvevo.zhuzhou.ui.huodong.view.MyOnItemClickListener;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.MyViewHolder> implements ImageLoaderInterface {

	/**
	 * Held by reference and null until setSponsorList is called; onBindViewHolder reads it
	 * directly by position.
	 */
	List<SponsorUrlListItem> sponsorList;
	private Context context;
	private MyOnItemClickListener myOnItemClickListener;

	public void setMyOnItemClickListener(
			MyOnItemClickListener myOnItemClickListener) {
		this.myOnItemClickListener = myOnItemClickListener;
	}

	public SponsorAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only stores the list and makes no notify call, so a list set after the adapter is attached
	 * appears only once the caller triggers a refresh.
	 */
	public void setSponsorList(List<SponsorUrlListItem> sponsorList) {
		this.sponsorList = sponsorList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_huodongdetail_rl_sponsor, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		holder.rl_huodongdetail_sponsorandbacker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		SponsorUrlListItem sponsorUrlListItem = sponsorList.get(position);
		// A null entry is skipped, so its recycled row keeps whatever the previous binding put
		// there.
		if (sponsorUrlListItem!=null) {
			String sponsor = sponsorUrlListItem.getSponsor();
			String linkAddress = sponsorUrlListItem.getLinkAddress();
			holder.tv_item_huodongdetail.setText(sponsor);
			imageLoader.displayImage(sponsorUrlListItem.getSponsorThumbnail(), holder.iv_item_huodongdetail, options_huodongdetail_sponsor);
			// The last row hides its bottom divider: with 3 sponsors, position 2 gets GONE and
			// positions 0 and 1 get VISIBLE. The else branch is needed because a recycled holder
			// may still carry GONE from an earlier last row.
			if (position == (sponsorList.size()-1)) {
				holder.divider_bottom.setVisibility(View.GONE);

			} else {
				holder.divider_bottom.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		return sponsorList != null ? sponsorList.size() : 0;
	}

	/**
	 * Looks up the row's child views once per holder so that binding does not repeat findViewById.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_item_huodongdetail;
		TextView tv_item_huodongdetail;
		RelativeLayout rl_huodongdetail_sponsorandbacker;
		View divider_bottom;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv_item_huodongdetail = (ImageView) itemView
					.findViewById(R.id.iv_item_huodongdetail);
			tv_item_huodongdetail = (TextView) itemView
					.findViewById(R.id.tv_item_huodongdetail);
			rl_huodongdetail_sponsorandbacker = (RelativeLayout) itemView
					.findViewById(R.id.rl_huodongdetail_sponsorandbacker);
			divider_bottom = itemView.findViewById(R.id.divider_bottom);
		}
	}

}
