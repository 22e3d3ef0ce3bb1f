/*
 * Renders a list of SectionBean rows as section-day cards and passes taps on them as event objects
 * to a single SectionEventListener. onBindViewHolder sets the progress bar, latest badge, lock
 * mask and homework button from each bean. The lock state also depends on the adapter-wide
 * lockEnabled and courseProductType, which are set at construction or through setLockEnabled.
 * Item, tools and study-progress taps are dropped silently while no listener is set. Homework taps
 * show a toast until process reaches 100; after that they open HomeworkDetailActivity for status
 * "2" or "3" and otherwise send an AddHomeworkEvent.
 */
package com.belneno.mm.section;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlenix.BaseApplication;
import com.zenlenix.net.bean.SectionBean;
import com.zenlenix.utils.DateUtils;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.widgets.BaseListAdapter;
import com.zenlenix.widgets.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.belneno.app.R;
import com.belneno.mm.event.AddHomeworkEvent;
import com.belneno.mm.event.SectionItemEvent;
import com.belneno.mm.event.SectionStudyProcessEvent;
import com.belneno.mm.event.SectionToolsEvent;
import com.belneno.mm.homework.detail.HomeworkDetailActivity;
import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.views.RoundCornerImageView;
import com.yuri.activity.lib.launcher.ActivityLauncher;
import com.yuri.activity.lib.result.ActivityResult;
import com.yuri.activity.lib.result.ResultOkFilter;
import com.yuri.activity.lib.result.ResultObserver;
import com.yuri.xlog.XLogger;

public class SectionDayListAdapter extends BaseListAdapter<SectionBean> {
	/**
	 * setLockEnabled does not request a rebind itself, so rows already on screen keep their old
	 * lock state until they are bound again.
	 */
	private boolean lockEnabled;
	private String courseProductType;
	/**
	 * Optional; every handler that uses it checks for null first.
	 */
	private SectionEventListener listener;

	/**
	 * lockEnabled false locks every row. courseProductType "0" or "1" additionally locks rows whose
	 * startDate is still in the future.
	 */
	SectionDayListAdapter(Context context, boolean lockEnabled, String courseProductType) {
		super(context);
		this.lockEnabled = lockEnabled;
		this.courseProductType = courseProductType;
	}

	public void setLockEnabled(boolean lockEnabled) {
		this.lockEnabled = lockEnabled;
	}

