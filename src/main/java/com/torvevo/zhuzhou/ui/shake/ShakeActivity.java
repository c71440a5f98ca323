/*
 * Runs a shake-to-draw raffle. onCreate reads the raffle id and type from the intent, then three
 * independent requests fill in the raffle details, the remaining draw count and the award list.
 * While the screen is resumed the accelerometer is registered, and a strong enough reading calls
 * doDraw at most once per SHAKE_INTERVAL. doDraw sends one draw request at a time, guarded by
 * isDrawing, and updates the remaining count and the result text from the reply.
 */
package com.torvevo.zhuzhou.ui.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.utils.GlideUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 摇一摇抽奖：摇动手机（加速度传感器）进行抽奖
 */
@ContentView(R.layout.activity_shake)
public class ShakeActivity extends BaseActivity implements SensorEventListener {
	/** 判定为一次摇动的加速度阈值 */
	private static final float SHAKE_THRESHOLD = 17f;
	/**
	 * Milliseconds after an accepted shake during which further readings are ignored: after a
	 * shake at 1000 ms, one at 2400 ms is dropped and one at 2600 ms draws.
	 */
	private static final long SHAKE_INTERVAL = 1500;

	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.shake_image)
	private ImageView ivImage;
	@ViewInject(R.id.shake_name)
	private TextView tvName;
	@ViewInject(R.id.shake_times)
	private TextView tvTimes;
	@ViewInject(R.id.shake_result)
	private TextView tvResult;
	@ViewInject(R.id.shake_detail)
	private TextView tvDetail;
	@ViewInject(R.id.shake_award_list)
	private LinearLayout awardList;

	private SensorManager sensorManager;
	private int drawRaffleId;
	private int countID;
	private int lotteryType;
	/**
	 * Starts at 0, so shaking before loadTimes replies only shows the used-up toast.
	 */
	private int surplusTimes;
	/**
	 * True from sending a draw until onFinished, so shakes in between start no second request.
	 */
	private boolean isDrawing;
	private long lastShakeTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawRaffleId = getIntent().getIntExtra("id", 0);
		countID = getIntent().getIntExtra("countID", 0);
		// Defaults to 1; only the value 2 makes doDraw send the free flag.
		lotteryType = getIntent().getIntExtra("lotteyr_type", 1);
		String title = getIntent().getStringExtra("title");
		String detail = getIntent().getStringExtra("detail");
		// The intent title is shown at once and is replaced by the server title when loadRaffle
		// succeeds.
		tvTitle.setText(TextUtils.isEmpty(title) ? "摇一摇" : title);
		tvName.setText(title);
		setDetail(detail);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		loadRaffle();
		loadTimes();
		loadAwards();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// Registered only between onResume and onPause, so no draws are triggered while
				// the screen is in the background.
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A null sensor passes this check and is treated as accelerometer data.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float[] values = event.values;
		// Any single axis over 17 counts, in the sensor's m/s² including gravity, so a phone lying
		// flat (about 9.8 on z) does not trigger but a sharp jerk along one axis does.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			if (now - lastShakeTime > SHAKE_INTERVAL) {
				lastShakeTime = now;
				doDraw();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void setDetail(String detail) {
		if (!TextUtils.isEmpty(detail)) {
			tvDetail.setText(Html.fromHtml(detail));
		}
	}

	private void showTimes() {
		tvTimes.setText("您还有" + surplusTimes + "次抽奖机会");
	}

	private void loadRaffle() {
		try {
			Api.findOneDrawRaffleById(drawRaffleId, countID, new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					Content raffle = JsonParser.getDrawRaffleItem(result);
					// A null parse result leaves the intent's title and detail in place.
					if (raffle == null) {
						return;
					}
					tvTitle.setText(raffle.getTitle());
					tvName.setText(raffle.getTitle());
					setDetail(raffle.getDetails());
					if (!TextUtils.isEmpty(raffle.getResourceUrl())) {
						GlideUtils.loaderImage16_9(context, raffle.getResourceUrl(), ivImage);
					}
					// Only the finished and not-started states write to tvResult; any other status
					// leaves it unchanged.
					if (raffle.getStatus() == Content.AlreadyOver) {
						tvResult.setText("抽奖活动已结束");
					} else if (raffle.getStatus() == Content.NotStarted) {
						tvResult.setText("抽奖活动未开始");
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void loadTimes() {
		try {
			Api.getDrawRaffleTimes(drawRaffleId, User.getInstance().getUserId(), new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					Content content = JsonParser.getDrawRaffleTimes(result);
					if (content != null) {
						surplusTimes = content.getSurplusTimes();
						showTimes();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void loadAwards() {
		try {
			Api.listAwardByDrawRaffleId(drawRaffleId, new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					List<Content> awards = JsonParser.listAwardByDrawRaffleId(result);
					// Cleared before the null check, so an empty or unparsable reply leaves no
					// stale rows.
					awardList.removeAllViews();
					if (awards == null) {
						return;
					}
					LayoutInflater inflater = LayoutInflater.from(context);
					for (Content award : awards) {
						View item = inflater.inflate(R.layout.shake_award_item, awardList, false);
						((TextView) item.findViewById(R.id.shake_award_name)).setText(award.getAwardName());
						((TextView) item.findViewById(R.id.shake_award_detail)).setText(award.getDetails());
						ImageView iv = (ImageView) item.findViewById(R.id.shake_award_image);
						if (!TextUtils.isEmpty(award.getResourceUrl())) {
							GlideUtils.loaderImage1_1(context, award.getResourceUrl(), iv);
						} else {
							// Awards without an image hide the view instead of leaving an empty
							// slot.
							iv.setVisibility(View.GONE);
						}
						awardList.addView(item);
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void doDraw() {
		if (isDrawing) {
			return;
		}
		// Checked against the count from the last reply; the server's reply to the draw supplies
		// the new value.
		if (surplusTimes <= 0) {
			showToast("您的抽奖次数已用完");
			return;
		}
		isDrawing = true;
		tvResult.setText("正在抽奖...");
		try {
			// 从抽奖机会进入（投票、评论、报名所得）的为免费抽奖
			int freeFlag = lotteryType == 2 ? 1 : 0;
			// The current remaining count is sent along with the raffle id, the user id and the
			// free flag.
			Api.doDrawRaffle(surplusTimes, drawRaffleId, User.getInstance().getUserId(), freeFlag,
					new CallBack<String>() {
						@Override
						public void onSuccess(String result) {
							Content content = JsonParser.doDrawRaffle(result);
							if (content == null) {
								tvResult.setText("抽奖失败，请重试");
								return;
							}
							// The count and text change only after the server answers; a null
							// parse keeps the old count.
							surplusTimes = content.getSurplusTimes();
							showTimes();
							if (content.getResult() == 1) {
								String award = content.getAwardName();
								// Coin awards get the amount appended, e.g. an award named X with
								// awardNum 50 shows X（50金币）.
								if (content.getAwardNum() > 0) {
									award = award + "（" + content.getAwardNum() + "金币）";
								}
								tvResult.setText("恭喜您抽中：" + award);
							} else {
								tvResult.setText("很遗憾，没有中奖，再接再厉！");
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							tvResult.setText("抽奖失败，请重试");
						}

						@Override
						public void onFinished() {
							// The guard is released here; a throw while sending releases it in the
							// catch below instead.
							isDrawing = false;
						}
					});
		} catch (Throwable e) {
			// Without this, a throw while sending would leave isDrawing true and block every later
			// shake.
			isDrawing = false;
			e.printStackTrace();
		}
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}
}
