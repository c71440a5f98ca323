/*
 * Feeds a RecyclerView with sponsor rows, each inflated from item_huodongdetail_rl, showing the
 * item's name as text and its thumbnail loaded through the shared imageLoader with
 * options_huodongdetail_backer. The list comes from setBackers and the click callback from
 * setMyOnItemClickListener. A tap on a row's main layout is passed to that callback together with
 * the holder's current adapter position. The bottom divider is hidden on the last row only.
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
import com.torvevo.zhuzhou.ui.huodong.bean.BackerItem;
import com.torvevo.zhuzhou.ui.huodong.view.MyOnItemClickListener;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

public class BackerAdapter extends RecyclerView.Adapter<BackerAdapter.MyViewHolder> implements ImageLoaderInterface {

	/**
	 * 赞助商
	 */
	List<BackerItem> backers;
	private Context context;
	
	private MyOnItemClickListener myOnItemClickListener;
	
	public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
		this.myOnItemClickListener = myOnItemClickListener;
	}

	public BackerAdapter(Context context){
		this.context = context;
	}
	
	public void setBackers(List<BackerItem> backers) {
		// Stores the reference without notifying the RecyclerView, so the caller has to trigger a
		// refresh before new data shows.
		this.backers = backers;
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=LayoutInflater.from(context).inflate(R.layout.item_huodongdetail_rl, parent, false);
		final MyViewHolder holder=new MyViewHolder(view);
		// The listener is attached once per holder and reads getAdapterPosition at click time, so
		// a recycled holder reports the row it shows now, not the one it was created for.
		holder.rl_huodongdetail_sponsorandbacker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
				
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		BackerItem backerItem = backers.get(position);
		// A null entry is skipped, and a recycled holder then keeps whatever an earlier bind put
		// in it.
		if(backerItem!=null){
			String sponsor = backerItem.getBackerName();
			String sponsorURL = backerItem.getBackerURL();
			String sponsorPhoto = backerItem.getBackerThumbnail();
			holder.tv_item_huodongdetail.setText(sponsor);
			imageLoader.displayImage(sponsorPhoto,holder.iv_item_huodongdetail, 
					options_huodongdetail_backer);
			// Both branches set visibility because holders are recycled. With three backers, only
			// position 2 hides its divider.
			if(position==backers.size()-1){
				holder.divider_bottom.setVisibility(View.GONE);
			}else{
				holder.divider_bottom.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
	    // A list that was never set counts as empty, so no bind happens before setBackers.
	    return backers != null ? backers.size() : 0;
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView iv_item_huodongdetail;//圆形头像
		TextView tv_item_huodongdetail;//赞助商名称
		RelativeLayout rl_huodongdetail_sponsorandbacker;//赞助商主布局
		View divider_bottom;//分割线底

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_item_huodongdetail=(ImageView) itemView.findViewById(R.id.iv_item_huodongdetail);
            tv_item_huodongdetail=(TextView) itemView.findViewById(R.id.tv_item_huodongdetail);
            rl_huodongdetail_sponsorandbacker=(RelativeLayout) itemView.findViewById(R.id.rl_huodongdetail_sponsorandbacker);
            divider_bottom=itemView.findViewById(R.id.divider_bottom);
        }
    }

	
}
