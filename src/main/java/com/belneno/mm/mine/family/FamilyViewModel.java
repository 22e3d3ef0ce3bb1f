/*
 * Holds the family screen's server data in three ObservableResponse holders plus an error holder,
 * each filled by one HttpModel call through an HttpCallback. loadCustomers and deleteCustomer send
 * the stored user id from UserDbModel, and loadBabies sends no id. Load failures go to the base
 * class's onError. A failed removal first goes to handleResultCode and reaches deleteError only
 * when that returns false, so the screen can show the server message.
 */
package com.belneno.mm.mine.family;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.bean.BabyInfoRes;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.FamilyCustomerResponse;
import com.belneno.mm.viewmodel.BaseViewModel;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * View model for family management: the family's parents, its babies, and removing a parent.
 */
public class FamilyViewModel extends BaseViewModel<HttpModel> {

    /**
     * Latest parent list response, which the screen observes through getCustomerResponse.
     */
    private ObservableResponse<FamilyCustomerResponse> customerResponse = new ObservableResponse<>();

    private ObservableResponse<List<BabyInfoRes>> babyList = new ObservableResponse<>();

    /**
     * The server's Boolean answer to a removal is passed on as received, so false can arrive
     * through the success callback.
     */
    private ObservableResponse<Boolean> deleteResult = new ObservableResponse<>();

    /**
     * Server message of a failed removal that handleResultCode did not take.
     */
    private ObservableResponse<String> deleteError = new ObservableResponse<>();

    public FamilyViewModel(@NonNull Application application) {
        super(application);
        // model is the shared HttpModel instance, assigned after the base constructor has run.
        model = HttpModel.getInstance();
    }

    public ObservableResponse<FamilyCustomerResponse> getCustomerResponse() {
        return customerResponse;
    }

    public ObservableResponse<List<BabyInfoRes>> getBabyList() {
        return babyList;
    }

    public ObservableResponse<Boolean> getDeleteResult() {
        return deleteResult;
    }

    public ObservableResponse<String> getDeleteError() {
        return deleteError;
    }

    public void loadCustomers() {
        model.getFamilyCustomer(UserDbModel.getUserId(), new HttpCallback<FamilyCustomerResponse>() {
            @Override
            public void onSuccess(FamilyCustomerResponse response) {
                customerResponse.setValue(response);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }

    public void loadBabies() {
        model.getBabyList(new HttpCallback<List<BabyInfoRes>>() {
            @Override
            public void onSuccess(List<BabyInfoRes> data) {
                // A null list from the server is stored as is.
                babyList.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }

    /**
     * The stored user removes the parent with the given customer id from the family.
     */
    public void deleteCustomer(int customerId) {
        model.deleteCustomer(UserDbModel.getUserId(), customerId, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                deleteResult.setValue(result);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                // When handleResultCode returns true, the code has been dealt with by the base
                // class and no message is stored.
                if (!handleResultCode(code)) {
                    deleteError.setValue(msg);
                }
            }
        });
    }
}
