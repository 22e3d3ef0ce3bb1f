/*
 * Backs an order list screen. loadOrders pages through orders into orderList, loadDefaultAddress
 * picks one shipping address into defaultAddress, and confirmAddress sends an edited address and
 * reports the outcome in addressConfirmed. Each request is asynchronous, and its result reaches
 * the view through these observables. Only a failed order load goes through the base onError.
 * Address failures are logged, and a failed confirm also shows a toast and publishes false.
 */
package com.belneno.mm.mine.order;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.bean.AddressBean;
import com.zenlenix.net.bean.OrderBean;
import com.zenlenix.net.model.HttpModel;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OrderViewModel extends BaseViewModel<HttpModel> {
    /**
     * Sent with every loadOrders call; the caller supplies only the page index.
     */
    private static final int PAGE_SIZE = 10;

    public ObservableResponse<ListResponse<OrderBean>> orderList = new ObservableResponse<>();

    public ObservableResponse<AddressBean> defaultAddress = new ObservableResponse<>();
    public ObservableResponse<Boolean> addressConfirmed = new ObservableResponse<>();

    public OrderViewModel(@NonNull Application application) {
        super(application);
        // Assigns the shared HttpModel to the base model field that loadOrders and
        // loadDefaultAddress call through.
        model = HttpModel.getInstance();
    }

    public void loadOrders(int pageIndex) {
        model.getOrderList(pageIndex, PAGE_SIZE, new HttpCallback<ListResponse<OrderBean>>() {
            @Override
            public void onSuccess(ListResponse<OrderBean> data) {
                orderList.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }

    public void loadDefaultAddress() {
        model.getCustomerAddress(new HttpCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                // A null or empty list publishes null, so the observer can tell that there is no
                // address.
                if (data == null || data.isEmpty()) {
                    defaultAddress.setValue(null);
                } else {
                    for (AddressBean addressBean : data) {
                        // The first address whose isDefault is the string "1" wins; if none is
                        // marked, the first entry is used. For example, isDefault values "0", "1",
                        // "1" select the second address.
                        if ("1".equals(addressBean.isDefault)) {
                            defaultAddress.setValue(addressBean);
                            return;
                        }
                    }
                    defaultAddress.setValue(data.get(0));
                }
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                // Only logs, so defaultAddress keeps its previous value and observers get no
                // update.
                XLogger.i("code:" + code + ",msg:" + msg);
            }
        });
    }

    public void confirmAddress(AddressBean addressBean) {
        HttpModel.getInstance().updateCustomerAddress(addressBean, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    ToastUtils.show("确认地址成功");
                } else {
                    ToastUtils.show("确认地址失败");
                }
                // Publishes the server's Boolean as it came back, true or false, after the
                // matching toast.
                addressConfirmed.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                XLogger.i("code:" + code + ",msg:" + msg);
                ToastUtils.show(msg);
                // Publishing false here lets the observer handle a network failure the same way as
                // a refusal.
                addressConfirmed.setValue(false);
            }
        });
    }
}
