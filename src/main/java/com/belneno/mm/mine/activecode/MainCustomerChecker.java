/*
 * Checks whether the stored user is the main account. If not, it shows the main account's details
 * in a NotMainCustomerDialog and opens the FAQ on the activity when the user taps through. start
 * triggers a single lookup, and the response goes to the dialog. The dialog's Boolean result comes
 * back through handleDialogResult.
 */
package com.belneno.mm.mine.activecode;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.User;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.MainCustomerResponse;

import org.jetbrains.annotations.NotNull;

public class MainCustomerChecker {



    private ActiveCodeActivity activity;

    public MainCustomerChecker(ActiveCodeActivity activity) {
        this.activity = activity;
    }

    public void start() {
        loadMainCustomer();
    }

    /**
     * Nothing is shown when no user is stored, when the user is the main account, or when the
     * lookup fails.
     */
    private void loadMainCustomer() {
        User user = UserDbModel.getUser();
        if (user != null) {
            // 非主账号时展示主账号信息
            if (!user.isMain()) {
                HttpModel.getInstance().getMainCustomer(user.id, new HttpCallback<MainCustomerResponse>() {
                    @Override
                    public void onSuccess(MainCustomerResponse response) {
                        showDialog(response);
                    }

                    @Override
                    public void onFailure(int code, @NotNull String msg) {
                    }
                });
            }
        }
    }

    private void showDialog(MainCustomerResponse customer) {
        if (activity == null) return;
        NotMainCustomerDialog.newBuilder(activity).buildDialog().setCustomer(customer).setOnResultListener(result -> {
            handleDialogResult(result);
        }).show(activity);
    }

    /**
     * The dialog sends true from its FAQ button and false from its close button. Only true calls
     * showFaq.
     */
    private void handleDialogResult(Boolean result) {
        if (result) {
            activity.showFaq();
        }
    }

}
