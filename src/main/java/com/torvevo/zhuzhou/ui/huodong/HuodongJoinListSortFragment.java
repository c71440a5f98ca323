/*
 * Shows the sign-up entries of one activity as a paged list or two-column grid, sorted by a
 * server-side key, and in multiselect mode lets the user pick entries and vote for them. Fragment
 * arguments set the mode, initView builds the layout and adapter, and initData fetches one page;
 * its callback parses the reply into huodongJoinListObj, and setContentData merges it into
 * applyFormList and reports the total count to the host. The host context is cast to
 * HuodongJoinlistActivity, so the fragment must live in that activity. page and requestGeneration
 * are shared by refresh, load-more and vote reload, so stale replies are dropped. In multiselect
 * mode a touch listener gates checkbox taps, a check listener records ids in selectedItemIdsSet,
 * and the submit button sends them and reloads from the first page.
 */
package com.torvevo.zhuzhou.ui.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.ApplyFormListItem;
import com.torvevo.zhuzhou.bean.HuodongJoinListObj;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.Result;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.OnActivityResultListener;
import com.torvevo.zhuzhou.ui.huodong.adapter.HuodongJoinlistAdapter;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.L;
import com.torvevo.zhuzhou.view.ItemDivider;

import java.util.HashSet;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HuodongJoinListSortFragment extends BaseFragment implements OnActivityResultListener {
    private static final String TAG = HuodongJoinListSortFragment.class.getSimpleName();
    /**
     * Request code for the entry detail screen; onActivityResult only handles results carrying
     * this code.
     */
    private static int REQUESTCODE_CONTENTDETAIL = 3;

    private User user;


    public HuodongJoinlistAdapter getAdapter() {
        return adapter;
    }

    /**
     * Created only for applyFormType 1 or 2; it renders applyFormList and, in multiselect mode,
     * the checkboxes.
     */
    public HuodongJoinlistAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private int activityId;
    /**
     * 1 selects the two-column grid and 2 the vertical list; setContentData overwrites it from
     * each reply, but the layout is built only once.
     */
    private int applyFormType;
    private boolean isMultiselect;
    private HuodongJoinListObj huodongJoinListObj;

    /**
     * Upper bound on how many entries may be selected at once; 0 when the argument is absent.
     */
    private int multiselectNumber;

    @ViewInject(R.id.huodong_joinlist)
    private LoadMoreRecyclerView huodong_joinlist;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;


    @ViewInject(R.id.tv_submit)
    private TextView tvSubmitVote;

    /**
     * Current paging position; nextPage advances it before a load, and rollBackPage undoes that
     * when the load fails.
     */
    private Page page;
    private List<ApplyFormListItem> applyFormList;
    /**
     * Ids of the currently checked entries; it is passed to the adapter and joined into the vote
     * request.
     */
    private HashSet<Integer> selectedItemIdsSet;
    /**
     * Sort key sent to the server with every page request; getInt defaults it to 0.
     */
    private int sortByWhat;
    /**
     * Incremented only when a first-page request starts; each callback compares its captured
     * value, so replies from before the latest refresh are ignored.
     */
    private int requestGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_huodong_joinlist, null);
        x.view().inject(this, view);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityId = getArguments().getInt("activityId", 0);
        applyFormType = getArguments().getInt("applyFormType", 0);
        sortByWhat = getArguments().getInt("sortByWhat");
        isMultiselect = getArguments().getBoolean("isMultiselect", false);
        multiselectNumber = getArguments().getInt("multiselectNumber", 0);
        // page must exist before initData runs, and initView runs first so the adapter exists when
        // the first reply arrives.
        page = new Page();

        initView();
        initData();
    }


    private void initView() {
        user = User.getInstance();
        selectedItemIdsSet = new HashSet<>();
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        huodong_joinlist.setOnLoadMoreListener(onLoadMoreListener);
        huodong_joinlist.setOnItemClickListener(onItemClickListener);
        huodong_joinlist.setHasFixedSize(false);
        huodong_joinlist.setAutoLoadMore(true);

        // The layout and adapter are chosen from the argument value, before any server data is
        // loaded.
        if (2 == applyFormType) {
              /*line*/
            linearLayoutManager = new ScrollSmoothLineaerLayoutManager(context, LinearLayoutManager.VERTICAL, false, 300);
            huodong_joinlist.setLayoutManager(linearLayoutManager);
            huodong_joinlist.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(context).build());
            adapter = new HuodongJoinlistAdapter(context, applyFormType);
            huodong_joinlist.setAdapter(adapter);
        } else if (1 == applyFormType) {
             /*grid*/
            gridLayoutManager = new GridLayoutManager(context, 2);
            huodong_joinlist.setLayoutManager(gridLayoutManager);
            huodong_joinlist.addItemDecoration(new ItemDivider(getContext(), R.drawable.item_divider));
            adapter = new HuodongJoinlistAdapter(context, applyFormType);
            huodong_joinlist.setAdapter(adapter);
        }
        // The submit button and checkbox listeners are only wired when multiselect is requested.
        if (isMultiselect) {
            tvSubmitVote.setVisibility(View.VISIBLE);
            adapter.setIsMultiselect(isMultiselect);
            adapter.setOnClickSelect(new ClickSelectListener());
            adapter.setOnTouchCheckbox(new OnCheckBoxTouch());
        } else {
            tvSubmitVote.setVisibility(View.GONE);
        }

    }


    private void setContentData() {
        // For the first page the adapter's list is emptied and applyFormList becomes the new
        // reply's list. For later pages the reply is appended, but only if a list already exists.
        // A null list in the reply reports a count of "0" and keeps the existing rows.
        applyFormType = huodongJoinListObj.getApplyFormType();
        if (huodongJoinListObj.getApplyFormList() != null) {
            ((HuodongJoinlistActivity) getContext()).initJionCount(huodongJoinListObj.getCount() + "", isMultiselect);
            if (page.isFirstPage()) {
                adapter.removeApplyFormList();
                if (applyFormList != null) {
                    applyFormList.clear();
                    applyFormList = huodongJoinListObj.getApplyFormList();
                } else {
                    applyFormList = huodongJoinListObj.getApplyFormList();
                }
            } else {
                if (applyFormList != null) {
                    applyFormList.addAll(huodongJoinListObj.getApplyFormList());
                }
            }
            // The same list object is handed back to the adapter after every merge, so appends on
            // later pages show up after notifyDataSetChanged.
            adapter.setApplyFormList(applyFormList);
            adapter.notifyDataSetChanged();
        } else {
            ((HuodongJoinlistActivity) getContext()).initJionCount("0", isMultiselect);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void initData() {
        // Without an activity id no request is made and the list stays empty.
        if (activityId != 0) {
            if (page.isFirstPage()) {
                requestGeneration++;
            }
            // Example: a page 2 load captures generation 1; a pull-to-refresh raises it to 2
            // before the reply lands, so the page 2 reply is discarded rather than appended to the
            // refreshed list.
            final int generation = requestGeneration;
            Api.getHuodongJoinListData(activityId, sortByWhat, page.getPageNo(), page.getPageSize(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null context means the fragment is detached, so the views and the host
                    // cast cannot be used.
                    if (getContext() == null || generation != requestGeneration) {
                        return;
                    }
                    Gson gson = new Gson();
                    JSONObject object = null;
                    try {
                        // A parse failure is routed through onError, so the page is rolled back
                        // the same way as a network failure.
                        object = JsonParser.filterData(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e, true);
                        return;
                    }
                    huodongJoinListObj = gson.fromJson(object.toString(), HuodongJoinListObj.class);
                    setContentData();
                    // The load-more view gets this page's own rows, not the merged list.
                    if (huodong_joinlist != null && huodongJoinListObj != null) {
                        huodong_joinlist.notifyMoreFinish(huodongJoinListObj.getApplyFormList());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Stale failures are ignored so they cannot roll back the page of a newer
                    // request.
                    if (generation != requestGeneration) {
                        return;
                    }
                    if (page != null) {
                        page.rollBackPage();
                    }
                    if (huodong_joinlist != null) {
                        huodong_joinlist.notifyLoadFaild();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // This runs for every request, stale ones included, so the refresh spinner
                    // stops when any request ends.
                    if (page != null && swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_CONTENTDETAIL) {
            // position is the index sent by the item click, so the reply updates the same row;
            // zanCount replaces that row's support count.
            int position = data.getIntExtra("position", 0);
            int zanCount = data.getIntExtra("zanCount", 0);
            if (adapter.getItem(position) != null) {
                adapter.getItem(position).setSupportCount(zanCount);
            } else {
                L.w(TAG, "onActivityResult item = null ");
            }
            adapter.notifyDataSetChanged();
        }
    }

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Advance first so initData requests the next page; a failed request rolls this back.
            page.nextPage();
            initData();
        }
    };


    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to the first page makes initData start a new generation and replace the
            // list on success.
            page.setFirstPage();
            initData();
        }
    };

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes applyFormList directly, so that list must match the rows the
            // adapter shows.
            ApplyFormListItem applyFormListItem = applyFormList.get(position);
            if (applyFormListItem != null) {
                Intent intent = new Intent(getActivity(), HuodongJoinItemDetailActivity.class);
                // The detail screen gets the row position back so onActivityResult can update the
                // same row.
                intent.putExtra("applyFormId", applyFormListItem.getApplyFormId());
                intent.putExtra("applyFormStatus", 1);
                intent.putExtra("applyFormTitle", applyFormListItem.getApplyFormTitle());
                intent.putExtra("position", position);
                intent.putExtra("comeFromSearch", false);
                intent.putExtra("isMultiselect", isMultiselect);
                startActivityForResult(intent, REQUESTCODE_CONTENTDETAIL);
            }
        }
    };

    /**
     * Replaces the current layout manager and adapter with a two-column grid adapter in
     * multiselect mode and shows the submit button; the new adapter starts without data until the
     * next setContentData.
     */
    private void gridisMultLayoutView(int applyFormType) {
        gridLayoutManager = new GridLayoutManager(context, 2);
        huodong_joinlist.setLayoutManager(gridLayoutManager);
        adapter = new HuodongJoinlistAdapter(context, applyFormType);
        adapter.setIsMultiselect(isMultiselect);
        adapter.setOnClickSelect(new ClickSelectListener());
        adapter.setOnTouchCheckbox(new OnCheckBoxTouch());
        huodong_joinlist.setAdapter(adapter);
        tvSubmitVote.setVisibility(View.VISIBLE);
    }

    @Event(value = {R.id.tv_submit}, type = View.OnClickListener.class)
    private void onClick(View v) {
        if (v == tvSubmitVote) {
            // Nothing happens when no entry is selected; a vote is sent only for 1 to
            // multiselectNumber selections, otherwise a toast shows the limit.
            if (selectedItemIdsSet != null && selectedItemIdsSet.size() > 0) {
                if (selectedItemIdsSet.size() <= multiselectNumber) {
                    String applyFormIds = getSelectedVoteItemIds();
                    loadGoVote(applyFormIds);
                } else {
                    showToast("至少选择" + multiselectNumber + "个呦");
                }
            }
        }
    }

    private void loadGoVote(String applyFormIds) {
        // applyFormIds is the comma-joined list from getSelectedVoteItemIds; the error, cancel and
        // finish callbacks do nothing.
        Api.multiselectTopApplyForm(applyFormIds, activityId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result resultVote = JsonParser.getResult(result);
                // On success the selection is cleared and the list is reloaded from the first
                // page, so vote state comes back from the server.
                if (resultVote.isSuccess()) {
                    showToast("投票成功呦！");
                    if (selectedItemIdsSet != null) {
                        selectedItemIdsSet.clear();
                    }
                    page.setFirstPage();
                    initData();
                } else {
                    showToast(resultVote.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Joins the selected ids with commas and drops the trailing comma. Example: a set holding 4
     * and 9 gives "4,9" or "9,4", since HashSet order is not fixed; an empty set gives "" and a
     * null set gives null.
     */
    public String getSelectedVoteItemIds() {
        if (selectedItemIdsSet == null) {
            return null;
        }
        StringBuilder itemIds = new StringBuilder();
        String itemId;
        String voteItemIds;
        if (selectedItemIdsSet != null) {
            for (Integer id : selectedItemIdsSet) {
                itemId = String.valueOf(id);
                itemIds.append(itemId).append(",");
            }
            if (itemIds.length() > 1) {
                itemIds.deleteCharAt(itemIds.length() - 1);
            }
            voteItemIds = itemIds.toString();
        } else {
            voteItemIds = itemIds.toString();
        }
        return voteItemIds;
    }

    /**
     * Gates checkbox taps on ACTION_DOWN; returning true consumes the touch so the checkbox never
     * toggles, and the view's tag must hold the row's ApplyFormListItem.
     */
    class OnCheckBoxTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent arg1) {
            if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                ApplyFormListItem mVote = (ApplyFormListItem) v.getTag();
                int voteId = mVote.getApplyFormId();
                // An entry whose id is in the server's already-voted list is refused with a toast.
                if (!TextUtils.isEmpty(huodongJoinListObj.getVoteApplyFormIds())) {
                    boolean iFSelect = iFSelect(huodongJoinListObj.getVoteApplyFormIds(), voteId);
                    if (!iFSelect) {
                        showToast("作品已经投过票，请选择其他作品呦");
                        return true;
                    }
                }
                // Once the selection is full only entries already selected may be touched, so they
                // can still be unchecked.
                if (selectedItemIdsSet.size() == multiselectNumber) {
                    if (!selectedItemIdsSet.contains(voteId)) {
                        showToast("已选中" + multiselectNumber + "个,快来投票吧~");
                        tvSubmitVote.setText("（" + selectedItemIdsSet.size() + "）投票");
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Empties the selection and resets the submit label to a count of zero; the adapter is not
     * notified here.
     */
    public void setIfNoCleanEdite() {
        if (selectedItemIdsSet != null) {
            selectedItemIdsSet.clear();
        }
        tvSubmitVote.setText("（" + selectedItemIdsSet.size() + "）投票");
    }

    /**
     * Keeps selectedItemIdsSet and the submit label in step with checkbox changes; the tag must
     * hold the row's ApplyFormListItem.
     */
    class ClickSelectListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ApplyFormListItem applyForm = (ApplyFormListItem) buttonView.getTag();
            int vapplyFormId = applyForm.getApplyFormId();
            if (isChecked) {
                if (!selectedItemIdsSet.contains(vapplyFormId)) {
                    // Example with multiselectNumber 3 and two ids selected: checking a third adds
                    // it, the size reaches 3, the label reads 3 and the method returns before the
                    // adapter is updated.
                    if (selectedItemIdsSet.size() < multiselectNumber) {
                        selectedItemIdsSet.add(vapplyFormId);
                    }
                    if (selectedItemIdsSet.size() == multiselectNumber) {
                        tvSubmitVote.setText("（" + selectedItemIdsSet.size() + "）投票");
                        return;
                    }
                }
                if (selectedItemIdsSet.size() < multiselectNumber) {
                    adapter.setSelectedItemIdsSet(selectedItemIdsSet);
                }
            } else {
                // Unchecking removes the id, hands the set to the adapter and redraws all rows so
                // checkbox states match the set.
                if (selectedItemIdsSet.contains(vapplyFormId)) {
                    selectedItemIdsSet.remove(vapplyFormId);
                    if (selectedItemIdsSet != null) {
                        if (selectedItemIdsSet.size() < multiselectNumber) {
                            adapter.setSelectedItemIdsSet(selectedItemIdsSet);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        adapter.setSelectedItemIdsSet(selectedItemIdsSet);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            tvSubmitVote.setText("（" + selectedItemIdsSet.size() + "）投票");
        }
    }

    /**
     * Returns false when id appears in the comma-separated list and true otherwise; an empty or
     * null string gives true. Example: "3,7" with id 7 gives false, with id 5 gives true.
     */
    public static boolean iFSelect(String str, int id) {
        boolean flag = true;
        if (!TextUtils.isEmpty(str)) {
            String[] strArray = convertStrToArray(str);
            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i].equals(String.valueOf(id))) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        // String.split drops trailing empty strings, so "3,7," gives two elements, while "3,,7"
        // gives an empty middle element that never matches an id.
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }


}
