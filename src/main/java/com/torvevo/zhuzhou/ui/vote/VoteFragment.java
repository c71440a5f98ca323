/*
 * Shows one vote and lets a signed-in user cast it. After the view is created, a first request
 * checks whether the member has already voted. Only when that request finishes, whether it
 * succeeded or not, is the vote detail requested. The detail fills the header holder and the item
 * adapter and decides whether the list and submit button are visible. The submit button collects
 * the selected item ids from the adapter and posts them. On success the returned counts replace
 * the items, voting is closed, and a raffle chance may be requested.
 */
package com.torvevo.zhuzhou.ui.vote;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.bean.Vote;
import com.torvevo.zhuzhou.bean.VoteItem;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.ShakeChanceHandler;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ImageUtils;
import com.torvevo.zhuzhou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_vote_detail)
public class VoteFragment extends BaseFragment {

    /**
     * These four values are set by the hosting activity before the fragment is added. voteId must
     * be positive, or neither request is made.
     */
    private int voteId;
    private int raffleId;
    private int countId;
    /**
     * Only read after a successful submit, and only when raffleId is positive.
     */
    private boolean isFromHD;
    /**
     * Stays null until the detail request parses a vote. The submit handler does nothing while it
     * is null.
     */
    private Vote vote;

    @ViewInject(R.id.vote_recyvler_view_root_layout)
    private ViewGroup recyclerViewRootLayout;
    @ViewInject(R.id.vote_item_recyvler_view)
    private LoadMoreRecyclerView recyclerView;
    private VoteItemAdapter adapter;
    private VoteTopViewHolder holder;
    @ViewInject(R.id.vote_submit)
    private TextView voteSubmitBtn;

    /**
     * Result of the already-voted check, copied into the vote once the detail loads. Only state 2
     * counts as voted, and a failed check leaves the value false.
     */
    private boolean isUserVote;

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public void setRaffleId(int id) {
        this.raffleId = id;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }

    public void setIsFromHD(boolean isFromHD) {
        this.isFromHD = isFromHD;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run first so the adapter and header holder exist before any callback touches
        // them.
        init();
        validateHasBallotOrNotByMember();
    }

    private void init() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 头部投票基本信息
        View headerView = LayoutInflater.from(context).inflate(R.layout.vote_top_layout, null);
        holder = new VoteTopViewHolder(headerView);
        // The header goes to the recycler view, not to the adapter, which indexes items from 0
        // with no header offset.
        recyclerView.setHeaderView(headerView);
        // Every item comes from the single detail request, so paging is switched off.
        recyclerView.setLoadMoreEnable(false);

