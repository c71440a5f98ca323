/*
 * Builds another version of the attention tab as one RecyclerView of Attention sections drawn by
 * AttentionAdapter. initData requests the found-focus data for a style-1 top section. Without
 * waiting for it, the method also builds a style-2 row of three titled entries and two style-3
 * grids of placeholder entries, then gives the section list to the adapter. Taps on entries and
 * grid cells only show a toast with the entry's title, and pulling to refresh only stops the
 * spinner.
 */
package com.torvevo.zhuzhou.ui.attention;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.attention.adapter.AttentionAdapter;
import com.torvevo.zhuzhou.ui.attention.bean.Attention;
import com.torvevo.zhuzhou.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_attention_list)
public class AttentionFragmentList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

   @ViewInject(R.id.swipeRefreshLayout)
   private SwipeRefreshLayout refreshLayout;
   @ViewInject(R.id.recyclerView)
   private RecyclerView recyclerView;
   @ViewInject(R.id.userHeaderText)
   private TextView userHeaderText;

   @ViewInject(R.id.userHeaderBackIcon)
   private ImageView backicon;


   private List<Content> contentsFind;
   private AttentionAdapter attentionAdapter;

   /**
    * Holds every section in the order it was added; both the response callback and the synchronous
    * part of initData append to it.
    */
   private List<Attention> columnsAttention = new ArrayList<>();


   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initView();
      initData();
   }

   private void initView() {
      userHeaderText.setText("关注");
      backicon.setVisibility(View.GONE);
      attentionAdapter = new AttentionAdapter(context);
      // The two listeners act the same way; the adapter decides which kinds of items each one
      // receives.
      attentionAdapter.setOnItemClick(new OnItemLiserItem());
      attentionAdapter.setOnColunmItemClick(new OnItemLiserColunmItem());
      recyclerView.setAdapter(attentionAdapter);
      refreshLayout.setOnRefreshListener(this);

      // A RecyclerView lays out no rows until it has a layout manager, so nothing is drawn before
      // this call.
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
   }

   private void initData() {
      try {
         Api.getFoundFocusData(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
               // The top section is added only when parsing gives a non-null list. Because add
               // appends, it lands at whatever place the list has reached when the response
               // arrives.
               contentsFind = JsonParser.getFindRecommendList(result);
               if (contentsFind != null) {
                  Attention cTop = new Attention();
                  cTop.setStyle(1);
                  cTop.setContents(contentsFind);
                  columnsAttention.add(cTop);
                  attentionAdapter.notifyDataSetChanged();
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
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }
      List<Content> contentsItem = new ArrayList<>();
      Content content = new Content();
      content.setTitle("活动广场");
      Content content2 = new Content();
      content2.setTitle("爆料");
      Content content3 = new Content();
      content3.setTitle("摇摇乐");
      contentsItem.add(content);
      contentsItem.add(content2);
      contentsItem.add(content3);


      List<Content> contentsbian = new ArrayList<>();
      // Builds six placeholder entries titled 便民0 to 便民5.
      for (int i = 0; i < 6; i++) {
         Content c = new Content();
         c.setTitle("便民" + i);
         contentsbian.add(c);
      }
      List<Content> contentstrip = new ArrayList<>();
      // Builds four placeholder entries titled 出行0 to 出行3.
      for (int i = 0; i < 4; i++) {
         Content c = new Content();
         c.setTitle("出行" + i);
         contentstrip.add(c);
      }


      Attention column = new Attention();
      column.setStyle(2);
      column.setContents(contentsItem);
      columnsAttention.add(column);

      Attention contentbian = new Attention();
      contentbian.setStyle(3);
      contentbian.setName("便民服务");
      contentbian.setContents(contentsbian);
      Attention contenttrip = new Attention();
      contenttrip.setStyle(3);
      contenttrip.setName("出行服务");

      contenttrip.setContents(contentstrip);

      columnsAttention.add(contentbian);
      columnsAttention.add(contenttrip);

      // The adapter receives the list once the local sections are in it; the later top section is
      // added to this same field before the adapter is notified again.
      attentionAdapter.setColumns(columnsAttention);
      attentionAdapter.notifyDataSetChanged();
   }

   @Override
   public void onRefresh() {
      // A refresh loads no data; it only hides the spinner again.
      refreshLayout.setRefreshing(false);
   }

   private class OnItemLiserColunmItem implements AdapterView.OnItemClickListener {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
         // The cast expects the adapter view to hold Content items; anything else throws
         // ClassCastException.
         Content content = (Content) adapterView.getItemAtPosition(i);
         showToast("点击 " + content.getTitle());
      }
   }

   private class OnItemLiserItem implements AdapterView.OnItemClickListener {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
         Content content = (Content) adapterView.getItemAtPosition(i);
         showToast("点击 " + content.getTitle());
      }
   }
}
