/*
 * Shows a course's lessons in a two-column grid and acts on the one tapped. onCreate reads the
 * parameters from the arguments. onCreateView binds the view model and registers observers.
 * onViewCreated builds the adapter and starts the first load, so the parameters and binding must
 * exist before it runs. With fromLesson set, a tap returns the lesson id as the result and closes.
 * Otherwise the tap opens that lesson's section list. Tapping the count or subtitle opens a level
 * chooser; an OK result there rewrites the shared parameters, rebuilds the adapter and reloads.
 */
package com.belneno.mm.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenix.net.bean.LessonBean;
import com.zenlenix.widgets.fragments.BaseFragment;
import com.belneno.app.R;
import com.belneno.mm.activity.BundleUtils;
import com.belneno.mm.activity.CommonUtils;
import com.belneno.mm.databinding.FragmentLessonListBinding;
import com.belneno.mm.level.LevelListActivity;
import com.belneno.mm.level.LevelListFragment;
import com.belneno.mm.section.SectionListActivity;
import com.belneno.mm.section.SectionListFragment;
import com.belneno.mm.viewmodel.AppViewModelFactory;
import com.yuri.activity.lib.launcher.ActivityLauncher;
import com.yuri.activity.lib.result.ActivityResult;
import com.yuri.activity.lib.result.ResultObserver;
import com.yuri.activity.lib.result.ResultOkFilter;

import android.arch.lifecycle.ViewModelProviders;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的课列表。从单元页进入（fromLesson）时选中的课作为结果返回，否则打开该课的单元列表。
 */
public class LessonListFragment extends BaseFragment {

    /**
     * Set in onCreateView; getData reaches the view model only through this binding.
     */
    private FragmentLessonListBinding dataBinding;
    /**
     * Read once in onCreate and later changed in place by chooseLevel, so later taps and reloads
     * use the newly chosen course.
     */
    private LessonListParam param;
    /**
     * Replaced by chooseLevel, because the product type is fixed when the adapter is built.
     */
    private LessonListAdapter adapter;

