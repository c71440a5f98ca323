/*
 * Shows a list of ApplyFormListItem entries as RecyclerView rows, each with up to three pictures,
 * a title, an activity name, time and status, and a review status. The caller hands in the list
 * with setApplyFormList, and getItemCount and getItem read that same list. onCreateViewHolder
 * sizes the picture slots once per holder. onBindViewHolder then fills the slots and texts for the
 * item at the position. Images load through the imageLoader and options supplied by
 * ImageLoaderInterface, and colors are read through the stored context.
 */
package com.torvevo.zhuzhou.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.ApplyFormListItem;
import com.torvevo.zhuzhou.ui.huodong.bean.PicObj;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ToastUtils;

import java.util.List;

public class UserWorkAdapter extends
		RecyclerView.Adapter<UserWorkAdapter.MyViewHolder> implements
		ImageLoaderInterface {


	/**
	 * Null until setApplyFormList is called; while null, getItemCount reports 0 rows.
	 */
	private List<ApplyFormListItem> applyFormList;
	/**
	 * Used only to read color resources while binding.
	 */
	private Context context;	

	public UserWorkAdapter(Context context) {
        this.context=context;
	}

	/**
	 * Returns null for a position outside 0..size-1, so onBindViewHolder can skip the row instead
	 * of throwing.
	 */
	public ApplyFormListItem getItem(int postion) {

		if (postion < 0 || postion >= applyFormList.size()) {
			return null;
		}
		return applyFormList.get(postion);

	}

	/**
	 * Stores the caller's list object itself and does not notify the adapter, so the caller has to
	 * call a notify method afterwards.
	 */
	public void setApplyFormList(List<ApplyFormListItem> applyFormList) {

		this.applyFormList = applyFormList;
	}
	
	/**
	 * Clears the stored list in place, which empties the same list object the caller passed to
	 * setApplyFormList; a null or empty list is left untouched.
	 */
	public void removeApplyFormList(){
		if(null!=applyFormList &&  applyFormList.size() >0){
			applyFormList.clear();
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_userwork, parent, false);

		MyViewHolder holder = new MyViewHolder(view);

		// Each picture is a quarter of the parent width minus 20 px, using integer division; for
		// example, a parent 1080 px wide gives (1080-20)/4 = 265 px. Only the height is set here.
		holder.joinlist_pic1.getLayoutParams().height = (parent.getWidth()-20)/4*1;
		holder.joinlist_pic2.getLayoutParams().height = (parent.getWidth()-20)/4*1;
		holder.joinlist_pic3.getLayoutParams().height = (parent.getWidth()-20)/4*1;

		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder,
			int position) {

		ApplyFormListItem applyFormListItem = getItem(position);
		if (null != applyFormListItem) {
			String joinlistTitle = applyFormListItem.getApplyFormTitle().trim();
			List<PicObj> pictures = applyFormListItem.getPictures();
			int picCount = pictures.size();
			// Zero pictures hide the whole picture row. With one or two pictures, the unused slots
			// become INVISIBLE instead of GONE, so they still take up their space and the shown
			// pictures keep the same width as in a full row. With more than three pictures, only
			// the first three are shown.
			if (picCount == 0) {
				holder.joinlist_pics.setVisibility(View.GONE);
			} else if (picCount == 1) {
				holder.joinlist_pics.setVisibility(View.VISIBLE);
				holder.joinlist_pic1.setVisibility(View.VISIBLE);
				holder.joinlist_pic2.setVisibility(View.INVISIBLE);
				holder.joinlist_pic3.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(pictures.get(0).getUrl(),
						holder.joinlist_pic1, options);
			} else if (picCount == 2) {
				holder.joinlist_pics.setVisibility(View.VISIBLE);
				holder.joinlist_pic1.setVisibility(View.VISIBLE);
				holder.joinlist_pic2.setVisibility(View.VISIBLE);
				holder.joinlist_pic3.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(pictures.get(0).getUrl(),
						holder.joinlist_pic1, options);
				imageLoader.displayImage(pictures.get(1).getUrl(),
						holder.joinlist_pic2, options);
			} else if (picCount >= 3) {
				holder.joinlist_pics.setVisibility(View.VISIBLE);
				holder.joinlist_pic1.setVisibility(View.VISIBLE);
				holder.joinlist_pic2.setVisibility(View.VISIBLE);
				holder.joinlist_pic3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(pictures.get(0).getUrl(),
						holder.joinlist_pic1, options);
				imageLoader.displayImage(pictures.get(1).getUrl(),
						holder.joinlist_pic2, options);
				imageLoader.displayImage(pictures.get(2).getUrl(),
						holder.joinlist_pic3, options);
			}
			// The title was trimmed above, so a title made only of whitespace also hides the title
			// view.
			if (joinlistTitle.length() == 0) {
				holder.joinlist_title.setVisibility(View.GONE);
			} else {
				holder.joinlist_title.setVisibility(View.VISIBLE);
				holder.joinlist_title.setText(joinlistTitle);
			}

			String joinlistactname = applyFormListItem.getActivityName(); //活动名称
			String joinlistacttime = applyFormListItem.getActivityTime();  //活动时间
			String joinlistactstatus = applyFormListItem.getActivityStatus(); //活动状态  2:正在进行, 3:活动结束
			int joinlistworkstatus = applyFormListItem.getApplyFormStatus();  //投稿状态	0:审核中, 1:已通过, 2:未通过
			
            holder.joinlist_actname.setText(joinlistactname);
            holder.joinlist_acttime.setText(joinlistacttime);
            
            // Uses string equality, so a null status falls to the last branch. Any value other
            // than "2" or "3" only shows a toast and leaves the status view's text and background
            // unchanged.
            if("2".equals(joinlistactstatus)){
				holder.joinlist_actstatus.setBackgroundResource(R.drawable.shape_userwork_actstatus);
				holder.joinlist_actstatus.setText("正在进行");
			}else if("3".equals(joinlistactstatus)){
				holder.joinlist_actstatus.setBackgroundResource(R.drawable.shape_userwork_actstatus_over);
				holder.joinlist_actstatus.setText("活动结束");
			}else {
				ToastUtils.showToast("返回的活动状态值不符合接口文档规范");
			}
            
            // Only status 1 shows the support-count row. Statuses 0 and 2 hide it, and any other
            // value changes neither the status text nor the row.
            if(joinlistworkstatus == 0){
            	holder.joinlist_workstatus.setText("审核中");
            	holder.joinlist_workstatus.setTextColor(context.getResources().getColor(R.color.purple_workchecking));	
            	holder.zan_count_ll.setVisibility(View.GONE);
            }
            else if(1 == joinlistworkstatus){
            	holder.joinlist_workstatus.setText("已通过");
            	holder.joinlist_workstatus.setTextColor(context.getResources().getColor(R.color.yellow));
                holder.zan_count_ll.setVisibility(View.VISIBLE);
                // Concatenating with "" passes the count to setText as a string.
                holder.zan_count_tv.setText(applyFormListItem.getSupportCount()+"");
			}
            else if(2 == joinlistworkstatus){
            	holder.joinlist_workstatus.setText("未通过");
            	holder.joinlist_workstatus.setTextColor(context.getResources().getColor(R.color.blue_workdeny));
            	holder.zan_count_ll.setVisibility(View.GONE);
			}
		}                                                                 	

	}

	@Override
	public int getItemCount() {

		return applyFormList != null ? applyFormList.size() : 0;
	}

	/**
	 * Looks up every child view once when the holder is created, so each bind only writes to the
	 * cached references.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {


		TextView joinlist_title;

		ImageView joinlist_pic1, joinlist_pic2, joinlist_pic3;
		LinearLayout joinlist_pics;

		TextView joinlist_actname, joinlist_acttime, joinlist_actstatus, joinlist_workstatus;
		LinearLayout zan_count_ll;
		TextView zan_count_tv;

		public MyViewHolder(View itemView) {
			super(itemView);
			
			joinlist_title = (TextView) itemView
					.findViewById(R.id.item_huodong_joinlist_title);

			joinlist_pics = (LinearLayout) itemView.findViewById(R.id.item_huodong_joinlist_pics);
			joinlist_pic1 = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_pic1);
			joinlist_pic2 = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_pic2);
			joinlist_pic3 = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_pic3);
			
			joinlist_actname = (TextView) itemView.findViewById(R.id.item_huodong_joinlist_useractname);
			joinlist_acttime = (TextView) itemView.findViewById(R.id.item_huodong_joinlist_activitytime);	
			joinlist_actstatus = (TextView) itemView.findViewById(R.id.item_huodong_joinlist_activitystatus);
			joinlist_workstatus = (TextView) itemView.findViewById(R.id.item_huodong_joinlist_workstatus);	
			
			zan_count_ll = (LinearLayout) itemView.findViewById(R.id.zan_count_userwork_ll);
			zan_count_tv = (TextView) itemView.findViewById(R.id.zan_count_userwork_tv);
		
		}
	}
}
