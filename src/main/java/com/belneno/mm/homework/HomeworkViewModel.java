/*
 * Gives homework screens four server calls: a paged list, statistics, a single detail and a
 * submission. Each call hands an HttpCallback to the HomeworkHttpModel built in the constructor,
 * and success writes the payload into the matching public observable field the UI watches.
 * Failures go to the base class's onError, except statistics, which writes only the message into
 * errorMessage. Submission first builds a HomeworkRequest from the stored user and the caller's
 * arguments, then splits the attached files by type.
 */
package com.belneno.mm.homework;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.User;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.HomeworkItem;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.bean.HomeworkItemBean;
import com.zenlenix.net.model.HomeworkHttpModel;
import com.zenlenix.net.request.HomeworkRequest;
import com.zenlenix.net.response.HomeworkStatisticsResponse;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class HomeworkViewModel extends BaseViewModel<HomeworkHttpModel> {

    /**
     * Receives the homework id returned by a successful submit2.
     */
    public ObservableResponse<Integer> submitResult = new ObservableResponse<>();
    public ObservableResponse<HomeworkItemBean> detail = new ObservableResponse<>();
    public ObservableResponse<ListResponse<HomeworkItemBean>> list = new ObservableResponse<>();
    public ObservableResponse<HomeworkStatisticsResponse> statistics = new ObservableResponse<>();
    public ObservableResponse<String> errorMessage = new ObservableResponse<>();

    /**
     * Fixed page size sent with every list request; callers choose only the page number.
     */
    private static final int PAGE_SIZE = 10;

    public HomeworkViewModel(@NonNull Application application) {
        super(application);
        // Set here because every load and submit method calls model without a null check.
        model = new HomeworkHttpModel();
    }


    /**
     * Requests one page of PAGE_SIZE items and sets each response into list as a single page; this
     * method does not merge pages.
     */
    public void loadList(int page) {
        model.list(page, PAGE_SIZE, new HttpCallback<ListResponse<HomeworkItemBean>>() {
            @Override
            public void onSuccess(ListResponse<HomeworkItemBean> listResponse) {
                list.setValue(listResponse);
            }

            @Override
            public void onFailure(int i, @NotNull String s) {
                onError(i,s);
            }
        });
    }

    public void loadStatistics() {
        model.statistics(new HttpCallback<HomeworkStatisticsResponse>() {
            @Override
            public void onSuccess(HomeworkStatisticsResponse homeworkStatisticsResponse) {
                statistics.setValue(homeworkStatisticsResponse);
            }

            @Override
            public void onFailure(int i, @NotNull String s) {
                // Only the message reaches the UI here; the code i is dropped, while the other
                // loads pass both to onError.
                errorMessage.setValue(s);
            }
        });
    }

    public void loadDetail(int id) {
        model.detail(id, new HttpCallback<HomeworkItemBean>() {
            @Override
            public void onSuccess(HomeworkItemBean homeworkItemBean) {
                detail.setValue(homeworkItemBean);
            }

            @Override
            public void onFailure(int i, @NotNull String s) {
                onError(i,s);
            }
        });
    }

    // 提交作业: 内容 + 视频 + 图片 + 音频
    public void submit2(int babyId, int sectionId, int courseProductId,String text, boolean public_, List<HomeworkItem> fileItems) {
        User userInfo = UserDbModel.getUser();
        // With no stored user the request goes out with customerId 0.
        int customerId = userInfo != null ? userInfo.id : 0;

        HomeworkRequest request = new HomeworkRequest();
        request.customerId = customerId;
        request.babyId = babyId;
        request.courseProductId = courseProductId;
        request.sectionId = sectionId;
        request.setCanPublish(public_);
        request.text = text;
        // add files
        List<HomeworkItem> videoList = null, imageList = null, audioList = null;
        // Items are sorted by type, e.g. types [1, 0, 1] give one video and two images while
        // audioList stays null. A list is created only when an item of its type appears, and items
        // of any other type are left out of the request.
        if(fileItems != null && fileItems.size()>0) {
            for (HomeworkItem item : fileItems) {
                if (item.type == 0) {   // video
                    if(videoList == null) videoList = new ArrayList<>();
                    videoList.add(item);
                }
                if (item.type == 1) {   // image
                    if(imageList == null) imageList = new ArrayList<>();
                    imageList.add(item);
                }
                if (item.type == 2) {   // audio
                    if(audioList == null) audioList = new ArrayList<>();
                    audioList.add(item);
                }
            }
        }

        // A type with no files is sent as null, never as an empty list.
        request.videoList = videoList;
        request.imageList = imageList;
        request.audioList = audioList;

        model.submit(request, new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer homeworkId) {
                XLogger.e();
                submitResult.setValue(homeworkId);
            }

            @Override
            public void onFailure(int i, @NotNull String s) {
                XLogger.i("code:"+i+",msg:"+s);
                onError(i,s);
            }
        });
    }
}