    /**
     * The given bundle becomes the fragment's arguments unchanged; here it is the host activity's
     * intent extras.
     */
    public static LessonListFragment newInstance(Bundle args) {
        LessonListFragment fragment = new LessonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which reads every value from param.
        param = BundleUtils.INSTANCE.getLessonParam(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        dataBinding = FragmentLessonListBinding.bind(view);
        // Scoped to this fragment, so the same view model comes back after a configuration change.
        // getActivity() is expected to be non-null at this point.
        LessonViewModel viewModel = ViewModelProviders.of(this, AppViewModelFactory.getInstance(getActivity().getApplication()))
                .get(LessonViewModel.class);
        dataBinding.setViewModel(viewModel);
        dataBinding.setHandler(new LessonHandler());
        // Observers use the fragment as lifecycle owner and are in place before onViewCreated
        // starts the first load.
        subscribeToNavigationChanges(viewModel);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing product type is passed to the adapter as an empty string.
        adapter = new LessonListAdapter(getContext(), param.getCourseProductType() == null ? "" : param.getCourseProductType());
        adapter.setOnItemClickListener((bean, position) -> onLessonClick(bean));
        dataBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        dataBinding.recyclerView.setAdapter(adapter);
        dataBinding.tvTitle.setText(param.getLevelName());
        getData();
    }

    /**
     * Starts both the course info and the lesson loads for the current param. The loading
     * indicator is hidden by the lessons, fail or login-expired observers.
     */
    @Override
    public void getData() {
        showLoading("加载中...");
        dataBinding.getViewModel().loadCourseInfo(param.getCourseId());
        dataBinding.getViewModel().loadLessons(param.getCourseId(), param.getCourseProductId());
    }

    /**
     * Each of the three events first hides the loading indicator started by getData.
     */
    private void subscribeToNavigationChanges(LessonViewModel viewModel) {
        viewModel.lessonsLive.observe(this, this::showLessons);
        viewModel.failEvent.observe(this, failInfo -> {
            hideLoading();
            // Falls back to a fixed text when there is no fail info or it carries no message.
            String message = failInfo == null || failInfo.message == null ? "加载失败" : failInfo.message;
            // The dialog's exit button closes the host activity; the retry button runs the whole
            // getData again.
            showDialog(message, "退出", v -> getActivity().finish(), "重试", v -> getData());
        });
        viewModel.loginExpiredEvent.observe(this, aVoid -> {
            hideLoading();
            CommonUtils.INSTANCE.toLogin(getContext());
        });
    }

    /**
     * The adapter gets the list even when it is null; the null check only guards the scroll search
     * below.
     */
    private void showLessons(List<LessonBean> lessons) {
        hideLoading();
        adapter.setData(lessons);
        adapter.notifyDataSetChanged();
        if (lessons == null) {
            return;
        }
        // 定位到最近学习的课
        for (int i = 0; i < lessons.size(); i++) {
            // Scrolls to the first lesson flagged as latest; with flags at indexes 2 and 5 it goes
            // to 2. If no lesson is flagged, the position is left unchanged.
            if (lessons.get(i).latestStudyLesson) {
                dataBinding.recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Taps that isFastClick reports, or taps that arrive while the fragment has no activity, are
     * dropped.
     */
    private void onLessonClick(LessonBean bean) {
        if (CommonUtils.INSTANCE.isFastClick()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // In this mode the tapped lesson id and the course index id go back to the caller, and the
        // page closes.
        if (param.getFromLesson()) {
            Intent data = new Intent();
            data.putExtra("extra_lesson_id", bean.id);
            data.putExtra("extra_course_index_id", param.getCourseIndexId());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            return;
        }
        SectionListFragment.SectionParam sectionParam = new SectionListFragment.SectionParam();
        sectionParam.setCourseId(param.getCourseId());
        sectionParam.setCourseProductId(param.getCourseProductId());
        sectionParam.setCourseProductType(param.getCourseProductType());
        sectionParam.setCourseIndexId(param.getCourseIndexId());
        sectionParam.setLevelName(param.getLevelName());
        sectionParam.setLessonId(bean.id);
        sectionParam.setLessonName(bean.name);
        sectionParam.setFree(bean.isFree());
        sectionParam.setUnlock(bean.isUnlock());
        // The section page is always opened with fromLesson set.
        sectionParam.setFromLesson(true);
        ActivityLauncher.from(this).target(SectionListActivity.class)
                .putExtras(BundleUtils.INSTANCE.getSectionBundle(sectionParam))
                .start();
        // Marks the result OK without finishing, so this list stays underneath the section page
        // and reports OK when it later closes.
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * 切换级别：选中其它级别后按新课程重新加载
     */
    private void chooseLevel() {
        // Opens the level list in choose mode. Only RESULT_OK results pass the filter to onNext.
        LevelListFragment.LevelParam levelParam = new LevelListFragment.LevelParam();
        levelParam.setCourseIndexId(param.getCourseIndexId());
        levelParam.setChoose(true);
        ActivityLauncher.from(this).target(LevelListActivity.class)
                .putExtras(BundleUtils.INSTANCE.getLevelBundle(levelParam))
                .startForResult()
                .filter(new ResultOkFilter())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(ActivityResult result) {
                        Intent data = result.getData();
                        if (data == null) {
                            return;
                        }
                        // Missing integer extras become 0, and missing strings become null.
                        param.setCourseId(data.getIntExtra("extra_course_id", 0));
                        param.setCourseProductId(data.getIntExtra("extra_course_product_id", 0));
                        param.setCourseProductType(data.getStringExtra("extra_course_product_type"));
                        param.setLevelName(data.getStringExtra("extra_level"));
                        // A new adapter is needed because the product type is given only to the
                        // constructor. Its click listener has to be set again.
                        adapter = new LessonListAdapter(getContext(), param.getCourseProductType() == null ? "" : param.getCourseProductType());
                        adapter.setOnItemClickListener((bean, position) -> onLessonClick(bean));
                        dataBinding.recyclerView.setAdapter(adapter);
                        dataBinding.tvTitle.setText(param.getLevelName());
                        // The result can arrive when no activity is attached, so the OK result is
                        // set only if one exists.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getData();
                    }
                });
    }

    /**
     * 界面事件处理
     */
    public class LessonHandler {
        /**
         * The avatar closes the page, and the count or subtitle opens the level chooser. Other
         * views do nothing.
         */
        public void onClick(View view) {
            if (CommonUtils.INSTANCE.isFastClick()) {
                return;
            }
            if (view == dataBinding.ivAvatar) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (view == dataBinding.tvCount || view == dataBinding.tvSubtitle) {
                chooseLevel();
            }
        }
    }

    /**
     * 课列表参数
     */
    public static class LessonListParam implements Serializable {
        /**
         * The class is Serializable, so the whole parameter set can be stored as one Bundle value.
         */
        private int courseId;
        private int courseIndexId;
        private int courseProductId;
        /**
         * May be null; this fragment replaces null with an empty string before giving it to an
         * adapter.
         */
        private String courseProductType;
        private boolean fromLesson;
        private boolean free;
        /**
         * Both names start empty rather than null.
         */
        private String lessonName = "";
        private String levelName = "";

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getCourseIndexId() {
            return courseIndexId;
        }

        public void setCourseIndexId(int courseIndexId) {
            this.courseIndexId = courseIndexId;
        }

        public int getCourseProductId() {
            return courseProductId;
        }

        public void setCourseProductId(int courseProductId) {
            this.courseProductId = courseProductId;
        }

        public String getCourseProductType() {
            return courseProductType;
        }

        public void setCourseProductType(String courseProductType) {
            this.courseProductType = courseProductType;
        }

        public boolean getFromLesson() {
            return fromLesson;
        }

        public void setFromLesson(boolean fromLesson) {
            this.fromLesson = fromLesson;
        }

        public boolean isFree() {
            return free;
        }

        public void setFree(boolean free) {
            this.free = free;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }
    }
}
