/*
 * Shows the outcome of an answered question, then closes itself after a short countdown. The
 * builder stores the correct answer under the "answer" argument. initViews looks up the views.
 * bindData uses that argument to pick the happy or crying image and to reveal the matching answer
 * letters. bindData always ends by starting the countdown, and the tick carrying 0 dismisses the
 * dialog and passes 0 to notifyResult. The countdown subscription is kept in a field so that
 * onDetach can stop it.
 */
package com.belneno.mm.views.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.rx.RxUtils;
import com.belneno.app.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class QuestionResultDialog extends BaseQieDialog<Integer> {
    private TextView resultText;
    private ImageView resultIcon;
    private ImageView answerA;
    private ImageView answerB;
    private ImageView answerC;
    private ImageView answerD;

    private TextView timeTipText;
    private TextView timeText;

    /**
     * Set in onSubscribe. It is null until the countdown starts, which is why onDetach checks it.
     */
    private Disposable countdownDisposable = null;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String answer;

        /**
         * Leave this unset or null when the question was answered correctly. A non-null value
         * marks a wrong answer and lists the correct letters.
         */
        public Builder setAnswer(String answer) {
            this.answer = answer;
            return this;
        }

        public QuestionResultDialog build() {
            QuestionResultDialog dialog = new QuestionResultDialog();
            Bundle bundle = new Bundle();
            bundle.putString("answer", answer);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    @Override
    protected void initViews(View v) {
        resultText = v.findViewById(R.id.tv_question_result_text);
        resultIcon = v.findViewById(R.id.iv_question_result_icon);
        answerA = v.findViewById(R.id.iv_answer_a);
        answerB = v.findViewById(R.id.iv_answer_b);
        answerC = v.findViewById(R.id.iv_answer_c);
        answerD = v.findViewById(R.id.iv_answer_d);
        timeTipText = v.findViewById(R.id.tv_question_result_time_tip);
        timeText = v.findViewById(R.id.tv_question_result_time);
    }

    @Override
    protected void bindData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String desc = bundle.getString("answer");
            // A missing "answer" value signals a correct answer, so no answer letters are
            // revealed.
            if (desc == null) {
                // 答对了
                resultText.setText("恭喜你！答对了哦！");
                resultIcon.setImageResource(R.drawable.img_penguin_happy);
            } else {
                resultText.setText("啊哦，答错了，正确答案是");
                resultIcon.setImageResource(R.drawable.img_penguin_cry);
                // The value is a comma-separated list. For example, "A,C" becomes ["A","C"] and
                // reveals the A and C images. Matching is exact, so " C" or "c" reveals nothing.
                String[] answers = desc.split(",");
                for (int i = 0, len = answers.length; i < len; i++) {
                    String ans = answers[i];
                    if (ans.equals("A")) {
                        answerA.setVisibility(View.VISIBLE);
                    }
                    if (ans.equals("B")) {
                        answerB.setVisibility(View.VISIBLE);
                    }
                    if (ans.equals("C")) {
                        answerC.setVisibility(View.VISIBLE);
                    }
                    if (ans.equals("D")) {
                        answerD.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // This runs even when there are no arguments, so the dialog still closes itself.
        startCountdown();
    }

    private void startCountdown() {
        RxUtils.countdown(2)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDetach can stop the countdown once the dialog leaves.
                        countdownDisposable = d;
                        timeTipText.setText("2s后自动进入下一节");
                        timeText.setText("2S");
                    }

                    @Override
                    public void onNext(Integer number) {
                        timeText.setText(number + "S");
                        // Only the tick carrying 0 ends the dialog; earlier ticks only update the
                        // seconds text.
                        if (number == 0) {
                            dismissSelf();
                            notifyResult(0);
                        }
                    }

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
        // Disposing stops any further ticks from writing to the views or calling notifyResult
        // after detach.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_question_result;
    }
}
