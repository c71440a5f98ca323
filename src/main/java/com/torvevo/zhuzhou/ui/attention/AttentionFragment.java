/*
 * Runs the attention tab. It shows a top area filled from the found-focus request and a grid of
 * shortcut buttons. onViewCreated sets up the views and then loads data. Pulling to refresh only
 * repeats the data load, which fills or hides the top area and stops the spinner when the request
 * finishes. Button taps open local activities, open two news lists through OpenHandler, or show a
 * toast for utilities that have no screen here. Most buttons go through getIntentUrl, which asks
 * the server for a web address by numeric type and opens it in WebActivity.
 */
package com.torvevo.zhuzhou.ui.attention;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoMainListActivity;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.huodong.HuodongActivity;
import com.torvevo.zhuzhou.ui.shake.ShakeListActivity;
import com.torvevo.zhuzhou.ui.viewholder.TopViewHolder;
import com.torvevo.zhuzhou.ui.vote.VoteListActivity;
import com.torvevo.zhuzhou.ui.web.WebActivity;
import com.torvevo.zhuzhou.utils.JSONObject;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_attention)
public class AttentionFragment extends BaseFragment {


   /**
    * Holds the latest parsed top list and is replaced on each successful load.
    */
   private List<Content> contentsFind;

   /**
    * This is created in initView, and the load callback calls setup on it, so initView has to run
    * before initData.
    */
   private TopViewHolder holder;

   @ViewInject(R.id.swipe_refresh_layout)
   private SwipeRefreshLayout swipeRefreshLayout;
   @ViewInject(R.id.userHeaderText)
   private TextView userHeaderText;

   @ViewInject(R.id.userHeaderBackIcon)
   private ImageView backicon;
   @ViewInject(R.id.item_View)
   private RelativeLayout relTop;

   /**
    * Passed as the id argument to openNewsTypeMoreActivity for the two news buttons below.
    */
   private int LSBK_ID = 80;
   private int MKMP_ID = 79;

   SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
         // A refresh reloads only the top area; the shortcut grid is static and is not touched.
         initData();
      }
   };

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initView();
      // This comes after initView because the response handler uses holder and relTop.
      initData();
   }

   private void initView() {
      userHeaderText.setText("关注");
      backicon.setVisibility(View.GONE);
      holder = new TopViewHolder(relTop);
      registerTopViewCallbacks(holder);
      swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

   }

   private void initData() {
      try {
         Api.getFoundFocusData(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
               contentsFind = JsonParser.getFindRecommendList(result);
               // A null parse result hides the top area. A non-null list, even an empty one, shows
               // it and passes it to the holder.
               if (contentsFind != null) {
                  relTop.setVisibility(View.VISIBLE);
                  holder.setup(contentsFind);
               } else {
                  relTop.setVisibility(View.GONE);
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
               // xUtils calls onFinished after success, error or cancellation alike, so the
               // pull-to-refresh indicator is cleared in each case.
               swipeRefreshLayout.setRefreshing(false);
            }
         });
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }
   }

   /**
    * xUtils wires a click on each listed view id to this method, so a button whose id is not
    * listed here never reaches the switch.
    */
   @Event({R.id.tv_attention_activity, R.id.tv_attention_baoliao, R.id.tv_attention_yaoyaole,
           R.id.tv_attention_lshibk, R.id.tv_attention_mkmeip, R.id.tv_attention_question,
           R.id.tv_attention_bm_buy_house, R.id.tv_attention_bm_zu, R.id.tv_attention_bm_recruit,
           R.id.tv_attention_bm_accumulationfond, R.id.tv_attention_bm_socialsecurityQuery, R.id.tv_attention_bm_business,
           R.id.tv_attention_bm_moive, R.id.tv_attention_bm_secar, R.id.tv_attention_bm_homemarking,
           R.id.tv_attention_bm_express, R.id.tv_attention_bm_lottery, R.id.tv_attention_bm_air, R.id.tv_attention_bm_water,
           R.id.tv_attention_bm_electricity, R.id.tv_attention_bm_naturalgas, R.id.tv_attention_trip_thebus, R.id.tv_attention_trip_map,
           R.id.tv_attention_trip_train, R.id.tv_attention_trip_violationQuery, R.id.tv_attention_trip_airplane, R.id.tv_attention_trip_oil
   })
   private void onClick(View view) {
      switch (view.getId()) {
         case R.id.tv_attention_activity:
            startActivity(new Intent(context, HuodongActivity.class));
            break;
         case R.id.tv_attention_baoliao:
            startActivity(new Intent(context, BaoliaoMainListActivity.class));
            break;
         case R.id.tv_attention_yaoyaole:
            startActivity(new Intent(context, ShakeListActivity.class));
            break;
         case R.id.tv_attention_lshibk:
            OpenHandler.openNewsTypeMoreActivity(context, LSBK_ID, ConfigKeep.getKeyLuStyle(3), "渌事百科");
            break;
         case R.id.tv_attention_mkmeip:
            OpenHandler.openNewsTypeMoreActivity(context, MKMP_ID, ConfigKeep.getKeyMeiStyle(4), "每刻美拍");
            break;
         case R.id.tv_attention_question:
            Intent intentVote = new Intent(context, VoteListActivity.class);
            context.startActivity(intentVote);
            break;

         // The number is the type sent to the server to choose the web address. Convenience
         // buttons use 1 to 8 and 13 to 16, and travel buttons use 9 to 12, 17 and 18.
         case R.id.tv_attention_bm_buy_house:
            getIntentUrl(1, context);
            break;
         case R.id.tv_attention_bm_zu:
            getIntentUrl(2, context);
            break;
         case R.id.tv_attention_bm_recruit:// 招聘
            getIntentUrl(3, context);
            break;
         case R.id.tv_attention_bm_accumulationfond:
            getIntentUrl(4, context);
            break;
         case R.id.tv_attention_bm_socialsecurityQuery:
            getIntentUrl(5, context);
            break;
         case R.id.tv_attention_bm_business:
            getIntentUrl(6, context);
            break;
         case R.id.tv_attention_bm_moive:
            getIntentUrl(7, context);
            break;
         case R.id.tv_attention_bm_secar:
            getIntentUrl(8, context);
            break;
         case R.id.tv_attention_bm_homemarking:
            getIntentUrl(13, context);
            break;
         case R.id.tv_attention_bm_express:
            getIntentUrl(14, context);
            break;
         case R.id.tv_attention_bm_lottery:
            getIntentUrl(15, context);
            break;
         case R.id.tv_attention_bm_air:
            getIntentUrl(16, context);
            break;
         // Water, electricity and gas only show an advice toast and send no request.
         case R.id.tv_attention_bm_water:
            showToast("请使用“株洲供水”APP办理相关业务");
            break;
         case R.id.tv_attention_bm_electricity:
            showToast("请使用“掌上电力”APP办理相关业务");
            break;
         case R.id.tv_attention_bm_naturalgas:
            showToast("有卡的用户需到营业厅缴费，无卡的用户需到应用市场下载“e城e家”APP缴纳费用");
            break;
         case R.id.tv_attention_trip_thebus:
            getIntentUrl(9, context);
            break;
         case R.id.tv_attention_trip_map:
            getIntentUrl(10, context);
            break;
         case R.id.tv_attention_trip_train:
            getIntentUrl(11, context);
            break;
         case R.id.tv_attention_trip_violationQuery:
            getIntentUrl(12, context);
            break;
         case R.id.tv_attention_trip_airplane:
            getIntentUrl(17, context);
            break;
         case R.id.tv_attention_trip_oil:
            getIntentUrl(18, context);
            break;
         default:
            break;
      }
   }

   /**
    * This method is static and uses only the context passed in, so other screens can open the same
    * typed web pages. Nothing happens until the server answers.
    */
   public static void getIntentUrl(int type, final Context context) {
      Api.getIntentUrl(type, new CallBack<String>() {

         @Override
         public void onSuccess(String result) {
            // An empty response opens nothing and shows no message.
            if (!TextUtils.isEmpty(result)) {
               try {
                  JSONObject jsonObject = new JSONObject(result);
                  String url = jsonObject.getString("url");
                  // The page opens only when the response has a non-empty url field; a parse
                  // failure is caught below and also opens nothing.
                  if (!TextUtils.isEmpty(url)) {
                     Intent intent = new Intent(context, WebActivity.class);
                     // The address travels as the intent's data URI, not as an extra.
                     intent.setData(Uri.parse(url));
                     context.startActivity(intent);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      });
   }

}