        // 投票项
        adapter = new VoteItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void validateHasBallotOrNotByMember() {
        if (voteId > 0) {
            Api.validateHasBallotOrNotByMember(voteId, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // This is the same parser used for the submit reply, where 2 is the
                    // already-voted code.
                    int state = JsonParser.addBallotData(result);
                    if (state == 2) {
                        isUserVote = true;
                    } else {
                        isUserVote = false;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Called in onFinished so the detail loads after the check whatever its
                    // outcome. isUserVote is therefore settled before it is copied into the vote.
                    loadData();
                }
            });
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (voteId > 0) {
            Api.ballotDetailed(voteId, countId, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The field is overwritten even when parsing yields null, so a bad reply hides
                    // the list in onFinished.
                    vote = JsonParser.ballotDetailed(result);
                    if (vote != null) {
                        vote.setIsUserVoted(isUserVote);
                        setVoteInfo(vote);
                        adapter.setVote(vote);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Visibility is decided here, not only in onSuccess, so a failed or cancelled
                    // request also hides the list and the button.
                    if (vote != null) {
                        recyclerViewRootLayout.setVisibility(View.VISIBLE);
                        voteSubmitBtn.setVisibility(View.VISIBLE);
                    } else {
                        recyclerViewRootLayout.setVisibility(View.GONE);
                        voteSubmitBtn.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    private void setVoteInfo(Vote vote) {
        if (vote != null) {
            holder.titleText.setText(vote.getTitle());
            if (!TextUtils.isEmpty(vote.getDesc())) {
                holder.descText.setText(vote.getDesc());
                holder.descText.setVisibility(View.VISIBLE);
            } else {
                holder.descText.setVisibility(View.GONE);
            }
            holder.typeText.setText(vote.getType().getLabel());
            // The same text is rebuilt from the returned total after a successful submit.
            holder.totalText.setText("已有" + String.valueOf(vote.getTotal()) + "投票");
            holder.questionText.setText(vote.getQuestion());

            imageLoader.displayImage(vote.getImage(), holder.imageView, options);
            recyclerViewRootLayout.setVisibility(View.VISIBLE);
            voteSubmitBtn.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.vote_submit)
    private void onClickCommit(View view) {
        // Checks run in this order: a closed vote only shows a toast, a guest is sent to login,
        // and a signed-in user must have a selection. An empty or null id string counts as no
        // selection.
        if (vote != null) {
            if (!vote.isAllowVote()) {
                ToastUtils.showToast("投票已结束");
            } else if (User.isAlreadyLogined()) {
                if (adapter != null) {
                    String itemIds = adapter.getSelectedVoteItemIds();
                    if (TextUtils.isEmpty(itemIds)) {
                        ToastUtils.showToast("请选择投票项");
                    } else {
                        submitVote(itemIds);
                        ToastUtils.showToast("投票已提交");
                    }
                }
            } else {
                OpenHandler.openUserLoginActivity(getActivity());
            }
        }
    }


    /**
     * Read and written by the adapter. Once the user taps any radio button it stays true, so
     * default items no longer take over the single choice on later binds.
     */
    private boolean isSigleCHange = false;

    private void submitVote(String itemsId) {
        // The reply is parsed into a code: 0 shows failure, 1 success and 2 already voted. Any
        // other code only dismisses the dialog.
        Api.addBallotData(User.getInstance().getUserId(), String.valueOf(vote.getId()), itemsId, new CallBack<String>() {

            @Override
            public void onWaiting() {
                // Shows the progress dialog, which onFinished dismisses after success or error.
                super.onWaiting();
                showDialog("正在投票...");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                int resultInt = JsonParser.addBallotData(result);
                if (resultInt == 0) {
                    ToastUtils.showToast("投票失败");
                } else if (resultInt == 1) {
                    ToastUtils.showToast("投票成功");
                    // 投票成功刷新数据
                    Vote returnVote = JsonParser.addBallotDataSucc(result);
                    if (returnVote != null) {
                        holder.totalText.setText("已有" + String.valueOf(returnVote.getTotal()) + "投票");
                        vote.setVoteItems(returnVote.getVoteItems());
                    }
                    // Closing voting makes every rebound row show its result layout and hides the
                    // submit button.
                    vote.setIsAllowVote(false); // 设置已投票
                    adapter.setVote(vote);
                    adapter.notifyDataSetChanged();

                    // A raffle id from the intent takes precedence and is sent with 1 or 4,
                    // depending on isFromHD. Otherwise the vote's own draw raffle id is used with
                    // 3. No chance is requested when neither id is positive.
                    if (raffleId > 0) {
                        if (isFromHD) {
                            // 从活动进来的投票页面，投完票后直接请求抽奖
                            ShakeChanceHandler.getDrawRaffleChance(context, raffleId, voteId, 1, null);
                        } else {
                            ShakeChanceHandler.getDrawRaffleChance(context, raffleId, voteId, 4, null);
                        }
                    } else {
                        if (vote.getDrawRaffleId() > 0) {
                            // 请求投票的摇奖机会
                            ShakeChanceHandler.getDrawRaffleChance(context, vote.getDrawRaffleId(), voteId, 3, null);
                        }
                    }
                } else if (resultInt == 2) {
                    ToastUtils.showToast("已经投过票");
                    // Only the flag changes here. The items are not refreshed, so rows show the
                    // percentages loaded earlier.
                    vote.setIsAllowVote(false); // 设置已投票
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("投票失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissDialog();
            }
        });
    }

    /**
     * 投票选项
     */
    class VoteItemAdapter extends RecyclerView.Adapter<VoteItemViewHolder> {

        /**
         * After setVote this is the same object the fragment holds, so flags set on the fragment's
         * vote appear on the next rebind.
         */
        private Vote vote;
        /**
         * Taken from the vote. Passing a null vote leaves the previous list in place.
         */
        private List<VoteItem> items;
        /**
         * The single-choice selection, stored as an adapter position. -1 means nothing is chosen.
         */
        private int selectedItemPosition = -1;
        /**
         * Despite its name, this set holds adapter positions, not item ids. getSelectedVoteItemIds
         * maps them to ids at submit time.
         */
        private HashSet<Integer> selectedItemIdsSet;
        /**
         * Positions whose default selection has already been applied once.
         */
        private HashSet<Integer> defaultAppliedSet = new HashSet<Integer>();

        public VoteItemAdapter() {
            selectedItemPosition = -1;
            selectedItemIdsSet = new HashSet<Integer>();
        }


        public void setVote(Vote vote) {
            this.vote = vote;
            if (vote != null) {
                this.items = vote.getVoteItems();
            }
        }

        @Override
        public VoteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.vote_item, parent, false);
            VoteItemViewHolder holder = new VoteItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(VoteItemViewHolder holder, final int position) {
            // Only reached after setVote, because getItemCount returns 0 while items is null.
            final VoteItem voteItem = items.get(position);
            holder.text.setText(voteItem.getTitle());
            holder.progressBar.setProgress(voteItem.getPercent());
            holder.percent.setText(voteItem.getPercent() + "%");
            // Positions are stored as tags because the click listeners read them back from the
            // view instead of capturing them.
            holder.radioButton.setTag(position);
            holder.checkBox.setTag(position);

            if (!TextUtils.isEmpty(voteItem.getImage())) {
                ImageLoaderInterface.imageLoader.displayImage(voteItem.getImage(), holder.image, ImageLoaderInterface.options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        int width, height;
                        int[] widthAndHeight = new int[2];
                        // Before the real image arrives, the view is sized to the placeholder
                        // drawable's width and height. onLoadingComplete then resizes it to the
                        // bitmap.
                        ImageUtils.getImageWidthHeightFromRes(context, R.drawable.common_list_item_default_img, widthAndHeight);
                        width = widthAndHeight[0];
                        height = widthAndHeight[1];
                        ImageUtils.setImageViewRatio(context, (ImageView) view, width, height);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageUtils.setImageViewRatio(context, (ImageView) view, loadedImage);
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                }, null);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setTag(voteItem.getImage());
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds this row's image URL. Its index in the full list of item
                        // images tells the viewer where to open, and indexOf gives -1 if the URL
                        // is absent.
                        String url = (String) v.getTag();
                        ArrayList<String> list = vote.getAllVoteItemImgs();

                        if (list != null && list.size() > 0) {
                            int position = list.indexOf(url);
                            OpenHandler.openImagesActivity(context, list, position);
                        }
                    }
                });
            } else {
                holder.image.setVisibility(View.GONE);
            }
            // Positions 0 to 3 get their own progress drawables. Position 4 and beyond reuse the
            // first, so the fifth item looks like the first.
            if (position == 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_progressbar1);
                holder.progressBar.setProgressDrawable(drawable);
            } else if (position == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_progressbar2);
                holder.progressBar.setProgressDrawable(drawable);
            } else if (position == 2) {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_progressbar3);
                holder.progressBar.setProgressDrawable(drawable);
            } else if (position == 3) {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_progressbar4);
                holder.progressBar.setProgressDrawable(drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.vote_progressbar1);
                holder.progressBar.setProgressDrawable(drawable);
            }
            if (vote.getType() == Vote.Type.multiple) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.radioButton.setVisibility(View.GONE);
                // defaultAppliedSet.add returns false once a position has been seen. A default
                // item is therefore preselected only on its first bind, and a user who unchecks it
                // is not overridden when the row is rebound.
                if (voteItem.isDefault() && defaultAppliedSet.add(position)) {
                    selectedItemIdsSet.add(position);
                }
                holder.checkBox.setTag(position);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        boolean isChecked = ((CheckBox) v).isChecked();
                        if (isChecked) {
                            // 如果选择了，则需要判断是否能超过最大投票项数
                            if (vote.getMultiselectNumber() > 0 && (selectedItemIdsSet.size() >= vote.getMultiselectNumber())) {
                                showToast("最多可选" + vote.getMultiselectNumber() + "项");
                                ((CheckBox) v).setChecked(false);
                            } else {
                                selectedItemIdsSet.add(position);
                            }
                        } else {
                            selectedItemIdsSet.remove(position);
                        }
                    }
                });
                // The checked state is restored from the set on every bind, so a recycled row
                // shows this position's state rather than that of its previous row.
                if (selectedItemIdsSet != null && selectedItemIdsSet.contains(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.VISIBLE);
                // Until the first tap, each bound default item claims the selection, so with
                // several defaults the last one bound wins.
                if (voteItem.isDefault() && !isSigleCHange) {
                    selectedItemPosition = position;
                }
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSigleCHange = true;
                        selectedItemPosition = (Integer) v.getTag();
                        // Rebinding all rows unchecks the radio button chosen before, since each
                        // row compares its own position with selectedItemPosition.
                        notifyDataSetChanged();
                    }
                });
                if (position == selectedItemPosition) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
            }
            // Results are shown when voting is closed, or when it is open but the user has already
            // voted. Otherwise the choice controls are shown.
            if (vote.isAllowVote()) {
                if (vote.isUserVoted()) {
                    holder.resultLayout.setVisibility(View.VISIBLE);
                    holder.chooseLayout.setVisibility(View.GONE);
                } else {
                    holder.resultLayout.setVisibility(View.GONE);
                    holder.chooseLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 不允许投票
                holder.resultLayout.setVisibility(View.VISIBLE);
                holder.chooseLayout.setVisibility(View.GONE);
                // This hides the fragment's submit button, so binding any row of a closed vote
                // removes it.
                voteSubmitBtn.setVisibility(View.GONE);
            }
        }

        /**
         * 多选时，获取多个选项Id，逗号隔开
         */
        public String getSelectedVoteItemIds() {
            // Returns null when there is no vote, and otherwise a string that may be empty. The
            // caller treats both as no selection.
            if (vote == null) {
                return null;
            }
            StringBuilder itemIds = new StringBuilder();
            if (vote.getType() == Vote.Type.single) {
                // getItem returns null for -1 or any out-of-range position, which leaves the
                // result empty.
                VoteItem voteItem = getItem(selectedItemPosition);
                if (voteItem != null) {
                    itemIds.append(String.valueOf(voteItem.getItemId()));
                }
            } else {
                if (selectedItemIdsSet != null) {
                    // Ids follow HashSet iteration order, not list order. Example: positions {0,
                    // 2} with item ids 11 and 13 build "11,13," and the trailing comma is then
                    // dropped to give "11,13".
                    Iterator<Integer> iterator = selectedItemIdsSet.iterator();
                    while (iterator.hasNext()) {
                        int position = iterator.next();
                        VoteItem voteItem = getItem(position);
                        if (voteItem != null) {
                            String itemId = String.valueOf(voteItem.getItemId());
                            itemIds.append(itemId).append(",");
                        }
                    }
                    // Any non-empty builder here ends with a comma, so this check only skips the
                    // empty case.
                    if (itemIds.length() > 1) {
                        itemIds.deleteCharAt(itemIds.length() - 1);
                    }
                }
            }
            return itemIds.toString();
        }

        @Override
        public int getItemCount() {
            // Stays 0 until setVote supplies a non-null list.
            return items != null ? items.size() : 0;
        }

        public VoteItem getItem(int position) {
            // Bounds are checked so that -1 and stale positions yield null instead of throwing.
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

    }

    /**
     * 单个投票项
     */
    class VoteItemViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.vote_item_text)
        public TextView text;
        @ViewInject(R.id.vote_item_image)
        public ImageView image;

        @ViewInject(R.id.vote_choose_layout)
        public ViewGroup chooseLayout;
        @ViewInject(R.id.vote_radiobtn)
        public RadioButton radioButton;
        @ViewInject(R.id.vote_checkbox)
        public CheckBox checkBox;

        @ViewInject(R.id.vote_item_result_layout)
        public ViewGroup resultLayout;
        @ViewInject(R.id.vote_item_progress_bar)
        public ProgressBar progressBar;
        @ViewInject(R.id.vote_item_percent)
        public TextView percent;

        public VoteItemViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the annotated fields from the inflated row view.
            x.view().inject(this, itemView);
        }
    }

    /**
     * 投票基本信息
     */
    class VoteTopViewHolder {

        @ViewInject(R.id.vote_title)
        public TextView titleText;
        @ViewInject(R.id.vote_type)
        public TextView typeText;
        @ViewInject(R.id.vote_total)
        public TextView totalText;
        @ViewInject(R.id.vote_desc)
        public TextView descText;
        @ViewInject(R.id.vote_question)
        public TextView questionText;
        @ViewInject(R.id.vote_image)
        public ImageView imageView;

        public VoteTopViewHolder(View view) {
            x.view().inject(this, view);
        }

    }

}
