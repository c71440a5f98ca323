/*
 * On view creation it shows the node stored in ConfigKeep, then loads the node list through
 * Api.listNode with a cache callback. A cached result fills the grid first, and the network result
 * then replaces it. The grid shows only names, while the parallel nodes list maps a tapped
 * position back to its Node for the listener. The progress bar hides when the request finishes,
 * and the reload button appears only when an error leaves no nodes.
 */
package com.torvevo.zhuzhou.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Node;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * City (node) picker that HomeFragment lays over its page: lists the nodes from Api.listNode and
 * reports the one tapped to OnSelectCityListener.
 */
@ContentView(R.layout.fragment_city)
public class CityFragment extends BaseFragment {

    @ViewInject(R.id.city_current)
    private TextView currentCity;
    @ViewInject(R.id.city_grid)
    private GridView gridView;
    @ViewInject(R.id.city_progress)
    private ProgressBar progressBar;
    @ViewInject(R.id.btn_reload)
    private TextView reload;

    /**
     * Kept in the same order as the adapter's names, so one grid position indexes both.
     */
    private List<Node> nodes = new ArrayList<Node>();
    private ArrayAdapter<String> adapter;
    /**
     * May be null; taps are ignored until a listener is set.
     */
    private OnSelectCityListener onSelectCityListener;

    public void setOnSelectCityListener(OnSelectCityListener onSelectCityListener) {
        this.onSelectCityListener = onSelectCityListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Node node = ConfigKeep.getNode();
        currentCity.setText(node != null ? "当前城市：" + node.getName() : "请选择城市");
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.city_grid_item, new ArrayList<String>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check skips a tap on a position the nodes list does not have.
                if (onSelectCityListener != null && position < nodes.size()) {
                    onSelectCityListener.onSelectCity(nodes.get(position));
                }
            }
        });
        loadNodes();
    }

    @Event(R.id.btn_reload)
    private void onClickReload(View view) {
        loadNodes();
    }

    private void loadNodes() {
        // The reload button stays hidden while a request is in flight.
        progressBar.setVisibility(View.VISIBLE);
        reload.setVisibility(View.GONE);
        Api.listNode(0, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                setNodes(JsonParser.listNode(result));
                // Returning false means the cached result does not replace the network request, so
                // onSuccess still follows.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                setNodes(JsonParser.listNode(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After an error, nodes already shown from the cache stay and no reload is
                // offered.
                if (nodes.size() == 0) {
                    reload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setNodes(List<Node> list) {
        // A null parse result leaves the current nodes and names unchanged.
        if (list == null || adapter == null) {
            return;
        }
        // The list is replaced, not merged, so a network result after the cache overwrites it,
        // e.g. three cached nodes become the five the server returns.
        nodes = list;
        adapter.clear();
        for (Node node : list) {
            adapter.add(node.getName());
        }
        adapter.notifyDataSetChanged();
    }

    public interface OnSelectCityListener {
        void onSelectCity(Node node);
    }
}
