/*
 * Drives binding an activation code to a baby. It loads the babies a code or an existing order can
 * apply to, loads the code's details, then submits the chosen baby, code and sku and publishes the
 * order id that comes back. All requests go through one private HttpModel, and results leave
 * through the three public ObservableResponse fields. Both list loaders write into the same
 * babyList, so observers see whichever answer arrives last. The loaders send nothing for an empty
 * string, and every request-issuing method except loadBabyListByOrderId also sends nothing when no
 * user is stored.
 */
package com.belneno.mm.mine.activecode;

import android.app.Application;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.User;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.ActiveCodeBabyListResponse;
import com.zenlenix.net.response.ActiveCodeDetailResponse;
import com.zenlenix.net.response.ActiveCodeRequest;
import com.zenlenix.net.response.ActiveCodeResultResponse;
import com.zenlenix.utils.ToastUtils;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class BindBabyViewModel extends BaseViewModel<HttpModel> {

    public ObservableResponse<List<ActiveCodeBabyListResponse>> babyList = new ObservableResponse<>();

    public ObservableResponse<ActiveCodeDetailResponse> activeCodeDetail = new ObservableResponse<>();

    public ObservableResponse<String> orderIdResult = new ObservableResponse<>();

    private HttpModel httpModel = new HttpModel();

    public BindBabyViewModel(Application application) {
        super(application);
    }

    /**
     * The code must be non-null because isEmpty is called on it. An empty code sends no request.
     */
    public void loadBabyList(String code) {
        if (code.isEmpty()) {
            return;
        }
        User user = UserDbModel.getUser();
        if (user == null) {
            return;
        }
        httpModel.getActiveBabyList(user.id, code, new HttpCallback<List<ActiveCodeBabyListResponse>>() {
            @Override
            public void onSuccess(List<ActiveCodeBabyListResponse> response) {
                babyList.setValue(response);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Looks babies up by order id rather than by user and code, so no stored user is needed. A
     * failure is reported, but babyList is left unchanged.
     */
    public void loadBabyListByOrderId(String orderId) {
        if (orderId.isEmpty()) {
            return;
        }
        httpModel.getActiveBabyListByOrderId(orderId, new HttpCallback<List<ActiveCodeBabyListResponse>>() {
            @Override
            public void onSuccess(List<ActiveCodeBabyListResponse> response) {
                babyList.setValue(response);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
                ToastUtils.show(msg);
            }
        });
    }


    /**
     * Unlike the other loaders, a failure here only shows a toast. onError is not called, and
     * activeCodeDetail keeps its previous value.
     */
    public void loadActiveCodeDetail(String code) {
        if (code.isEmpty()) {
            return;
        }
        User user = UserDbModel.getUser();
        if (user == null) {
            return;
        }
        httpModel.getActiveCodeDetail(user.id, code, new HttpCallback<ActiveCodeDetailResponse>() {
            @Override
            public void onSuccess(ActiveCodeDetailResponse response) {
                // Logs the whole response at error level before publishing it.
                XLogger.e("getActiveCodeDetail: " + response);
                activeCodeDetail.setValue(response);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                ToastUtils.show(msg);
            }
        });
    }


    public void bindBaby(int babyId, String code, int skuId) {
        User user = UserDbModel.getUser();
        if (user == null) {
            return;
        }
        // The request combines the arguments with the stored user's id as customerId. The code is
        // passed as given, with no empty check.
        ActiveCodeRequest req = new ActiveCodeRequest();
        req.babyId = babyId;
        req.code = code;
        req.customerId = user.id;
        req.skuId = skuId;
        httpModel.activeCode(req, new HttpCallback<ActiveCodeResultResponse>() {
            @Override
            public void onSuccess(ActiveCodeResultResponse response) {
                orderIdResult.setValue(response.orderId);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                // A failed bind publishes an empty order id instead of leaving orderIdResult
                // unchanged, so observers still get an answer.
                orderIdResult.setValue("");
                ToastUtils.show(msg);
            }
        });
    }


    public void onBindFinished(int babyId, String orderId) {

    }
}
