/*
 * Backs the purchased-product screens. Paged course and material lists go through the
 * CourseHttpModel base model, while the baby list and address calls use the shared HttpModel.
 * loadBabyList keeps the account's babies in babyList, which findBabyById searches. switchBaby
 * asks the server to make a baby current. On a true answer it records that baby as the app's
 * current one, saves it to the local database and posts it on the "baby_switch" bus channel.
 * Address loading and confirmation pick and report addresses the same way as in OrderViewModel,
 * and course and material failures go to onError.
 */
package com.belneno.mm.mine.product;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.BaseApplication;
import com.zenlenix.ObservableResponse;
import com.zenlenix.bus.LiveDataEventBus;
import com.zenlenix.db.Baby;
import com.zenlenix.db.model.BabyDbModel;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.bean.AddressBean;
import com.zenlenix.net.bean.BabyInfoRes;
import com.zenlenix.net.bean.ProductCourseBean;
import com.zenlenix.net.bean.ProductMaterialBean;
import com.zenlenix.net.model.CourseHttpModel;
import com.zenlenix.net.model.HttpModel;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProductViewModel extends BaseViewModel<CourseHttpModel> {
    /**
     * Page size for both the course and material requests.
     */
    private static final int PAGE_SIZE = 10;

    public ObservableResponse<ListResponse<ProductCourseBean>> courseList = new ObservableResponse<>();
    public ObservableResponse<ListResponse<ProductMaterialBean>> materialList = new ObservableResponse<>();

    public ObservableResponse<Boolean> addressConfirmed = new ObservableResponse<>();

    public ObservableResponse<AddressBean> defaultAddress = new ObservableResponse<>();

    public ObservableResponse<BabySwitchResult> babySwitchResult = new ObservableResponse<>();

    public ObservableResponse<String> errorMessage = new ObservableResponse<>();

    /**
     * Null until loadBabyList succeeds, and a failed load leaves it unchanged. No observable fires
     * when it is set, so callers read it later.
     */
    public List<BabyInfoRes> babyList;

    public ProductViewModel(@NonNull Application application) {
        super(application);
        model = CourseHttpModel.getInstance();
    }

    /**
     * babyId is a boxed Integer passed through unchanged, so a null id reaches the request as
     * null. The status string is passed as given.
     */
    public void loadProductCourses(Integer babyId, String status, int pageIndex) {
        XLogger.e("babyId:" + babyId + ",productStatus:" + status);
        model.getProductCourse(babyId, status, pageIndex, PAGE_SIZE, new HttpCallback<ListResponse<ProductCourseBean>>() {
            @Override
            public void onSuccess(ListResponse<ProductCourseBean> data) {
                courseList.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }

    public void loadProductMaterials(int pageIndex) {
        model.getProductMaterial(pageIndex, PAGE_SIZE, new HttpCallback<ListResponse<ProductMaterialBean>>() {
            @Override
            public void onSuccess(ListResponse<ProductMaterialBean> data) {
                materialList.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
            }
        });
    }

    public void loadBabyList() {
        HttpModel.getInstance().getBabyList(new HttpCallback<List<BabyInfoRes>>() {
            @Override
            public void onSuccess(List<BabyInfoRes> data) {
                // Each success replaces the whole list with the server's.
                babyList = data;
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                XLogger.i("code:" + code + ",msg:" + msg);
            }
        });
    }

    public void loadDefaultAddress() {
        HttpModel.getInstance().getCustomerAddress(new HttpCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                if (data == null || data.isEmpty()) {
                    defaultAddress.setValue(null);
                } else {
                    for (AddressBean addressBean : data) {
                        // The first address with isDefault "1" wins; otherwise the first entry is
                        // published, and an empty or null list publishes null.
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
                addressConfirmed.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                XLogger.i("code:" + code + ",msg:" + msg);
                ToastUtils.show(msg);
                addressConfirmed.setValue(false);
            }
        });
    }

    public BabyInfoRes findBabyById(int babyId) {
        // A linear scan that returns the first baby with a matching babyId, or null if none
        // matches. babyList must already be loaded, since the loop reads its size.
        for (int i = 0; i < babyList.size(); i++) {
            if (babyId == babyList.get(i).babyId) {
                return babyList.get(i);
            }
        }
        return null;
    }

    public void switchBaby(BabyInfoRes babyInfo) {
        // A null baby sends no request and publishes nothing, so findBabyById's result can be
        // passed in directly.
        if (babyInfo == null) {
            return;
        }
        model.babySelect(babyInfo.babyId, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The result is published for both true and false answers and carries the
                // requested id, so the observer can tell a refusal from a success.
                BabySwitchResult result = new BabySwitchResult();
                result.selected = data;
                result.babyId = babyInfo.babyId;
                babySwitchResult.setValue(result);
                if (data) {
                    // The app-wide babyId is set first. The database save then returns the stored
                    // Baby, and that object is what other listeners receive on "baby_switch".
                    BaseApplication.instance.setBabyId(babyInfo.babyId);
                    Baby baby = BabyDbModel.save(babyInfo);
                    LiveDataEventBus.with("baby_switch").setValue(baby);
                }
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                // The base class's handleResultCode gets the code first. Only when it reports the
                // code as not handled is the message published to errorMessage.
                if (!handleResultCode(code)) {
                    errorMessage.setValue(msg);
                }
            }
        });
    }

    /**
     * Pairs the server's answer with the requested baby id. As a non-static inner class, each
     * instance holds a reference to its ProductViewModel.
     */
    public class BabySwitchResult{
        public boolean  selected;
        public int babyId;
    }
}
