/*
 * Shows how many words, sentence patterns, picture books and songs a lesson contains, loaded from
 * the server. bindData gets the counts from LessonHttpModel.getLessonMetaData, using the course,
 * course product and lesson ids stored by setParams, so setParams must be called before the dialog
 * binds. The builder writes its four counts into the arguments, and bindData checks only that
 * arguments exist before loading. The close icon only dismisses.
 */
package com.belneno.mm.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.bean.LessonMetaData;
import com.zenlenix.net.model.LessonHttpModel;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.widgets.LoadingView;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

public class StudyTargetDialog extends BaseQieDialog<Integer> {
    private TextView wordCountText;
    private TextView sentenceCountText;
    private TextView bookCountText;
    private TextView songCountText;
    private LoadingView loadingView;

    /**
     * These three ids stay 0 unless setParams is called.
     */
    private int courseId;
    private int courseProductId;
    private int lessonId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int wordNum = 0;
        private int sentencesNum = 0;
        private int pictureBookNum = 0;
        private int songNum = 0;

        /**
         * The builder setters return void, so they cannot be chained; each count defaults to 0.
         */
        public void setWordNum(int wordNum) {
            this.wordNum = wordNum;
        }

        public void setSentencesNum(int sentencesNum) {
            this.sentencesNum = sentencesNum;
        }

        public void setPictureBookNum(int pictureBookNum) {
            this.pictureBookNum = pictureBookNum;
        }

        public void setSongNum(int songNum) {
            this.songNum = songNum;
        }

        public StudyTargetDialog build() {
            StudyTargetDialog dialog = new StudyTargetDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("wordNum", wordNum);
            bundle.putInt("sentencesNum", sentencesNum);
            bundle.putInt("pictureBookNum", pictureBookNum);
            bundle.putInt("songNum", songNum);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void onCloseClick(View v) {
        dismissSelf();
    }

    @Override
    protected void initViews(View v) {
        v.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        wordCountText = v.findViewById(R.id.tv_st_word);
        sentenceCountText = v.findViewById(R.id.tv_st_juzi);
        bookCountText = v.findViewById(R.id.tv_st_book);
        songCountText = v.findViewById(R.id.tv_st_song);
        loadingView = v.findViewById(R.id.loading_view);
    }

    @Override
    protected void bindData() {
        // Without arguments, for example when the dialog is made with new rather than the builder,
        // nothing is loaded and the loading view is never shown.
        if (getArguments() == null) {
            return;
        }
        loadingView.showLoading();
        LessonHttpModel.getInstance().getLessonMetaData(courseId, courseProductId, lessonId,
                new HttpCallback<LessonMetaData>() {
                    @Override
                    public void onSuccess(LessonMetaData data) {
                        loadingView.hideLoading();
                        wordCountText.setText(data.wordNum + "单词");
                        sentenceCountText.setText(data.sentencesNum + "句型");
                        bookCountText.setText(data.pictureBookNum + "绘本");
                        songCountText.setText(data.songNum + "儿歌");
                    }

                    @Override
                    public void onFailure(int code, @NotNull String msg) {
                        // On failure, the count texts keep whatever the layout gives them, while
                        // the message is logged and shown as a toast.
                        XLogger.i(msg);
                        ToastUtils.show(msg);
                        loadingView.hideLoading();
                    }
                });
    }

    /**
     * The ids are held in fields, not in the arguments. Returns this so the call can follow
     * build() in a chain.
     */
    public StudyTargetDialog setParams(int courseId, int courseProductId, int lessonId) {
        this.courseId = courseId;
        this.courseProductId = courseProductId;
        this.lessonId = lessonId;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_study_target;
    }
}
