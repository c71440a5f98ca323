/*
 * Binds an event's entry forms to RecyclerView rows in one of two layouts, chosen once by the
 * constructor's itemType. Type 2 gives a list row with a title, a video badge, up to three
 * pictures and a round avatar. Type 1 gives a large photo card with a like button. In multiselect
 * mode each row also gets a checkbox; its visibility, tag, listeners and checked state come from
 * the vote id string, the caller's listeners and the shared set of selected ids. The like button
 * calls Api.topApplyForm for a logged-in user and, on success, raises the item's support count and
 * redraws. Of the setters, only setIfNoCleanEdite(true) refreshes the list.
 */
package com.torvevo.zhuzhou.ui.huodong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.bean.ApplyFormListItem;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.huodong.HuodongJoinListSortFragment;
import com.torvevo.zhuzhou.ui.huodong.bean.PicObj;
import com.torvevo.zhuzhou.ui.huodong.bean.VidObj;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.view.RatioImageView;
import com.torvevo.zhuzhou.view.RoundImageView;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.Callback;

/**
 * 
 * @ClassName HuodongJoinlistAdapter
 * @Description 活动终端参赛列表Adapter
 */
public class HuodongJoinlistAdapter extends RecyclerView.Adapter<HuodongJoinlistAdapter.MyViewHolder> implements ImageLoaderInterface {

    /**
     * Picks the layout for every row: 1 for the photo card, 2 for the list row. It stays fixed for
     * the adapter's life, since no setter changes it.
     */
    private int itemType;
    private Context context;

    private List<ApplyFormListItem> applyFormList;
    private LayoutInflater inflater;

    /**
     * Read when a holder is built, for the checkbox's first visibility, and at each bind, to
     * decide whether the checkbox is set up at all.
     */
    private boolean isMultiselect=false;
    private boolean isVote=true;
    private String voteApplyFormIds;//票选报名表的id
    /**
     * Holds form ids. Each bind checks the row's getApplyFormId against this set to restore the
     * checked state on recycled rows.
     */
    private HashSet<Integer> selectedItemIdsSet = new HashSet<>();//选中item的id

    private boolean ifNoCleanEdite = false;
    public void setIsMultiselect(boolean isMultiselect) {
        this.isMultiselect = isMultiselect;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }

    public void setVoteApplyFormIds(String voteApplyFormIds) {
        this.voteApplyFormIds = voteApplyFormIds;
    }

    /**
     * Keeps the caller's set by reference, so a change made on either side is seen by both. A null
     * set makes every row bind unchecked.
     */
    public void setSelectedItemIdsSet(HashSet<Integer> selectedItemIdsSet) {
        this.selectedItemIdsSet = selectedItemIdsSet;
    }

    /**
     * Only true clears the selection and redraws all rows, and the clear also empties the set the
     * caller passed in. False just stores the flag and leaves selections and rows as they are.
     */
    public void setIfNoCleanEdite(boolean ifIsEdite) {
        this.ifNoCleanEdite = ifIsEdite;
        if(ifNoCleanEdite){
            if(selectedItemIdsSet!=null){
                selectedItemIdsSet.clear();
            }
            notifyDataSetChanged();
        }
    }

    private CompoundButton.OnCheckedChangeListener onClickSelect;
    public void setOnClickSelect(CompoundButton.OnCheckedChangeListener onClickSelect) {
        this.onClickSelect = onClickSelect;
    }

    private View.OnTouchListener onTouchCheckbox;
    public void setOnTouchCheckbox(View.OnTouchListener onTouchCheckbox) {
        this.onTouchCheckbox = onTouchCheckbox;
    }

    public HuodongJoinlistAdapter(Context context,int itemType) {
        this.context = context;
        this.itemType=itemType;
        inflater = LayoutInflater.from(context);
    }

    public ApplyFormListItem getItem(int position) {
        // Returns null for an index outside the list, such as -1 or size(), and onBindViewHolder
        // then binds nothing.
        return position >= 0 && position < applyFormList.size() ? applyFormList.get(position) : null;
    }

    public void setApplyFormList(List<ApplyFormListItem> applyFormList) {
        this.applyFormList = applyFormList;
    }

