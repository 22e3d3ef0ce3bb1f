/*
 * End-of-course overlay with back-to-list, replay and next buttons, reporting RESULT_BACK_LIST,
 * RESULT_REPLAY or RESULT_NEXT after removing itself. Builder stores whether a next course exists
 * in the arguments under "next", and bindData reads that flag. With a next course, bindData
 * restores the saved auto-play preference and, if it is on, starts a countdown that reports
 * RESULT_NEXT at zero. Without one, it rearranges the buttons. The countdown's Disposable is kept
 * in a field so that unchecking auto-play or detaching can stop it.
 */
package com.belneno.mm.views.dialog;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenlenix.utils.PrefsUtil;
import com.zenlenix.rx.RxUtils;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CourseOverDialog extends BaseQieDialog<Integer> {
    public static final int RESULT_BACK_LIST = 0;
    public static final int RESULT_NEXT = 1;
    public static final int RESULT_REPLAY = 2;
    private Button backListButton;
    private Button replayButton;
    private Button nextButton;
    /**
     * Set in onSubscribe. onAutoPlayChanged clears it after disposing; onDetach disposes it but
     * leaves the reference.
     */
    private Disposable countdown = null;
    private CheckBox autoPlayCheckBox;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void initViews(View view) {
        replayButton = view.findViewById(R.id.btn_replay);
        backListButton = view.findViewById(R.id.btn_back_list);
        nextButton = view.findViewById(R.id.btn_next_course);
        autoPlayCheckBox = view.findViewById(R.id.cb_auto_play);
        backListButton.setOnClickListener(v -> onBackListClicked(v));
        nextButton.setOnClickListener(v -> onNextClicked(v));
        replayButton.setOnClickListener(v -> onReplayClicked(v));
        autoPlayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoPlayChanged(buttonView, isChecked));
    }

    private void onBackListClicked(View view) {
        dismissSelf();
        notifyResult(RESULT_BACK_LIST);
    }

    private void onNextClicked(View view) {
        dismissSelf();
        notifyResult(RESULT_NEXT);
    }

    private void onReplayClicked(View view) {
        dismissSelf();
        notifyResult(RESULT_REPLAY);
    }

    private void onAutoPlayChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change is saved, including the one that setChecked fires in bindData, which writes
        // back the value just read.
        PrefsUtil.put(getContext(), "key_course_auto_play", isChecked);
        // Unchecking stops a running countdown and restores the plain label. Checking again does
        // not restart the countdown, since only bindData calls startCountdown.
        if (!isChecked && countdown != null) {
            countdown.dispose();
            countdown = null;
            autoPlayCheckBox.setText("自动播放下一课");
        }
    }

    @Override
    protected void bindData() {
        Bundle args = getArguments();
        // Needs the arguments bundle that Builder sets; without it, getArguments returns null and
        // this line throws.
        boolean hasNext = args.getBoolean("next");
        XLogger.e("hasNext:" + hasNext);
        if (hasNext) {
            nextButton.setVisibility(View.VISIBLE);
            autoPlayCheckBox.setVisibility(View.GONE);
            // setChecked runs before startCountdown, so the listener it triggers still sees
            // countdown as null and disposes nothing.
            Boolean autoPlay = PrefsUtil.getBoolean(getContext(), "key_course_auto_play", false);
            autoPlayCheckBox.setChecked(autoPlay);
            if (autoPlay) {
                startCountdown();
            }
        } else {
            // No next course: center the hidden next button and anchor the other buttons to it
            nextButton.setVisibility(View.INVISIBLE);
            autoPlayCheckBox.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nextButton.getLayoutParams();
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            // Clearing startToEnd removes the button's earlier horizontal anchor, so only the two
            // parent constraints remain and they center it.
            layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            nextButton.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) replayButton.getLayoutParams();
            layoutParams1.endToStart = R.id.btn_next_course;
            replayButton.setLayoutParams(layoutParams1);
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) backListButton.getLayoutParams();
            layoutParams2.startToEnd = R.id.btn_next_course;
            // Clearing these leaves startToEnd as the back-list button's only horizontal
            // constraint, which places it after the hidden button.
            layoutParams2.startToStart = ConstraintLayout.LayoutParams.UNSET;
            layoutParams2.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            backListButton.setLayoutParams(layoutParams2);
        }

    }


    private void startCountdown() {
        // onSubscribe sets the label to 3 so the number shows before the first value arrives; each
        // later value replaces that number.
        RxUtils.countdown(3).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                countdown = d;
                autoPlayCheckBox.setText("3s后自动播放下一课");
            }

            @Override
            public void onNext(Integer integer) {
                updateCountdown(integer);
            }

            public void updateCountdown(Integer integer) {
                autoPlayCheckBox.setText(integer + "s后自动播放下一课");
                // Reaching 0 removes the overlay and reports RESULT_NEXT, just as tapping the next
                // button would.
                if (integer == 0) {
                    dismissSelf();
                    notifyResult(RESULT_NEXT);
                }
            }

            // Errors and completion are ignored, so a countdown that ends without emitting 0
            // leaves the overlay open.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing here stops any further countdown values from reaching the views of a detached
        // overlay.
        if (countdown != null) {
            countdown.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_course_over;
    }

    public static class Builder {
        private boolean hasNext = true;

        /**
         * If this is never called, hasNext stays true.
         */
        public Builder setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
            return this;
        }

        public CourseOverDialog build() {
            CourseOverDialog dialog = new CourseOverDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("next", hasNext);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
