/*
 * Manages a single customer address that is saved only after SMS verification. loadAddress takes
 * the first address the server returns as the form to edit, or starts a blank form for the stored
 * user. sendSmsCode requests a code, and verifySmsCode checks it and then chains into saveAddress.
 * saveAddress copies the entered fields onto the form and either updates or creates the address,
 * depending on what loadAddress found. That choice reads isExistingAddress, which starts as false,
 * so if loadAddress has not finished first, a new address is created.
 */
package com.belneno.mm.mine.address;

import android.app.Application;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.User;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.bean.AddressBean;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.request.SmsCodeRequest;
import com.zenlenix.net.request.SmsValidCodeRequest;
import com.zenlenix.utils.ToastUtils;
import com.belneno.mm.viewmodel.BaseViewModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddressViewModel extends BaseViewModel<HttpModel> {
    //保存结果
    public ObservableResponse<Boolean> saveResult = new ObservableResponse<>();
    // 地址列表
    public ObservableResponse<List<AddressBean>> addressList = new ObservableResponse<>();

    // 短信发送结果
    public ObservableResponse<Boolean> smsSentResult = new ObservableResponse<>();

    // 短信校验结果
    public ObservableResponse<Boolean> smsVerifyResult = new ObservableResponse<>();


    /**
     * Sent as the type on both the send and the verify request, so both requests carry the same
     * type value.
     */
    private String smsType = "0000";

    /**
     * The form that is sent on save. When addresses exist, it is replaced with the first one.
     * Fields that saveAddress does not copy, such as customerId, keep whatever loadAddress put
     * there.
     */
    private AddressBean addressForm = new AddressBean();

    /**
     * Becomes true only when loadAddress finds at least one address. It makes saveAddress update
     * rather than create.
     */
    private Boolean isExistingAddress = false;

    private HttpModel httpModel = new HttpModel();

    public AddressViewModel(Application application) {
        super(application);
    }


    public void loadAddress() {
        httpModel.getCustomerAddress(new HttpCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> response) {
                if (response != null && response.size() > 0) {
                    // 取第一个地址
                    addressForm = response.get(0);
                    isExistingAddress = true;
                } else {
                    // For a null or empty list, only customerId is set on the blank form. The list
                    // is still published, even when it is null.
                    User user = UserDbModel.getUser();
                    addressForm.customerId = user.id;
                }
                addressList.setValue(response);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }

    public void sendSmsCode(String mobile) {
        SmsCodeRequest req = new SmsCodeRequest();
        req.mobile = mobile;
        req.type = smsType;
        httpModel.getSmsCode(req, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                smsSentResult.setValue(true);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
                ToastUtils.show(msg);
                smsSentResult.setValue(false);
            }
        });
    }

    /**
     * A true answer leads into saveAddress, whose outcome arrives through saveResult. A false
     * answer publishes nothing. A failed request publishes false to smsVerifyResult.
     */
    public void verifySmsCode(String mobile, String code, AddressBean address) {
        SmsValidCodeRequest req = new SmsValidCodeRequest();
        req.mobile = mobile;
        req.type = smsType;
        req.smsCode = code;
        httpModel.validSmsCode(req, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (response) {
                    saveAddress(address);
                }
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
                ToastUtils.show(msg);
                smsVerifyResult.setValue(false);
            }
        });
    }

    public void saveAddress(AddressBean address) {
        // Copies eight fields from the input onto addressForm instead of sending the input itself,
        // so the form keeps its customerId and any other loaded values.
        addressForm.address = address.address;
        addressForm.city = address.city;
        addressForm.mobile = address.mobile;
        addressForm.district = address.district;
        addressForm.province = address.province;
        addressForm.orderId = address.orderId;
        addressForm.gender = address.gender;
        addressForm.name = address.name;

        // Both branches report the same way: true plus a success toast, or false after onError and
        // a toast of the server's message.
        if (isExistingAddress) {
            httpModel.updateCustomerAddress(addressForm, new HttpCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    saveResult.setValue(true);
                    ToastUtils.show("保存成功");
                }

                @Override
                public void onFailure(int code, @NotNull String msg) {
                    onError(code, msg);
                    ToastUtils.show(msg);
                    saveResult.setValue(false);
                }
            });
        } else {
            httpModel.createCustomerAddress(addressForm, new HttpCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    saveResult.setValue(true);
                    ToastUtils.show("保存成功");
                }

                @Override
                public void onFailure(int code, @NotNull String msg) {
                    onError(code, msg);
                    ToastUtils.show(msg);
                    saveResult.setValue(false);
                }
            });
        }
    }
}
