/*
 * Binds one lottery record row: award name, prize title, win time, award detail, an expandable
 * rule text, a status label with an exchange button, and a 4:3 prize image. setData reads the
 * exchange listener from a field, so setExchangeClickListener has to be called before binding for
 * unexchanged rows to get a listener. Each tap on the rule arrow flips the rule text between shown
 * and hidden and swaps the arrow icon to match.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.user.MyLotteryRecordActivity;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.utils.ViewUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LottrryListHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface{
	@ViewInject(R.id.mylottery_image)
	public ImageView image;
	@ViewInject(R.id.mylottery_tv_state)
	public TextView tvstate;
	@ViewInject(R.id.mylottery_tv_time)
	public TextView tvtime;
	@ViewInject(R.id.exchange_status)
	private TextView exchange_status;
	@ViewInject(R.id.mylottery_tv_title)
	public TextView tvTitle;
	@ViewInject(R.id.mylottery_tv_info)
	public TextView tvinfo;
	@ViewInject(R.id.mylottery_tv_subName)
	public TextView tvSubname;
	@ViewInject(R.id.rule_show)
	private ImageView rule_show; 
	@ViewInject(R.id.awardrule)
	private TextView tv_awardrule; 
	private MyLotteryRecordActivity.ExchangeClickListener exchangeClickListener;
	public LottrryListHolder(View itemView) {
		super(itemView);
		x.view().inject(this, itemView);
	}
	public void setData(final Content content, Context context) {
		 tvTitle.setText(content.getAwardName());//奖项名
		 tvinfo.setText(content.getTitle());//奖品名
		 // An empty or null start time writes an empty string instead of skipping, which clears
		 // text left by a recycled row.
		 if(!TextUtils.isEmpty(content.getStartTime())){
			 tvtime.setText(Utils.transferFormat(content.getStartTime()));//中奖时间
		 }else {
			 tvtime.setText("");
		 }
		 
		 tvSubname.setText(content.getAward());
		 // When a rule exists only the arrow is shown; the rule text keeps its current visibility
		 // until the arrow is tapped.
		 if(!TextUtils.isEmpty(content.getAwardRule())){
			 rule_show.setVisibility(View.VISIBLE);
			 tv_awardrule.setText(content.getAwardRule());
		 }else {
			rule_show.setVisibility(View.GONE);
			tv_awardrule.setVisibility(View.GONE);
			rule_show.setBackgroundResource(R.mipmap.exchange_down_icon);
		}
		 // A new listener is attached on each bind and reads tv_awardrule's current visibility, so
		 // the first tap on a collapsed rule expands it and shows the up icon.
		 rule_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tv_awardrule.getVisibility()==View.VISIBLE){
					tv_awardrule.setVisibility(View.GONE);
					rule_show.setBackgroundResource(R.mipmap.exchange_down_icon);
				}else {
					tv_awardrule.setVisibility(View.VISIBLE);
					rule_show.setBackgroundResource(R.mipmap.exchange_up_icon);
				}
			}
		});
		 //-1、没有物流状态，0：未兑换，1：已兑换，2：已弃权
		 switch (content.getStatus()) {
		// Status -1 also hides the rule arrow, overriding the choice made above.
		case -1:
			tvstate.setVisibility(View.GONE);
			exchange_status.setVisibility(View.GONE);
			rule_show.setVisibility(View.GONE);
			break;
		case 0:
			tvstate.setVisibility(View.VISIBLE);
			tvstate.setTextColor(context.getResources().getColor(R.color.ec_catege_name_red));
			tvstate.setText("未兑换");//物流状态
			exchange_status.setVisibility(View.VISIBLE);
			exchange_status.setBackgroundResource(R.drawable.common_round_shape_order_red_coner);
			// Padding is set after the background because a new background drawable can replace
			// the view's padding; the values are pixels.
			exchange_status.setPadding(28, 6, 28, 6);
			// The Content tag tells the shared exchange listener which record to act on.
			exchange_status.setTag(content);
			exchange_status.setOnClickListener(exchangeClickListener);
			break;
		case 1:
			tvstate.setVisibility(View.VISIBLE);
			tvstate.setTextColor(context.getResources().getColor(R.color.live_state_gray_color));
			tvstate.setText("已兑换");//物流状态
			exchange_status.setVisibility(View.VISIBLE);
			exchange_status.setBackgroundResource(R.drawable.common_round_shape_store_order_state_gray);
			exchange_status.setPadding(28, 6, 28, 6);
			// Clearing the listener stops a recycled row that was once unexchanged from staying
			// clickable.
			exchange_status.setOnClickListener(null);
			break;
		case 2:
			tvstate.setVisibility(View.VISIBLE);
			tvstate.setTextColor(context.getResources().getColor(R.color.live_state_gray_color));
			tvstate.setText("弃权");//物流状态
			exchange_status.setVisibility(View.GONE);
			break;

		// Unknown codes leave the status views as the previous bind set them.
		default:
			break;
		}
		imageLoader.displayImage(content.getResourceUrl(), image, optionsEmpty);
		ViewUtils.setViewRate(image, 4, 3);
		
	}
	public void setExchangeClickListener(MyLotteryRecordActivity.ExchangeClickListener exchangeClickListener) {
		this.exchangeClickListener=exchangeClickListener;
	}
}