	@Override
	protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
		// Inflates with attachToRoot false so the list attaches the row itself, while parent still
		// supplies the layout params.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_section_day, parent, false);
		return new MyViewHolder(view);
	}

	public void setListener(SectionEventListener listener) {
		this.listener = listener;
	}

	class MyViewHolder extends BaseViewHolder {

		@BindView(R.id.iv_section_day_image)
		ImageView imageView;
		@BindView(R.id.tv_section_day_title)
		TextView textView;
		@BindView(R.id.tv_section_day_check_tools)
		TextView checkToolView;
		@BindView(R.id.iv_section_day_complete)
		ImageView completeView;
		@BindView(R.id.tv_section_study_progress)
		TextView helpView;
		@BindView(R.id.iv_homework_status)
		ImageView homeworkView;
		@BindView(R.id.iv_section_homework_complete)
		ImageView homeworkComplete;
		@BindView(R.id.progress_homework)
		RelativeLayout progressHomeworkLayout;
		@BindView(R.id.homework_bg)
		ConstraintLayout homeworkLayout;
		@BindView(R.id.tv_homework_title)
		TextView homeworkTitle;
		@BindView(R.id.tv_section_day_latest)
		TextView latestView;
		@BindView(R.id.iv_image_mask)
		View maskView;
		@BindView(R.id.iv_section_lock)
		ImageView lockView;
		@BindView(R.id.tv_section_lock_time)
		TextView lockTimeView;
		@BindView(R.id.progress_layout)
		RelativeLayout progressLayout;
		@BindView(R.id.p_cover_iv)
		RoundCornerImageView mProgressImageView;

		public MyViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// The whole-row tap is taken from the view_bg child rather than from itemView.
			itemView.findViewById(R.id.view_bg).setOnClickListener(this::onItemClick);
			checkToolView.setOnClickListener(this::onToolsClick);
			helpView.setOnClickListener(this::onStudyProcessClick);
			homeworkLayout.setOnClickListener(this::onHomeworkClick);
			// 5dp圆角
			mProgressImageView.setRadiusDp(5);
		}

		private void onItemClick(View view) {
			//保护性判断
			if (CommonUtils.INSTANCE.isFastClick()) {
				// Rapid repeat taps are dropped before any item lookup; only the row tap has this
				// guard, not the tools, progress or homework taps.
				return;
			}
			// The position is resolved at tap time, so the event carries whichever bean currently
			// fills this row.
			SectionBean sectionBean = getItem(getAdapterPosition());
			SectionItemEvent itemEvent = new SectionItemEvent(sectionBean);
			if (listener != null) {
				listener.onSectionItemEvent(itemEvent);
			}
		}

		private void onToolsClick(View view) {
			SectionBean sectionBean = getItem(getAdapterPosition());
			// Only the bean's tool list is passed on, not the bean itself.
			SectionToolsEvent itemEvent = new SectionToolsEvent(sectionBean.toolList);
			if (listener != null) {
				listener.onSectionToolsEvent(itemEvent);
			}
		}

		private void onStudyProcessClick(View view) {
			XLogger.e();
			SectionBean sectionBean = getItem(getAdapterPosition());
			SectionStudyProcessEvent event = new SectionStudyProcessEvent(sectionBean);
			if (listener != null) {
				listener.onSectionStudyProcessEvent(event);
			}
		}

		private void onHomeworkClick(View view) {
			// Uses getLayoutPosition, unlike the other handlers, so the bean is the one currently
			// drawn in this row.
			SectionBean sectionBean = getItem(getLayoutPosition());
			// Example: with process 80 only the toast appears; homework actions open at exactly
			// 100.
			if (sectionBean.process != 100) {
				ToastUtils.show("请先学完课程再提交作业");
			} else if ("3".equals(sectionBean.homeworkStatus) || "2".equals(sectionBean.homeworkStatus)) {
				// The detail screen receives the homework id and the application's current baby
				// id; the returned result reaches onResult, which takes no action.
				ActivityLauncher.from(mContext).target(HomeworkDetailActivity.class)
						.putExtra("homeworkId", sectionBean.homeworkId).putExtra("extra_baby_id", BaseApplication.instance.getBabyId()).startForResult().filter(new ResultOkFilter())
						.subscribe(new ResultObserver() {
					@Override
					public void onNext(ActivityResult o) {
						onResult(o);
					}

					public void onResult(ActivityResult result) {
					}
				});
			} else {
				// Any other status on a completed lesson, including null, goes to the listener as
				// an AddHomeworkEvent.
				if (listener != null) {
					listener.onAddHomeworkEvent(new AddHomeworkEvent(sectionBean));
				}
			}
		}

		@Override
		public void onBindViewHolder(int position) {
			SectionBean bean = getItem(position);
			textView.setText(bean.name);
			checkToolView.setVisibility(bean.hasTools() ? View.VISIBLE : View.GONE);

			// Both branches set the bar, help text and tick visibility, because holders are reused
			// and would otherwise keep the state of a previous row.
			if (bean.process == 100) {
				progressLayout.setVisibility(View.GONE);
				helpView.setVisibility(View.GONE);
				completeView.setVisibility(View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				float process = bean.process / (float) 100;
				int width = DensityUtils.dp2px(mContext, 140);
				RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) mProgressImageView.getLayoutParams();
				// The bar is scaled from a 140dp full width. Example: 140dp = 420px at 3x density,
				// and process 25 gives 420 - (int)(420 * 0.75) = 420 - 315 = 105px, a quarter of
				// the bar.
				frameParams.width = width - (int) (width * (1.0f - process));
				mProgressImageView.setLayoutParams(frameParams);
				helpView.setVisibility(View.VISIBLE);
				completeView.setVisibility(View.GONE);
				// This overrides the VISIBLE set just above, so the help text stays hidden at
				// process 0 and shows for any partial progress.
				helpView.setVisibility(bean.process == 0 ? View.GONE : View.VISIBLE);
			}

			if (bean.latestSection) {
				latestView.setVisibility(View.VISIBLE);
			} else {
				latestView.setVisibility(View.GONE);
			}

			// Lock precedence: a bean that canAccess() refuses is masked without a time.
			// Otherwise, lockEnabled false masks every row. Otherwise, product types "0" and "1"
			// stay locked until startDate, and all other types are shown unlocked.
			if (!bean.canAccess()) {
				maskView.setVisibility(View.VISIBLE);
				lockView.setVisibility(View.VISIBLE);
				lockTimeView.setVisibility(View.GONE);
			} else {
				if (!lockEnabled) {
					maskView.setVisibility(View.VISIBLE);
					lockView.setVisibility(View.VISIBLE);
					lockTimeView.setVisibility(View.GONE);
				} else {
					if ("1".equals(courseProductType) || "0".equals(courseProductType)) {
						long currentTime = System.currentTimeMillis();
						// startDate is compared with System.currentTimeMillis, so it is read as
						// epoch milliseconds. Only rows that unlock in the future show their
						// unlock time, formatted as month/day hour:minute.
						if (bean.startDate > currentTime) {
							maskView.setVisibility(View.VISIBLE);
							lockView.setVisibility(View.VISIBLE);
							lockTimeView.setVisibility(View.VISIBLE);
							String text = DateUtils.format(bean.startDate, "MM/dd HH:mm");
							lockTimeView.setText(text);
						} else {
							maskView.setVisibility(View.GONE);
							lockView.setVisibility(View.GONE);
							lockTimeView.setVisibility(View.GONE);
						}
					} else {
						maskView.setVisibility(View.GONE);
						lockView.setVisibility(View.GONE);
						lockTimeView.setVisibility(View.GONE);
					}
				}
			}

			// 作业
			if (bean.hasHomework()) {
				// Each branch below sets homeworkComplete and progressHomeworkLayout again,
				// resetting whatever a recycled holder left behind.
				homeworkLayout.setVisibility(View.VISIBLE);
				homeworkComplete.setVisibility(View.GONE);
				progressHomeworkLayout.setVisibility(View.VISIBLE);
				if (bean.process != 100) {// 课程还没上完
					homeworkView.setImageResource(R.drawable.icon_homework_0);
					homeworkTitle.setText("提交作业");
				} else {
					// A completed lesson with any status other than "2" or "3", including null,
					// keeps the submit label but switches to icon_homework_1. The else-if tests
					// the exact opposite condition, so exactly one of the two branches runs.
					if (!"2".equals(bean.homeworkStatus) && !"3".equals(bean.homeworkStatus)) {
						homeworkView.setImageResource(R.drawable.icon_homework_1);
						homeworkTitle.setText("提交作业");
					} else if ("2".equals(bean.homeworkStatus) || "3".equals(bean.homeworkStatus)) {
						homeworkTitle.setText("查看作业");
						homeworkView.setImageResource(R.drawable.icon_homework_1);
						homeworkComplete.setVisibility(View.VISIBLE);
						progressHomeworkLayout.setVisibility(View.GONE);
					}
				}
			} else {
				homeworkLayout.setVisibility(View.GONE);
			}
			//取小图
			String url = CommonUtils.INSTANCE.getResizeImageUrl(bean.image, 240);
			// Glide's into() replaces any pending request on imageView, so a recycled row does not
			// end up showing the previous row's image.
			Glide.with(mContext).load(url).centerCrop().into(imageView);
		}
	}
}
