/*
 * Shows one day's programme schedule for a channel in a RecyclerView and reports the currently
 * playing row back to the owning ProgramDateFragment. init reads the date, channel and tab
 * position from the arguments, builds the adapter with the shared click listeners and starts the
 * schedule request. onSuccess finds the playing programme, scrolls to it, highlights it and
 * records its position in the parent. RecyclerViewScrollDetector then compares that position with
 * the visible range on each scroll and tells the parent whether to show the now-playing notice. It
 * also keeps isInVisible for the parent to read when tabs change.
 */
package com.torvevo.zhuzhou.ui.television.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Program;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.television.adapter.ProgramListAdapter;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class ProgramListFragment extends BaseFragment {

    /**
     * These are static like the parent's, so every page shares the listeners passed to the most
     * recent newInstance call.
     */
    private static View.OnClickListener liveListener;
    private static View.OnClickListener reviewListener;
    private static View.OnClickListener resertListener;
    private ProgramListAdapter adpater;
    private RecyclerView.LayoutManager layoutManager;

    @ViewInject(R.id.fragment_program_list)
    private RecyclerView listView;
    @ViewInject(R.id.progress_bar)
    private RelativeLayout loading_layout;
    private List<Program> programs;
    private String date;
    /**
     * Lets the detector skip the very first onScrolled callback.
     */
    private boolean isFirstScrool = true;
    private int channel_id;
    private Channel channel;
    /**
     * Row of the playing programme in this page's list, -1 until onSuccess finds one; the scroll
     * detector compares it with the visible range.
     */
    private int index = -1;
    private int datePosition;
    private ProgramDateFragment dateFragment;
    /**
     * True while the playing row is judged to be within the visible rows. The parent reads it on
     * tab changes, and setNoticeClick sets it.
     */
    public boolean isInVisible = true;

    public ProgramListAdapter getAdapter() {
        return adpater;
    }

    public ProgramListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();

    }

    public static ProgramListFragment newInstance(View.OnClickListener mliveListener, View.OnClickListener mreviewListener, View.OnClickListener mresertListener) {
        ProgramListFragment newFragment = new ProgramListFragment();
        liveListener = mliveListener;
        reviewListener = mreviewListener;
        resertListener = mresertListener;

        return newFragment;
    }

    private void init() {
        // The loading overlay is hidden on error, cancel, finish and success, so it goes away
        // whatever the outcome.
        loading_layout.setVisibility(View.VISIBLE);
        date = getArguments().getString("scheduleDate");
        channel_id = getArguments().getInt("channel_id");
        channel = (Channel) getArguments().getSerializable("channel");
        // datePosition defaults to 0 when absent and tells the adapter which tab this list belongs
        // to.
        datePosition = getArguments().getInt("datePosition", 0);

        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        adpater = new ProgramListAdapter(getActivity(), liveListener, reviewListener, resertListener);
        adpater.setChannel(channel);
        adpater.setDatePosition(datePosition);
        listView.setAdapter(adpater);
        listView.setOnScrollListener(new RecyclerViewScrollDetector());

        getProgramList();
    }

    /**
     * Any exception thrown while issuing the request is printed and dropped, leaving the list as
     * it was.
     */
    private void getProgramList() {
        try {
            MMSApi.getOneDayScheduleByChannelid(channel_id, date, new Callback.CommonCallback<String>() {

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loading_layout.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    loading_layout.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                    loading_layout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    loading_layout.setVisibility(View.GONE);
                    try {
                        programs = JsonParser.getOneDayScheduleByChannelid(result);
                        if (programs != null && programs.size() > 0) {
                            for (int i = 0; i < programs.size(); i++) {
                                // Only the first programme flagged as playing is used, since the
                                // loop breaks there. Each earlier row resets the highlight to -1,
                                // so a non-empty schedule with no playing programme ends with -1
                                // in the adapter.
                                if (programs.get(i).isPlaying()) {

                                    moveToPosition(i);

                                    adpater.setCureentIndex(i);

                                    // The parent's index and play position are set here so
                                    // onGotoPlay and setNoticeClick can find this row. If several
                                    // pages each report a playing row, the last response to arrive
                                    // sets the parent's values.
                                    if (dateFragment != null) {
                                        dateFragment.setIndex(i);
                                        index = i;
                                        dateFragment.currentPlayListPosition = i;
                                    }
                                    break;
                                } else {
                                    adpater.setCureentIndex(-1);
                                }
                            }
                        }

                        // The adapter receives the list even when it is null or empty.
                        adpater.setPrograms(programs);
                        adpater.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the parent's notice from scroll movement. RecyclerView also reports a dy of 0 after
     * layout passes, and those calls take the stationary branch.
     */
    class RecyclerViewScrollDetector extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // 当前屏幕的第一个可见项的position
            int firstitem = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            // 当前屏幕的最后可见项的position
            int lastitem = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();

            if (dy != 0) {
                if (isFirstScrool) {
                    // 滚动，且是第一次滚动.
                } else {
                    // Example: with rows 4 to 9 visible and index 6, the notice is hidden and
                    // isInVisible is set; with index 12, the notice is shown and isInVisible is
                    // cleared.
                    if (firstitem != -1 || lastitem != -1) {
                        // 滚动，第一次之后的滚动.

                        if (index >= firstitem && index <= lastitem) {
                            dateFragment.setTopnoticeShow(false);
                            isInVisible = true;
                        } else {
                            dateFragment.setTopnoticeShow(true);
                            isInVisible = false;
                        }

                    }
                }

            } else { // 静止
                // Both positions are -1 when no rows are laid out, for example with an empty
                // schedule, and then the notice is hidden.
                if (firstitem == -1 && lastitem == -1) {

                    dateFragment.setTopnoticeShow(false);

                } else {
                    // 静止，且已经动过，同时不是 recyclerview 就显示.
                    if (!isFirstScrool && !isInVisible) {
                        dateFragment.setTopnoticeShow(true);
                        isInVisible = false;
                    }
                }
            }

            // Set after the checks, so the very first callback, whatever its dy, never changes the
            // notice.
            isFirstScrool = false;

        }
    }

    public void moveToPosition(int n) {

        // 先从layoutManager中获取第一项和最后一项的下标
        int firstItem = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
        // Cases: a row at or above the first visible one is scrolled to directly. A visible row is
        // scrolled up by its child's top offset: with rows 3 to 8 visible and n = 5, child index 2
        // is measured, so row 5 lands at the top. A row below the last visible one falls back to
        // scrollToPosition.
        int lastItem = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
        // 然后区分情况
        if (n <= firstItem) {

            layoutManager.scrollToPosition(n);

        } else if (n <= lastItem) {

            // 当要置顶的项在当前显示的ite中,计算主要项目移动的距离
            int top = layoutManager.getChildAt(n - firstItem).getTop();
            // 用于recyclerView滚动
            listView.scrollBy(0, top);

        } else {

            listView.scrollToPosition(n);
        }

    }


    /**
     * The scroll detector calls into this parent on every scroll after the first, so it must be
     * set before the list can scroll.
     */
    public void setDateFragment(ProgramDateFragment dateFragment) {
        this.dateFragment = dateFragment;
    }

}
