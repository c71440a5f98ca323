/*
 * Shows a paged list of comments for one of four sources (a content item, a baoliao item, a TV
 * channel or a live room), lets the user open a publish screen and, in some modes, like a comment.
 * Factory methods and setters fix the mode fields before the view exists, then onViewCreated wires
 * the listeners and starts the first load. loadData picks the API for the mode, and each reply
 * checks a sequence number so results from an older refresh are dropped. It then clears or appends
 * to the adapter. In live-room mode a timer posts a message every 30 seconds to a handler that
 * reloads the first page; scrolling and pausing stop it, while idling and resuming restart it.
 */
package com.torvevo.zhuzhou.ui.comment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.ZanCallbackInterface;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopCommentHandler;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.view.CircleImageView;
import com.torvevo.zhuzhou.view.ItemDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_comment)
public class CommentFragment extends BaseFragment {
	/**
	 * Used as both the first delay and the repeat period of the live-room timer: 30 * 1000 = 30000
	 * ms.
	 */
	private static final int DATA_REFRESH_DEFAULT = 30 * 1000;
	private static final int EVENT_REFRESH = 12;
	private static final String TAG = CommentFragment.class.getSimpleName();
	@ViewInject(R.id.loadmore_recycler_view)
	private LoadMoreRecyclerView recyclerView;
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Id sent with baoliao, content and live-room requests; channel requests use the channel's own
	 * id instead.
	 */
	private int cid;
	/**
	 * Set only by baoliao replies from pageInfo, and read by onLoadMore to stop paging.
	 */
	private int total;
	private Page page = new Page();
	/**
	 * Bumped each time a first-page load starts; callbacks compare their captured copy with it and
	 * discard the reply if a newer first-page load has begun.
	 */
	private int loadSeq;
	/**
	 * Holds the page parsed by the latest successful reply and is overwritten on each success.
	 */
	private List<Comment> comments;
	private CommentAdapter adapter;
	private Content.Type type;
	private Content content;
	private Channel channel;
	private boolean isBaoliao;
	private boolean isLiveRoom;
	private boolean isChannel;

	private Handler handler;
	private Timer viewTimeoutTimer;
	/**
	 * Cursor for live-room requests: "0" for the first page, otherwise the id of the last comment
	 * now in the adapter.
	 */
	private String commentIdLiveRoom = "0";

	private void setCid(int cid) {
		this.cid = cid;
	}

	public void setIsBaoliao(boolean isBaoliao) {
		this.isBaoliao = isBaoliao;
	}
	
	public void setIsLiveRoom(boolean isLiveRoom) {
		this.isLiveRoom = isLiveRoom;
	}
	
	public void setIsChannel(boolean isChannel) {
		this.isChannel = isChannel;
	}
	
	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	/**
	 * A null type falls back to NEWS.
	 */
	private void setType(Content.Type type) {
		if (type != null) {
			this.type = type;
		} else {
			this.type = Content.Type.NEWS;
		}
	}
	
	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * The content must be non-null, since its real id and type are read at once.
	 */
	public static CommentFragment newInstance(Content content) {
		CommentFragment fragment = new CommentFragment();
		fragment.setCid(content.getRealId());
		fragment.setType(content.getType());
		fragment.setContent(content);
		return fragment;
	}

	/**
	 * Only the id is stored; baoliao mode itself is switched on through setIsBaoliao.
	 */
	public static CommentFragment newBaoInstance(int baoliao_id) {
		CommentFragment fragment = new CommentFragment();
		fragment.setCid(baoliao_id);
		return fragment;
	}
	
	public static CommentFragment newTVInstance(Channel channel) {
		CommentFragment fragment = new CommentFragment();
		fragment.setChannel(channel);
		fragment.setIsChannel(true);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		loadData();
	}

