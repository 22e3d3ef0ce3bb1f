/*
 * Drives the section list's RecyclerView. Each SectionDay becomes a row holding a horizontal
 * nested list of its sections, followed by an optional quiz row, an optional poster row and a
 * closing end row. Row kinds are chosen by counting back from the end of the list, using flags
 * that getItemCount refreshes. Rows read shared adapter state (quiz, reward, lock, poster status,
 * finish flags) when they bind, so a setter that doesn't notify takes effect only at the next
 * bind. Clicks go to two listeners: MiniProgramListener for the quiz row and a locked poster, and
 * SectionEventListener for poster sharing and the next unit.
 */
package com.belneno.mm.section;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.utils.MoneyUtils;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.net.bean.SectionBean;
import com.zenlenix.net.response.LessonPosterStatusResponse;
import com.zenlenix.widgets.BaseListAdapter;
import com.zenlenix.widgets.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.belneno.app.R;
import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.event.AiMiniProgranEvent;
import com.belneno.mm.event.PosterShareEvent;
import com.belneno.mm.event.SectionNextEvent;
import com.yuri.xlog.XLogger;

/**
 * Rows, top to bottom: one per SectionDay, then a quiz row when a quiz is set, then a poster row
 * when courseProductType is "4", and always a closing end row.
 */
public class SectionListAdapter extends BaseListAdapter<SectionDay> {

    /**
     * These values are RecyclerView view types, passed from getDataViewType to
     * onCreateNormalViewHolder, so each must be distinct.
     */
    private static final int VIEW_TYPE_DAY_LIST = 0;
    private static final int VIEW_TYPE_QUIZ_ITEM = 1;
    private static final int VIEW_TYPE_QUIZ_ITEM_ALT = 2;
    private static final int VIEW_TYPE_POSTER = 3;
    private static final int VIEW_TYPE_END = 4;

    /**
     * Recomputed on every getItemCount call; getDataViewType depends on them.
     */
    private boolean hasPosterItem = false;
    private boolean hasQuizItem = false;

    private MiniProgramListener miniProgramListener;
    private SectionEventListener sectionListener;
    private SectionBean.QuizResBean quiz;
    /**
     * Formatted with MoneyUtils on the poster row and shown with a claimed or unclaimed suffix
     * chosen by rewardClaimed.
     */
    private int rewardAmount;
    private boolean rewardClaimed;
    private boolean unlocked;
    private String courseProductType;
    /**
     * Null until setPosterStatus is called. While it is null, a poster click does nothing and
     * binding leaves the confirm button's selected state as it was.
     */
    private LessonPosterStatusResponse posterStatus;
    /**
     * Checked first on a poster click, so it blocks sharing even when the poster status would
     * allow it.
     */
    private boolean purchaseRequired = false;
    private boolean allFinished = false;


    public SectionListAdapter(Context context) {
        super(context);
    }

    /**
     * Doesn't notify the list. A quiz row appears or disappears only after the caller refreshes,
     * because getItemCount reads this field.
     */
    public void setQuiz(SectionBean.QuizResBean quiz) {
        this.quiz = quiz;
    }

    /**
     * These values are not pushed to rows that are already built. New DayViewHolders copy unlocked
     * and courseProductType, and the other rows read the fields at bind time.
     */
    public void setData(int rewardAmount, boolean rewardClaimed, boolean unlocked, String courseProductType) {
        this.rewardAmount = rewardAmount;
        this.rewardClaimed = rewardClaimed;
        this.unlocked = unlocked;
        this.courseProductType = courseProductType;
    }

    public void setRewardClaimed(boolean rewardClaimed) {
        this.rewardClaimed = rewardClaimed;
        // count - 2 is the poster row only when courseProductType is "4"; otherwise it is the quiz row or
        // a day row.
        notifyItemChanged(getItemCount() - 2);
    }

