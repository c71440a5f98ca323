/*
 * Lets the user search content. The home view shows a three-column grid of hot words and the saved
 * search history. Every way of submitting a word (keyboard search action, search button, hot word
 * or history entry) leads into search(), which switches to the result view and loads pages through
 * loadResult(). Results are appended page by page as the list asks for more, and each reply is
 * checked against searchSerial so replies to an older search are dropped. History is kept in the
 * private "search" preferences as a JSON object, newest first, capped at MAX_HISTORY, and back
 * from the result view returns to the home view instead of closing.
 */
package com.torvevo.zhuzhou.ui.search.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.o2o.bean.PageOne;
import com.torvevo.zhuzhou.ui.search.adapter.SearchGridAdapter;
import com.torvevo.zhuzhou.ui.viewholder.NewsSearchViewHolder;
import com.torvevo.zhuzhou.view.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Content search: hot words (Api.listHotSearchWord) and the words searched before, then the
 * paged results (Api.searchContent), within the column "channelId" when a column screen opened
 * it. A result opens through OpenHandler.openContent.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    /**
     * Intent extra read in onCreate; when it is absent, channelId stays 0 and that 0 is still
     * passed to Api.searchContent.
     */
    public static final String EXTRA_CHANNEL_ID = "channelId";
    private static final String PREFS_NAME = "search";
    private static final String KEY_HISTORY = "keywords";
    /**
     * Entries past this count are dropped in saveHistory, so the oldest word falls off when an
     * eleventh distinct word is searched.
     */
    private static final int MAX_HISTORY = 10;

    @ViewInject(R.id.search_edit)
    private EditText searchEdit;
    @ViewInject(R.id.search_home)
    private View searchHome;
    @ViewInject(R.id.search_hot_recycler_view)
    private RecyclerView hotRecyclerView;
    @ViewInject(R.id.search_history_layout)
    private View historyLayout;
    @ViewInject(R.id.search_history_list)
    private LinearLayout historyList;
    @ViewInject(R.id.search_result_layout)
    private View resultLayout;
    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.search_empty)
    private TextView empty;

    private int channelId;
    /**
     * The word of the current search; load-more pages reuse it, so it must be set before
     * loadResult runs.
     */
    private String word;
    /**
     * Incremented on each search; loadResult callbacks hold the value from when they were sent and
     * ignore their reply once it has moved on.
     */
    private int searchSerial;
    /**
     * Shared paging cursor: search resets it, onLoadMore advances it, and onError in loadResult
     * replaces it with a rebuilt object.
     */
    private PageOne page = new PageOne();
    private SearchGridAdapter hotAdapter;
    private ResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, 0);
        // Treats the keyboard's search key like the search button; returning true consumes the
        // action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSearch(v);
                    return true;
                }
                return false;
            }
        });
        initHotWords();
        initResultList();
        showHistory();
        // Hot words load asynchronously; until the reply arrives the grid adapter has no contents
        // and shows nothing.
        loadHotWords();
    }

    private void initHotWords() {
        // Three columns; the layout manager is also handed the adapter, which is what
        // SearchGridAdapter.getItemHeight serves.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 3);
        hotAdapter = new SearchGridAdapter(this);
        hotAdapter.setOnItemClickListener(new SearchGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                search(hotAdapter.getItem(position).getTitle());
            }
        });
        layoutManager.setAdapter(hotAdapter);
        hotRecyclerView.setLayoutManager(layoutManager);
        hotRecyclerView.setNestedScrollingEnabled(false);
        hotRecyclerView.setAdapter(hotAdapter);
    }

    private void initResultList() {
        resultAdapter = new ResultAdapter();
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(resultAdapter);
        recyclerView.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside contents, such as -1 or one past the end, are skipped because
                // get would throw on them.
                if (position >= 0 && position < resultAdapter.contents.size()) {
                    OpenHandler.openContent(context, resultAdapter.contents.get(position));
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the shared page before loading; if that load fails, onError in
                // loadResult steps it back.
                page.nextPage();
                loadResult();
            }
        });
    }

    @Event(R.id.btn_back)
    private void onClickBack(View view) {
        // Mirrors onBackPressed so the header back button and the system back key behave the same.
        if (resultLayout.getVisibility() == View.VISIBLE) {
            showHome();
        } else {
            finish();
        }
    }

    @Event(R.id.search_btn)
    private void onClickSearch(View view) {
        // Trimmed, so input made only of spaces counts as empty and shows the toast instead of
        // searching.
        String text = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入搜索内容");
        } else {
            search(text);
        }
    }

    @Event(R.id.search_history_clear)
    private void onClickClearHistory(View view) {
        // After the key is removed, showHistory rebuilds the list from what is left in
        // preferences.
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_HISTORY).apply();
        showHistory();
    }

    @Override
    public void onBackPressed() {
        if (resultLayout.getVisibility() == View.VISIBLE) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    private void showHome() {
        resultLayout.setVisibility(View.GONE);
        searchHome.setVisibility(View.VISIBLE);
        // History is rebuilt here because searching saved a new word while the home view was
        // hidden.
        showHistory();
    }

    private void search(String text) {
        // Hot-word titles and history entries reach here without the trim done in onClickSearch,
        // so only a null or empty string is rejected.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        word = text;
        // Must change before loadResult so any reply still pending for the previous word is
        // discarded.
        searchSerial++;
        // Only rewrites the box when the text came from elsewhere (a hot word, a history entry, or
        // untrimmed typing); the cursor then goes to the end, e.g. after "abc" the selection is 3.
        if (!text.equals(searchEdit.getText().toString())) {
            searchEdit.setText(text);
            searchEdit.setSelection(text.length());
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // Saved before the request, so a word stays in history even if the search fails.
        saveHistory(text);
        searchHome.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        // Old results are cleared and the page reset to the first before loading, which is what
        // makes isFirstPage true in loadResult.
        resultAdapter.contents.clear();
        resultAdapter.notifyDataSetChanged();
        page.setFirstPage();
        loadResult();
    }

    private void loadResult() {
        // Both values are captured at send time because page and searchSerial may change before
        // the callback runs.
        final int serial = searchSerial;
        final boolean isFirstPage = page.getPageNo() == PageOne.FIRST_PAGE;
        try {
            Api.searchContent(word, channelId, page, new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    if (serial != searchSerial) {
                        return;
                    }
                    List<Content> list = null;
                    try {
                        list = JsonParser.searchContent(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse failure or a null list adds nothing, but notifyMoreFinish is still
                    // called, with the null.
                    if (list != null) {
                        resultAdapter.contents.addAll(list);
                    }
                    resultAdapter.notifyDataSetChanged();
                    recyclerView.notifyMoreFinish(list);
                    // The empty text shows only when the first page came back with nothing; an
                    // empty later page leaves the earlier results on screen.
                    if (isFirstPage && resultAdapter.contents.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (serial != searchSerial) {
                        return;
                    }
                    // 失败的一页回退，重试时再取同一页
                    page = pageOf(isFirstPage ? PageOne.FIRST_PAGE : page.getPageNo() - 1);
                    // Example of the rollback above: a failed page 3 leaves the cursor at page 2,
                    // so the next onLoadMore asks for page 3 again; a failed first page stays at
                    // FIRST_PAGE.
                    recyclerView.notifyLoadFaild();
                    showToast("搜索失败");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh PageOne at pageNo by calling nextPage once per step from FIRST_PAGE; with
     * pageNo at or below FIRST_PAGE the loop does not run and the new object is returned as
     * constructed.
     */
    private static PageOne pageOf(int pageNo) {
        PageOne pageOne = new PageOne();
        for (int i = PageOne.FIRST_PAGE; i < pageNo; i++) {
            pageOne.nextPage();
        }
        return pageOne;
    }

    private void loadHotWords() {
        try {
            // A new Page with its defaults is passed, so only that page of hot words is requested.
            Api.listHotSearchWord(new Page(), new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    List<Content> words = null;
                    try {
                        words = JsonParser.listHotSearchWord(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even when parsing failed; words is then null and the adapter reports
                    // zero items.
                    hotAdapter.setContents(words);
                    hotAdapter.notifyDataSetChanged();
                    // Asks for a new layout pass so the grid is measured again for the new number
                    // of words.
                    hotRecyclerView.requestLayout();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索历史以 {"keywords":[...]} 保存，由 JsonParser.listKeyword 读出，最近的在前
     */
    private List<String> readHistory() {
        // Null is the default when nothing is stored; a null from listKeyword is replaced by an
        // empty list so callers can always modify the result.
        String json = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_HISTORY, null);
        List<String> keywords = JsonParser.listKeyword(json);
        return keywords != null ? keywords : new ArrayList<String>();
    }

    private void saveHistory(String text) {
        List<String> keywords = readHistory();
        // Removing first and then inserting at 0 keeps each word once, newest first: with [b, a,
        // c], searching a gives [a, b, c].
        keywords.remove(text);
        keywords.add(0, text);
        JSONArray array = new JSONArray();
        // Copies at most MAX_HISTORY words, so the stored list is trimmed on every save.
        for (int i = 0; i < keywords.size() && i < MAX_HISTORY; i++) {
            array.put(keywords.get(i));
        }
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_HISTORY, array);
            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_HISTORY, object.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistory() {
        List<String> keywords = readHistory();
        // Rows are rebuilt from scratch on each call, since showHistory runs again after every
        // search and every clear.
        historyList.removeAllViews();
        // An empty history hides the whole history block.
        historyLayout.setVisibility(keywords.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // keyword is final so each row's listener searches its own word.
        for (final String keyword : keywords) {
            TextView item = (TextView) inflater.inflate(R.layout.search_history_item, historyList, false);
            item.setText(keyword);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(keyword);
                }
            });
            historyList.addView(item);
        }
    }

    /**
     * Holds the results for the current word in arrival order; search clears it, loadResult
     * appends each page, and the click listener reads contents directly.
     */
    class ResultAdapter extends RecyclerView.Adapter<NewsSearchViewHolder> {
        private final List<Content> contents = new ArrayList<Content>();

        @Override
        public NewsSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_news_item, parent, false);
            return new NewsSearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NewsSearchViewHolder holder, int position) {
            holder.setData(contents.get(position));
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }
    }
}
