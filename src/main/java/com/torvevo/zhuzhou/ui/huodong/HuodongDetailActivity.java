/*
 * Shows one event's details and drives its actions. onCreate reads activityId and countID, then
 * loadData fetches and parses the detail, and showDetail fills the views and decides which buttons
 * appear. Sign-in, apply and join each check login first. Apply and join fetch a form definition,
 * which buildForm and addField turn into input views tracked in the shared fields list. Submitting
 * validates every field, uploads picked files one at a time through uploadFiles, then posts either
 * the sign-up or the entry. The submitting flag blocks a second submit until that chain ends.
 */
package com.torvevo.zhuzhou.ui.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.HuodongDetail;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.baoliao.activity.AlbumActivity;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.CallbackInterface1;
import com.torvevo.zhuzhou.ui.dialog.ObtainRaffleDialog;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.ShakeChanceHandler;
import com.torvevo.zhuzhou.ui.huodong.adapter.BackerAdapter;
import com.torvevo.zhuzhou.ui.huodong.adapter.SponsorAdapter;
import com.torvevo.zhuzhou.ui.huodong.bean.BackerItem;
import com.torvevo.zhuzhou.ui.huodong.bean.BaomingBean;
import com.torvevo.zhuzhou.ui.huodong.bean.CustomeItemFile;
import com.torvevo.zhuzhou.ui.huodong.bean.GetCansaiFormData;
import com.torvevo.zhuzhou.ui.huodong.adapter.SpinnerSelectListAdapter;
import com.torvevo.zhuzhou.ui.huodong.view.MyOnItemClickListener;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动详情：活动信息、规则、赞助商/主办方，签到、报名、参赛（提交作品）、投票、抽奖
 */
@ContentView(R.layout.activity_huodong_detail)
public class HuodongDetailActivity extends BaseActivity {
	/**
	 * Request codes that route picker results in onActivityResult; pickingField records which form
	 * field started the pick.
	 */
	private static final int REQUEST_ALBUM = 11;
	private static final int REQUEST_VIDEO = 12;
	/** 表单类型：报名 */
	private static final int FORM_SIGNUP = 1;
	/** 表单类型：参赛作品 */
	private static final int FORM_JOIN = 2;

	@ViewInject(R.id.header_title)
	private TextView tvHeader;
	@ViewInject(R.id.header_right)
	private TextView tvShare;
	@ViewInject(R.id.huodong_detail_image)
	private ImageView ivImage;
	@ViewInject(R.id.huodong_detail_name)
	private TextView tvName;
	@ViewInject(R.id.huodong_detail_status)
	private TextView tvStatus;
	@ViewInject(R.id.huodong_detail_time)
	private TextView tvTime;
	@ViewInject(R.id.huodong_detail_address)
	private TextView tvAddress;
	@ViewInject(R.id.huodong_detail_count)
	private TextView tvCount;
	@ViewInject(R.id.huodong_detail_desc)
	private TextView tvDesc;
	@ViewInject(R.id.huodong_detail_joinlist)
	private TextView tvJoinlist;
	@ViewInject(R.id.huodong_detail_vote)
	private TextView tvVote;
	@ViewInject(R.id.huodong_detail_raffle)
	private TextView tvRaffle;
	@ViewInject(R.id.huodong_detail_live)
	private TextView tvLive;
	@ViewInject(R.id.huodong_detail_sponsor_layout)
	private LinearLayout sponsorLayout;
	@ViewInject(R.id.huodong_detail_sponsors)
	private RecyclerView rvSponsors;
	@ViewInject(R.id.huodong_detail_backer_layout)
	private LinearLayout backerLayout;
	@ViewInject(R.id.huodong_detail_backers)
	private RecyclerView rvBackers;
	@ViewInject(R.id.huodong_detail_form)
	private LinearLayout formLayout;
	@ViewInject(R.id.huodong_detail_form_title)
	private TextView tvFormTitle;
	@ViewInject(R.id.huodong_detail_form_fields)
	private LinearLayout formFields;
	@ViewInject(R.id.huodong_detail_signin)
	private TextView tvSignin;
	@ViewInject(R.id.huodong_detail_apply)
	private TextView tvApply;
	@ViewInject(R.id.huodong_detail_join)
	private TextView tvJoin;

	/**
	 * Both ids come from the launching intent and default to 0 when missing.
	 */
	private int activityId;
	private int countID;
	/**
	 * Null until a load parses successfully; the handlers that check it ignore taps until then.
	 */
	private HuodongDetail detail;
	private SponsorAdapter sponsorAdapter;
	private BackerAdapter backerAdapter;

