/*
 * Backs a profile screen: it loads the stored user, the baby list and a privilege flag, and
 * switches the selected baby. Results go into observable fields for the view, and loadUserInfo
 * starts all three loads. The list load and a successful switch both update the app-wide baby id,
 * save the baby locally and post it on the "baby_switch" bus, so other listeners follow the
 * change.
 */
package com.belneno.mm.mine;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.view.View;

import com.zenlenix.BaseApplication;
import com.zenlenix.ObservableResponse;
import com.zenlenix.bus.LiveDataEventBus;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.Baby;
import com.zenlenix.db.User;
import com.zenlenix.db.model.BabyDbModel;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.bean.BabyInfoRes;
import com.zenlenix.net.model.HttpModel;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MineViewModel extends BaseViewModel<HttpModel> {

    public ObservableResponse<List<BabyInfoRes>> babyList = new ObservableResponse<>();

    public ObservableResponse<User> user = new ObservableResponse<>();

    /**
     * Holds a View visibility constant. It starts as GONE and becomes VISIBLE only when the
     * privilege request returns true.
     */
    public ObservableField<Integer> privilegeVisibility = new ObservableField<>();

    /**
     * Published after every completed switch request, including ones where the server answered
     * false.
     */
    public ObservableResponse<SwitchResult> switchResult = new ObservableResponse<>();

    public ObservableResponse<String> errorMessage = new ObservableResponse<>();

    public MineViewModel(@NonNull Application application) {
        super(application);
        model = new HttpModel();
        privilegeVisibility.set(View.GONE);
    }

    /**
     * The user is read synchronously from local storage. The two network loads that follow are
     * asynchronous and may finish in either order.
     */
    public void loadUserInfo() {
        this.user.setValue(UserDbModel.getUser());
        loadBabyList();
        checkPrivilege();
    }

    public void loadBabyList() {
        model.getBabyList(new HttpCallback<List<BabyInfoRes>>() {

            @Override
            public void onSuccess(List<BabyInfoRes> data) {
                // Published before the sync loop runs, even when the list is null or empty.
                babyList.setValue(data);
                if (data != null && data.size() > 0) {
                    // Each selected item whose id differs from the stored one triggers a save and
                    // a bus post. When the ids already match, nothing is saved or posted.
                    for (BabyInfoRes item : data) {
                        // sync the locally stored baby with the one selected on the server
                        if (item.isSelect && item.babyId != BaseApplication.instance.getBabyId()) {
                            BaseApplication.instance.setBabyId(item.babyId);
                            Baby baby = BabyDbModel.save(item);
                            LiveDataEventBus.with("baby_switch").setValue(baby);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                onError(code, message);
            }
        });
    }

    public void checkPrivilege() {
        model.privilege(new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // For example, true sets VISIBLE and false sets GONE.
                privilegeVisibility.set(data ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                // Failure is only logged, so visibility keeps its last value, which is GONE before
                // any success.
                XLogger.i("code:" + code + ",msg:" + message);
            }
        });
    }

    /**
     * babyInfo is final so the callback can read its id and save it after the response arrives.
     */
    public void selectBaby(final BabyInfoRes babyInfo) {
        model.babySelect(babyInfo.babyId, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                SwitchResult result = new SwitchResult();
                result.success = data;
                result.babyId = babyInfo.babyId;
                // Observers get the result before the local id and database are updated below.
                switchResult.setValue(result);
                // Only a true reply changes the local selection. A false reply leaves the stored
                // baby as it was.
                if (data) {
                    BaseApplication.instance.setBabyId(babyInfo.babyId);
                    Baby baby = BabyDbModel.save(babyInfo);
                    LiveDataEventBus.with("baby_switch").setValue(baby);
                }
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                // Codes that handleResultCode accepts stop here. Any other failure puts the server
                // message into errorMessage.
                if (!handleResultCode(code)) {
                    errorMessage.setValue(message);
                }
            }
        });
    }

    /**
     * An inner non-static class, so each instance holds a reference to its view model. babyId is
     * the requested id whether or not the switch succeeded.
     */
    public class SwitchResult {
        public boolean success;
        public int babyId;
    }
}
