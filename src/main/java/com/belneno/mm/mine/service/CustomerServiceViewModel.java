/*
 * Requests the customer-service configuration through an HttpModel and publishes a successful
 * response on responseLiveData for observers. Nothing is fetched at construction, so a caller has
 * to invoke loadCustomerConfig before the observers see any value.
 */
package com.belneno.mm.mine.service;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.CustomerServiceResponse;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class CustomerServiceViewModel extends AndroidViewModel {

    /**
     * Holds only the latest successful response; a failed request leaves it unchanged.
     */
    public ObservableResponse<CustomerServiceResponse> responseLiveData=new ObservableResponse<>();

    private HttpModel httpModel=new HttpModel();

    public CustomerServiceViewModel(@Nonnull Application application) {
        super(application);
    }

    public void loadCustomerConfig(){
        httpModel.getCustomerConfig(new HttpCallback<CustomerServiceResponse>() {
            @Override
            public void onSuccess(CustomerServiceResponse customerServiceResponse) {
                responseLiveData.setValue(customerServiceResponse);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {

            }
        });

    }
}
