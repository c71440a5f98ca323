package com.torvevo.zhuzhou.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.base.App;
import com.torvevo.zhuzhou.bean.Result;
import com.torvevo.zhuzhou.bean.SharedUser;
import com.torvevo.zhuzhou.bean.ThirdPlatform;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.user.listeners.OnAreaPickedListener;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.ToastUtils;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.utils.ViewUtils;
import com.torvevo.zhuzhou.view.MyChangeAvatarDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity {

    /**
     * Third-party account icons start hidden in getThirdPlatformInfo and are shown only for
     * platforms the server reports as bound.
     */
    @ViewInject(R.id.user_icon_weixin)
    private ImageView iconWeixin;
    @ViewInject(R.id.user_icon_qq)
    private ImageView iconQQ;
    @ViewInject(R.id.user_icon_weibo)
    private ImageView iconWeibo;
    private List<ThirdPlatform> platformList;
    private SharedUser sharedUser;
    @ViewInject(R.id.bind_third_platform_layout)
    private ViewGroup bindThirdPlatformLayout;

    /**
     * Whether the email, area and address rows are expanded; onClick flips it after each toggle,
     * so it starts collapsed.
     */
    private boolean isCompleteDataOpen = false;
	/**
	 * Dialog id handed to showDialog; MyChangeAvatarDialog also receives it as its last
	 * constructor argument.
	 */
	private int type;
	/**
	 * Dialog id for the avatar chooser in onCreateDialog.
	 */
	private static final int CHOOSE_USERAVATAR_DIALOG = 1;
	/**
	 * Request codes 2 to 5 are matched in onActivityResult to pick the next avatar or binding
	 * step.
	 */
	private static final int AVATAR_FROM_TAKEPIC = 2;
	private static final int AVATAR_FROM_CHOOSEPIC = 3;
	private static final int CUT_PHOTO = 4;
    private static final int BINDPHONE = 5;

	@ViewInject(R.id.user_info_userAvatar)
	private ImageView user_info_userAvatar;
	@ViewInject(R.id.changeUserNick_Edit)
	private EditText changeUserNick_Edit;
	@ViewInject(R.id.changeUserEmail_Edit)
	private EditText changeUserEmail_Edit;
	@ViewInject(R.id.male_Text)
	private TextView male_Text;
	@ViewInject(R.id.female_Text)
	private TextView female_Text;
	@ViewInject(R.id.unknowGender_Text)
	private TextView unknowGender_Text;
	@ViewInject(R.id.userHeaderText)
	private TextView userHeaderText;
	@ViewInject(R.id.user_info_userArea)
	private TextView userInfoUserArea;
	@ViewInject(R.id.huodong_uploadwork_ok)
	private ImageView submitUserInfo;
	@ViewInject(R.id.userAddressAdd)
	private TextView userAddressAdd;

	@ViewInject(R.id.changeUserEmail)
	private RelativeLayout changeUserEmail;
	@ViewInject(R.id.changeUserEmail_divideline)
	private View changeUserEmail_divideline;
	@ViewInject(R.id.changeUserArea)
	private RelativeLayout changeUserArea;
	@ViewInject(R.id.user_info_userArea_divideline)
	private View changeUserArea_divideline;
	@ViewInject(R.id.changeUserAddress)
	private RelativeLayout changeUserAddress;
	@ViewInject(R.id.changeUserAddress_divideline)
	private View changeUserAddress_divideline;
	@ViewInject(R.id.completeData_Text)
	private TextView completeData_Text;
	@ViewInject(R.id.usergenderselect)
	private LinearLayout usergenderselect;

	/**
	 * Cached profile read from SharedUser in onCreate; initUserInfo reads from it, and
	 * completeUserInfo and uploadUserAvatarTask write successful changes back into it before
	 * persisting.
	 */
	private User user;

	/**
	 * Working copies of the editable values; completeUserInfo sends these, not the widgets, so the
	 * pickers and gender buttons must update them.
	 */
	private String userNick;
	private String userGender;
	private String userEmail;
	private String userphone;
	private String invitationCode;
	private String belongArea;
	private String belongProvince;
	private String belongCity;
	private String belongCounty;
	@ViewInject(R.id.tv_invitationCode)
	private TextView invitationCode_text;

	/**
	 * Holds a theme style id until onCreate maps it to the matching primary color resource, which
	 * setUserGenderUi uses to highlight the selected gender.
	 */
	private int currThemeColor;
	@ViewInject(R.id.bindPhone_text)
	private TextView bindPhone_text;
	private MyChangeAvatarDialog myChangeAvatarDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userHeaderText.setText("个人设置");
		userAddressAdd.setVisibility(View.GONE);
		submitUserInfo.setVisibility(View.VISIBLE);
		sharedUser = new SharedUser(this);
		// The user must be read here, before onResume, because initUserInfo dereferences it
		// without a null check.
		user = sharedUser.readUserInfo();// 初始化用户数据

		// Converts the saved theme style into the color resource with the same tint, e.g. the blue
		// style becomes colorPrimary_blue.
		currThemeColor = ConfigKeep.getThemeStyle(R.style.AppTheme);
		if (currThemeColor == R.style.AppTheme) {
			currThemeColor = R.color.colorPrimary;
		} else if (currThemeColor == R.style.AppTheme_blue) {
			currThemeColor = R.color.colorPrimary_blue;
		} else if (currThemeColor == R.style.AppTheme_yellow) {
			currThemeColor = R.color.colorPrimary_yellow;
		}
		
		ViewUtils.setColorToCurrentTheme3(usergenderselect);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initUserInfo();
	}

	private void initUserInfo() {
		imageLoader.displayImage(user.getPhotoUrl(), user_info_userAvatar,
				optionsPhoto);
		// trim() on the name and email assumes the cached user has both values set.
		userNick = user.getUsername().trim();
		userEmail = user.getEmail().trim();
		belongProvince = user.getProvince();
		belongCity = user.getCity();
		belongCounty = user.getCounty();
		// The area label is plain concatenation with no separator; "A", "B" and "C" give "ABC".
		belongArea = belongProvince + belongCity + belongCounty;
		userphone = user.getPhone();
		invitationCode = user.getInvitationCode();

		System.out.println("...........userEmail:" + userEmail);

		if (userNick != null && userNick.length() != 0) {
			changeUserNick_Edit.setText(userNick);
		} else {
			changeUserNick_Edit.setHint("请输入昵称");
		}

		userGender = user.getGender();
		// Only "1" and "2" get their own highlight; any other stored value shows the
		// unknown-gender button.
		if ("1".equals(userGender)) {
			setUserGenderUi("1");
		} else if ("2".equals(userGender)) {
			setUserGenderUi("2");
		} else {
			setUserGenderUi("0");
		}

		if (userphone != null && userphone.length() > 0) {
			bindPhone_text.setText("手机已绑定");
		} else {
			bindPhone_text.setText("手机绑定");
		}

		if (!TextUtils.isEmpty(invitationCode)) {
			invitationCode_text.setText(invitationCode);
		}

		if (userEmail != null && userEmail.length() != 0) {
			changeUserEmail_Edit.setText(userEmail);
		} else {
			changeUserEmail_Edit.setHint("请输入邮箱");
		}

		if (belongArea != null && belongArea.length() != 0) {
			userInfoUserArea.setText(belongArea);
		} else {
			userInfoUserArea.setText("");
		}

        // The bound-platform row and its server query appear only for users with a bound phone.
        if (user.isBindPhone()) {
            bindThirdPlatformLayout.setVisibility(View.VISIBLE);
            getThirdPlatformInfo();
        } else {
            bindThirdPlatformLayout.setVisibility(View.GONE);
        }
	}

    /**
     * Asks the server which third-party accounts are bound and shows one icon per reported
     * platform type. It uses User.getInstance() rather than the user field read from SharedUser,
     * and stores the parsed list on that instance for later use by boundMobilephone.
     */
    private void getThirdPlatformInfo() {
        final User user = User.getInstance();
        // Hiding all three first keeps a platform unbound since the last resume from still showing
        // its icon.
        iconWeixin.setVisibility(View.GONE);
        iconQQ.setVisibility(View.GONE);
        iconWeibo.setVisibility(View.GONE);
        Api.getThirdPlatformInfo(user.getUserId(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                platformList = JsonParser.getThirdPlatformInfo(result);
                if (platformList != null) {
                    for (int i = 0; i < platformList.size(); i++) {
                        ThirdPlatform platform = platformList.get(i);
                        // Entries without a platform type are skipped so the switch is not given
                        // null.
                        if (platform == null || platform.getPlatformType() == null) continue;
                        switch (platform.getPlatformType()) {
                            case WeiXin:
                                iconWeixin.setVisibility(View.VISIBLE);
                                break;
                            case QQ:
                                iconQQ.setVisibility(View.VISIBLE);
                                break;
                            case Weibo:
                                iconWeibo.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    // Saved only when parsing gave a list; a null result leaves the instance's
                    // earlier list in place.
                    user.setBindThirdPlatforms(platformList);
                }
            }
        });
    }

    @Event(R.id.setUserArea)
	private void setUserArea(View view) {

		UserAddressPickerDialog addressPickerDialog = new UserAddressPickerDialog(
				UserInfoActivity.this, new OnAreaPickedListener() {

					@Override
					public void getPickedArea(String provinceText, String cityText,
							String districtText) {
						belongProvince = provinceText;
						belongCity = cityText;
						belongCounty = districtText;
						belongArea = belongProvince + belongCity + belongCounty;
						userInfoUserArea.setText(belongArea);
					}
				});
		Window window = addressPickerDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		addressPickerDialog.show();

		// Padding and layout params are applied after show(), which lets the dialog span the full
		// screen width.
		window.getDecorView().setPadding(0, 0, 0, 0);

		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * Colors the three gender buttons so the chosen one has the theme color as background with
	 * white text, and the other two are the reverse. "1" selects male, "2" female, and any other
	 * value, including "0" and "3", selects unknown.
	 */
	public void setUserGenderUi(String gender) {

		if ("1".equals(gender)) {
			male_Text.setBackgroundColor(getResources().getColor(
					currThemeColor));
			male_Text.setTextColor(getResources().getColor(
					R.color.usergender_white));
			female_Text.setBackgroundColor(getResources().getColor(
					R.color.usergender_white));
			female_Text.setTextColor(getResources().getColor(
					currThemeColor));
			unknowGender_Text.setBackgroundColor(getResources().getColor(
					R.color.usergender_white));
			unknowGender_Text.setTextColor(getResources().getColor(
					currThemeColor));
		} else if ("2".equals(gender)) {
			male_Text.setBackgroundColor(getResources().getColor(
					R.color.usergender_white));
			male_Text.setTextColor(getResources().getColor(
					currThemeColor));
			female_Text.setBackgroundColor(getResources().getColor(
					currThemeColor));
			female_Text.setTextColor(getResources().getColor(
					R.color.usergender_white));
			unknowGender_Text.setBackgroundColor(getResources().getColor(
					R.color.usergender_white));
			unknowGender_Text.setTextColor(getResources().getColor(
					currThemeColor));
		} else {
			male_Text.setBackgroundColor(getResources().getColor(
					R.color.usergender_white));
			male_Text.setTextColor(getResources().getColor(
					currThemeColor));
			female_Text.setBackgroundColor(getResources().getColor(
					R.color.usergender_white));
			female_Text.setTextColor(getResources().getColor(
					currThemeColor));
			unknowGender_Text.setBackgroundColor(getResources().getColor(
					currThemeColor));
			unknowGender_Text.setTextColor(getResources().getColor(
					R.color.usergender_white));
		}
	}


    @Event(R.id.bind_third_platform)
    private void onClickBindThirdPlatform(View view) {
        Intent intent = new Intent(this, ThirdPlatformBindActivity.class);
        startActivity(intent);
    }

    @Event(R.id.completeDataLayout)
	private void onClick(View v) {
		if (isCompleteDataOpen) {
			changeUserEmail.setVisibility(View.GONE);
			changeUserEmail_divideline.setVisibility(View.GONE);
			changeUserArea.setVisibility(View.GONE);
			changeUserArea_divideline.setVisibility(View.GONE);
			changeUserAddress.setVisibility(View.GONE);
			changeUserAddress_divideline.setVisibility(View.GONE);
			Drawable drawable = getResources()
					.getDrawable(R.mipmap.downarrow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			completeData_Text.setCompoundDrawables(null, null, drawable,
					null);
		} else {
			changeUserEmail.setVisibility(View.VISIBLE);
			changeUserEmail_divideline.setVisibility(View.VISIBLE);
			changeUserArea.setVisibility(View.VISIBLE);
			changeUserArea_divideline.setVisibility(View.VISIBLE);
			changeUserAddress.setVisibility(View.VISIBLE);
			changeUserAddress_divideline.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(R.mipmap.uparrow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			completeData_Text.setCompoundDrawables(null, null, drawable,
					null);
		}
		isCompleteDataOpen = !isCompleteDataOpen ? true : false;
	}

    @Event(R.id.changeUserAvatar_Layout)
	private void onChangeUserAvatarClick(View view) {
		type = CHOOSE_USERAVATAR_DIALOG;
		showDialog(type);
	}

    @Event(R.id.userBindPhone)
    private void onBindphoneClick(View view) {
        if (user.isBindPhone()) {
            showToast("手机号已绑定");
        } else {
            BindPhoneDialog dialog = new BindPhoneDialog(this);
            dialog.show();
        }
    }

    /**
     * Final step of phone binding, called by the auth code dialog when the phone already has an
     * account (pwd is null) or by the password dialog for a new one. It needs a third-party
     * account on User.getInstance(); its openid and numeric platform type go to the server with
     * the node code. Reply code 1 means success, so the app logs out and closes this screen; code
     * 0 shows a failure toast, and any other code shows nothing.
     */
    public void boundMobilephone(String phone, boolean exist, String authCode, String pwd) {
        final User user = User.getInstance();
        ThirdPlatform platform = user.getFirstValidThirdPlatform();
        if (platform == null) {
            showToast("当前没有绑定第三方账户");
        } else {
            String openid = platform.getOpenid();
            int platformFlag = platform.getPlatformType().value();
            showProgressDialog("正在绑定,请稍候...");
            Api.boundMobilephone(phone, openid, ConfigKeep.getNodeCode(), exist, authCode, pwd, platformFlag, new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    int suc = JsonParser.boundOrRemoveBoundOpenid(result);
                    if (suc == 0) {
                        ToastUtils.showToast("绑定失败");
                    } else if (suc == 1) {
                        ToastUtils.showToast("绑定成功,需重新登录");
                        User.logout(App.getInstance());
                        if (UserInfoActivity.this != null) {
                            UserInfoActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onFinished() {
                    // The progress dialog is dismissed in onFinished so it closes on success,
                    // error and cancel alike.
                    dismissProgressDialog();
                    super.onFinished();
                }
            });
        }
    }

    @Event(R.id.userInfo_back)
	private void onBackconClick(View v) {
		UserInfoActivity.this.finish();
	}

	@Event(R.id.userInfoFragment_save)
	private void onHeaderCompleteClick(View view) {
		userNick = changeUserNick_Edit.getText().toString().trim();
		userEmail = changeUserEmail_Edit.getText().toString().trim();
		if (TextUtils.isEmpty(userNick)) {
			UserInfoActivity.this.showToast("请输入昵称");
		}else if(!TextUtils.isEmpty(userEmail) && !Utils.isValidEmail(userEmail)){
            UserInfoActivity.this.showToast("邮箱格式不正确");
        }else {
			completeUserInfo();
		}
	}

	/**
	 * Posts the whole profile with the account's id, phone and password. An empty picture id is
	 * sent as "0". When "suc" is "1", the same values are copied into the user and persisted, and
	 * the screen closes; otherwise only the dialog closes. The server message is shown as a toast
	 * in both cases, and errors or cancellation show a generic failure toast.
	 */
	private void completeUserInfo() {

		showDialog("正在保存，请稍后...");
		Api.completeUserInfo(user.getUserId() + "", user.getPhone(),
				user.getPassword(), userNick, userGender,
				TextUtils.isEmpty(user.getPictureId())?"0":user.getPictureId(), userEmail, belongProvince, belongCity,
				belongCounty, new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String jsonResult) {

						try {
							JSONObject jsonObject = new JSONObject(jsonResult);
							String resultCode = jsonObject.getString("suc");
							// getString("message") runs before the result check, so a reply
							// without a message throws JSONException, and then neither the cache
							// update nor the toast happens.
							String msg = jsonObject.getString("message");

							if ("1".equals(resultCode)) {

								user.setUsername(userNick);
								user.setGender(userGender);
								user.setEmail(userEmail);
								user.setProvince(belongProvince);
								user.setCity(belongCity);
								user.setCounty(belongCounty);
								sharedUser.writeUserInfo(user);
								dismissDialog();
								UserInfoActivity.this.finish();
								
							} else {
								dismissDialog();
							}
							showToast(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						showToast("保存失败");

					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {
						showToast("保存失败");

					}

					@Override
					public void onFinished() {
						// Dismissed again here so a network error or cancel still closes the
						// saving dialog.
						dismissDialog();
					}
				});
	}

	@Event({ R.id.male_Text, R.id.female_Text, R.id.unknowGender_Text })
	private void onChangeGenderClick(View view) {

		switch (view.getId()) {
		case R.id.male_Text:
			userGender = "1";
			break;
		case R.id.female_Text:
			userGender = "2";
			break;
		case R.id.unknowGender_Text:
			userGender = "3";
			break;
		default:
			break;
		}
		setUserGenderUi(userGender);
	}

	@Event(2131624613)
	private void changeUserAddress(View view) {
		Intent intent = new Intent(UserInfoActivity.this,
				UserAddressActivity.class);
		startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case CHOOSE_USERAVATAR_DIALOG:
			myChangeAvatarDialog = new MyChangeAvatarDialog(
					UserInfoActivity.this, R.style.MyDialogStyle,
					new MyChangeAvatarDialog.MyDialogListener() {

						@Override
						public void onClick(View v) {

							switch (v.getId()) {
							case R.id.mydialog_takepic:
								Intent getImageByCamera = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								// The output folder must exist before the camera writes to it;
								// createDirAm makes it under /sdcard/am, the same folder as this
								// path under the external storage root.
								createDirAm();
								String path = "/am/useravatar.jpg";
								// Kept in a field because the camera result carries no Uri when
								// EXTRA_OUTPUT is given; onActivityResult rebuilds the Uri from
								// this file.
								userAvatarFile = new File(
										android.os.Environment
												.getExternalStorageDirectory(),
										path);
								getImageByCamera.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(userAvatarFile));
								startActivityForResult(getImageByCamera,
										AVATAR_FROM_TAKEPIC);
								myChangeAvatarDialog.dismiss();
								break;
							case R.id.mydialog_choosepic:
								/**
								 * 从图库中选取图片
								 */
								Intent pickIntent = new Intent(
										Intent.ACTION_PICK, null);
								pickIntent
										.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
								startActivityForResult(pickIntent,
										AVATAR_FROM_CHOOSEPIC);
								myChangeAvatarDialog.dismiss();
								break;
							case R.id.mydialog_cancletext:
								myChangeAvatarDialog.dismiss();
								break;
							default:
								break;
							}
						}
					}, type);
			Window window = myChangeAvatarDialog.getWindow();
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			myChangeAvatarDialog.show();
			window.getDecorView().setPadding(0, 0, 0, 0);

			android.view.WindowManager.LayoutParams lp = window
					.getAttributes();
			lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
			lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			break;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case AVATAR_FROM_TAKEPIC:
				startPhotoZoom(Uri.fromFile(userAvatarFile));
				break;
			case AVATAR_FROM_CHOOSEPIC:
				// The gallery returns the picked image's Uri in data, so data must be present
				// here.
				startPhotoZoom(data.getData());
				break;
			case CUT_PHOTO:
				if (data != null) {
					setAvatarToView(data);
				}
				break;
				case BINDPHONE:
                    boolean isBindSuc = data.getBooleanExtra("isBindSuc", false);
                    if (isBindSuc) {
                        bindPhone_text.setText("手机已绑定");
                    }else{
                        bindPhone_text.setText("手机绑定");
                    }
                    break;
			default:
				break;
			}
		}

	}

	/**
	 * Turns the cropped bitmap from the "data" extra into JPEG bytes at quality 100, writes them
	 * with createFiles, and uploads only when createFiles recorded a path. An empty path means the
	 * write failed and only a toast appears.
	 */
	private void setAvatarToView(Intent data) {
		Bundle extras = data.getExtras();
		if (data != null) {
			Bitmap userAvatar = data.getParcelableExtra("data");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			userAvatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] b = baos.toByteArray();
			createFiles(b);
			if (TextUtils.isEmpty(userAvatarPath)) {
				showToast("头像保存失败");
			} else {
				uploadUserAvatarTask();
			}
		}
	}

	/**
	 * Uploads the saved avatar file with the node code and user id. On "suc" equal to "1",
	 * JsonParser.filterData gives the object that holds accessUrl and pictureId. The new image is
	 * shown, and both values are stored in the cached user, so a later completeUserInfo sends that
	 * picture id. Errors and cancellation show nothing.
	 */
	private void uploadUserAvatarTask() {
		File file = new File(userAvatarPath);
		Api.uploadUserPhoto(file, ConfigKeep.getNode().getNodeCode(),
				user.getUserId() + "", new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("suc").equals("1")) {
								showToast("头像上传成功");
								JSONObject jsonpObject = JsonParser
										.filterData(result);
								String accessUrl = jsonpObject
										.getString("accessUrl");
								String pictureId = jsonpObject
										.getString("pictureId");
								imageLoader.displayImage(accessUrl,
										user_info_userAvatar, optionsPhoto);
								user.setPhotoUrl(accessUrl);
								user.setPictureId(pictureId);
								sharedUser.writeUserInfo(user);
							} else {
								showToast(jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Camera output target set in onCreateDialog; null until the camera option has been chosen.
	 */
	private File userAvatarFile;
	private File userAvatarFileUrl = null;
	/**
	 * Empty means no avatar file is ready to upload.
	 */
	private String userAvatarPath = "";

	/**
	 * Always overwrites the same file and records its path in userAvatarPath, which
	 * uploadUserAvatarTask reads. userAvatarPath is left empty when the file could not be written.
	 */
	private void createFiles(byte[] b) {
		createDirAm();
		String path = "/sdcard/am/userphoto.jpg";
		userAvatarFileUrl = new File(path);
		userAvatarPath = "";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(userAvatarFileUrl);
			fos.write(b);// 写入流
			fos.flush();
			fos.close();
			fos = null;
			userAvatarPath = path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sends the image to the system crop activity as a 1:1 square scaled to 300 by 300 pixels.
	 * With return-data true the cropped bitmap comes back inline in the result's "data" extra,
	 * which setAvatarToView reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO);
	}

	/**
	 * Creates the shared folder used by both the camera output and createFiles; mkdirs also
	 * creates missing parents, and its result is not checked.
	 */
	private void createDirAm() {

		String filePath = "/sdcard/am";
		File destDir = new File(filePath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

	}

    /**
     * Last step for a phone with no existing account: asks for a password twice and, when both
     * match and neither is empty, passes it with the phone, exist flag and auth code to
     * boundMobilephone. The setters must be called before show().
     */
    class BindPhoneSetPwdDialog extends Dialog {

        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        private boolean exist;

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        private String authCode;

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        @ViewInject(R.id.edit_pwd)
        private EditText editPwd;
        @ViewInject(R.id.edit_pwd2)
        private EditText editPwd2;

        BindPhoneSetPwdDialog(Context context) {
            // Touching outside does not close this dialog, so the user leaves it only through its
            // buttons or back.
            super(context, R.style.InputDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = View.inflate(context, R.layout.dialog_user_bind_phone_set_pwd, null);
            setContentView(view);
            // xUtils injection binds the @ViewInject fields and @Event handlers of this dialog to
            // the inflated view; without it the fields stay null.
            x.view().inject(this, view);
        }

        @Event(R.id.btn_bind)
        private void onClickBind(View view) {
            String pwd1 = editPwd.getText().toString();
            String pwd2 = editPwd2.getText().toString();
            if (TextUtils.isEmpty(pwd1)) {
                showToast("请输入密码");
            } else if (TextUtils.isEmpty(pwd2)) {
                showToast("请再次输入密码");
            } else if (!pwd1.equals(pwd2)) {
                showToast("两次输入密码不一致");
            } else {
                dismiss();
                boundMobilephone(phone, exist, authCode, pwd1);
            }
        }

    }

    /**
     * Asks for the SMS code sent to the given phone. exist chooses both the button label and the
     * next step: bind directly with no password, or open BindPhoneSetPwdDialog. Set phone and
     * exist before show(), since onCreate reads exist.
     */
    class BindPhoneInputAuthCodeDialog extends Dialog {

        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        private boolean exist;

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        @ViewInject(R.id.edit_auth_code)
        private EditText editAuthCode;
        @ViewInject(R.id.btn_send_auth_code)
        private TextView btnSendAuthCode;
        @ViewInject(R.id.btn_next)
        private TextView btnNext;

        BindPhoneInputAuthCodeDialog(Context context) {
            super(context, R.style.InputDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = View.inflate(context, R.layout.dialog_user_bind_phone_input_authcode, null);
            setContentView(view);
            x.view().inject(this, view);
            if (exist) {
                btnNext.setText("确认绑定");
            } else {
                btnNext.setText("下一步");
            }
        }

        /**
         * Seconds before the send button can request another code.
         */
        private static final int DEFAULT_WAIT_TIME = 60;

        @Event(R.id.btn_send_auth_code)
        private void onClickSendAuthCode(View view) {
            // The button is disabled while the countdown runs, so taps during it send nothing.
            if (btnSendAuthCode.isEnabled()) {
                String nodeCode = ConfigKeep.getNodeCode();
                showProgressDialog("正在发送验证码...");
                Api.getVerificationCode(phone, nodeCode, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Result res = JsonParser.getResult(result);
                            if (res.isSuccess()) {
                                showToast("短信验证码已发送至:" + phone);
                                // Starts the countdown at once (delay 0); the handler shows 59
                                // first, because it decrements before displaying.
                                startTiming(DEFAULT_WAIT_TIME, 0);
                            } else {
                                showToast(res.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Re-enables the button after a failed request so the user can try again.
                        if (btnSendAuthCode != null) {
                            btnSendAuthCode.setEnabled(true);
                        }
                    }
                });
            }
        }

        private static final int WHAT_REFRESH_TIME = 1;

        /**
         * Each message carries the seconds left and the button. The handler subtracts one and, if
         * any remain, shows the count, keeps the button disabled and posts itself again after 1000
         * ms. With 60 the labels run (59s) down to (1s); the tick that reaches 0 restores the
         * label and enables the button, about 59 seconds after the start.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_REFRESH_TIME:
                        int s = msg.arg1 - 1;
                        TextView tv = (TextView) msg.obj;
                        if (s == 0) {
                            tv.setText("获取验证码");
                            tv.setEnabled(true);
                        } else {
                            tv.setText(String.format("(%ds)", s));
                            tv.setEnabled(false);
                            startTiming(s, 1000);
                        }
                        break;
                }
                return false;
            }
        });

        /**
         * Posts one countdown tick carrying s and the send button, delayed by delay milliseconds.
         */
        private void startTiming(int s, int delay) {
            Message msg = handler.obtainMessage(WHAT_REFRESH_TIME);
            msg.arg1 = s;
            msg.obj = btnSendAuthCode;
            handler.sendMessageDelayed(msg, delay);
        }

        @Event(R.id.btn_next)
        private void onClickNext(View view) {
            String authCode = editAuthCode.getText().toString();
            if (TextUtils.isEmpty(authCode)) {
                showToast("请输入短信验证码");
            } else {
                dismiss();
                if (exist) {
                    boundMobilephone(phone, exist, authCode, null);
                } else {
                    BindPhoneSetPwdDialog dialog = new BindPhoneSetPwdDialog(UserInfoActivity.this);
                    dialog.setPhone(phone);
                    dialog.setAuthCode(authCode);
                    dialog.setExist(exist);
                    dialog.show();
                }
            }
        }

    }

    /**
     * Shown when the entered phone already has an account. Cancel just closes it; the other button
     * opens the auth code dialog with exist true, so binding skips the password step.
     */
    class BindPhoneExitDialog extends Dialog {

        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        BindPhoneExitDialog(Context context) {
            super(context, R.style.CommonDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = View.inflate(context, R.layout.dialog_user_phone_exist, null);
            setContentView(view);
            x.view().inject(this, view);
        }

        @Event(R.id.btn_cancel)
        private void onClickCancel(View view) {
            dismiss();
        }

        @Event(2131624848)
        private void onClickNext(View view) {
            dismiss();
            BindPhoneInputAuthCodeDialog dialog = new BindPhoneInputAuthCodeDialog(UserInfoActivity.this);
            dialog.setPhone(phone);
            dialog.setExist(true);
            dialog.show();
        }
    }

	/**
	 * First step of phone binding: takes the number and asks the server whether it is registered.
	 * A "suc" of 1 is treated as new, giving the auth code dialog with exist false; any other code
	 * opens BindPhoneExitDialog. In onFinished this dialog closes on every outcome, including
	 * errors, along with the progress dialog.
	 */
	class BindPhoneDialog extends Dialog {

        @ViewInject(R.id.edit_phone)
        private EditText editPhone;

        BindPhoneDialog(Context context) {
            super(context, R.style.InputDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = View.inflate(context, R.layout.dialog_user_bind_phone, null);
            setContentView(view);
            x.view().inject(this, view);
        }

        @Event(R.id.btn_next)
        private void onClickNext(View view) {
            final String phone = editPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
            } else {
                showProgressDialog("请稍候...");
                Api.isMobilePhoneExist(phone, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            // getInt throws JSONException when "suc" is missing or not numeric;
                            // the catch then prints it, and onFinished still closes both dialogs.
                            int resultCode = new JSONObject(result).getInt("suc");
                            if (1 == resultCode) {
                                BindPhoneInputAuthCodeDialog dialog = new BindPhoneInputAuthCodeDialog(UserInfoActivity.this);
                                dialog.setPhone(phone);
                                dialog.setExist(false);
                                dialog.show();
                            } else {
                                BindPhoneExitDialog dialog = new BindPhoneExitDialog(UserInfoActivity.this);
                                dialog.setPhone(phone);
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgressDialog();
                        dismiss();
                    }
                });
            }
        }
    }
}
