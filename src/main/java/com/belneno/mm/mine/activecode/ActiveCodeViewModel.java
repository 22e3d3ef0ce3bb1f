/*
 * Holds the two results the activation-code screen observes: the main account's details and
 * whether a code passed the check. Each method reads the stored user and sends one request through
 * its own HttpModel. The callback then publishes its answer into a public ObservableResponse for
 * the view to react to.
 */
package com.belneno.mm.mine.activecode;

import android.app.Application;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.User;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.MainCustomerResponse;
import com.zenlenix.utils.ToastUtils;
import com.belneno.mm.viewmodel.BaseViewModel;

import org.jetbrains.annotations.NotNull;

public class ActiveCodeViewModel extends BaseViewModel<HttpModel> {

    //主账号信息
    public ObservableResponse<MainCustomerResponse> mainCustomerResult = new ObservableResponse<>();

    // 激活码激活结果
    public ObservableResponse<Boolean> activeCodeResult = new ObservableResponse<>();

    private HttpModel httpModel = new HttpModel();

    public ActiveCodeViewModel(Application application) {
        super(application);
    }

    /**
     * Fetches the main account for the stored user's id. On failure nothing is published, so
     * mainCustomerResult keeps its last value.
     */
    public void loadMainCustomer() {
        User user = UserDbModel.getUser();
        httpModel.getMainCustomer(user.id, new HttpCallback<MainCustomerResponse>() {
            @Override
            public void onSuccess(MainCustomerResponse response) {
                mainCustomerResult.setValue(response);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
            }
        });
    }

    /**
     * Returns without sending a request or publishing anything when no user is stored, or when the
     * user's isMainCustomer flag is not the string "1".
     */
    public void checkActiveCode(String code) {

        User user = UserDbModel.getUser();
        if (user == null) {
            return;
        }
        // 只有主账号才能校验激活码
        if (!user.isMainCustomer.equals("1")) {
            return;
        }
        httpModel.checkActiveCode(user.id, code, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                activeCodeResult.setValue(response);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                // A failure goes to the base error handler and its message is shown as a toast.
                // False is then published, so observers see a failed request the same way as a
                // rejected code.
                onError(code, msg);
                ToastUtils.show(msg);
                activeCodeResult.setValue(false);
            }
        });
    }

    public void clearState() {
    }
}
