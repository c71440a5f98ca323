/*
 * Loads one questionnaire, chosen by the "id" extra, through independent requests for its detail,
 * its mainbody list and its subjects. When the detail asks for member info, a fourth request
 * fetches the member fields. Each subject gets exactly one answer view, appended to answerViews in
 * the same order as subjects; buildSubjectValue pairs the two lists by index. On submit the screen
 * checks login, validates answers and then member fields, reads the chosen mainbody tag and posts
 * everything. The submitting flag blocks repeat taps until the request finishes, and a successful
 * reply disables the button and may open the raffle dialog.
 */
package com.torvevo.zhuzhou.ui.survey;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.dialog.ObtainRaffleDialog;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问卷调查详情：答题并提交
 */
@ContentView(R.layout.activity_survey_detail)
public class SurveyDetailActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvHeader;
	@ViewInject(R.id.survey_image)
	private ImageView ivImage;
	@ViewInject(R.id.survey_title)
	private TextView tvTitle;
	@ViewInject(R.id.survey_info)
	private TextView tvInfo;
	@ViewInject(R.id.survey_desc)
	private TextView tvDesc;
	@ViewInject(R.id.survey_mainbody_layout)
	private LinearLayout mainbodyLayout;
	@ViewInject(R.id.survey_mainbody_group)
	private RadioGroup mainbodyGroup;
	@ViewInject(R.id.survey_subjects)
	private LinearLayout subjectsLayout;
	@ViewInject(R.id.survey_member_layout)
	private LinearLayout memberLayout;
	@ViewInject(R.id.survey_submit)
	private TextView tvSubmit;

	/**
	 * 0 when the extra is missing. Every request in this screen is keyed on it.
	 */
	private int questionnaireId;
	private Content survey;
	/**
	 * Index i here matches index i in answerViews, and loadSubjects rebuilds both together.
	 */
	private List<Content> subjects = new ArrayList<Content>();
	/** 每道题对应的答题控件（RadioGroup、CheckBox列表所在布局或EditText） */
	private List<View> answerViews = new ArrayList<View>();
	/**
	 * Parallel lists: memberKeys.get(i) is the JSON key for the text typed into
	 * memberInputs.get(i).
	 */
	private List<EditText> memberInputs = new ArrayList<EditText>();
	private List<String> memberKeys = new ArrayList<String>();
	/**
	 * Set when a submission is sent and cleared in its onFinished. A tap while it is true is
	 * ignored.
	 */
	private boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		questionnaireId = getIntent().getIntExtra("id", 0);
		tvHeader.setText("问卷调查");
		mainbodyLayout.setVisibility(View.GONE);
		memberLayout.setVisibility(View.GONE);
		// The three requests run in parallel and may answer in any order. Each one fills only its
		// own views, apart from the detail, which can disable submit.
		loadDetail();
		loadMainbody();
		loadSubjects();
	}

	private void loadDetail() {
		Api.getQuestionnaireDetail(questionnaireId, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				survey = JsonParser.getQuestionnaireDetail(result);
				tvTitle.setText(survey.getTitle());
				StringBuilder info = new StringBuilder();
				if (!TextUtils.isEmpty(survey.getStartTime())) {
					// The time line appears only when a start time exists. The participant count
					// is always shown.
					info.append("时间：").append(survey.getStartTime()).append(" 至 ").append(survey.getEndTime()).append("\n");
				}
				info.append("参与人数：").append(survey.getParticipantsNumber());
				tvInfo.setText(info.toString());
				// The description is preferred, with the summary as fallback. Either one is
				// rendered as HTML.
				String desc = !TextUtils.isEmpty(survey.getDescription()) ? survey.getDescription() : survey.getSummary();
				if (!TextUtils.isEmpty(desc)) {
					tvDesc.setText(Html.fromHtml(desc));
				}
				if (!TextUtils.isEmpty(survey.getFocusPicUrl())) {
					GlideUtils.loaderImage16_9(context, survey.getFocusPicUrl(), ivImage);
				} else {
					ivImage.setVisibility(View.GONE);
				}
				// Only the not-started and ended states disable submit, and each gets its own
				// label. Any other status leaves the button as it is.
				if (survey.getStatus() == Content.NotStarted) {
					setSubmitDisabled("调查未开始");
				} else if (survey.getStatus() == Content.AlreadyOver) {
					setSubmitDisabled("调查已结束");
				}
				// Member fields depend on a flag in the detail, so their request is chained here
				// instead of starting in onCreate.
				if (survey.isMemberInfo()) {
					loadMemberFields();
				}
			}
		});
	}

	private void setSubmitDisabled(String text) {
		tvSubmit.setText(text);
		tvSubmit.setEnabled(false);
	}

	private void loadMainbody() {
		Api.getMainbodyList(questionnaireId, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				List<Content> list = JsonParser.getMainbodyList(result);
				// The group is cleared before the empty check, so a reload leaves no stale
				// options. An empty list keeps the section hidden.
				mainbodyGroup.removeAllViews();
				if (list == null || list.isEmpty()) {
					return;
				}
				mainbodyLayout.setVisibility(View.VISIBLE);
				for (Content mainbody : list) {
					List<Content> children = mainbody.getClassifyContents();
					// Child entries are flattened into one option each, labelled with the parent's
					// name. For example, parent "A" with children "B" and "C" gives "A - B" and "A
					// - C", using the child ids. A default parent pre-checks only its first child.
					if (children == null || children.isEmpty()) {
						addMainbodyOption(mainbody.getId(), mainbody.getMainbodyName(), mainbody.isdefult());
					} else {
						for (int i = 0; i < children.size(); i++) {
							Content child = children.get(i);
							addMainbodyOption(child.getId(), mainbody.getMainbodyName() + " - "
									+ child.getMainbodyName(), mainbody.isdefult() && i == 0);
						}
					}
				}
			}
		});
	}

	private void addMainbodyOption(int id, String name, boolean checked) {
		RadioButton button = new RadioButton(context);
		// Generated ids let the group track the checked button. The tag carries the server id that
		// onSubmitClick reads back.
		button.setId(View.generateViewId());
		button.setTag(id);
		button.setText(name);
		mainbodyGroup.addView(button);
		if (checked) {
			mainbodyGroup.check(button.getId());
		}
	}

	private void loadMemberFields() {
		Api.getCustomMemberFields(questionnaireId, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Content fields = JsonParser.getCustomMemberFields(result);
				// A null reply leaves the member section as it was, which is hidden unless an
				// earlier load showed it.
				if (fields == null) {
					return;
				}
				memberLayout.removeAllViews();
				memberInputs.clear();
				memberKeys.clear();
				// The call order fixes the order of inputs on screen and of keys in the submitted
				// JSON.
				addMemberField(fields.getIsMemberName(), "memberName", "姓名");
				addMemberField(fields.getIsMemberPhone(), "memberPhone", "手机号");
				addMemberField(fields.getIsOrganization(), "organization", "单位");
				addMemberField(fields.getIsDepartment(), "department", "部门");
				addMemberField(fields.getIsOrganizationCode(), "organizationCode", "编码");
				// The section stays hidden when no flag equals 1.
				memberLayout.setVisibility(memberInputs.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void addMemberField(int flag, String key, String name) {
		// Only a flag of exactly 1 adds a field.
		if (flag != 1) {
			return;
		}
		EditText editText = new EditText(context);
		editText.setHint("请输入" + name);
		editText.setSingleLine(true);
		if ("memberPhone".equals(key)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		memberLayout.addView(editText);
		memberInputs.add(editText);
		memberKeys.add(key);
	}

	private void loadSubjects() {
		Api.getQuestionnaireSubjects(questionnaireId, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				List<Content> list = JsonParser.getQuestionnaireSubjects(result);
				// Both lists and the layout are cleared together so indexes stay aligned. A null
				// list leaves an empty form, and submitting it then asks for at least one answer.
				subjects.clear();
				answerViews.clear();
				subjectsLayout.removeAllViews();
				if (list == null) {
					return;
				}
				subjects.addAll(list);
				for (Content subject : subjects) {
					addSubjectView(subject);
				}
			}
		});
	}

	/**
	 * Unknown types return "", so the title gets no type suffix.
	 */
	private String getTypeName(int type) {
		switch (type) {
		case Content.SingleSelect:
			return "单选";
		case Content.MultiSelect:
			return "多选";
		case Content.Fill:
			return "填空";
		case Content.Ask:
			return "问答";
		case Content.Judge:
			return "判断";
		default:
			return "";
		}
	}

	private void addSubjectView(Content subject) {
		TextView title = new TextView(context);
		String typeName = getTypeName(subject.getContentType());
		// For example, number 3, title "Q", multi-select and required gives "3. Q（多选） *".
		title.setText(subject.getAnwserNum() + ". " + subject.getTitle()
				+ (TextUtils.isEmpty(typeName) ? "" : "（" + typeName + "）")
				+ (subject.isAnswer() ? " *" : ""));
		title.setTextColor(0xff333333);
		title.setPadding(0, 24, 0, 8);
		subjectsLayout.addView(title);
		List<Content> options = subject.getClassifyContents();
		int type = subject.getContentType();
		// Judge questions use the same radio group as single choice, and each button's tag is the
		// option id.
		if (type == Content.SingleSelect || type == Content.Judge) {
			RadioGroup group = new RadioGroup(context);
			if (options != null) {
				for (Content option : options) {
					RadioButton button = new RadioButton(context);
					button.setId(View.generateViewId());
					button.setTag(option.getId());
					button.setText(option.getQuestChar() + ". " + option.getTitle());
					group.addView(button);
				}
			}
			subjectsLayout.addView(group);
			answerViews.add(group);
		} else if (type == Content.MultiSelect) {
			LinearLayout box = new LinearLayout(context);
			box.setOrientation(LinearLayout.VERTICAL);
			if (options != null) {
				for (Content option : options) {
					CheckBox checkBox = new CheckBox(context);
					checkBox.setTag(option.getId());
					checkBox.setText(option.getQuestChar() + ". " + option.getTitle());
					box.addView(checkBox);
				}
			}
			subjectsLayout.addView(box);
			answerViews.add(box);
		} else {
			EditText editText = new EditText(context);
			editText.setMinLines(type == Content.Ask ? 3 : 1);
			String hint = !TextUtils.isEmpty(subject.getFillingTitle()) ? subject.getFillingTitle() : "请输入答案";
			// The hint shows a range only when a maximum is set. For example, min 10 and max 200
			// add "（10-200字）".
			if (subject.getMaxWordcount() > 0) {
				hint += "（" + subject.getMinWordcount() + "-" + subject.getMaxWordcount() + "字）";
			}
			editText.setHint(hint);
			subjectsLayout.addView(editText);
			answerViews.add(editText);
		}
	}

	/**
	 * 组装答案：[{"subjectId":1,"type":1,"value":"选项id,选项id"或填写内容}]，未通过校验返回null
	 */
	private String buildSubjectValue() throws JSONException {
		// Walks subjects and answerViews by index. count is how many answers the subject received,
		// and 0 means unanswered.
		JSONArray array = new JSONArray();
		for (int i = 0; i < subjects.size(); i++) {
			Content subject = subjects.get(i);
			View view = answerViews.get(i);
			String value = "";
			int count = 0;
			if (view instanceof RadioGroup) {
				RadioGroup group = (RadioGroup) view;
				int checkedId = group.getCheckedRadioButtonId();
				// -1 means no button in the group is checked.
				if (checkedId != -1) {
					value = String.valueOf(group.findViewById(checkedId).getTag());
					count = 1;
				}
			} else if (view instanceof EditText) {
				value = ((EditText) view).getText().toString().trim();
				int length = value.length();
				// The minimum applies only to non-empty text, so empty text falls through to the
				// required check below. For example, min 5 with 3 characters typed shows a toast
				// and returns null.
				if (length > 0 && subject.getMinWordcount() > 0 && length < subject.getMinWordcount()) {
					showToast("第" + subject.getAnwserNum() + "题至少填写" + subject.getMinWordcount() + "字");
					return null;
				}
				if (subject.getMaxWordcount() > 0 && length > subject.getMaxWordcount()) {
					showToast("第" + subject.getAnwserNum() + "题最多填写" + subject.getMaxWordcount() + "字");
					return null;
				}
				count = length > 0 ? 1 : 0;
			} else {
				// Any other view is the checkbox layout. Checked tags are joined with commas:
				// ticking options 12 and 15 gives "12,15" with count 2, which is rejected when
				// getMostOptions is 1.
				LinearLayout box = (LinearLayout) view;
				StringBuilder ids = new StringBuilder();
				for (int j = 0; j < box.getChildCount(); j++) {
					CheckBox checkBox = (CheckBox) box.getChildAt(j);
					if (checkBox.isChecked()) {
						if (ids.length() > 0) {
							ids.append(",");
						}
						ids.append(checkBox.getTag());
						count++;
					}
				}
				if (subject.getMostOptions() > 0 && count > subject.getMostOptions()) {
					showToast("第" + subject.getAnwserNum() + "题最多选择" + subject.getMostOptions() + "项");
					return null;
				}
				value = ids.toString();
			}
			// An unanswered optional subject is left out of the array. An unanswered required one
			// stops the whole submission.
			if (count == 0) {
				if (subject.isAnswer()) {
					showToast("请完成第" + subject.getAnwserNum() + "题");
					return null;
				}
				continue;
			}
			JSONObject answer = new JSONObject();
			answer.put("subjectId", subject.getId());
			answer.put("type", subject.getContentType());
			answer.put("value", value);
			array.put(answer);
		}
		// Even when every subject is optional, at least one answer must be given.
		if (array.length() == 0) {
			showToast("请至少回答一道题");
			return null;
		}
		return array.toString();
	}

	private String buildMemberInfo() throws JSONException {
		// With no member fields this returns "{}". The first empty input aborts, and its own hint
		// becomes the toast.
		JSONObject info = new JSONObject();
		for (int i = 0; i < memberInputs.size(); i++) {
			String value = memberInputs.get(i).getText().toString().trim();
			if (TextUtils.isEmpty(value)) {
				showToast(memberInputs.get(i).getHint().toString());
				return null;
			}
			info.put(memberKeys.get(i), value);
		}
		return info.toString();
	}

	@Event(R.id.survey_submit)
	private void onSubmitClick(View view) {
		if (submitting) {
			return;
		}
		// Guests are sent to the login screen and nothing is validated.
		if (!User.isAlreadyLogined()) {
			showToast("请先登录");
			OpenHandler.openUserLoginActivity(context);
			return;
		}
		String subjectValue;
		String memberInfo;
		try {
			// Subjects are validated before member info, so subject errors are reported first, and
			// a failure in either stops the submission.
			subjectValue = buildSubjectValue();
			if (subjectValue == null) {
				return;
			}
			memberInfo = buildMemberInfo();
			if (memberInfo == null) {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Stays 0 when no mainbody option is checked, including when the section is hidden.
		int mainbodyId = 0;
		int checkedId = mainbodyGroup.getCheckedRadioButtonId();
		if (checkedId != -1) {
			mainbodyId = (Integer) mainbodyGroup.findViewById(checkedId).getTag();
		}
		// Set before the request starts and reset in onFinished, which runs after both success and
		// error.
		submitting = true;
		showDialog("正在提交，请稍候...");
		Api.addQuestionAnswer(questionnaireId, User.getInstance().getUserId(), mainbodyId, subjectValue,
				memberInfo, new CallBack<String>() {
					@Override
					public void onSuccess(String result) {
						// A server-side failure shows its message and leaves the button enabled,
						// so the user can submit again.
						if (!JsonParser.isSuccess(result)) {
							showToast(JsonParser.getResult(result).getMsg());
							return;
						}
						setSubmitDisabled("已提交");
						Content answer = JsonParser.getAddQuestionAnswer(result);
						if (answer != null && answer.isGrade()) {
							showToast("提交成功，您的得分：" + answer.getScore());
						} else {
							showToast("提交成功，感谢您的参与");
						}
						// The raffle opens only when the reply allows a draw and gives a positive
						// raffle id.
						if (answer != null && answer.isDrawRaffle() && answer.getRaffleId() > 0) {
							openRaffle(answer.getRaffleId(), answer.getRaffleForm());
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						showToast("提交失败，请重试");
					}

					@Override
					public void onFinished() {
						submitting = false;
						dismissDialog();
					}
				});
	}

	private void openRaffle(final int raffleId, final int raffleForm) {
		// The confirm dialog's positive button opens the raffle as a lottery Content built from
		// the id and form returned with the answer.
		OpenHandler.openObtainRaffleDialog(context, new ObtainRaffleDialog.OnClickPositiveListener() {
			@Override
			public void onClickPositive() {
				Content content = new Content();
				content.setId(raffleId);
				content.setRaffleForm(raffleForm);
				content.setType(Content.Type.LOTTERY);
				content.setLottery_type(2);
				OpenHandler.openContent(context, content);
			}
		});
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}
}
