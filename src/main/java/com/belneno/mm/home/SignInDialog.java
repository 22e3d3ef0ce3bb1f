/*
 * Shows a month calendar of sign-in days for one baby and course product and drives a single
 * action button that signs in for today, claims the scholarship, or explains why neither is
 * possible. Callers set the ids through setCourse, and initViews then wires the buttons and calls
 * loadSignData. The response fills the counters and marked days and sets the canSign,
 * canClaimAward and signFinished flags that onActionClick reads. A successful sign-in reloads
 * everything, while a successful claim updates the button in place. Leaving through the detail
 * view or the info icon dismisses the dialog and reports an id through notifyResult.
 */
package com.belneno.mm.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.dialog.ClassBaseFragment;
import com.zenlenix.dialog.DialogViewHolder;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.request.SignRequest;
import com.zenlenix.net.response.SignResponse;
import com.zenlenix.utils.ToastUtils;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.calendar.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The Integer result is courseIndexId when leaving through the detail view and -1 when leaving
 * through the info icon.
 */
public class SignInDialog extends ClassBaseFragment<Integer, SignInDialog> {
	private HttpModel httpModel;

	private TextView titleView;
	private ImageView prevButton;
	private ImageView nextButton;
	private CalendarView calendarView;
	private Calendar calendar;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat dayFormat;

	/**
	 * These ids stay -1 unless setCourse runs, and they are sent with every request.
	 */
	private int babyId=-1;
	private int courseProductId=-1;

	private TextView customDayView;
	private TextView customUnitView;
	private TextView actionButton;

	private TextView totalLessonView;
	private TextView totalSignDaysView;
	private TextView ruleView;
	private ImageView infoIcon;
	private TextView detailView;
	/**
	 * The flags are boxed Booleans, and starting them at false keeps the unboxing in onActionClick
	 * from throwing before the first response arrives.
	 */
	private Boolean canSign = false;
	private Boolean canClaimAward = false;

	private Boolean signFinished=false;
	/**
	 * This stays 0 until a load succeeds, so a detail tap before that reports 0.
	 */
	private int courseIndexId=0;

	/**
	 * Both formats use the default locale and time zone; dayFormat gives a four-digit year, a
	 * two-digit month and a two-digit day with no separators.
	 */
	public SignInDialog() {
		monthFormat = new SimpleDateFormat("yyyy年MM月");
		dayFormat = new SimpleDateFormat("yyyyMMdd");
		httpModel = HttpModel.getInstance();
	}

