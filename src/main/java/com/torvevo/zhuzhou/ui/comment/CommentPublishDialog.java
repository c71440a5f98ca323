/*
 * Lets the user type a comment and send it to one of three backends, picked by flags set before
 * the send button is pressed. setBaoliao sends it through MMSApi.saveComment with baoliao_id;
 * otherwise setIsChanel plus setChannel send it through MMSApi.addLiveComment; otherwise
 * Api.addCommentData uses the Content given to setContent. Closing by tapping the root layout or
 * pressing back while text is present first shows a warning toast, and closes only on a second
 * attempt within 2.8 seconds. A progress dialog covers each request and is dismissed in every
 * callback, while this dialog dismisses itself only after a reported success.
 */
package com.torvevo.zhuzhou.ui.comment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.handler.ShakeChanceHandler;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.json.JSONException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentPublishDialog extends Dialog {

	@ViewInject(R.id.comment_edit)
	private EditText edit;

	/**
	 * Time in milliseconds of the last discard warning; starting at 0 means the first close
	 * attempt with text always warns.
	 */
	private long lastTime = 0;
	/**
	 * Kept so repeated showProgressDialog calls update one progress dialog instead of stacking new
	 * ones.
	 */
	private ProgressDialog dialog;
	private Channel channel;
	private boolean isChanel;
	private Content content;
	/**
	 * Checked before isChanel in onClickPublish, so when both flags are set the baoliao request
	 * wins.
	 */
	private boolean isBaoliao;
	private int baoliao_id;
	private int relatedRaffleId;
	private int relatedRaffleChance;
	private Context context;

	/**
	 * The content must not be null, because its raffle id and chance are read here right away for
	 * use after a successful send.
	 */
	public void setContent(Content content) {
		this.content = content;

		this.relatedRaffleId = content.getRelatedRaffleId();
		this.relatedRaffleChance = content.getRelatedRaffleChance();
	}

	public void setBaoliao_id(int baoliao_id) {
		this.baoliao_id = baoliao_id;
	}

	public void setBaoliao() {
		this.isBaoliao = true;
	}

	public CommentPublishDialog(Context context) {
		super(context);
		init(context);
	}

	public CommentPublishDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	protected CommentPublishDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		View view = this.getLayoutInflater().inflate(R.layout.dialog_comment_publish, null);
		setContentView(view);
		x.view().inject(this, view);
		edit.requestFocus();
	}

	/**
	 * A tap on the root layout closes the dialog unless onClose keeps it open to warn about unsent
	 * text.
	 */
	@Event(R.id.layout_root)
	private void onClickClose(View layout) {
		if (!onClose()) {
			this.dismiss();
		}
	}

	/**
	 * A back press is consumed only when onClose shows the discard warning; otherwise it falls
	 * through to the default back handling, which closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onClose()) {
				return true;
			} else {
				super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @return true 不关闭窗口，false，关闭
	 */
	private boolean onClose() {
		String comment = edit.getText().toString();
		// Example: with text present, a back press at t=10000 gives 10000-0 > 2800, so it warns
		// and sets lastTime to 10000. A press at 11500 gives 1500, so it returns false and the
		// dialog closes. A press at 14000 instead gives 4000 and warns again.
		if (!TextUtils.isEmpty(comment) && System.currentTimeMillis() - lastTime > 2800) {
			ToastUtils.showToast("再按一次舍弃评论内容");
			lastTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	protected void showProgressDialog(String message) {
		showProgressDialog("", message);
	}

	protected void showProgressDialog(String title, String message) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setTitle(title);
			dialog.setMessage(message);
		} else {
			dialog = ProgressDialog.show(getContext(), title, message);
		}
	}

	protected void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Event(R.id.btn_send)
	private void onClickPublish(View send) {
		String comment = edit.getText().toString();
		// Empty text never reaches any backend; the user only gets a prompt toast.
		if (TextUtils.isEmpty(comment)) {
			ToastUtils.showToast("请填写评论内容");
		} else {
			showProgressDialog("正在发表评论...");
			if (isBaoliao) {
				try {
					MMSApi.saveComment(0, baoliao_id, comment, new CallBack<String>() {

						@Override
						public void onSuccess(String result) {

							try {
								// The progress dialog is dismissed before parsing, so it goes away
								// even when the response is empty or not valid JSON.
								dismissProgressDialog();
								if (!TextUtils.isEmpty(result)) {
									JSONObject json = new JSONObject(result);
									// This backend reports success through a boolean "success"
									// field.
									if (json.getBoolean("success")) {
										ToastUtils.showToast("评论成功,审核通过后显示");
										CommentPublishDialog.this.dismiss();
									} else {
										ToastUtils.showToast("评论失败");
									}
								} else {
									ToastUtils.showToast("评论失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToast("评论失败");
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							ToastUtils.showToast("评论失败");
							dismissProgressDialog();
						}

					});
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else if (isChanel) {

				try {
					MMSApi.addLiveComment(channel.getChannel_id(), comment, new CallBack<String>(){

						@Override
						public void onSuccess(String result) {
							try {
								dismissProgressDialog();
								if (!TextUtils.isEmpty(result)) {
									JSONObject json = new JSONObject(result);
									// The live-comment backend reports success as the string "1"
									// in its "result" field.
									if (json.getString("result").equals("1")) {
										ToastUtils.showToast("评论成功,审核通过后显示");
										CommentPublishDialog.this.dismiss();
									} else {
										ToastUtils.showToast("评论失败");
									}
								} else {
									ToastUtils.showToast("评论失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToast("评论失败");
							}
						}
						

						
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							ToastUtils.showToast("评论失败");
							dismissProgressDialog();
						}
						
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				try {
					Api.addCommentData(content.getContentType(), content.getRealId(), content.getContentId(), comment, content.getTitle(), "", content.getCode(), new CallBack<String>() {

						@Override
						public void onSuccess(String result) {
							try {
								dismissProgressDialog();
								JSONObject json = new JSONObject(result);
								// Both fields are read before suc is checked, so a missing field
								// sends either outcome to the JSONException branch.
								int suc = json.getInt("suc");
								String msg = json.getString("message");
								if (suc == 1) {
									JsonParser.filterData(result);
									ToastUtils.showToast("评论成功,审核通过后显示");
									CommentPublishDialog.this.dismiss();

									// Only after a successful comment, and only when the content
									// carries a positive related raffle id, is a draw chance
									// requested, with the literal 6 and no callback.
									if (relatedRaffleId > 0) {
										ShakeChanceHandler.getDrawRaffleChance(context, relatedRaffleId, content.getRealId(), 6, null);
									}

								} else {
									// On failure the server's own message is shown rather than the
									// generic text.
									ToastUtils.showToast(msg + "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToast("评论失败");
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							ToastUtils.showToast("评论失败");
							dismissProgressDialog();
						}

					});
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setChannel(Channel channel) {
		this.channel = channel;

	}

	/**
	 * Takes effect only together with setChannel, whose channel id the live path reads.
	 */
	public void setIsChanel(boolean isChanel) {
		this.isChanel = isChanel;
	}
}