	/**
	 * The old timer is cancelled first so two timers never fire together. The task runs on the
	 * timer's thread and only posts EVENT_REFRESH, leaving MyHandler to do the reload on the
	 * thread it was created on.
	 */
	private void startRefreshCheckTimer() {
		if (viewTimeoutTimer != null) {
			viewTimeoutTimer.cancel();
		}
		viewTimeoutTimer = new Timer("ViewTimeRefreshTimerComment");
		viewTimeoutTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = EVENT_REFRESH;
				handler.sendMessage(msg);
			}
		}, DATA_REFRESH_DEFAULT, DATA_REFRESH_DEFAULT);
	}

	LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Baoliao paging stops client-side using total. With pageSize 10 and total 25, at page
			// 0 the check is 10 < 25 and page 1 loads; at page 1 it is 20 < 25 and page 2 loads;
			// at page 2 it is 30 < 25, which fails, so an empty list is passed to notifyMoreFinish
			// instead of sending a request.
			if (isBaoliao) {
				if ((page.getCurrentPage() + 1) * page.getPageSize() < total) {
					page.nextPage();
					loadData();
				} else {
					if (recyclerView != null) {
						recyclerView.notifyMoreFinish(new ArrayList<Comment>());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Other modes have no client-side bound and always request the next page.
				page.nextPage();
				loadData();
			}
		}
	};
	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// While the list is moving, the timer is stopped and queued refresh messages are
			// dropped, so a first-page reload cannot clear the adapter mid-scroll.
			if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {// 滑动中
				if (viewTimeoutTimer != null) {
					viewTimeoutTimer.cancel();
				}
				handler.removeCallbacksAndMessages(null);
			} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 已经停止
				// A fresh handler and timer are made each time scrolling stops;
				// startRefreshCheckTimer cancels any earlier timer.
				handler = new MyHandler(getActivity());
				startRefreshCheckTimer();
			}
		}
	};

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Channel pages count from 1; other modes reset through setFirstPage.
			if (isChannel) {
				page.setCurrentPage(1);
			} else {
				page.setFirstPage();
			}
			loadData();
		}
	};

	private void init() {
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		recyclerView.setOnLoadMoreListener(onLoadMoreListener);
		// Only live-room mode runs the auto-refresh timer, so only it needs to pause that timer on
		// scroll.
		if (isLiveRoom) {
			recyclerView.addOnScrollListener(onScrollListener);
		}
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.item_divider));
		adapter = new CommentAdapter();
		recyclerView.setAdapter(adapter);
		// This starting page must match the first-page test in loadData: 1 for channels, 0 for the
		// rest.
		if (isChannel) {
			page.setCurrentPage(1);
		} else {
			page.setCurrentPage(0);
		}
	}

	@Event(R.id.publish_comment)
	private void onClickPublishComment(View v) {
		// Baoliao mode takes precedence over channel mode; a null channel or content makes the tap
		// do nothing.
		if (isBaoliao) {
			OpenHandler.openBaoCommentPublish(getActivity(), cid);
		} else {
			if (isChannel) {
				if (channel != null) {
					OpenHandler.openTVCommentPublish(getActivity(), channel);
				}
			} else {
				if (content != null) {
					OpenHandler.openCommentPublish(getActivity(), content);
				}
			}			
		}
	}
	
	/**
	 * Receives the comment total after each successful load.
	 */
	private OnCommentTotalListener onCommentTotalListener;

	public void setOnCommentTotalListener(OnCommentTotalListener onCommentTotalListener) {
		this.onCommentTotalListener = onCommentTotalListener;
	}

	interface OnCommentTotalListener {
		public void onCommentTotal(int total);
	}

	private void loadData() {
		// Only a first-page load bumps loadSeq, so a refresh voids in-flight load-more replies,
		// while load-more requests share the current sequence value.
		if (isChannel ? page.getCurrentPage() == 1 : page.isFirstPage()) {
			loadSeq++;
		}
		final int seq = loadSeq;
		if (isBaoliao) {
			// In baoliao mode, parsing is wrapped in try, and the total is also kept in the field
			// for onLoadMore.
			MMSApi.getComments(cid, page, new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
				@Override
				public void onSuccess(String result) {
					if (seq != loadSeq) {
						return;
					}
					// On a parse error the exception is printed and load-more is marked failed;
					// the adapter is left as it was.
					try {
						comments = JsonParser.getComments(result);
						if (page.isFirstPage()) {
							adapter.clear();
						}
						adapter.addComments(comments);
						// If pageInfo is empty, total keeps its previous value, and that old value
						// is still passed to the listener.
						String pageInfo = new JSONObject(result).getString("pageInfo");
						if (!TextUtils.isEmpty(pageInfo)) {
							JSONObject object = new JSONObject(pageInfo);
							total = object.getInt("total");
						}
						adapter.notifyDataSetChanged();

						if (onCommentTotalListener != null) {
							onCommentTotalListener.onCommentTotal(total);
						}
						if (recyclerView != null) {
							recyclerView.notifyMoreFinish(comments);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (recyclerView != null) {
							recyclerView.notifyLoadFaild();
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (recyclerView != null) {
						recyclerView.notifyLoadFaild();
					}
				}
			});
		} else if (isChannel) {
			// Assumes channel is non-null, as newTVInstance sets it; page 1 marks the first page
			// here.
			MMSApi.listCommentOfLiveChannel(channel.getChannel_id(), page, new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
				@Override
				public void onSuccess(String result) {
					if (seq != loadSeq) {
						return;
					}
					comments = JsonParser.getTVComments(result);
					if (page.getCurrentPage() == 1) {
						adapter.clear();
					}
					adapter.addComments(comments);
					adapter.notifyDataSetChanged();

					if (onCommentTotalListener != null) {
						// This local total shadows the field, so channel replies never change the
						// total that onLoadMore reads.
						int total = JsonParser.parseCommentTotal(result);
						onCommentTotalListener.onCommentTotal(total);
					}
					if (recyclerView != null) {
						recyclerView.notifyMoreFinish(comments);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					if (recyclerView != null) {
						recyclerView.notifyLoadFaild();
					}
				}
			});
		} else if (isLiveRoom) {
			// Live-room paging is by cursor: if the adapter is empty on a later page, the previous
			// cursor value is sent again.
			if (page.isFirstPage()) {
				commentIdLiveRoom = "0";
			} else {
				List<Comment> commentsFromAdapter = adapter.getComments();
				if (commentsFromAdapter != null && commentsFromAdapter.size() > 0) {
					commentIdLiveRoom = commentsFromAdapter.get(commentsFromAdapter.size() - 1).getId();
				}
			}
			Api.listCommentByContentIdAndTypeAndCommentId(cid, type.value(), commentIdLiveRoom, page, new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
				@Override
				public void onSuccess(String result) {
					if (seq != loadSeq) {
						return;
					}
					comments = JsonParser.listCommentByContentIdAndType(result);
					if (page.isFirstPage()) {
						adapter.clear();
					}
					adapter.addComments(comments);
					adapter.notifyDataSetChanged();

					if (onCommentTotalListener != null) {
						int total = JsonParser.parseCommentTotal(result);
						onCommentTotalListener.onCommentTotal(total);
					}
					if (recyclerView != null) {
						recyclerView.notifyMoreFinish(comments);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					if (recyclerView != null) {
						recyclerView.notifyLoadFaild();
					}
				}
			});
		} else {
			// Default content mode makes a plain page-numbered request for the content id and
			// type.
			Api.listCommentByContentIdAndType(cid, type.value(), page, new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
				@Override
				public void onSuccess(String result) {
					if (seq != loadSeq) {
						return;
					}
					comments = JsonParser.listCommentByContentIdAndType(result);
					if (page.isFirstPage()) {
						adapter.clear();
					}
					adapter.addComments(comments);
					adapter.notifyDataSetChanged();

					if (onCommentTotalListener != null) {
						int total = JsonParser.parseCommentTotal(result);
						onCommentTotalListener.onCommentTotal(total);
					}
					if (recyclerView != null) {
						recyclerView.notifyMoreFinish(comments);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					if (recyclerView != null) {
						recyclerView.notifyLoadFaild();
					}
				}
			});
		}
	}

	/**
	 * Its fields are injected by xUtils from the item layout when the holder is built.
	 */
	class CommentViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.member_img)
		private CircleImageView memberImg;
		@ViewInject(R.id.member_name)
		public TextView memberName;
		@ViewInject(R.id.comment_text)
		public TextView text;
		@ViewInject(R.id.time)
		public TextView time;
		@ViewInject(R.id.top_count)
		public TextView topCount;

		public CommentViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}

		/**
		 * Channel times are shown as received, while other modes pass them through
		 * Utils.getHumanizationTime. Any exception while binding is printed and swallowed, so a
		 * bad comment leaves the row partly filled rather than stopping the list.
		 */
		public void setData(final Comment comment) {
			try {
				if (comment != null) {
					ImageLoaderInterface.imageLoader.displayImage(comment.getMemberImg(), memberImg, ImageLoaderInterface.optionsPhoto);
					memberName.setText(comment.getMemberName());
					if (isChannel) {
						time.setText("发表于" + comment.getCreateTime());
					} else {
						time.setText("发表于" + Utils.getHumanizationTime(comment.getCreateTime()));
					}
					text.setText(comment.getText());
					topCount.setText(String.valueOf(comment.getTopCount()));
					topCount.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The count is disabled while a like request runs so repeat taps are
							// ignored; onComplete enables it again and shows the new count only on
							// success.
							topCount.setEnabled(false);
							boolean isToped = TopCommentHandler.handleTop(comment, new ZanCallbackInterface() {
								@Override
								public void onComplete(boolean isSuccess, int TopCount) {
									topCount.setEnabled(true);
									if (isSuccess) {
										topCount.setText(String.valueOf(TopCount));
									}
								}
							});
							// When handleTop returns true, the button is enabled again at once
							// instead of waiting for onComplete.
							if (isToped) {
								topCount.setEnabled(true);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The backing list is created on the first addComments call, and clear empties that same list.
	 * getComments returns the live list, which the live-room cursor reads.
	 */
	class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
		private List<Comment> comments;

		public void addComments(List<Comment> comments) {
			if (this.comments == null) {
				this.comments = new ArrayList<Comment>();
			}
			if (comments != null) {
				this.comments.addAll(comments);
			}
		}

		public void clear() {
			if (comments != null) {
				comments.clear();
			}
		}

		@Override
		public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Which controls show depends on the mode: baoliao hides the avatar and the like
			// count, channel hides only the like count, and other modes show both. The mode is
			// fixed for the fragment, so this is decided once per holder.
			View view = getActivity().getLayoutInflater().inflate(R.layout.base_comment_item, viewGroup, false);
			CommentViewHolder holder = new CommentViewHolder(view);
			if (isBaoliao) {
				holder.memberImg.setVisibility(View.GONE);
				holder.topCount.setVisibility(View.GONE);
			} else if (isChannel) {
				holder.memberImg.setVisibility(View.VISIBLE);
				holder.topCount.setVisibility(View.GONE);
			} else {
				holder.memberImg.setVisibility(View.VISIBLE);
				holder.topCount.setVisibility(View.VISIBLE);
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(CommentViewHolder holder, int position) {
			Comment comment = getItem(position);
			holder.setData(comment);
		}

		@Override
		public int getItemCount() {
			return comments != null ? comments.size() : 0;
		}

		/**
		 * Returns null only before the first addComments call; setData skips null comments.
		 */
		public Comment getItem(int position) {
			return comments != null ? comments.get(position) : null;
		}

		public List<Comment> getComments() {
			return comments;
		}
	}

	/**
	 * Holds the activity weakly; messages are ignored if the activity was null when the handler
	 * was made or has since been collected.
	 */
	private class MyHandler extends Handler {
		private WeakReference<Activity> reference;

		public MyHandler(Activity activity) {
			if (activity != null) {
				reference = new WeakReference<Activity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference != null) {
				Activity activity = reference.get();
				if (activity != null) {
					switch (msg.what) {
					case EVENT_REFRESH:
						// A timed refresh resets to the first page and shows the spinner; loadData
						// then bumps loadSeq, which voids any pending load-more reply.
						page.setFirstPage();
						swipeRefreshLayout.setRefreshing(true);
						loadData();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLiveRoom) {
			// Starts the live-room auto-refresh; onPause stops it, so the two must stay paired.
			handler = new MyHandler(getActivity());
			startRefreshCheckTimer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isLiveRoom) {
			if (viewTimeoutTimer != null) {
				viewTimeoutTimer.cancel();
			}
			// Relies on onResume having already created the handler in live-room mode.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
