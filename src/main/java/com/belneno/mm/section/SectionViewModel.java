/*
 * Loads the data for one lesson's section page. loadSection stores the course ids and sends
 * independent requests for the section list, lesson metadata, poster status and course appreciate
 * data, then fills the lesson list from the local database or, if that is empty, from the network.
 * Each request writes its result or error message into one of the public observable fields the
 * screen watches. The cached lessons list is shared by loadSection, loadLessonList and
 * getNextLesson, so a next-lesson query is answered either at once or after a fetch. The status,
 * poster, award and quiz loaders are called separately with explicit ids.
 */
package com.belneno.mm.section;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.view.View;

import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.Lesson;
import com.zenlenix.db.model.LessonDbModel;
import com.zenlenix.db.model.SectionDbModel;
import com.zenlenix.net.bean.LessonBean;
import com.zenlenix.net.bean.LessonMetaData;
import com.zenlenix.net.bean.LessonPosterBean;
import com.zenlenix.net.model.CourseHttpModel;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.model.LessonHttpModel;
import com.zenlenix.net.model.SectionHttpModel;
import com.zenlenix.net.response.CourseAppreciateResponse;
import com.zenlenix.net.response.LessonPosterStatusResponse;
import com.zenlenix.net.response.LessonViewStatusResponse;
import com.zenlenix.net.response.QuizResultResponse;
import com.zenlenix.net.response.SectionListResponse;
import com.zenlenix.net.response.SectionViewStatusResponse;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class SectionViewModel extends BaseViewModel<SectionHttpModel> {
	public ObservableResponse<SectionListResponse> sectionList = new ObservableResponse<>();
	public ObservableResponse<LessonPosterBean> lessonPoster = new ObservableResponse<>();
	/**
	 * Error channels carry only the message text; the numeric code is either dropped or given to
	 * handleResultCode first.
	 */
	public ObservableResponse<String> lessonPosterError = new ObservableResponse<>();
	public ObservableResponse<SectionViewStatusResponse> sectionViewStatus = new ObservableResponse<>();
	public ObservableResponse<String> sectionViewError = new ObservableResponse<>();
	public ObservableResponse<LessonPosterStatusResponse> lessonPosterStatus = new ObservableResponse<>();
	public ObservableResponse<String> lessonPosterStatusError = new ObservableResponse<>();
	public ObservableField<Integer> toolsVisibility = new ObservableField<>();
	public ObservableField<Integer> appreciateVisibility = new ObservableField<>();
	/**
	 * Fired with no value when getNextLesson has to fetch the lesson list before it can answer.
	 */
	public ObservableResponse<Void> loadingEvent = new ObservableResponse<>();
	/**
	 * Holds the lesson after the current one, or null when the current one is the last.
	 */
	public ObservableResponse<Lesson> nextLesson = new ObservableResponse<>();
	public ObservableResponse<Boolean> quizPassed = new ObservableResponse<>();// 是否答题通过
	private int courseId;
	private int courseProductId;
	private int sectionId;
	/**
	 * Filled from LessonDbModel or from the last successful getLessonList; when it is null or
	 * empty, getNextLesson fetches the list.
	 */
	private List<Lesson> lessons;
	/**
	 * Lesson requests go through this instance, while section requests use the inherited model set
	 * in the constructor.
	 */
	private LessonHttpModel lessonModel;

	public SectionViewModel(@NonNull Application application) {
		super(application);
		model = SectionHttpModel.getInstance();
		lessonModel = LessonHttpModel.getInstance();
	}

	/**
	 * Uses the cached lesson list when present. Otherwise it fetches the list first, and
	 * loadLessonList then resolves the next lesson for currentLessonId. This relies on the
	 * courseId and courseProductId saved by loadSection.
	 */
	public void getNextLesson(int currentLessonId) {
		XLogger.e("lessonId:" + currentLessonId);
		// Example: with no cached lessons, loadingEvent fires and nextLesson is set only later,
		// when the fetched list arrives.
		if (lessons == null || lessons.size() == 0) {
			loadingEvent.call();
			loadLessonList(courseId, courseProductId, currentLessonId);
		} else {
			findNextLesson(currentLessonId, lessons);
		}
	}

	/**
	 * Scans the list in order. If currentLessonId is not in the list, nextLesson is left untouched
	 * and observers hear nothing. Example: for ids [11, 12, 13], current 12 sets lesson 13 and
	 * current 13 sets null.
	 */
	private void findNextLesson(int currentLessonId, List<Lesson> lessons) {
		for (int i = 0; i < lessons.size(); i++) {
			Lesson lesson = lessons.get(i);
			if (lesson.lessonId == currentLessonId) {
				if (i == lessons.size() - 1) {
					nextLesson.setValue(null);
					return;
				} else {
					nextLesson.setValue(lessons.get(i + 1));
				}
			}
		}
	}

	/**
	 * Must run before getNextLesson, because it stores courseId and courseProductId. Tools and appreciate
	 * are hidden until their requests report otherwise.
	 */
	public void loadSection(int courseId, int courseProductId, int lessonId) {
		this.courseId = courseId;
		this.courseProductId = courseProductId;
		sectionId = lessonId;
		// 默认先隐藏
		toolsVisibility.set(View.GONE);
		appreciateVisibility.set(View.GONE);
		// These four requests do not depend on each other and may complete in any order.
		loadSectionList(courseId, courseProductId, lessonId);
		loadMetaData(courseId, courseProductId, lessonId);
		loadPosterStatus(courseId, courseProductId, lessonId);
		loadAppreciate(courseId, courseProductId);
		// Reads the database on the calling thread. An empty result falls back to a fetch with
		// lessonId 0, which only fills the cache unless some lesson has id 0.
		lessons = LessonDbModel.loadAll(courseId);
		if (lessons == null || lessons.size() == 0) {
			loadLessonList(courseId, courseProductId, 0);
		}
	}

	public void loadSectionList(int courseId, int courseProductId, int lessonId) {
		model.getSectionList(courseId, courseProductId, lessonId, new HttpCallback<SectionListResponse>() {

			private void saveSections(SectionListResponse sectionListResponse) {
				SectionDbModel.save(sectionListResponse.list);
			}

			@Override
			public void onSuccess(SectionListResponse sectionListResponse) {
				// A null body is reported through onErrorMessage with a fixed text instead of
				// being posted to sectionList.
				if (sectionListResponse == null) {
					 onErrorMessage("未获取到数据");
				} else {
					sectionList.setValue(sectionListResponse);
					//开个线程去存数据
					new Thread(() -> { saveSections(sectionListResponse);
					}).start();
				}
			}

			@Override
			public void onFailure(int code, @NotNull String s) {
				onError(code, s);
			}
		});
	}

	/**
	 * @param sectionId 小节id
	 * @param showProgress 是否显示进度
	 */
	public void loadSectionStatus(int sectionId, int courseId, int courseProductId, int lessonId, boolean showProgress) {
		// Arguments are passed in a different order: the HTTP model takes sectionId last.
		model.viewSectionStatus(courseId, courseProductId, lessonId, sectionId, new HttpCallback<SectionViewStatusResponse>() {
			@Override
			public void onSuccess(SectionViewStatusResponse sectionViewStatusResponse) {
				// Each reply is tagged with its sectionId and showProgress, so an observer can
				// match it to the request it answers.
				sectionViewStatusResponse.sectionId = sectionId;
				sectionViewStatusResponse.showProgress = showProgress;
				sectionViewStatus.setValue(sectionViewStatusResponse);
			}

			@Override
			public void onFailure(int code, @NotNull String s) {
				// The message is posted to sectionViewError only when handleResultCode returns
				// false.
				if (!handleResultCode(code)) {
					sectionViewError.setValue(s);
				}
			}
		});
	}

	public void loadLessonPoster(int courseId, int courseProductId, int lessonId) {
		// The user id is read from the local user database each time this is called.
		int userId = UserDbModel.getUserId();
		lessonModel.getLessonPoster(userId, courseId, courseProductId, lessonId, new HttpCallback<LessonPosterBean>() {
			@Override
			public void onSuccess(LessonPosterBean lessonPosterBean) {
				if (lessonPosterBean == null) {
					lessonPosterError.setValue("未获取到数据");
				} else {
					lessonPoster.setValue(lessonPosterBean);
				}
			}

			@Override
			public void onFailure(int code, @NotNull String s) {
				if (!handleResultCode(code)) {
					lessonPosterError.setValue(s);
				}
			}
		});
	}

	public void loadAwardToast(int courseId, int courseProductId, int lessonId) {
		lessonModel.getAwardToast(courseId, courseProductId, lessonId, new HttpCallback<LessonViewStatusResponse>() {
			@Override
			public void onSuccess(LessonViewStatusResponse lessonViewStatusResponse) {
			}

			@Override
			public void onFailure(int code, @NotNull String message) {
			}

		});
	}


	public void loadPosterStatus(int courseId, int courseProductId, int lessonId) {
		lessonModel.getLessonPosterViewStatus(courseId, courseProductId, lessonId, new HttpCallback<LessonPosterStatusResponse>() {
			@Override
			public void onSuccess(LessonPosterStatusResponse lessonPosterStatusResponse) {
				lessonPosterStatus.setValue(lessonPosterStatusResponse);
			}

			@Override
			public void onFailure(int code, @NotNull String s) {
				// Unlike most other failure handlers here, this one skips handleResultCode and
				// always posts the message.
				XLogger.i("code:" + code + ",msg:" + s);
				lessonPosterStatusError.setValue(s);
			}
		});
	}

	public void loadMetaData(int courseId, int courseProductId, int lessonId) {
		lessonModel.getLessonMetaData(courseId, courseProductId, lessonId, new HttpCallback<LessonMetaData>() {
			@Override
			public void onSuccess(LessonMetaData data) {
				// All four counts must be non-zero for the tools to show. Example: wordNum 0 with
				// the other three at 5 hides them.
				if (data.pictureBookNum != 0 && data.sentencesNum != 0 && data.songNum != 0 && data.wordNum != 0) {// 大于0才显示
					toolsVisibility.set(View.VISIBLE);
				} else {
					toolsVisibility.set(View.GONE);
				}
			}

			@Override
			public void onFailure(int code, @NotNull String s) {
				// A failure only logs, so toolsVisibility keeps the GONE value set by loadSection.
				XLogger.i("code:" + code + ",msg:" + s);
			}
		});
	}

	public void loadLessonList(int courseId, int courseProductId, int lessonId) {
		lessonModel.getLessonList(courseId, courseProductId, new HttpCallback<List<LessonBean>>() {
			@Override
			public void onSuccess(List<LessonBean> lessonBeans) {
				// LessonDbModel.save both stores the list and returns the one kept as the cache.
				// findNextLesson then searches it for the lessonId this fetch was started with.
				lessons = LessonDbModel.save(lessonBeans);
				findNextLesson(lessonId, lessons);
			}

			@Override
			public void onFailure(int code, @NotNull String s) {
				if (!handleResultCode(code)) {
					// Lesson-list errors share sectionViewError with the section status request.
					sectionViewError.setValue(s);
				}
			}
		});
	}

	public void loadAppreciate(int courseId, int courseProductId) {
		CourseHttpModel.getInstance().getCourseAppreciate(courseId, courseProductId, new HttpCallback<CourseAppreciateResponse>() {
			@Override
			public void onSuccess(CourseAppreciateResponse courseAppreciateResponse) {
				if (courseAppreciateResponse.hasAppreciate()) {
					appreciateVisibility.set(View.VISIBLE);
				} else {
					appreciateVisibility.set(View.GONE);
				}
			}

			@Override
			public void onFailure(int code, @NotNull String s) {
				// A failure leaves appreciateVisibility unchanged, which is GONE after
				// loadSection.
				XLogger.i("code:" + code + ",msg:" + s);
			}
		});
	}


	public void loadQuizResult(int babyId, int courseId, int courseProductId, int lessonId, int quizId) {
		// The call takes quizId first and babyId before lessonId, unlike this method's own
		// parameter order.
		HttpModel.getInstance().getAIQuizResult(quizId, courseId, courseProductId, babyId, lessonId, new HttpCallback<QuizResultResponse>() {
			@Override
			public void onSuccess(@Nullable QuizResultResponse quizResultResponse) {
				// A null reply or a quizId of 0 counts as not passed; for example, a reply with
				// quizId 42 posts true.
				if (quizResultResponse != null && quizResultResponse.quizId != 0) {
					quizPassed.setValue(true);
				} else {
					quizPassed.setValue(false);
				}
			}

			@Override
			public void onFailure(int code, @Nullable String s) {
				// Any failure posts false, so observers cannot tell a request error from a failed
				// quiz.
				quizPassed.setValue(false);
			}
		});
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// super.onCleared runs first, and only the CourseHttpModel singleton is cancelled
		// explicitly here.
		CourseHttpModel.getInstance().cancel();
	}
}
