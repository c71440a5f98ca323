/*
 * Shows a live room's guest comment list with pull-to-refresh, cursor-based load-more, an
 * automatic reload every 30 seconds while the list is idle, and a popup with a guest's details
 * when an item is clicked. onViewCreated builds the views and popups, starts the first load, and
 * then wires the adapter and popup listeners. Every load goes through loadDate. It picks a cursor
 * from the page state and the adapter's last item, and uses loadSeq to drop responses from
 * superseded first-page loads. A background Timer posts EVENT_REFRESH to a main-thread Handler;
 * resume and scroll-idle (re)start it, while pause, dragging and settling stop it and clear
 * pending messages.
 */
package com.torvevo.zhuzhou.ui.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.liveroom.adapter.LiveRoomListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveRoomTabFragment extends BaseFragment {
    private View contentPopView;
    private PopupWindow pop;
    private PopupWindow popbg;
    /**
     * Holder whose annotated fields are filled from the popup layout in findview; loadDateGrDetail
     * writes the guest's name, role and text into it.
     */
    private ViewPopHodler viewPopHodler;
    private LayoutInflater mInflater;
    @ViewInject(R.id.live_fragment_listView) private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout) private SwipeRefreshLayout swipeRefreshLayout; //下拉刷新布局

    /**
     * Stays 0 when the fragment has no arguments or they lack "roomId", since Bundle.getInt
     * defaults to 0.
     */
    private int liveroomid = 0 ; //直播室id
    public LiveRoomListAdapter mAdapter;
    private Page page = new Page();
    /**
     * Cursor sent with each request: "0" for the first page, otherwise the id of the last comment
     * currently in the adapter.
     */
    private String speechId = "0";
    /**
     * Bumped only on first-page loads. Each callback captures the value at request time and
     * ignores its success if the value has changed since.
     */
    private int loadSeq;

    /**
     * Created on the main thread in onResume and on scroll idle, so handleMessage runs on the UI
     * thread even though the timer task runs on the Timer's own thread.
     */
    private android.os.Handler handler;
    private Timer  viewTimeoutTimer;  /*video view timeout timer to refresh data*/
    /**
     * Milliseconds; used both as the initial delay and as the period of the refresh timer.
     */
    private final static int      DATA_REFRESH_DEFAULT = 30000;  //数据刷新间隔，30秒
    private final static int     EVENT_REFRESH = 11;  //刷新事件

    private View.OnClickListener onClickListenerItemVoid ;

    /**
     * Only the value held when initview runs reaches the adapter, so this and the image setter
     * must be called before onViewCreated.
     */
    public void setOnClickListenerItemVoid( View.OnClickListener onClickListenerItemVoid) { //item上点击事件
        this.onClickListenerItemVoid = onClickListenerItemVoid;
    }
    private LiveRoomActivity.OnClickImage onClickListenerBigImage;
    public void setOnClickListenerBigImage( LiveRoomActivity.OnClickImage onClickListenerBigImage) { //item图片放大
        this.onClickListenerBigImage = onClickListenerBigImage;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // findview uses this context for the inflater and layout manager, so it must be set before
        // the view is created.
        context = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findview must run first because loadDate uses mAdapter and recyclerView, and initview
        // needs the popups and adapter it creates.
        findview();
        loadDate();
        initview();
    }
    /**
    * 加载视图布局
    */
    private void findview() {
        swipeRefreshLayout.setBackgroundResource(R.color.white);
        Bundle bundle = getArguments();
        if(bundle!=null){
            liveroomid = bundle.getInt("roomId");
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentPopView = mInflater.inflate(
                R.layout.live_room_detail_dialog_layout, null);
        pop = new PopupWindow(contentPopView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        viewPopHodler = new ViewPopHodler();
        // Fills ViewPopHodler's annotated fields with views found in contentPopView.
        x.view().inject(viewPopHodler,contentPopView);

        View contentPopViewbg = mInflater.inflate(
                R.layout.live_room_detail_dialog_bg_layout, null);
        // Full-screen backdrop shown behind the detail popup; it shares the same dismiss-on-touch
        // behaviour.
        popbg = new PopupWindow(contentPopViewbg,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popbg.setBackgroundDrawable(new BitmapDrawable());
        popbg.setFocusable(true);
        popbg.setOutsideTouchable(true);

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);   //下拉刷新

        recyclerView.setOnLoadMoreListener(onLoadMoreListener);   //加载更多

        recyclerView.addOnScrollListener(onScrollListener);  //滚动监听 （用于滑动和停止时的操作）
        recyclerView.setHasFixedSize(false);  //不固定大小

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).build());

        mAdapter = new LiveRoomListAdapter();
        recyclerView.setAdapter(mAdapter);
    }
    private void loadDate(){   //加载需要的数据
        // A first page resets the cursor and starts a new sequence. Otherwise the cursor becomes
        // the last item's id; with an empty adapter, speechId keeps its previous value.
        if( page.isFirstPage() ){
            speechId = "0";
            loadSeq++;
        }else {
            List<Comment> mListFromAdapter = mAdapter.getmList();
            if(mListFromAdapter!=null&&mListFromAdapter.size()>0){
                speechId = mListFromAdapter.get(mListFromAdapter.size()-1).getId();
            }
        }

        // Example: a load-more starts with seq 1, then a pull-to-refresh raises loadSeq to 2. When
        // the load-more reply arrives, 1 != 2, so its items are not appended to the refreshed
        // list.
        final int seq = loadSeq;
        try {
            CallbackHandle handle = new CallbackHandle(swipeRefreshLayout,recyclerView,page){
                @Override
                public void onSuccess(String result  ) {
                    super.onSuccess(result);
                    if (seq != loadSeq) {
                        return;
                    }
                    List<Comment> mList = JsonParser.listGuestReviewByLiveroomid(result);
                    // Page state is read when the response arrives, so a first-page response
                    // replaces the list instead of appending.
                    if(page.isFirstPage()){
                        mAdapter.clear();
                    }
                    mAdapter.addContents(mList);
                    mAdapter.notifyDataSetChanged();
                    if(recyclerView!=null){
                        recyclerView.notifyMoreFinish(mList);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors from superseded loads are not passed to the base handler.
                    if (seq == loadSeq) {
                        super.onError(ex, isOnCallback);
                    }
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    super.onCancelled(cex);
                }
                @Override
                public void onFinished() {
                    super.onFinished();
                    // Stops the spinner for every finished request, stale ones included.
                    swipeRefreshLayout.setRefreshing(false);
                }
            };
            // Exceptions thrown while building or sending the request are only printed.
            Api.listGuestReviewByLiveroomidAndSpeechId(liveroomid,speechId,page,handle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Fills the detail popup for one guest. On error both popups are closed; cancels are ignored,
     * so the popup then keeps whatever text it showed before.
     */
    private void   loadDateGrDetail(final int guestId){   //加载人物详情
        try {
            Callback.CommonCallback<String> handle = new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result  ) {
                    Comment comment =  JsonParser.getGuestInfoByGuestid(result);
                    viewPopHodler.tvGrName.setText(comment.getMemberName());
                    // The role line is hidden when the response has no role name.
                    if(!TextUtils.isEmpty(comment.getRoleName())){
                        viewPopHodler.tvGrMake.setText(comment.getRoleName());
                        viewPopHodler.tvGrMake.setVisibility(View.VISIBLE);
                    }else{
                        viewPopHodler.tvGrMake.setVisibility(View.GONE);
                    }
                    viewPopHodler.tvGrInfo.setText(comment.getText());
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    pop.dismiss();
                    popbg.dismiss();
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
                @Override
                public void onFinished() {
                }
            };
            Api.getGuestInfoByGuestid(guestId,handle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
    * 控件事件监听
    */
    private void initview() {
        // Passes the listeners as they are now; the detail listener reads the guest id from the
        // clicked view's tag.
        mAdapter.setOnClickListener(new OnClickGrDetail(),onClickListenerItemVoid,onClickListenerBigImage); //为列表单项点击事件
        // Both popups get the same interceptor, so touching either one closes both.
        popbg.setTouchInterceptor(new OnTuch());
        pop.setTouchInterceptor(new OnTuch());
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener(){   //下拉刷新
        @Override
        public void onRefresh() {
            // Resets paging before loading, so loadDate clears the list and starts a new sequence.
            page.setFirstPage();
            loadDate();
        }
    };

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() { //刷新加载更多
        @Override
        public void onLoadMore(){
            // Advances the page first so loadDate takes the cursor from the last loaded comment.
            page.nextPage();
            loadDate();
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {  //状态改变监听
            super.onScrollStateChanged(recyclerView, newState);
            // While the user drags or the list settles, the timer is stopped and queued refresh
            // messages are dropped, so no reload replaces the list mid-scroll.
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING||newState == RecyclerView.SCROLL_STATE_SETTLING){
                if(viewTimeoutTimer!=null){
                    viewTimeoutTimer.cancel();
                }
                handler.removeCallbacksAndMessages(null);
            }else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                // A fresh handler is made on each idle; the previous one's queue was already
                // cleared when scrolling began.
                handler = new MyHandler(getActivity()); //发送消息机制：避免内存泄露
                startRefreshCheckTimer();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {   //实时滚动监听
            super.onScrolled(recyclerView, dx, dy);

        }
    };

    /**
     * Holds the activity only weakly; messages are ignored if no activity was given or it has been
     * collected.
     */
    private class MyHandler extends Handler {  //弱引用Activity，用于避免内存泄露
        private WeakReference<Activity> reference;
        public MyHandler(Activity activity) {
            if (activity != null) {
                reference = new WeakReference<Activity>(activity);    //弱引用
            }
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference != null) {
                Activity activity = reference.get();
                if(activity != null){
                    switch (msg.what) {
                        case EVENT_REFRESH:   //定时刷新数据
                            // Timed refresh follows the pull-to-refresh path but turns on the
                            // spinner itself, since no swipe did.
                            page.setFirstPage();
                            swipeRefreshLayout.setRefreshing(true);
                            loadDate();
                            break;
                    }
                }
            }
        }
    }
    private void  startRefreshCheckTimer(){
        // Cancelling first keeps at most one timer running after repeated idles or resumes.
        if(viewTimeoutTimer != null){
            viewTimeoutTimer.cancel();
        }
        viewTimeoutTimer = new Timer("ViewTimeRefreshTimer");
        // First tick after 30 s, then every 30 s. The task runs on the Timer thread and only posts
        // a message to the current handler.
        viewTimeoutTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = EVENT_REFRESH;
                handler.sendMessage(msg);
            }
        }, DATA_REFRESH_DEFAULT, DATA_REFRESH_DEFAULT);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_live_resh, container, false);
        return view;
    }
    /**
     * 监听事件（点击方式）
     */
    class OnClickGrDetail implements View.OnClickListener {   //为列表单项监听
        @Override
        public void onClick(View view) {
            // A second tap while the popup is open closes both popups instead of reloading.
            if (pop.isShowing()) {
                pop.dismiss();
                popbg.dismiss();
            } else {
                // The tag must hold an Integer guest id. The request starts before the popup
                // shows, so it displays the previous text until the response arrives.
                loadDateGrDetail((int) (view.getTag()));
                // The backdrop is shown first so the detail popup opened after it sits above it.
                popbg.showAtLocation(view, Gravity.TOP, 0, 0);
                pop.showAsDropDown(view);
            }
        }
    }
    private class OnTuch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            pop.dismiss();
            popbg.dismiss();
            // Returning true consumes the touch, so it does not reach the popup's content.
            return true;
        }
    }

    class ViewPopHodler {
        @ViewInject(R.id.linear_live_room_detail_all) private LinearLayout linearLiveDetalAll;
        @ViewInject(R.id.tv_live_room_detail) private TextView tvGrName;  //人物名
        @ViewInject(R.id.tv_live_room_detail_gr_make)  private TextView tvGrMake;  //人物身份
        @ViewInject(R.id.tv_live_room_detail_info) private TextView tvGrInfo; //人物信息
    }
    @Override
    public void onResume() {
        super.onResume();
        // The handler must exist before the timer starts, because the timer task reads this field.
        handler = new MyHandler(getActivity());
        startRefreshCheckTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(viewTimeoutTimer!=null){
            viewTimeoutTimer.cancel();
        }
        // Drops any refresh message already queued before the pause.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
