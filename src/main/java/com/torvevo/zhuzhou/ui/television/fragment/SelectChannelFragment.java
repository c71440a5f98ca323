/*
 * Lists every channel of the same type as the channel passed in the arguments, so the user can
 * switch to another one. Tapping a row's content view opens that channel's live detail screen.
 * onViewCreated sets up the smooth-scrolling list with dividers and then requests the channel
 * list; each response replaces the adapter's data.
 */
package com.torvevo.zhuzhou.ui.television.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.television.adapter.SelectChannelListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class SelectChannelFragment extends BaseFragment {

	@ViewInject(R.id.ultimate_recycler_view)
	private UltimateRecyclerView recyclerView;
	private SelectChannelListAdapter adapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Replaced as a whole by each successful response.
	 */
	private List<Channel> channels;
	private Channel channel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_recycler_view, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		linearLayoutManager = new ScrollSmoothLineaerLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false, 300);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(
				getContext()).build());
		channels = new ArrayList<>();
		adapter = new SelectChannelListAdapter(getActivity());
		adapter.setOnClistener(new ListItemOnClickListener());
		recyclerView.setAdapter(adapter);
		// Requires a "channel" argument, whose type selects which channel list is requested.
		channel = (Channel) getArguments().getSerializable("channel");
		getChannelList();
	}

	private void getChannelList() {
		try {
			// Error, cancel and finish are ignored, so a failed request leaves the list empty.
			MMSApi.listChannel(channel.getChanneType(),
					new Callback.CommonCallback<String>() {

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {

						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(String result) {
							channels = JsonParser.listChannel(result);
							adapter.setChannelList(channels);
							adapter.notifyDataSetChanged();
						}
					});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public class ListItemOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			// The adapter is expected to tag each clickable view with its Channel. Clicks on any
			// view other than the content view are ignored.
			Channel channel = (Channel) view.getTag();
			switch (view.getId()) {
			case R.id.content:
				OpenHandler.openLiveDetailActivity(getActivity(), channel);
				break;
			default:
				break;
			}
		}
	}

}