    /**
     * The last position is always the end row, so only that row is rebound.
     */
    public void setAllFinished(boolean allFinished) {
        this.allFinished = allFinished;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * No notify here. The poster row reflects the new status at its next bind, while clicks read
     * the field directly and see it at once.
     */
    public void setPosterStatus(LessonPosterStatusResponse posterStatus) {
        this.posterStatus = posterStatus;
    }

    public void setPurchaseRequired(boolean purchaseRequired) {
        this.purchaseRequired = purchaseRequired;
    }

    @Override
    public int getItemCount() {
        // With no day data the list is empty: no quiz, poster or end row is shown. This branch
        // leaves both flags as they were.
        if (super.getItemCount() == 0) {
            return 0;
        }
        int count;
        if (null == dataList) {
            count = 0;
        } else {
            count = dataList.size();
        }
        // Each optional row adds one. For example, 3 days with a quiz and courseProductType "4"
        // gives 3 + 1 + 1 + 1 = 6 rows: days at 0–2, quiz at 3, poster at 4 and the end row at 5.
        if (null != quiz) {
            hasQuizItem = true;
            count += 1;
        } else {
            hasQuizItem = false;
        }
        if ("4".equals(courseProductType)) {
            hasPosterItem = true;
            count += 1;
        } else {
            hasPosterItem = false;
        }
        count += 1;//最后一页下一单元
        return count;
    }

    @Override
    protected int getDataViewType(int position) {
        // Calling getItemCount here also refreshes hasQuizItem and hasPosterItem before they are
        // read below.
        int count = getItemCount();
        if (position == count - 1) {
            return VIEW_TYPE_END;
        }
        // The poster row, when present, sits between the quiz row and the end row, which moves the
        // quiz row from count - 2 to count - 3. For example, 3 days with a quiz and no poster give
        // count 5, so the quiz row is at 3 and the end row at 4.
        if (hasPosterItem) {
            if (position == count - 2) {
                return VIEW_TYPE_POSTER;
            }
            if (hasQuizItem) {
                if (position == count - 3) {
                    return VIEW_TYPE_QUIZ_ITEM;
                }
            }
        } else {
            if (hasQuizItem) {
                if (position == count - 2) {
                    return VIEW_TYPE_QUIZ_ITEM;
                }
            }
        }
        // Every remaining position is a day row, so position equals the index into the day list.
        return VIEW_TYPE_DAY_LIST;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_DAY_LIST: {
                // Unlike the other rows, the day row is inflated without a parent, so its root
                // layout params are not taken from the RecyclerView.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_item_section_list, null);
                return new DayViewHolder(view);
            }
            case VIEW_TYPE_QUIZ_ITEM:
            case VIEW_TYPE_QUIZ_ITEM_ALT: {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_item_section_list_test, parent, false);
                return new QuizViewHolder(view, viewType);
            }
            case VIEW_TYPE_POSTER: {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_item_section_list_poster, parent, false);
                return new PosterViewHolder(view, viewType);
            }
            case VIEW_TYPE_END: {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_item_section_list_end, parent, false);
                return new EndViewHolder(view);
            }
            default:
                break;
        }
        return null;
    }

    public void setMiniProgramListener(MiniProgramListener miniProgramListener) {
        this.miniProgramListener = miniProgramListener;
    }

    public void setSectionListener(SectionEventListener listener) {
        this.sectionListener = listener;
    }

    /**
     * Implemented by the screen that hosts the list. onMiniProgramClick comes from the quiz row,
     * and onPosterLocked from a poster click while the poster can't be shared yet.
     */
    interface MiniProgramListener {
        void onMiniProgramClick(AiMiniProgranEvent e);

        void onPosterLocked();
    }

    /**
     * Row showing one day: a title plus a horizontal nested list of that day's sections.
     */
    private class DayViewHolder extends BaseViewHolder {

        private TextView dayTitle;
        private SectionDayListAdapter dayAdapter;
        private RecyclerView dayList;

        DayViewHolder(View view) {
            super(view);
            dayTitle = view.findViewById(R.id.tv_section_day_title);
            dayList = view.findViewById(R.id.section_list);

            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            dayList.setLayoutManager(manager);

            // unlocked, courseProductType and the listener are read once, when the holder is created.
            // setData and setSectionListener must therefore come before rows are built; only the
            // lock flag is updated on bind.
            dayAdapter = new SectionDayListAdapter(context, unlocked, courseProductType);
            dayAdapter.setListener(sectionListener);
            dayList.setAdapter(dayAdapter);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Returns early if getItem yields null; the row then keeps whatever it showed before
            // it was recycled.
            SectionDay item = getItem(position);
            if (null == item) {
                XLogger.i("item is null:" + position);
                return;
            }
            dayTitle.setText("Day " + item.day);
            // sections may be null when no section was ever added to this day.
            dayAdapter.setData(item.sections);
            // The lock flag is pushed on each bind because the nested adapter was created with the
            // value current at that time.
            dayAdapter.setLockEnabled(unlocked);
            dayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row for the quiz. It binds content only for VIEW_TYPE_QUIZ_ITEM and shows a completion icon
     * or a progress area depending on the quiz's progress.
     */
    private class QuizViewHolder extends BaseViewHolder {

        NiceImageView coverImage;
        TextView titleText;
        ImageView completeIcon;
        private int viewType;
        RelativeLayout progressLayout;

        QuizViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;

            coverImage = view.findViewById(R.id.iv_section_image);
            titleText = view.findViewById(R.id.tv_section_title);
            completeIcon = view.findViewById(R.id.iv_section_homework_complete);
            progressLayout = view.findViewById(R.id.progress_layout);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (viewType == VIEW_TYPE_QUIZ_ITEM) {
                if (null == quiz) {
                    return;
                }
                // A process value of exactly 100 counts as complete; any other value shows the
                // progress layout.
                if (quiz.process == 100) {
                    progressLayout.setVisibility(View.GONE);
                    completeIcon.setVisibility(View.VISIBLE);
                } else {
                    completeIcon.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
                titleText.setText(quiz.name);
                // Requests a resized image URL with 300 as the size argument, and a placeholder is
                // shown until Glide finishes loading.
                String url = CommonUtils.INSTANCE.getResizeImageUrl(quiz.image, 300);
                Glide.with(context).load(url).centerCrop()
                        .placeholder(R.drawable.ic_default_169)
                        .into(coverImage);
            }
        }

        @Override
        public void onItemClick(View v, int position) {
            super.onItemClick(v, position);
            if (null != miniProgramListener) {
                // Wraps the current quiz field, read at click time, not the quiz that was shown at
                // bind time.
                miniProgramListener.onMiniProgramClick(new AiMiniProgranEvent(quiz));
            }
        }
    }

    private class PosterViewHolder extends BaseViewHolder {

        private TextView rewardText;
        private ImageView confirmView;

        PosterViewHolder(View view, int viewType) {
            super(view);
            rewardText = view.findViewById(R.id.tv_poster_money);
            confirmView = view.findViewById(R.id.iv_section_confirm);
            confirmView.setOnClickListener(this::onConfirmClick);
        }

        /**
         * Checks run in order: purchase required shows a toast, a missing status does nothing, and
         * an allowed poster sends a share event with value 1. Otherwise the locked callback fires.
         */
        private void onConfirmClick(View view) {
            if (purchaseRequired) {
                ToastUtils.show("购买课程后才可领取奖学金哦~");
                return;
            }
            if (null == posterStatus) {
                return;
            }
            // Sharing is allowed when the server says the poster can be viewed, or when both the
            // process and all homework are finished.
            if (posterStatus.canView || (posterStatus.finishProcess && posterStatus.finishAllHomework)) {
                if (null != sectionListener) {
                    sectionListener.onPosterShareEvent(new PosterShareEvent(1));
                }
            } else {
                if (null != miniProgramListener) {
                    miniProgramListener.onPosterLocked();
                }
            }
        }

        @Override
        public void onBindViewHolder(int position) {
            if (rewardClaimed) {
                rewardText.setText(MoneyUtils.formatMoney(rewardAmount) + "已领取");
            } else {
                rewardText.setText(MoneyUtils.formatMoney(rewardAmount) + "未领取");
            }
            if (null != posterStatus) {
                // The selected state mirrors canView only, even though a click may also allow
                // sharing through the finished flags.
                if (posterStatus.canView) {
                    confirmView.setSelected(true);
                } else {
                    confirmView.setSelected(false);
                }
            }
        }
    }

    /**
     * Closing row. Its text and icon show whether the unit is finished, and its next button sends
     * a SectionNextEvent.
     */
    private class EndViewHolder extends BaseViewHolder {

        EndViewHolder(View view) {
            super(view);
            view.findViewById(R.id.tv_section_next).setOnClickListener(this::onNextClick);
        }

        private void onNextClick(View v) {
            if (null != sectionListener) {
                sectionListener.onSectionNextEvent(new SectionNextEvent());
            }
        }

        @Override
        public void onBindViewHolder(int position) {
            // The views are looked up on every bind instead of being cached in the holder.
            TextView endText = itemView.findViewById(R.id.tv_section_list_end);
            ImageView nextStateIcon = itemView.findViewById(R.id.iv_next_state);
            // When the unit is unfinished, the lock icon shows whatever the product type. Once it
            // is finished, type "6" gets a different message than the others, and every type gets
            // the unlocked next icon.
            if (!allFinished) {
                endText.setText("加油，学完课程即可进入下一单元");
                nextStateIcon.setImageResource(R.drawable.ico_next_lock);
            } else {
                if ("6".equals(courseProductType)) {
                    endText.setText("加油，要认真学完所有课程哦！");
                } else {
                    endText.setText("恭喜你，本单元学习结束啦！");
                }
                nextStateIcon.setImageResource(R.drawable.ic_setion_next);
            }
        }
    }

    private class EmptyViewHolder extends BaseViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        public void onBindViewHolder(int position) {
        }
    }
}
