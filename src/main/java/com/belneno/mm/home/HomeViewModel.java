/*
 * Holds the home screen's observable state and fills it from three HttpModel calls: the section
 * list, an earnings amount and announcements. Each load method starts an asynchronous request and
 * writes into its own field from the callback, so callers observe indexItems, earnings or
 * announcements rather than reading a return value. The three loads share no state, and callers
 * can run them in any order.
 */
package com.belneno.mm.home;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.bean.IndexBean;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.AnnouncementResultResponse;
import com.zenlenix.utils.MoneyUtils;
import com.belneno.mm.viewmodel.BaseViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class HomeViewModel extends BaseViewModel<HttpModel> {
    public ObservableResponse<List<IndexBean>> indexItems = new ObservableResponse<>();
    public ObservableResponse<AnnouncementResultResponse> announcements = new ObservableResponse<>();
    public ObservableField<String> earnings = new ObservableField<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
        // The model must be assigned before any load method runs, because each one calls through
        // this.model.
        this.model = new HttpModel();
        // Earnings start as a zero amount so a bound view shows text before loadAward returns.
        earnings.set("0.00");
    }

    public void loadIndex() {
        this.model.getIndexData(new HttpCallback<List<IndexBean>>() {
            @Override
            public void onSuccess(List<IndexBean> list) {
                // A successful call with a null list goes to onErrorMessage instead of being
                // published, while an empty list is still published.
                if (list == null) {
                    onErrorMessage("未获取到数据");
                } else {
                    indexItems.setValue(list);
                }
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                // Failures hand the code and message to BaseViewModel's onError, and indexItems
                // keeps its previous value.
                onError(code, message);
            }
        });

    }

    public void loadAward() {
        this.model.babysAward(new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer callbackBean) {
                // A null result leaves the previous earnings text unchanged.
                if (callbackBean == null) return;
                earnings.set(MoneyUtils.formatMoney(callbackBean));
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                com.yuri.xlog.XLogger.i("code:" + code + ",msg:" + message);
                // A failure logs and resets earnings to a formatted zero, whereas a null success
                // keeps the old amount.
                earnings.set(MoneyUtils.formatMoney(0));
            }
        });

    }

    public void loadAnnouncement() {
        model.getAnnouncement(new HttpCallback<AnnouncementResultResponse>() {
            @Override
            public void onSuccess(@Nullable AnnouncementResultResponse announcementResultResponse) {
                // A null response and a failure both leave announcements unchanged; the failure
                // path only logs.
                if (announcementResultResponse == null) return;
                announcements.setValue(announcementResultResponse);
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                com.yuri.xlog.XLogger.i("code: "+code +" , msg: "+ message);
            }
        });
    }

}