	/**
	 * Set by buildForm to FORM_SIGNUP or FORM_JOIN; onFormSubmitClick, uploadFiles and
	 * SubmitCallBack use it to pick which fixed fields and which submit request apply.
	 */
	private int formType;
	/**
	 * buildForm creates only the group that matches formType (name/phone/code/email or
	 * title/profile); the other group keeps views from an earlier form or stays null.
	 */
	private EditText etName, etPhone, etCode, etEmail, etTitle, etProfile;
	/**
	 * Custom fields in the order their views were added; readValue, buildValueList and uploadFiles
	 * walk it in this order.
	 */
	private List<FormField> fields = new ArrayList<FormField>();
	private FormField pickingField;
	/**
	 * True from the start of an upload-and-submit chain until it succeeds or fails, so repeated
	 * taps on submit are ignored.
	 */
	private boolean submitting;

	/** 表单中的一个自定义字段及其输入控件 */
	private static class FormField {
		GetCansaiFormData.CustomItem item;
		View input;
		Spinner childSpinner;
		TextView childTitle;
		/**
		 * Sub-options of the radio option currently checked, or null when it has none; readValue
		 * uses them to append the spinner choice.
		 */
		List<GetCansaiFormData.OptionRelativeChildren> children;
		List<String> files = new ArrayList<String>();
		TextView filesText;
		List<CustomeItemFile> uploaded = new ArrayList<CustomeItemFile>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityId = getIntent().getIntExtra("activityId", 0);
		countID = getIntent().getIntExtra("countID", 0);
		tvHeader.setText("活动详情");
		tvShare.setText("分享");
		rvSponsors.setLayoutManager(new LinearLayoutManager(this));
		rvBackers.setLayoutManager(new LinearLayoutManager(this));
		sponsorAdapter = new SponsorAdapter(this);
		backerAdapter = new BackerAdapter(this);
		// A backer tap opens its URL only when the position lies inside the current backer list
		// and that URL is non-empty.
		backerAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				List<BackerItem> backers = detail != null ? detail.getBackers() : null;
				if (backers != null && position >= 0 && position < backers.size()
						&& !TextUtils.isEmpty(backers.get(position).getBackerURL())) {
					OpenHandler.openWeb(HuodongDetailActivity.this, backers.get(position).getBackerURL());
				}
			}
		});
		rvSponsors.setAdapter(sponsorAdapter);
		rvBackers.setAdapter(backerAdapter);
		// The form panel stays hidden until buildForm fills and shows it.
		formLayout.setVisibility(View.GONE);
		loadData();
	}

	private void loadData() {
		// The loading dialog is closed in onFinished, whether the request succeeded or failed.
		showDialog("加载中...");
		Api.getHuodongDetailData(activityId, countID, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// On a parse failure detail becomes null again, so the null-guarded handlers go
				// back to ignoring taps.
				detail = JsonParser.getHuodongDetailData(result);
				if (detail == null) {
					showToast("获取活动详情失败");
					return;
				}
				showDetail();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("获取活动详情失败");
			}

			@Override
			public void onFinished() {
				dismissDialog();
			}
		});
	}

	private static void show(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void showDetail() {
		tvName.setText(detail.getActivityName());
		String status = detail.getStatus();
		// Status "1" shows not started, "2" in progress and "3" ended; any other value leaves the
		// label blank.
		tvStatus.setText("1".equals(status) ? "未开始" : "2".equals(status) ? "进行中" : "3".equals(status) ? "已结束" : "");
		tvTime.setText("活动时间：" + detail.getStartTime() + " 至 " + detail.getEndTime());
		tvAddress.setText("活动地点：" + (detail.getAddress() == null ? "" : detail.getAddress()));
		show(tvAddress, !TextUtils.isEmpty(detail.getAddress()));
		// For example, applyCount 12 and participantsNumber 50 give "已报名12人 / 限50人". A limit of 0
		// or less drops the limit part.
		tvCount.setText("已报名" + detail.getApplyCount() + "人"
				+ (detail.getParticipantsNumber() > 0 ? " / 限" + detail.getParticipantsNumber() + "人" : ""));
		if (!TextUtils.isEmpty(detail.getDescription())) {
			tvDesc.setText(Html.fromHtml(detail.getDescription()));
		}
		if (!TextUtils.isEmpty(detail.getPictureUrl())) {
			GlideUtils.loaderImage16_9(context, detail.getPictureUrl(), ivImage);
		}
		show(tvShare, !TextUtils.isEmpty(detail.getShareUrl()));
		show(tvJoinlist, detail.isApplyValid() || detail.isVoteValid());
		show(tvVote, detail.getVote() != null && detail.getVote().getVoteId() > 0);
		show(tvRaffle, detail.getRaffleId() > 0);
		// The live button shows only for a non-empty id made of digits other than "0"; onLiveClick
		// relies on this when it calls Integer.parseInt.
		show(tvLive, !TextUtils.isEmpty(detail.getLiveRoomId()) && TextUtils.isDigitsOnly(detail.getLiveRoomId())
				&& !"0".equals(detail.getLiveRoomId()));
		show(tvSignin, detail.isSupportSignUp());
		show(tvApply, detail.isNeedApply());
		show(tvJoin, detail.isApplyValid());
		// For an ended event (status "3") the apply and join buttons keep their visibility but are
		// disabled.
		boolean over = "3".equals(status);
		tvApply.setEnabled(!over);
		tvJoin.setEnabled(!over);
		// Each adapter gets the new list and is notified. Its section is hidden when the list is
		// null or empty.
		sponsorAdapter.setSponsorList(detail.getSponsorUrlList());
		sponsorAdapter.notifyDataSetChanged();
		show(sponsorLayout, detail.getSponsorUrlList() != null && !detail.getSponsorUrlList().isEmpty());
		backerAdapter.setBackers(detail.getBackers());
		backerAdapter.notifyDataSetChanged();
		show(backerLayout, detail.getBackers() != null && !detail.getBackers().isEmpty());
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}

	@Event(R.id.header_right)
	private void onShareClick(View view) {
		if (detail == null) {
			return;
		}
		Content content = new Content();
		content.setId(activityId);
		content.setType(Content.Type.ACTIVITY);
		content.setTitle(detail.getActivityName());
		content.setSubtitle(detail.getSubject());
		content.setImgUrl(detail.getPictureUrl());
		content.setShareUrl(detail.getShareUrl());
		OpenHandler.openShareDialog(context, content, 0);
	}

	@Event(R.id.huodong_detail_rule)
	private void onRuleClick(View view) {
		if (detail == null) {
			return;
		}
		Intent intent = new Intent(context, HuodongDetailRuleActivity.class);
		intent.putExtra("huodongRule", detail.getActivityDetail());
		startActivity(intent);
	}

	@Event(R.id.huodong_detail_joinlist)
	private void onJoinlistClick(View view) {
		Intent intent = new Intent(context, HuodongJoinlistActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("applyFormType", detail.getApplyFormType());
		// The list screen receives the voting settings; isMultiselect is true only when the flag
		// equals 1.
		intent.putExtra("isMultiselect", detail.getIsMultiselect() == 1);
		intent.putExtra("multiselectNumber", detail.getMultiselectNumber());
		intent.putExtra("voteTimes", detail.getVoteTimes());
		startActivity(intent);
	}

	@Event(R.id.huodong_detail_vote)
	private void onVoteClick(View view) {
		OpenHandler.openVoteDetailActivityFromHuodong(context, detail.getVote().getVoteId(),
				detail.getVote().getVoteRaffleId());
	}

	@Event(R.id.huodong_detail_raffle)
	private void onRaffleClick(View view) {
		Content content = new Content();
		content.setId(detail.getRaffleId());
		content.setRaffleForm(detail.getRaffleForm());
		content.setType(Content.Type.LOTTERY);
		// The raffle button opens the lottery with lottery_type 1, while the chance dialog in
		// getRaffleChance uses 2.
		content.setLottery_type(1);
		OpenHandler.openContent(context, content);
	}

	@Event(R.id.huodong_detail_live)
	private void onLiveClick(View view) {
		Content content = new Content();
		content.setId(Integer.parseInt(detail.getLiveRoomId()));
		content.setTitle(detail.getActivityName());
		content.setType(Content.Type.LIVEROOM);
		OpenHandler.openContent(context, content);
	}

	/**
	 * When not logged in, shows a toast, opens the login screen and returns false, so every caller
	 * stops.
	 */
	private boolean checkLogin() {
		if (User.isAlreadyLogined()) {
			return true;
		}
		showToast("请先登录");
		OpenHandler.openUserLoginActivity(context);
		return false;
	}

	/**
	 * 签到：先查询是否已在活动现场签到，已签到则领取签到抽奖机会
	 */
	@Event(R.id.huodong_detail_signin)
	private void onSigninClick(View view) {
		if (!checkLogin()) {
			return;
		}
		Api.isSignIn(User.getInstance().getUserId(), activityId, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Result code "1" means the user has already signed in on site. The related
				// signed-in raffle id takes priority over the sign-up raffle id, and when neither
				// is above 0 only a toast is shown.
				if ("1".equals(JsonParser.getResultCode(result))) {
					int raffleId = detail.getRelatedSignedRaffleId() > 0 ? detail.getRelatedSignedRaffleId()
							: detail.getSignUpRaffleId();
					if (raffleId > 0) {
						getRaffleChance(raffleId, "签到成功");
					} else {
						showToast("您已签到");
					}
				} else {
					showToast("您还未签到，请到活动现场扫码签到");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("查询签到状态失败");
			}
		});
	}

	/**
	 * 查询抽奖机会，有机会则提示去抽奖
	 */
	private void getRaffleChance(final int raffleId, final String message) {
		ShakeChanceHandler.getDrawRaffleChance(context, raffleId, activityId,
				Content.Type.ACTIVITY.value(), new CallbackInterface1() {
					@Override
					public void onComplete(boolean result, final int raffleForm) {
						// With no chance only the given message is shown. With a chance, a dialog
						// appends the congratulation, and its positive button opens the lottery
						// with the raffleForm the handler reported.
						if (!result) {
							showToast(message);
							return;
						}
						OpenHandler.openObtainRaffleDialogFromHuodongSignup(context,
								message + "，恭喜您获得抽奖机会！", null,
								new ObtainRaffleDialog.OnClickPositiveListener() {
									@Override
									public void onClickPositive() {
										Content content = new Content();
										content.setId(raffleId);
										content.setRaffleForm(raffleForm);
										content.setType(Content.Type.LOTTERY);
										content.setLottery_type(2);
										OpenHandler.openContent(context, content);
									}
								}, null);
					}
				});
	}

	@Event(R.id.huodong_detail_apply)
	private void onApplyClick(View view) {
		if (!checkLogin()) {
			return;
		}
		Api.getUserApplyStatus(activityId, User.getInstance().getUserId(), new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Result code "1" means already applied. Otherwise the sign-up form definition is
				// fetched and FormCallBack builds the form from it.
				if ("1".equals(JsonParser.getResultCode(result))) {
					showToast("您已报名该活动");
				} else {
					Api.getApplyMemberModelByActivityId(activityId, new FormCallBack(FORM_SIGNUP));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("获取报名状态失败");
			}
		});
	}

	@Event(R.id.huodong_detail_join)
	private void onJoinClick(View view) {
		if (!checkLogin()) {
			return;
		}
		// Joining skips any apply-status check and fetches the entry form directly.
		Api.getApplyFormModelByActivityId(activityId, new FormCallBack(FORM_JOIN));
	}

	@Event(R.id.huodong_detail_form_close)
	private void onFormCloseClick(View view) {
		formLayout.setVisibility(View.GONE);
	}

	/**
	 * Carries the form type so one parsing path can build either the sign-up or the entry form.
	 */
	private class FormCallBack extends CallBack<String> {
		private int type;

		FormCallBack(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(String result) {
			GetCansaiFormData form = null;
			try {
				// If parsing throws, form stays null and buildForm still opens the form, with the
				// default title and only the fixed fields.
				form = new Gson().fromJson(JsonParser.filterData(result).toString(), GetCansaiFormData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			buildForm(type, form);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("获取表单失败");
		}
	}

	/**
	 * Views are appended to the end of formFields, so the order of calls is the on-screen order.
	 */
	private EditText addEditText(String hint, int inputType) {
		EditText editText = new EditText(context);
		editText.setHint(hint);
		editText.setInputType(inputType);
		formFields.addView(editText);
		return editText;
	}

	private TextView addLabel(String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setPadding(0, 16, 0, 4);
		formFields.addView(label);
		return label;
	}

	private void buildForm(int type, GetCansaiFormData form) {
		formType = type;
		// Clearing both the tracked fields and their views keeps a reopened form from showing
		// duplicates.
		fields.clear();
		formFields.removeAllViews();
		String title = form != null && !TextUtils.isEmpty(form.getTitle()) ? form.getTitle()
				: (type == FORM_SIGNUP ? "活动报名" : "提交作品");
		tvFormTitle.setText(title);
		User user = User.getInstance();
		if (type == FORM_SIGNUP) {
			etName = addEditText("姓名", InputType.TYPE_CLASS_TEXT);
			// The contact fields start out filled from the current user's profile.
			etName.setText(user.getUsername());
			etPhone = addEditText("手机号", InputType.TYPE_CLASS_PHONE);
			etPhone.setText(user.getPhone());
			LinearLayout codeRow = new LinearLayout(context);
			etCode = new EditText(context);
			etCode.setHint("验证码");
			etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Zero width with weight 1 lets the code input take all the width left beside the send
			// button.
			codeRow.addView(etCode, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView getCode = new TextView(context);
			getCode.setText("获取验证码");
			getCode.setPadding(16, 16, 16, 16);
			getCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendCode();
				}
			});
			codeRow.addView(getCode);
			formFields.addView(codeRow);
			etEmail = addEditText("邮箱（选填）", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			etEmail.setText(user.getEmail());
		} else {
			etTitle = addEditText("作品标题", InputType.TYPE_CLASS_TEXT);
			etProfile = addEditText("作品简介", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			etProfile.setMinLines(3);
		}
		// Custom items follow the fixed fields, each built by addField in server order.
		if (form != null && form.getCustom() != null) {
			for (GetCansaiFormData.CustomItem item : form.getCustom()) {
				addField(item);
			}
		}
		formLayout.setVisibility(View.VISIBLE);
		formLayout.requestFocus();
	}

	private void addField(GetCansaiFormData.CustomItem item) {
		final FormField field = new FormField();
		field.item = item;
		// allowNull 1 marks an optional field. Any other value adds " *", and readValue treats the
		// field as required.
		addLabel(item.getDisplayName() + (item.getAllowNull() == 1 ? "" : " *"));
		// Type 3 becomes radio buttons, 4 checkboxes, 5 a file picker, and every other type a text
		// input that is multi-line when the type is 2.
		switch (item.getCustomType()) {
		case 3: {
			RadioGroup group = new RadioGroup(context);
			final List<GetCansaiFormData.OptionItem> options = item.getOptions();
			if (options != null) {
				for (int i = 0; i < options.size(); i++) {
					RadioButton button = new RadioButton(context);
					// Generated ids let check and getCheckedRadioButtonId work, and the tag holds
					// the option index used to look the option back up. If several options are
					// flagged as default, the last one ends up checked.
					button.setId(View.generateViewId());
					button.setTag(i);
					button.setText(options.get(i).getLabel());
					group.addView(button);
					if (options.get(i).getIsDefault() == 1) {
						group.check(button.getId());
					}
				}
			}
			formFields.addView(group);
			// A label and a spinner for sub-options follow the group; showChildren hides both when
			// the checked option has no children.
			field.childTitle = addLabel("");
			field.childSpinner = new Spinner(context);
			formFields.addView(field.childSpinner);
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup g, int checkedId) {
					showChildren(field, options.get((Integer) g.findViewById(checkedId).getTag()));
				}
			});
			int checked = group.getCheckedRadioButtonId();
			// The listener is attached after the default check, so this call sets up the
			// sub-options for the initial selection.
			showChildren(field, checked != -1 ? options.get((Integer) group.findViewById(checked).getTag()) : null);
			field.input = group;
			break;
		}
		case 4: {
			LinearLayout box = new LinearLayout(context);
			box.setOrientation(LinearLayout.VERTICAL);
			if (item.getOptions() != null) {
				for (GetCansaiFormData.OptionItem option : item.getOptions()) {
					CheckBox checkBox = new CheckBox(context);
					checkBox.setText(option.getLabel());
					checkBox.setChecked(option.getIsDefault() == 1);
					box.addView(checkBox);
				}
			}
			formFields.addView(box);
			field.input = box;
			break;
		}
		case 5: {
			// A fileType of 2 picks videos; any other value picks images.
			final boolean isVideo = item.getFileType() == 2;
			field.filesText = new TextView(context);
			field.filesText.setText(isVideo ? "点击选择视频" : "点击选择图片");
			field.filesText.setPadding(0, 12, 0, 12);
			field.filesText.setTextColor(getResources().getColor(R.color.screen_theme));
			field.filesText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickFiles(field, isVideo);
				}
			});
			formFields.addView(field.filesText);
			field.input = field.filesText;
			break;
		}
		default: {
			// The hint uses the help text when there is one and falls back to the display name.
			EditText editText = addEditText(TextUtils.isEmpty(item.getHelp()) ? item.getDisplayName() : item.getHelp(),
					item.getCustomType() == 2 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
							: InputType.TYPE_CLASS_TEXT);
			editText.setText(item.getDefaultValue());
			field.input = editText;
			break;
		}
		}
		fields.add(field);
	}

	private void showChildren(FormField field, GetCansaiFormData.OptionItem option) {
		// Runs on every selection change, replacing the children and giving the spinner a new
		// adapter whose selected position follows the spinner.
		field.children = option != null ? option.getRelativeChildren() : null;
		boolean has = field.children != null && !field.children.isEmpty();
		show(field.childTitle, has);
		show(field.childSpinner, has);
		if (has) {
			field.childTitle.setText(option.getRelatedTitle());
			final SpinnerSelectListAdapter adapter = new SpinnerSelectListAdapter(context);
			adapter.setList(field.children);
			field.childSpinner.setAdapter(adapter);
			field.childSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					adapter.setSelectposition(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	private void pickFiles(FormField field, boolean isVideo) {
		// The limit is uploadLength when it is positive, otherwise 1 for video and 9 for images.
		// For example, an image field with 9 picked is cleared and the album is opened with limit
		// 9; with 3 picked it is opened with limit 6 and new paths are appended.
		int max = field.item.getUploadLength() > 0 ? field.item.getUploadLength() : (isVideo ? 1 : 9);
		if (field.files.size() >= max) {
			field.files.clear();
		}
		pickingField = field;
		if (isVideo) {
			// Uses a system chooser for videos; the catch shows a toast when no app can handle it.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			try {
				startActivityForResult(Intent.createChooser(intent, "选择视频"), REQUEST_VIDEO);
			} catch (Exception e) {
				showToast("没有可用的视频选择程序");
			}
		} else {
			Intent intent = new Intent(context, AlbumActivity.class);
			intent.putExtra("limit", max - field.files.size());
			startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled, carry no data or have no field waiting are ignored.
		if (resultCode != Activity.RESULT_OK || data == null || pickingField == null) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			ArrayList<String> paths = data.getStringArrayListExtra("PIC_URL");
			if (paths != null) {
				pickingField.files.addAll(paths);
			}
		} else if (requestCode == REQUEST_VIDEO && data.getData() != null) {
			// The content URI is passed to Utils.copyToCache with a name prefix and the returned
			// path is stored; a null return adds nothing.
			String path = Utils.copyToCache(this, data.getData(), "huodong_video_");
			if (path != null) {
				pickingField.files.add(path);
			}
		}
		// The count includes files kept from earlier picks.
		pickingField.filesText.setText("已选择" + pickingField.files.size() + "个文件（点击重新选择）");
	}

	private void sendCode() {
		String phone = etPhone.getText().toString().trim();
		if (!Utils.isAllMobileNumber(phone)) {
			showToast("手机号码格式不正确");
			return;
		}
		Api.getVerificationCode(phone, ConfigKeep.getNodeCode(), new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// On failure the toast shows the server's message.
				showToast(JsonParser.isSuccess(result) ? "发送成功" : JsonParser.getResult(result).getMsg());
			}
		});
	}

	/**
	 * 读取一个字段的值；必填而未填时提示并返回null
	 */
	private Object readValue(FormField field) {
		GetCansaiFormData.CustomItem item = field.item;
		Object value = null;
		boolean empty;
		// RadioGroup is itself a LinearLayout, so it must be tested before the checkbox branch,
		// which would otherwise cast its radio buttons to CheckBox.
		if (field.input instanceof RadioGroup) {
			RadioGroup group = (RadioGroup) field.input;
			int checked = group.getCheckedRadioButtonId();
			empty = checked == -1;
			if (!empty) {
				String label = item.getOptions().get((Integer) group.findViewById(checked).getTag()).getLabel();
				if (field.children != null && !field.children.isEmpty()) {
					int pos = field.childSpinner.getSelectedItemPosition();
					if (pos >= 0 && pos < field.children.size()) {
						// For example, option "A" with sub-option "x" selected in the spinner
						// gives the value "A-x".
						label = label + "-" + field.children.get(pos).getRelatedOption();
					}
				}
				value = label;
			}
		} else if (field.input instanceof LinearLayout) {
			LinearLayout box = (LinearLayout) field.input;
			List<String> labels = new ArrayList<String>();
			for (int i = 0; i < box.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) box.getChildAt(i);
				if (checkBox.isChecked()) {
					labels.add(checkBox.getText().toString());
				}
			}
			empty = labels.isEmpty();
			value = labels;
		} else if (field.input instanceof EditText) {
			String text = ((EditText) field.input).getText().toString().trim();
			empty = text.length() == 0;
			// A numeric textLength caps the trimmed text: with "20", 25 characters give a toast
			// and null. A limit that is empty or not digits is not checked.
			if (!TextUtils.isEmpty(item.getTextLength()) && TextUtils.isDigitsOnly(item.getTextLength())
					&& text.length() > Integer.parseInt(item.getTextLength())) {
				showToast(item.getDisplayName() + "最多" + item.getTextLength() + "字");
				return null;
			}
			value = text;
		} else {
			// For file fields, emptiness is judged by the picked local paths, but the value is the
			// uploaded list, which is empty before uploadFiles and filled after it.
			empty = field.files.isEmpty();
			value = field.uploaded;
		}
		// Only required fields fail when empty; an empty optional field still returns its empty
		// value.
		if (empty && item.getAllowNull() != 1) {
			showToast("请填写" + item.getDisplayName());
			return null;
		}
		return value;
	}

	/**
	 * 组装 valueList：[{"type":"1","customUUID":"...","value":...}]
	 */
	private String buildValueList() {
		// The first field that reads as null stops the loop and makes the whole list null, so only
		// that field's toast appears.
		BaomingBean bean = new BaomingBean();
		List<BaomingBean.ValueListItem> list = new ArrayList<BaomingBean.ValueListItem>();
		for (FormField field : fields) {
			Object value = readValue(field);
			if (value == null) {
				return null;
			}
			BaomingBean.ValueListItem valueItem = bean.new ValueListItem();
			// Each entry pairs the custom type, as a string, with the item's customUUID.
			valueItem.setType(String.valueOf(field.item.getCustomType()));
			valueItem.setCustomUUID(field.item.getCustomUUID());
			valueItem.setValue(value);
			list.add(valueItem);
		}
		bean.setValueList(list);
		return new Gson().toJson(bean.getValueList());
	}

	@Event(R.id.huodong_detail_form_submit)
	private void onFormSubmitClick(View view) {
		if (submitting) {
			return;
		}
		if (formType == FORM_SIGNUP) {
			// Sign-up checks run in order: name present, phone format, code present, then email
			// format only if an email was entered.
			String name = etName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showToast("请输入姓名");
				return;
			}
			if (!Utils.isAllMobileNumber(phone)) {
				showToast("手机号码格式不正确");
				return;
			}
			if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
				showToast("请输入验证码");
				return;
			}
			String email = etEmail.getText().toString().trim();
			if (!TextUtils.isEmpty(email) && !Utils.isValidEmail(email)) {
				showToast("邮箱格式不正确");
				return;
			}
			// Clearing earlier upload results keeps a retry from adding duplicate entries.
			for (FormField field : fields) {
				field.uploaded.clear();
			}
			// This pass only validates; its result is dropped and the list is built again after
			// the uploads, so file fields carry their uploaded entries.
			if (buildValueList() == null) {
				return;
			}
			submitting = true;
			uploadFiles(0, 0);
		} else {
			if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
				showToast("请输入作品标题");
				return;
			}
			for (FormField field : fields) {
				field.uploaded.clear();
			}
			// 先校验各字段，再上传文件
			if (buildValueList() == null) {
				return;
			}
			submitting = true;
			uploadFiles(0, 0);
		}
	}

	/**
	 * Result code "1" means the phone number is already signed up, which ends the chain. Otherwise
	 * the list is rebuilt and the sign-up is posted with SubmitCallBack.
	 */
	private void checkPhoneAndSignup(final String name, final String phone, final String email) {
		showDialog("正在提交，请稍候...");
		Api.getApplyStatusByActivityIdAndPhone(activityId, phone, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				if ("1".equals(JsonParser.getResultCode(result))) {
					submitting = false;
					dismissDialog();
					showToast("该手机号已报名");
					return;
				}
				Api.sendHuodongSignupData(activityId, name, phone, etCode.getText().toString().trim(), email,
						"" + User.getInstance().getUserId(), buildValueList(), new SubmitCallBack("报名成功"));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				submitting = false;
				dismissDialog();
				showToast("提交失败，请检查网络");
			}
		});
	}

	/**
	 * 依次上传各文件字段选中的文件，完成后提交报名或作品
	 */
	private void uploadFiles(final int fieldIndex, final int fileIndex) {
		// Every field has been processed, so the submit step for the current form type runs.
		if (fieldIndex >= fields.size()) {
			if (formType == FORM_SIGNUP) {
				// For sign-up the progress dialog gives way to the normal dialog that
				// checkPhoneAndSignup opens.
				dismissProgressDialog();
				checkPhoneAndSignup(etName.getText().toString().trim(), etPhone.getText().toString().trim(),
						etEmail.getText().toString().trim());
				return;
			}
			// Built again now that the uploaded lists are filled; a null result ends the chain and
			// allows another submit.
			String valueList = buildValueList();
			if (valueList == null) {
				submitting = false;
				dismissProgressDialog();
				return;
			}
			showProgressDialog("正在提交...");
			Api.sendToJoinDataPost("" + User.getInstance().getUserId(), "" + activityId,
					etTitle.getText().toString().trim(), etProfile.getText().toString().trim(), valueList,
					new SubmitCallBack("提交成功，等待审核"));
			return;
		}
		final FormField field = fields.get(fieldIndex);
		// Fields with no picked files, including every non-file field, are skipped. For example,
		// with fields [text, images with 2 files]: (0,0) moves to (1,0), which uploads, then (1,1)
		// uploads, (1,2) moves to (2,0), and that submits.
		if (fileIndex >= field.files.size()) {
			uploadFiles(fieldIndex + 1, 0);
			return;
		}
		final boolean isVideo = field.item.getFileType() == 2;
		// For example, the second of three files shows "(2/3)".
		showProgressDialog("正在上传文件(" + (fileIndex + 1) + "/" + field.files.size() + ")...");
		CallBack<String> callBack = new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// On success the resourceId and accessUrl are recorded, plus coverUrl for a
					// video, and the next file is started. A rejection or an exception calls
					// uploadFailed, which ends the chain.
					if (JsonParser.isSuccess(result)) {
						JSONObject data = JsonParser.filterData(result);
						CustomeItemFile file = new CustomeItemFile();
						file.setResourceId(data.optInt("resourceId"));
						file.setUrl(data.getString("accessUrl"));
						if (isVideo) {
							file.setCoverUrl(data.optString("coverUrl"));
						}
						field.uploaded.add(file);
						uploadFiles(fieldIndex, fileIndex + 1);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				uploadFailed();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				uploadFailed();
			}
		};
		File file = new File(field.files.get(fileIndex));
		if (isVideo) {
			Api.uploadResourceVideoFile(file, 2, ConfigKeep.getNodeCode(), callBack);
		} else {
			Api.uploadResourcePicFile(file, ConfigKeep.getNodeCode(), callBack);
		}
	}

	/**
	 * Resets submitting so the user can retry; the next submit clears the partial upload results
	 * before starting again.
	 */
	private void uploadFailed() {
		submitting = false;
		dismissProgressDialog();
		showToast("上传失败，请重试");
	}

	/**
	 * Shared by the sign-up and entry submit requests; successText is the toast or dialog message
	 * shown on success.
	 */
	private class SubmitCallBack extends CallBack<String> {
		private String successText;

		SubmitCallBack(String successText) {
			this.successText = successText;
		}

		@Override
		public void onSuccess(String result) {
			// A server rejection shows its message, or a fallback, and leaves the form open.
			if (!JsonParser.isSuccess(result)) {
				showToast(TextUtils.isEmpty(JsonParser.getResult(result).getMsg()) ? "提交失败"
						: JsonParser.getResult(result).getMsg());
				return;
			}
			formLayout.setVisibility(View.GONE);
			// After a sign-up, an event with an apply raffle goes through getRaffleChance, which
			// also shows the success text.
			if (formType == FORM_SIGNUP && detail.getApplyRaffleId() > 0) {
				getRaffleChance(detail.getApplyRaffleId(), successText);
			} else {
				showToast(successText);
			}
			// Reloading refreshes counts and button states after a successful submit.
			loadData();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("提交失败，请检查网络");
		}

		@Override
		public void onFinished() {
			// Runs after success or error: it clears the guard and closes both kinds of dialog.
			submitting = false;
			dismissDialog();
			dismissProgressDialog();
		}
	}
}
