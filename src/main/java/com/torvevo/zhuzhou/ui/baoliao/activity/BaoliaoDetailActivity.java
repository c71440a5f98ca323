/*
 * Shows the detail screen for one report: it reads the report id from the launching intent and
 * fetches the report's comments first, then the report itself. From these it fills the text
 * fields, a keyword grid, image and video rows, and a preview of at most three comments. The
 * detail request is started from the comment request's finish callback, so `comments` is already
 * set when the detail callback decides whether to show the comment section. The two inner adapters
 * read the activity's `inflater` and `comments` fields directly, so both must be set before either
 * adapter is used.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.baoliao.bean.BaoliaoContent;
import com.torvevo.zhuzhou.ui.baoliao.bean.SharedPreferencesHelper;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ImageUtils;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.view.CircleImageView;
import com.torvevo.zhuzhou.view.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_baoliao_detail)
public class BaoliaoDetailActivity extends BaseActivity {
	/**
	 * Intent extra key holding the integer report id; init() reads it and falls back to 0 when it
	 * is absent.
	 */
	public static final String EXTRA_BID = "BID";

	@ViewInject(R.id.title)
	private TextView titleText;
	@ViewInject(R.id.address_text)
	private TextView addressText;
	@ViewInject(R.id.date_text)
	private TextView dateText;
	@ViewInject(R.id.uname_text)
	private TextView unameText;
	@ViewInject(R.id.reply_text)
	private TextView replayText;
	@ViewInject(R.id.msg_text)
	private TextView msgText;
	@ViewInject(R.id.baoliao_share_btn)
	private ImageView shareBtn;
	@ViewInject(R.id.baoliao_back_btn)
	private ImageView backBtn;
	@ViewInject(R.id.comment_number)
	private TextView commentTotal;

	@ViewInject(R.id.tags_layout)
	private GridView tagsLayout;
	@ViewInject(R.id.image_layout)
	private ViewGroup imageLayout;
	@ViewInject(R.id.video_layout)
	private ViewGroup videoLayout;
	@ViewInject(R.id.message_layout)
	private ViewGroup msgLayout;
	@ViewInject(R.id.reply_layout)
	private ViewGroup replayLayout;
	@ViewInject(R.id.lin_comment)
	private LinearLayout lin_comment;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	@ViewInject(R.id.comment_list)
	private RecyclerView comment_list;

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Report id from the intent, used for both requests and passed to the comment screens.
	 */
	private int blId;
	/**
	 * Null until the detail request parses a result; the click handlers check it so share and
	 * publish do nothing before the data has loaded.
	 */
	private BaoliaoContent baoliaoContent;

	private int screenHeight;

	private SharedPreferencesHelper sph;

	/**
	 * Stays null if the comment request never succeeds; every reader checks for null before using
	 * it.
	 */
	private List<Comment> comments;

	private CommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and @Event handlers; it must run before init(), which
		// already touches msgText.
		x.view().inject(this);

		init();
		getBLCommentList();
	}

	/**
	 * First of the two chained requests; it stores the parsed comments and then starts the detail
	 * request.
	 */
	private void getBLCommentList() {

		MMSApi.getComments(blId, new Page(), new CallBack<String>() {

			@Override
			public void onSuccess(String result) {
				comments = JsonParser.getComments(result);
			}

			@Override
			public void onFinished() {
				// Chained from the finish callback instead of the success callback, so the detail
				// still loads whenever the comment call reports finished, even without a
				// successful result.
				loadDate();
			}
		});
	}

	/**
	 * Fetches the report and builds every section inside the success callback, then toggles
	 * section visibility in the finish callback from the report's has* flags.
	 */
	private void loadDate() {
		MMSApi.getProgram(blId, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				baoliaoContent = JsonParser.getProgram(result);
				if (baoliaoContent != null) {
					// Only a report with status 1 shows the share button.
					if (baoliaoContent.getStatus() == 1) {
						shareBtn.setVisibility(View.VISIBLE);
					} else {
						shareBtn.setVisibility(View.GONE);
					}

					// Appending "" turns the count into text; passing a bare int to setText would
					// be treated as a string resource id.
					commentTotal.setText(baoliaoContent.getCommentTotal() + "");
					if (!TextUtils.isEmpty(baoliaoContent.getTitle())) {
						titleText.setText(baoliaoContent.getTitle());
						titleText.setVisibility(View.VISIBLE);
					}
					if (baoliaoContent.hasAddress()) {
						addressText.setText(baoliaoContent.getAddress());
					}
					if (baoliaoContent.hasUsername()) {
						String username = baoliaoContent.getUsername();
						// For a value that is entirely a mobile number, this keeps the first three
						// characters and everything from index 7 on, so for an 11-character number
						// characters 3 to 6 become "****".
						if (Utils.isAllMobileNumber(username)) {
							username = username.substring(0, 3) + "****"
									+ username.substring(7, username.length());
						}
						unameText.setText("爆料人：" + username);
					}
					if (baoliaoContent.hasTime()) {
						dateText.setText(baoliaoContent.getTime());
					}

					if (baoliaoContent.hasReplay()) {
						replayText.setText("审核回复：" + baoliaoContent.getReply());
					}
					if (baoliaoContent.hasTags()) {
						// String.split keeps empty entries between commas but drops trailing ones,
						// so "a,,b," gives the three keywords "a", "", "b".
						String[] keywords = baoliaoContent.getTags().split(",");
						ArrayList<String> keywordList = new ArrayList<String>();
						for (String keyword : keywords) {
							keywordList.add(keyword);
						}
						KeyWordsGridAdapter keyWordsGridAdapter = new KeyWordsGridAdapter(
								keywordList);
						tagsLayout.setAdapter(keyWordsGridAdapter);
						keyWordsGridAdapter.notifyDataSetChanged();
					}
					if (baoliaoContent.hasMsg()) {
						msgText.setText(baoliaoContent.getMessage());
					}
					// Each image URL gets its own inflated row with a progress bar, added to
					// imageLayout in list order.
					if (baoliaoContent.hasImgList()) {
						for (String imgUrl : baoliaoContent.getImgUrlList()) {
							View view = inflater.inflate(
									R.layout.baoliao_image_item, null);
							final ImageView iv = (ImageView) view
									.findViewById(R.id.image_item);

							final ProgressBar progressBar = (ProgressBar) view
									.findViewById(R.id.progress);
							// The URL is stored as the tag so the shared click listener can look
							// up the image's position in the list.
							iv.setTag(imgUrl);
							iv.setOnClickListener(onImageItemClickListener);

							ImageLoaderInterface.imageLoader.displayImage(
									imgUrl, iv, ImageLoaderInterface.options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											// 获取默认资源图片的高宽
											int[] widthAndHeight = new int[2];
											// While the bitmap loads, the view is sized from the
											// default placeholder drawable's width and height, so
											// the row keeps that aspect until the real image
											// arrives.
											ImageUtils
													.getImageWidthHeightFromRes(
															context,
															R.drawable.common_list_item_default_img,
															widthAndHeight);
											// 根据默认资源图片的高宽和设置的比例计算ImageView的高
											ImageUtils
													.setImageViewRatio(
															context,
															(ImageView) view,
															widthAndHeight[0],
															widthAndHeight[1]);

											// Progress restarts at 0 and becomes visible for each
											// load; the failure and completion callbacks hide it
											// again.
											progressBar.setProgress(0);
											progressBar
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											progressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {

											progressBar
													.setVisibility(View.GONE);
											// Once loaded, the view is resized to the bitmap's own
											// ratio, replacing the placeholder size.
											ImageUtils.setImageViewRatio(
													context, (ImageView) view,
													loadedImage);
											super.onLoadingComplete(imageUri,
													view, loadedImage);
										}
									}, new ImageLoadingProgressListener() {
										@Override
										public void onProgressUpdate(
												String imageUri, View view,
												int current, int total) {
											// Converts bytes to a percentage, e.g. 512 of 2048
											// gives 25.
											progressBar.setProgress(Math
													.round(100.0f * current
															/ total));
										}
									});

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// setMargins takes pixels, so each image row gets a 20 px bottom gap.
							params.setMargins(0, 0, 0, 20);
							imageLayout.addView(view, params);
						}
					}
					if (baoliaoContent.hasVideoList()) {
						for (int i = 0; i < baoliaoContent.getVideoList().size(); i++) {
							String media = baoliaoContent.getVideoList().get(i);
							View v = inflater.inflate(
									R.layout.baoliao_image_item, null);
							ImageView image_video_bg = (ImageView) v
									.findViewById(R.id.image_item);
							final ProgressBar progressBar = (ProgressBar) v
									.findViewById(R.id.progress);
							// Every video row uses the same single screenshot URL from the report,
							// not one per video.
							if (!TextUtils.isEmpty(baoliaoContent
									.getVideoScreenshot())) {
								image_video_bg.setTag(baoliaoContent
										.getVideoScreenshot());
								ImageLoaderInterface.imageLoader.displayImage(
										baoliaoContent.getVideoScreenshot(),
										image_video_bg,
										ImageLoaderInterface.options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												// 获取默认资源图片的高宽
												int[] widthAndHeight = new int[2];
												ImageUtils
														.getImageWidthHeightFromRes(
																context,
																R.drawable.common_list_item_default_img,
																widthAndHeight);
												// 根据默认资源图片的高宽和设置的比例计算ImageView的高
												ImageUtils
														.setImageViewRatio(
																context,
																(ImageView) view,
																widthAndHeight[0],
																widthAndHeight[1]);
												progressBar.setProgress(0);
												progressBar
														.setVisibility(View.VISIBLE);
												super.onLoadingStarted(
														imageUri, view);
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												progressBar
														.setVisibility(View.GONE);
												super.onLoadingFailed(
														imageUri, view,
														failReason);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												progressBar
														.setVisibility(View.GONE);
												ImageUtils.setImageViewRatio(
														context,
														(ImageView) view,
														loadedImage);
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);
											}

										});
							} else {
								// Without a screenshot the row just shows the default drawable as
								// its background.
								v.setBackgroundResource(R.drawable.common_list_item_default_img);
							}
							ImageView icon = (ImageView) v
									.findViewById(R.id.video_icon);

							int[] widthAndHeight = new int[2]; // 获取默认资源图片的高宽
							ImageUtils.getImageWidthHeightFromRes(
									BaoliaoDetailActivity.this,
									R.drawable.common_list_item_default_img,
									widthAndHeight);

							// The video URL lives in the play icon's tag; the click handler reads
							// it back from the clicked view.
							icon.setTag(media);
							icon.setVisibility(View.VISIBLE);
							icon.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String url = (String) v.getTag();
									// An empty tag shows a toast instead of opening the player.
									if (TextUtils.isEmpty(url)) {
										showToast("没有播放资源");
									} else {
										Intent videoIntent = new Intent(
												BaoliaoDetailActivity.this,
												VideoAutoPlayActivity.class);
										videoIntent.setData(Uri.parse(url));
										startActivity(videoIntent);
									}
								}
							});
							videoLayout.addView(v);
						}

					}

					// The comment section is shown only when the earlier request produced at least
					// one comment; its visibility is not part of the finish callback's toggles.
					if (comments != null && comments.size() > 0) {
						lin_comment.setVisibility(View.VISIBLE);
						comment_list.setLayoutManager(new LinearLayoutManager(
								context));
						// This runs on each successful detail load, so every load adds another
						// divider decoration to the same list.
						comment_list.addItemDecoration(new ItemDivider(context,
								R.drawable.item_divider));
						adapter = new CommentAdapter();

						comment_list.setAdapter(adapter);

					} else {
						lin_comment.setVisibility(View.GONE);
					}

				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On failure only a toast is shown; the finish callback still hides the loading
				// overlay.
				showToast("加载失败，请稍后重试");

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			// Runs after success or error, so the loading overlay always goes away; the section
			// toggles are skipped when nothing was parsed.
			@Override
			public void onFinished() {
				loading_layout.setVisibility(View.GONE);
				if (baoliaoContent == null) {
					return;
				}
				// Sections whose has* flag is false are hidden here even though the success
				// callback left them untouched.
				setVisibility(addressText, baoliaoContent.hasAddress());
				setVisibility(videoLayout, baoliaoContent.hasVideoList());
				setVisibility(msgLayout, baoliaoContent.hasMsg());
				setVisibility(imageLayout, baoliaoContent.hasImgList());
				setVisibility(replayLayout, baoliaoContent.hasReplay());
				setVisibility(tagsLayout, baoliaoContent.hasTags());

			}
		});

	}

	/**
	 * Caches the context, inflater and report id, and applies the stored message font size; it
	 * must run before any request, since the callbacks use inflater and blId.
	 */
	protected void init() {
		this.context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

		sph = new SharedPreferencesHelper(this, "font");
		inflater = getLayoutInflater();
		blId = getIntent().getIntExtra(EXTRA_BID, 0);
		// The size is read from the "font" preferences under "fontSize", defaults to 16, and is
		// applied in sp.
		int fontSize = sph.getIntValue("fontSize", 16);
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}

	/**
	 * Maps a boolean to VISIBLE or GONE; GONE also removes the view's space from the layout.
	 */
	private void setVisibility(View v, boolean isShow) {
		if (isShow) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * One xUtils handler serves both header buttons, told apart by comparing the clicked view with
	 * the injected fields.
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.baoliao_share_btn,
			R.id.baoliao_back_btn })
	private void onClick(View view) {
		if (view == backBtn) {
			finish();
		} else if (view == shareBtn) {
			if (baoliaoContent != null) {
				// Sharing needs the loaded report, so a tap before the detail request succeeds is
				// ignored.
				OpenHandler.openShareDialog(context, baoliaoContent, 1);
			}

		}
	}

	/**
	 * Publishing a comment is only allowed once the report has loaded; the comment-list icon below
	 * has no such check.
	 */
	@Event(R.id.tv_btn)
	private void onClickPublishComment(View view) {
		if (null != baoliaoContent) {
			OpenHandler.openBaoCommentPublish(this, blId);
		}
	}

	@Event(R.id.comment_icon)
	private void comment_icon(View view) {
		OpenHandler.openBaoliaoCommentActivity(this, blId);
	}

	/**
	 * 点击某张图片事件
	 */
	public View.OnClickListener onImageItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores clicks when there is no report or no image list, so the viewer is never
			// opened with an empty list.
			if (baoliaoContent == null
					|| baoliaoContent.getImgUrlList() == null
					|| baoliaoContent.getImgUrlList().size() == 0) {
				return;
			}
			String url = (String) v.getTag();
			// indexOf returns the first match, so if the same URL appears twice the viewer opens
			// at its first occurrence.
			int position = baoliaoContent.getImgUrlList().indexOf(url);
			OpenHandler.openImagesActivity(context,
					(ArrayList<String>) baoliaoContent.getImgUrlList(),
					position);
		}
	};

	private int imagePosition;
	private static final String POWER_LOCK = "POWER_LOCK";

	/**
	 * Grid adapter for the comma-separated keywords; each cell is a freshly inflated text item.
	 */
	class KeyWordsGridAdapter extends BaseAdapter {
		private List<String> keywordList;

		public KeyWordsGridAdapter(ArrayList<String> keywordList) {
			this.keywordList = keywordList;
		}

		@Override
		public int getCount() {
			return keywordList.size();
		}

		@Override
		public Object getItem(int position) {
			return keywordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new cell on every call and ignores convertView, so no cell views are
		 * recycled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.baoliao_detail_keyword_item,
					null);
			TextView kvText = (TextView) view
					.findViewById(R.id.baoliao_keyword_item_txt);
			String keyword = (String) getItem(position);
			kvText.setText(keyword);
			return view;
		}

	}

	/**
	 * Holds one comment row's views, injected through xUtils from the row's own layout.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.member_img)
		private CircleImageView memberImg;
		@ViewInject(R.id.member_name)
		public TextView memberName;
		@ViewInject(R.id.time)
		public TextView time;
		@ViewInject(R.id.top_count)
		public TextView topCount;
		@ViewInject(R.id.comment_text)
		public TextView text;

		public ViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}

	}

	/**
	 * Preview adapter over the activity's comments field, limited to the first three entries.
	 */
	class CommentAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = inflater.inflate(R.layout.base_comment_item, parent, false);
			ViewHolder holder = new ViewHolder(view);
			// The avatar and like count in the shared comment row layout are hidden in this
			// preview.
			holder.memberImg.setVisibility(View.GONE);
			holder.topCount.setVisibility(View.GONE);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				int position) {
			ViewHolder holder = (ViewHolder) viewHolder;
			Comment comment = getItem(position);
			if (comment != null) {
				holder.memberName.setText(comment.getMemberName());
				// The creation time is shown in humanized form, prefixed with the "发表于" label.
				holder.time.setText("发表于"
						+ Utils.getHumanizationTime(comment.getCreateTime()));

				holder.text.setText(comment.getText());
			}
		}

		/**
		 * Caps the preview at three rows: 5 comments give 3, 2 give 2, and null or empty gives 0.
		 */
		@Override
		public int getItemCount() {
			int itemCount = 0;
			if (comments != null && comments.size() != 0) {
				if (comments.size() < 3) {
					itemCount = comments.size();
				} else {
					itemCount = 3;
				}
			}
			return itemCount;
		}

		/**
		 * Returns null only when comments is null; onBindViewHolder then leaves the row unchanged.
		 */
		public Comment getItem(int position) {
			Comment comment = null;

			if (comments != null) {
				comment = comments.get(position);
			}
			return comment;
		}

	}
}
