/*
 * Shows the contents of one lesson section as a horizontal, full-width list, with a progress state
 * for each item, and lets the user jump into a chosen item. The builder stores a section id and a
 * serializable SectionParam in the arguments. bindData reads both and asks HttpModel for the
 * content list, filling the adapter on success or showing the error text on failure. Each row's
 * continue button launches ClassDetailActivity with the row position and the ids, then dismisses
 * the dialog at once. notifyResult(1) is called later, when the activity returns. The request and
 * the row click handler share the sectionInfo and sectionId fields.
 */
package com.belneno.mm.views.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.bean.SectionContentItem;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.widgets.BaseListAdapter;
import com.zenlenix.widgets.BaseViewHolder;
import com.zenlenix.widgets.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belneno.app.R;
import com.belneno.mm.clazz.ClassDetailActivity;
import com.belneno.mm.section.SectionListFragment.SectionParam;
import com.belneno.mm.activity.CommonUtils;
import com.yuri.activity.lib.launcher.ActivityLauncher;
import com.yuri.activity.lib.result.ActivityResult;
import com.yuri.activity.lib.result.ResultObserver;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class StudyProcessDialog extends BaseQieDialog<Integer> {
    private ProcessAdapter adapter;
    private TextView emptyView;
    private LoadingView loadingView;
    /**
     * Read from the arguments in bindData; rows use it when launching the detail screen.
     */
    private SectionParam sectionInfo;
    /**
     * Stays zero until bindData copies it from the arguments.
     */
    private int sectionId = 0;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int sectionId;
        private SectionParam sectionInfo;

        public Builder setSectionId(int sectionId) {
            this.sectionId = sectionId;
            return this;
        }

        public Builder setSectionInfo(SectionParam sectionInfo) {
            this.sectionInfo = sectionInfo;
            return this;
        }

        public StudyProcessDialog build() {
            StudyProcessDialog dialog = new StudyProcessDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("sectionId", sectionId);
            // Stored with putSerializable, so SectionParam must be Serializable. A null value
            // makes bindData skip loading.
            bundle.putSerializable("param", sectionInfo);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View v) {
        FrameLayout rootView = v.findViewById(R.id.fl_process_root_view);
        // Uses the real display size, which does not subtract window decor, so the root spans the
        // full physical width.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int width = point.x;
        XLogger.e("width:" + width);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Only the width is forced here; the height is left to the layout and getHeightPercent.
        layoutParams.width = width;
        rootView.setLayoutParams(layoutParams);
        emptyView = v.findViewById(com.zenlenix.R.id.empty_view);
        loadingView = v.findViewById(R.id.loading_view);

        v.findViewById(R.id.tv_close).setOnClickListener(this::onCloseClick);
        RecyclerView recyclerView = v.findViewById(R.id.rv_process);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Makes the items scroll sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ProcessAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void onCloseClick(View v) {
        dismissSelf();
    }

    @Override
    protected void bindData() {
        sectionId = getArguments().getInt("sectionId");
        sectionInfo = (SectionParam) getArguments().getSerializable("param");
        // Without section info, no request is made, the loading view is never shown and the list
        // stays empty.
        if (sectionInfo == null) {
            return;
        }

        loadingView.showLoading();
        HttpModel.getInstance().getContentList(sectionInfo.getCourseId(), sectionInfo.getCourseProductId(), sectionInfo.getLessonId(),
                sectionId, new HttpCallback<List<SectionContentItem>>() {
                    @Override
                    public void onSuccess(List<SectionContentItem> data) {
                        loadingView.hideLoading();
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, @NotNull String msg) {
                        XLogger.i("code:" + code + ",msg:" + msg);
                        loadingView.hideLoading();
                        ToastUtils.show(msg);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(msg);
                    }
                });
    }

    @Override
    public int getHeightPercent() {
        return 80;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_study_process;
    }

    /**
     * An inner class, so rows can read the dialog's sectionInfo and sectionId and call its
     * dismissSelf and notifyResult.
     */
    private class ProcessAdapter extends BaseListAdapter<SectionContentItem> {

        ProcessAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(StudyProcessDialog.this.getContext())
                    .inflate(R.layout.layout_item_study_process, parent, false);
            return new ProcessViewHolder(view);
        }

        private class ProcessViewHolder extends BaseViewHolder {
            private ImageView imageView;
            private TextView continueText;
            private TextView completeText;

            /**
             * Built once per holder and reused for every image bound into it. The RoundedCorners
             * radius of 16 is in pixels.
             */
            private RequestOptions requestOptions;

            public ProcessViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_study_process_item_image);
                continueText = itemView.findViewById(R.id.tv_study_process_continue);
                continueText.setOnClickListener(this::onContinueClick);
                completeText = itemView.findViewById(R.id.tv_study_process_complete);

                requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(16));
            }

            private void onContinueClick(View v) {
                // The row's position in the latest layout is sent as the "position" extra.
                int position = getLayoutPosition();
                // sectionInfo is non-null here, because rows exist only after the request, and
                // bindData makes that request only when sectionInfo was found.
                ActivityLauncher.from(StudyProcessDialog.this.getContext())
                        .target(ClassDetailActivity.class)
                        .putExtra("position", position)
                        .putExtra("extra_course_id", sectionInfo.getCourseId())
                        .putExtra("extra_course_product_id", sectionInfo.getCourseProductId())
                        .putExtra("extra_lesson_id", sectionInfo.getLessonId())
                        .putExtra("extra_section_id", sectionId)
                        .startForResult()
                        .subscribe(new ResultObserver() {
                            @Override
                            public void onNext(ActivityResult o) {
                                onResult(o);
                            }

                            public void onResult(ActivityResult result) {
                                XLogger.e("resultCode:" + result.getResultCode());
                                // Any result reports 1, whatever its code; the result code is only
                                // logged.
                                StudyProcessDialog.this.notifyResult(1);
                            }
                        });
                // The dialog closes right after launching, before the activity returns, so
                // notifyResult fires afterwards.
                StudyProcessDialog.this.dismissSelf();
            }

            @Override
            public void onBindViewHolder(int position) {
                SectionContentItem item = ProcessAdapter.this.getItem(position);
                // Only exactly 100 counts as complete. For example, a process of 99 still shows
                // the continue button.
                if (item.process == 100) {
                    completeText.setVisibility(View.VISIBLE);
                    continueText.setVisibility(View.GONE);
                } else {
                    continueText.setVisibility(View.VISIBLE);
                    completeText.setVisibility(View.GONE);
                }
                // Requests a resized image URL, passing 480 as the size argument.
                String imageUrl = CommonUtils.INSTANCE.getResizeImageUrl(item.picture, 480);
                XLogger.e("imageUrl:" + imageUrl);
                // Passing the dialog fragment to Glide ties the load to the dialog's lifecycle.
                Glide.with(StudyProcessDialog.this)
                        .load(imageUrl)
                        .placeholder(R.drawable.baselib_default_white_place_holder)
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
    }

}
