package com.belneno.mm.clazz;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.model.CourseHttpModel;
import com.zenlenix.net.request.CourseProcessRequest;
import com.zenlenix.widgets.LoadingView;
import com.belneno.app.R;
import com.yuri.xlog.XLogger;

/**
 * Base of the pages ClassDetailActivity shows, one per section item. It keeps the host, the
 * item's position, the played time and the duration, and reports the item's progress.
 */
public abstract class ClassBaseFragment extends Fragment {

    protected ClassDetailActivity mActivity;

    /**
     * Position of this item in the section.
     */
    protected int itemPosition;
    /**
     * Seconds of media played on this page.
     */
    protected int elapsedSeconds;

    private long totalDuration;
    private boolean loaded;
    private String logTag = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ClassDetailActivity) {
            mActivity = (ClassDetailActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * The page's view; throws when it has not been created yet.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View");
        }
        return view;
    }

    public String logTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Loads the page content; subclasses call it once their views exist.
     */
    public void lazyLoad() {
        XLogger.e(logTag);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a page whose content is loaded reacts to becoming visible or hidden.
        if (!loaded) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /**
     * Duration of the item's media in milliseconds.
     */
    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * The item's media was played to its end: all of its duration counts as played.
     */
    protected void onPlayedToEnd() {
        elapsedSeconds += (int) (totalDuration / 1000);
    }

    public void showLoading() {
        LoadingView loadingView = mActivity == null ? null : mActivity.findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    public void hideLoading() {
        LoadingView loadingView = mActivity == null ? null : mActivity.findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * The address this page plays, which the cast screen sends to the TV; empty when the page
     * has nothing to cast.
     */
    public String getUrl() {
        return "";
    }

    /**
     * Called with 360, 480 or 720 from the clarity picker, or 0 when it was closed.
     */
    public void onClaritySelected(int clarity) {
    }

    /**
     * Sends the progress of this item (0..100, never lower than the stored process). With exit
     * the host closes once the request has ended.
     */
    public void uploadProgress(final boolean exit, int courseId, int courseProductId, int lessonId, int sectionId,
                               int contentId, int sectionContentId, int process) {
        int played = totalDuration > 0 ? (int) Math.min(100, elapsedSeconds * 1000L * 100 / totalDuration) : 0;
        CourseProcessRequest request = new CourseProcessRequest();
        request.babyId = BaseApplication.Companion.getBabyId();
        request.courseId = courseId;
        request.courseProductId = courseProductId;
        request.lessonId = lessonId;
        request.sectionId = sectionId;
        request.contentId = contentId;
        request.sectionContentId = sectionContentId;
        request.process = Math.max(process, played);
        request.studyedTime = elapsedSeconds;
        XLogger.e(request.toString());
        final ClassDetailActivity host = mActivity;
        CourseHttpModel.getInstance().updateCourseProcess(request, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                finishHost();
            }

            @Override
            public void onFailure(int code, String msg) {
                XLogger.i("code:" + code + ",msg:" + msg);
                finishHost();
            }

            private void finishHost() {
                if (exit && host != null && !host.isFinishing()) {
                    host.finish();
                }
            }
        });
    }
}
