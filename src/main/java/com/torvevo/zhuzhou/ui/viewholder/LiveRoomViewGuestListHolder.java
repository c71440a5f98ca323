/*
 * Binds one guest comment to a recycled live room row: avatar, role label, nickname, time and
 * text, then at most one media area chosen from the comment's data. A non-empty video URL takes
 * priority over pictures. Otherwise the picture count picks a single 16:9 image, a row of two or
 * three 4:3 thumbnails, or nothing. The imageLoader and option objects come through
 * ImageLoaderInterface, and the view fields are filled by xUtils injection in the constructor,
 * which must run before setData. Click handling belongs to the listeners the caller passes in,
 * which read the tags set here.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.ui.liveroom.LiveRoomActivity;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ViewUtils;
import com.torvevo.zhuzhou.view.CircleImageView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveRoomViewGuestListHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface{
	@ViewInject(R.id.iv_live_room_image)
	public ImageView ivImage;
	@ViewInject(R.id.tr_live_bottem_image)
	public TableRow tRImage;
	@ViewInject(R.id.iv_live_room_image_one)
	public ImageView ivImageOne;
	@ViewInject(R.id.iv_live_room_image_two)
	public ImageView ivImageTwo;
	@ViewInject(R.id.iv_live_room_image_three)
	public ImageView ivImageThree;
	@ViewInject(R.id.rel_live_bottem_void)
	public RelativeLayout relVoid;
	@ViewInject(R.id.iv_live_room_void_image)
	public ImageView ivLiveVoidImage;
	@ViewInject(R.id.iv_live_room_void_play)
	public ImageView ivLiveVoidPlay;
	@ViewInject(R.id.icon_live_room_user_photo)
	public CircleImageView ivUserPhoto;
	@ViewInject(R.id.tv_live_room_nick)
	public TextView tvUserNick;
	@ViewInject(R.id.tv_live_room_time)
	public TextView tvTime;
	@ViewInject(R.id.tv_live_room_gr_info)
	public TextView tvInfo;
	@ViewInject(R.id.icon_live_room_user_mark)
	public TextView tvUserMark;
	public LiveRoomViewGuestListHolder(View itemView) {
		super(itemView);
		x.view().inject(this, itemView);
	}
	public void setData(Comment content ,View.OnClickListener onClickListener ,View.OnClickListener onClickVoid,LiveRoomActivity.OnClickImage onClickBigImage ) {
		 imageLoader.displayImage(content.getMemberImg(), ivUserPhoto, optionsPhoto);
		 // Both branches set visibility because a recycled row may still show the label from a
		 // previous comment.
		 if (!TextUtils.isEmpty(content.getRoleName())) {
			 tvUserMark.setVisibility(View.VISIBLE);
			 tvUserMark.setText(content.getRoleName());
		}
		 else {
			 tvUserMark.setVisibility(View.GONE);
		 }
		 tvUserNick.setText(content.getMemberName());
		 tvTime.setText(content.getCreateTime());
		 tvInfo.setText(content.getText());
		 // The member id goes on the avatar's tag so the shared onClickListener can tell which
		 // user was tapped.
		 ivUserPhoto.setTag(content.getMemberId());
		 ivUserPhoto.setOnClickListener(onClickListener);
		
		// Example: a comment with a video URL and two pictures shows only the video block, and its
		// picture list is not consulted.
		if (content.getVideoUrl() != null && !content.getVideoUrl().equals("")) {
			relVoid.setVisibility(View.VISIBLE);
			// The whole Comment is the tag, so onClickVoid gets everything about the clip.
			ivLiveVoidPlay.setTag(content);
			ivLiveVoidPlay.setOnClickListener(onClickVoid);
			tRImage.setVisibility(View.GONE);
			ivImage.setVisibility(View.GONE);
			imageLoader.displayImage(content.getVideoUrlpicture(), ivLiveVoidImage, options);
			ViewUtils.setViewRate(ivLiveVoidImage, 16, 9);
			
		} else if (content.getPictureList() != null){
			if (content.getPictureList().size() == 0) {
				tRImage.setVisibility(View.GONE);
				relVoid.setVisibility(View.GONE);
				ivImage.setVisibility(View.GONE);
			}else if (content.getPictureList().size()==1) {
				tRImage.setVisibility(View.GONE);
				relVoid.setVisibility(View.GONE);
				ivImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(content.getPictureList().get(0).toString(),ivImage,options);
				ViewUtils.setViewRate(ivImage, 16, 9);
			}else {
				tRImage.setVisibility(View.VISIBLE);
				relVoid.setVisibility(View.GONE);
				ivImage.setVisibility(View.GONE);
				// Lists longer than three show only their first three entries; e.g. five pictures
				// fill slots 0, 1 and 2 and the rest are not displayed.
				if (content.getPictureList().size() >= 3) {
					ivImageThree.setVisibility(View.VISIBLE);
					imageLoader.displayImage(content.getPictureList().get(0).toString(),ivImageOne,options);
					ViewUtils.setViewRate(ivImageOne, 4, 3);
					imageLoader.displayImage(content.getPictureList().get(1).toString(),ivImageTwo,options);
					ViewUtils.setViewRate(ivImageTwo, 4, 3);
					imageLoader.displayImage(content.getPictureList().get(2).toString(),ivImageThree,options);
					ViewUtils.setViewRate(ivImageThree, 4, 3);
					
				}
				
				if (content.getPictureList().size() ==2) {
					// The third slot is hidden here because a recycled row may have shown three
					// pictures before.
					ivImageThree.setVisibility(View.GONE);
					imageLoader.displayImage(content.getPictureList().get(0).toString(),ivImageOne,options);
					ViewUtils.setViewRate(ivImageOne, 4, 3);
					imageLoader.displayImage(content.getPictureList().get(1).toString(),ivImageTwo,options);
					ViewUtils.setViewRate(ivImageTwo, 4, 3);
				}
			}
			// Every image view carries the full list, hidden ones included, so the click handler
			// can open any picture by index.
			ivImage.setTag(content.getPictureList());
			ivImageOne.setTag(content.getPictureList());
			ivImageTwo.setTag(content.getPictureList());
			ivImageThree.setTag(content.getPictureList());
			// Each view gets the listener returned by setIndex for its position in the list; the
			// single image and the first thumbnail both map to 0.
			ivImage.setOnClickListener(onClickBigImage.setIndex(0));
			ivImageOne.setOnClickListener(onClickBigImage.setIndex(0));
			ivImageTwo.setOnClickListener(onClickBigImage.setIndex(1));
			ivImageThree.setOnClickListener(onClickBigImage.setIndex(2));
		}else {
			tRImage.setVisibility(View.GONE);
			relVoid.setVisibility(View.GONE);
			ivImage.setVisibility(View.GONE);
		}
		
	}

}