    public void removeApplyFormList() {
        // Empties the list in place, so the list object handed to setApplyFormList is emptied too.
        // No change notification is sent.
        if(applyFormList != null && applyFormList.size() > 0) {
            applyFormList.clear();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        MyViewHolder holder = null;
        // Sizes the three thumbnails from the parent's width. A 1080 px parent gives (1080 - 20) /
        // 4 = 265 px of height for each.
        if(2 == itemType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huodong_joinlist, parent, false);
            holder = new MyViewHolder(view, itemType);
            holder.joinlist_pic1.getLayoutParams().height = (parent.getWidth() - 20) / 4 * 1;
            holder.joinlist_pic2.getLayoutParams().height = (parent.getWidth() - 20) / 4 * 1;
            holder.joinlist_pic3.getLayoutParams().height = (parent.getWidth() - 20) / 4 * 1;
        } else if(1 == itemType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huodong_joinlist_hot, parent, false);
            holder = new MyViewHolder(view, itemType);
            //屏幕宽高（图片）
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Uses the screen width, not the parent's. A 1080 px screen gives (1080 - 40) / 2 =
            // 520 px wide and 520 / 3 * 4 = 692 px high, because integer division first truncates
            // 173.3 to 173.
            int width = (manager.getDefaultDisplay().getWidth()-40)/2;
            holder.userPhoto.getLayoutParams().width = width;
            holder.userPhoto.getLayoutParams().height = (width/3*4);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ApplyFormListItem applyFormListItem = getItem(position);
        if(applyFormListItem != null) {
            // When multiselect is off, the checkbox is not touched here, so it keeps the
            // visibility set when its holder was created.
            if(isMultiselect){
                //设置多选的控件给tag
                if(isVote){
                    // With voting on, the checkbox shows only for forms that
                    // HuodongJoinListSortFragment.iFSelect accepts against the vote id string.
                    // With voting off it is hidden, but it is still tagged and checked below.
                    boolean iFSelect = HuodongJoinListSortFragment.iFSelect(voteApplyFormIds, applyFormListItem.getApplyFormId());
                    if(iFSelect){
                        holder.cb_choice.setVisibility(View.VISIBLE);
                    }else{
                        holder.cb_choice.setVisibility(View.GONE);
                    }
                }else{
                    holder.cb_choice.setVisibility(View.GONE);
                }
                // The tag and listeners are set before setChecked. If setChecked changes the state
                // and fires the listener, the listener then reads this row's item instead of the
                // one a recycled holder showed before.
                holder.cb_choice.setTag(applyFormListItem);
                holder.cb_choice.setOnCheckedChangeListener(onClickSelect);
                holder.cb_choice.setOnTouchListener(onTouchCheckbox);

                if(selectedItemIdsSet!=null){
                    if(selectedItemIdsSet.contains(applyFormListItem.getApplyFormId())){
                        holder.cb_choice.setChecked(true);
                    }else{
                        holder.cb_choice.setChecked(false);
                    }
                }else{
                    holder.cb_choice.setChecked(false);
                }
            }
            // A holder only finds the views of the layout matching itemType, so each branch
            // touches only the views its own layout provides.
            if(2 == itemType) {
                String joinlistTitle = applyFormListItem.getApplyFormTitle();
                List<VidObj> videos = applyFormListItem.getVideo();
                // Both views are made visible first because a recycled holder may have hidden
                // them. The top area is hidden only when there is no video and the trimmed title
                // is empty.
                holder.joinlist_videoicon.setVisibility(View.VISIBLE);
                holder.huodong_liststyle_top.setVisibility(View.VISIBLE);
                if(videos == null || videos.size() == 0) {
                    holder.joinlist_videoicon.setVisibility(View.GONE);
                    if("".equals(joinlistTitle.trim())){
                        holder.huodong_liststyle_top.setVisibility(View.GONE);
                    }
                }

                List<PicObj> pictures = applyFormListItem.getPictures();
                // The picture count decides how many slots show, and no pictures hides the whole
                // strip. Unused slots become INVISIBLE rather than GONE, so the filled ones keep
                // their places. More than three pictures still shows only the first three.
                int picCount = pictures.size();

                if(picCount == 0) {
                    holder.joinlist_pics.setVisibility(View.GONE);
                } else if(picCount == 1) {
                    holder.joinlist_pics.setVisibility(View.VISIBLE);
                    holder.joinlist_pic1.setVisibility(View.VISIBLE);
                    holder.joinlist_pic2.setVisibility(View.INVISIBLE);
                    holder.joinlist_pic3.setVisibility(View.INVISIBLE);

                    imageLoader.displayImage(pictures.get(0).getUrl(), holder.joinlist_pic1, optionsBg_4_3);
                } else if(picCount == 2) {
                    holder.joinlist_pics.setVisibility(View.VISIBLE);
                    holder.joinlist_pic1.setVisibility(View.VISIBLE);
                    holder.joinlist_pic2.setVisibility(View.VISIBLE);
                    holder.joinlist_pic3.setVisibility(View.INVISIBLE);

                    imageLoader.displayImage(pictures.get(0).getUrl(), holder.joinlist_pic1, optionsBg_4_3);
                    imageLoader.displayImage(pictures.get(1).getUrl(), holder.joinlist_pic2, optionsBg_4_3);
                } else if(picCount >= 3) {
                    holder.joinlist_pics.setVisibility(View.VISIBLE);
                    holder.joinlist_pic1.setVisibility(View.VISIBLE);
                    holder.joinlist_pic2.setVisibility(View.VISIBLE);
                    holder.joinlist_pic3.setVisibility(View.VISIBLE);

                    imageLoader.displayImage(pictures.get(0).getUrl(), holder.joinlist_pic1, optionsBg_4_3);
                    imageLoader.displayImage(pictures.get(1).getUrl(), holder.joinlist_pic2, optionsBg_4_3);
                    imageLoader.displayImage(pictures.get(2).getUrl(), holder.joinlist_pic3, optionsBg_4_3);
                }

                holder.joinlist_title.setText(joinlistTitle);
                String joinlistUsericon = applyFormListItem.getMemberProfile();
                imageLoader.displayImage(joinlistUsericon, holder.joinlist_usericon, optionsPhoto);
            } else  if(1 == itemType) {
                String applyFormProfile=applyFormListItem.getApplyFormProfile();
                imageLoader.displayImage(applyFormProfile, holder.userPhoto, optionsBg_2_3);
                // The item travels in the tag and is read back on click, so the listener acts on
                // whatever item the holder shows at that moment. A new listener is set on every
                // bind.
                holder.zan.setTag(applyFormListItem);
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyFormListItem item = (ApplyFormListItem) v.getTag();
                        if(item != null) {
                            zanClick(item, v);
                        }
                    }
                });
            }

            String joinlistUsername = applyFormListItem.getMemberNickName();
            String joinlistTime = applyFormListItem.getApplyTimeStr();
            String applyTime = applyFormListItem.getApplyTime();
            // Turns the server's elapsed-time text into a short label; a null result shows as
            // empty text.
            String joinlistTimeCustom = getCustom(joinlistTime, applyTime);
            String joinlistPraisecount = "" + applyFormListItem.getSupportCount();
            System.out.println("...onBindViewHolder...joinlistPraisecount:" + joinlistPraisecount + " position" + position +"...itemType:" + itemType);
            // A blank nickname hides the name view, and the else branch shows it again on recycled
            // holders.
            if("".equals(joinlistUsername.trim())){
                holder.joinlist_username.setVisibility(View.GONE);
            }else{
                holder.joinlist_username.setVisibility(View.VISIBLE);
                holder.joinlist_username.setText(joinlistUsername);
            }
            holder.joinlist_time.setText(joinlistTimeCustom);
            holder.joinlist_praisecount.setText(joinlistPraisecount);
        }
    }

    private void setShowToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 点赞点击事件
     * @param item
     */
    private void zanClick(final ApplyFormListItem item, final View view) {
        final User user = User.getInstance();
        // A logged-out user gets a toast and the login screen instead of a request.
        if(!user.isLogined()) {
            setShowToast("请先登录");
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivity(intent);
        } else {
            // The button stays disabled while the request runs, so repeated taps cannot send
            // duplicate likes. onFinished turns it back on.
            view.setEnabled(false);
            Api.topApplyForm(item.getApplyFormId(), user.getUserId(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply is read for "suc" and "message". Only suc == 1 counts as
                        // success; any other code shows the server's message as the toast.
                        int resultCode = jsonObject.getInt("suc");
                        String msg = jsonObject.getString("message");

                        if(1 == resultCode) {
                            setShowToast("点赞成功");
                            // The count is raised locally instead of reloaded, and the full redraw
                            // makes the bound praise text show the new number.
                            item.setSupportCount(item.getSupportCount()+1);

                            notifyDataSetChanged();
                        } else {
                            setShowToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors and cancellation give the user no feedback; re-enabling the button is
                // left to onFinished.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    view.setEnabled(true);
                }
            });
        }
    }

    // Times given in days keep the original applyTime
    private String getCustom(String joinlistTime, String applyTime) {
        // Without a day unit, the text is cut after the first hour, minute or second unit, checked
        // in that order, and 前 is appended. For example, 3小时20分钟 becomes 3小时前 and 15秒 becomes
        // 15秒前. Text with none of these units returns null.
        if(!joinlistTime.contains("天")) {
            if(joinlistTime.contains("时")) {
                int index = joinlistTime.indexOf('时');
                applyTime = joinlistTime.substring(0, index+1) + "前";
            } else if(joinlistTime.contains("钟")) {
                int index = joinlistTime.indexOf('钟');
                applyTime = joinlistTime.substring(0, index+1) + "前";
            } else if(joinlistTime.contains("秒")) {
                int index = joinlistTime.indexOf('秒');
                applyTime = joinlistTime.substring(0, index+1) + "前";
            } else {
                applyTime = null;
            }
        }
        return applyTime;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return applyFormList != null ? applyFormList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvMulNumber;
        RatioImageView joinlist_image;
        TextView joinlist_title;
        ImageView joinlist_videoicon;//视频标志View
        LinearLayout joinlist_pics;
        ImageView joinlist_pic1;
        ImageView joinlist_pic2;
        ImageView joinlist_pic3;
        ImageView userPhoto;
        RoundImageView joinlist_usericon;
        TextView joinlist_username;
        ImageView zan;
        TextView joinlist_time;
        TextView joinlist_praisecount;
        private CheckBox cb_choice;

        RelativeLayout huodong_liststyle_top;

        public MyViewHolder(View itemView, int itemType) {
            super(itemView);
            // Looked up before the layout branch, so both row layouts need a view with this id.
            cb_choice = (CheckBox) itemView.findViewById(R.id.cb_choice);
            // The first visibility follows the adapter's multiselect flag at the moment the holder
            // is built. Binds later override it only while multiselect is on.
            if(isMultiselect){
                cb_choice.setVisibility(View.VISIBLE);
            }else{
                cb_choice.setVisibility(View.GONE);
            }
            // Views belonging to the other layout stay null in this holder.
            if(1 == itemType) {
                userPhoto = (ImageView)itemView.findViewById(R.id.item_huodong_joinlist_userphoto_hot);
                joinlist_username = (TextView)itemView.findViewById(R.id.item_huodong_joinlist_usernike_hot);
                joinlist_time = (TextView)itemView.findViewById(R.id.item_huodong_joinlist_time);
                joinlist_praisecount = (TextView)itemView.findViewById(R.id.userhandIcon_hot);
                zan = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_userzan_hot);
            } else if(2 == itemType) {
                joinlist_title = (TextView) itemView.findViewById(R.id.item_huodong_joinlist_title);
                joinlist_videoicon = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_videoicon);
                joinlist_pics = (LinearLayout) itemView.findViewById(R.id.item_huodong_joinlist_pics);
                joinlist_pic1 = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_pic1);
                joinlist_pic2 = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_pic2);
                joinlist_pic3 = (ImageView) itemView.findViewById(R.id.item_huodong_joinlist_pic3);
                joinlist_usericon = (RoundImageView) itemView.findViewById(R.id.item_huodong_joinlist_usericon);
                joinlist_username = (TextView) itemView.findViewById(R.id.item_huodong_joinlist_username);
                joinlist_time = (TextView) itemView.findViewById(R.id.item_huodong_joinlist_time);
                joinlist_praisecount = (TextView) itemView.findViewById(R.id.joinlist_praisecount_num);
                huodong_liststyle_top = (RelativeLayout)itemView.findViewById(R.id.huodong_liststyle_top);
            }
        }
    }
}