	public static Builder create(Context context) {
		return new Builder(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews and the sign data load read this calendar.
		calendar = Calendar.getInstance();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_dialog_scholarship;
	}

	@Override
	protected void populate(DialogViewHolder dialog) {

	}

	@Override
	protected void initViews(View view) {
		prevButton = view.findViewById(R.id.iv_prev);
		nextButton = view.findViewById(R.id.iv_next);
		titleView = view.findViewById(R.id.tv_title);
		calendarView = view.findViewById(R.id.calendar_view);

		customDayView = view.findViewById(R.id.tv_custom_day);
		customUnitView = view.findViewById(R.id.tv_custom_unit);
		actionButton = view.findViewById(R.id.tv_get);
		totalLessonView = view.findViewById(R.id.tv_unit);
		totalSignDaysView = view.findViewById(R.id.tv_total_)	;
		ruleView = view.findViewById(R.id.tv_rule_content);
		infoIcon = view.findViewById(R.id.iv_info);
		detailView = view.findViewById(R.id.tv_detail);

		// Needs titleView and the calendar from onCreate, so it must run after the views are
		// looked up.
		updateMonthTitle();
		prevButton.setOnClickListener(v -> onPrevClick(v));
		nextButton.setOnClickListener(v -> onNextClick(v));
		actionButton.setOnClickListener(v -> onActionClick(v));
		detailView.setOnClickListener(v -> onDetailClick(v));
		infoIcon.setOnClickListener(v -> onCloseClick(v));

		// The calendar still holds the moment it was created, so the first load asks for the
		// current day.
		loadSignData();
	}

	private void onPrevClick(View view) {
		// Month navigation moves the shared calendar, while sign and award requests still send
		// the current day.
		calendar.add(Calendar.MONTH, -1);
		updateMonthTitle();
		// The grid is reset after the title so both show the month just moved to.
		calendarView.setCalendar(calendar);
	}

	private void onNextClick(View view) {
		calendar.add(Calendar.MONTH, 1);
		updateMonthTitle();
		calendarView.setCalendar(calendar);
	}

	/**
	 * Signing takes precedence, so when both canSign and canClaimAward are true only signToday
	 * runs; when none of the three flags is set, a tap does nothing.
	 */
	private void onActionClick(View view) {
		if (canSign) {
			signToday();
		} else if(canClaimAward) {
			claimAward();
		}else if(signFinished){
			ToastUtils.show( "学完课程才能领取奖学金");
		}
	}

	private void onDetailClick(View view) {
		// The fast-click guard keeps a double tap from dismissing and notifying twice.
		if(CommonUtils.INSTANCE.isFastClick()) return;
		this.dismiss();
		notifyResult(courseIndexId);
	}

	private void onCloseClick(View view) {
		this.dismiss();
		notifyResult(-1);
	}

	/**
	 * Returns this for chaining. It must run before the views are created, because initViews
	 * starts the first load with these ids.
	 */
	public SignInDialog setCourse(int babyId, int courseProductId) {
		this.babyId = babyId;
		this.courseProductId = courseProductId;
		return this;
	}

	private void updateMonthTitle() {
		Date date = calendar.getTime();
		String title = monthFormat.format(date);
		titleView.setText(title);
	}

	private void loadSignData() {
		Date date = calendar.getTime();
		// The day comes from the shared calendar at call time, so a reload after month navigation
		// sends a day in the displayed month, not today.
		String day = dayFormat.format(date);
		httpModel.getSignData(babyId, courseProductId, day, new HttpCallback<SignResponse>() {

			@Override
			public void onSuccess(@org.jetbrains.annotations.Nullable SignResponse response) {
				if (response != null) {
					customDayView.setText("" + response.signDaysNum);
					totalSignDaysView.setText("/" + response.totalSignDaysNum);
					totalLessonView.setText("/" + response.totalLessonNum);
					customUnitView.setText("" + response.studyLessonNum);
					ruleView.setText(response.message);
					courseIndexId=response.courseIndexId;
					// Server flags are strings compared with "1", and the first match wins in the
					// order already-claimed, claimable, finished, signed, unsigned; if none
					// matches, the text and flags keep their previous values.
					if (response.isAlreadyGetAward.equals("1")) {
						actionButton.setText("已领奖学金");
						canClaimAward = false;
					} else if (response.isCanGetAward.equals("1")) {
						actionButton.setText("领取奖学金");
						canClaimAward = true;
						canSign = false;
					} else if (response.isSignFinish.equals("1")) {
						actionButton.setText("领取奖学金");
						canClaimAward = false;
						canSign = false;
						signFinished = true;
					} else if (response.isSign.equals("1")) {
						actionButton.setText("今日已签到");
						canSign = false;
					} else if (response.isSign.equals("0")) {
						actionButton.setText("立即签到");
						canSign = true;
					}

					// The style follows the flags just set; for example, isSign "0" sets canSign
					// to true and gives the yellow button.
					if (canSign || canClaimAward) {// 可领取或可签到
						actionButton.setBackgroundResource(R.drawable.button_yellow_rounder);
						actionButton.setTextColor(Color.parseColor("#ff922200"));
					} else {
						actionButton.setBackgroundResource(R.drawable.button_gray_rounder);
						actionButton.setTextColor(Color.parseColor("#ff7d7773"));
					}
					// Arrays.asList wraps the array, so signDays must be non-null.
					List<String> signDays = Arrays.asList(response.signDays);
					calendarView.setSignDays(signDays);
				}
			}

			@Override
			public void onFailure(int code, @org.jetbrains.annotations.Nullable String message) {
				// A failure only toasts the message and leaves the dialog's state untouched.
				ToastUtils.show(message);
			}
		});
	}

	private void signToday() {
		SignRequest signRequest = new SignRequest();
		signRequest.babyId = babyId;
		signRequest.courseProductId = courseProductId;
		// Sign-in always uses the real current date, independent of the month shown.
		Date signDate = new Date();
		signRequest.day = dayFormat.format(signDate);
		httpModel.sign(signRequest, new HttpCallback<Boolean>() {

			@Override
			public void onSuccess(@org.jetbrains.annotations.Nullable Boolean aBoolean) {
				if (aBoolean != null && aBoolean) {// 签到成功
					ToastUtils.show("签到成功");
					// Reloading refreshes the counters, the button state and the marked days after
					// the server accepts the sign-in.
					loadSignData();
				}
			}

			@Override
			public void onFailure(int code, @org.jetbrains.annotations.Nullable String message) {
				ToastUtils.show(message);
			}
		});
	}

	private void claimAward() {
		SignRequest signRequest = new SignRequest();
		signRequest.babyId = babyId;
		signRequest.courseProductId = courseProductId;
		Date signDate = new Date();
		signRequest.day = dayFormat.format(signDate);
		httpModel.confirmAward(signRequest, new HttpCallback<Boolean>() {
			@Override
			public void onSuccess(@org.jetbrains.annotations.Nullable Boolean aBoolean) {
				if (aBoolean != null && aBoolean) { // 领取奖学金成功
					ToastUtils.show("奖学金领取成功，请到「我的收益」查看");
					// A successful claim updates the button locally without reloading, turning it
					// grey and clearing both flags so further taps do nothing.
					actionButton.setText("已领奖学金");
					actionButton.setBackgroundResource(R.drawable.button_gray_rounder);
					actionButton.setTextColor(Color.parseColor("#ff7d7773"));
					canClaimAward = false;
					canSign = false;
				}


			}

			@Override
			public void onFailure(int code, @org.jetbrains.annotations.Nullable String message) {
				ToastUtils.show(message);
			}
		});
	}


	/**
	 * Builds the dialog fragment with the arguments collected by the base builder.
	 */
	public static class Builder extends ClassBaseFragment.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public ClassBaseFragment build() {
			// Delegates so that build and buildDialog return the same configured fragment.
			return buildDialog();
		}

		public SignInDialog buildDialog() {
			SignInDialog fragment = new SignInDialog();
			fragment.setArguments(buildArguments());
			return fragment;
		}
	}

}
