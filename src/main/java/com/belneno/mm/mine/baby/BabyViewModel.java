/*
 * Holds the state of a baby edit screen. loadBabyInfo fetches a record by id, publishes it through
 * babyInfoData and keeps it as currentBaby. saveBaby and updateBaby copy form fields onto that
 * same currentBaby, send it to addBaby or updateBabyInfo, and signal success through saveDone.
 * Because currentBaby is shared, fields a caller does not copy, such as babyId, travel with the
 * save, so loading before updating keeps them. Failures go to the base onError; a failed load also
 * sets loadError, and a failed save also shows the message as a toast.
 */
package com.belneno.mm.mine.baby;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.utils.ToastUtils;
import com.zenlenix.net.bean.BabyInfoRes;
import com.zenlenix.net.model.HttpModel;
import com.belneno.mm.viewmodel.BaseViewModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class BabyViewModel extends BaseViewModel<HttpModel> {
    ObservableResponse<BabyInfoRes> babyInfoData = new ObservableResponse<>();
    ObservableResponse<Boolean> loadError = new ObservableResponse<>();
    ObservableResponse<Boolean> saveDone = new ObservableResponse<>();
    /**
     * Starts as an empty record, so saveBaby can build a new baby without a prior load. A
     * successful load replaces it with the loaded object.
     */
    private BabyInfoRes currentBaby = new BabyInfoRes();

    /**
     * Requests go through this HttpModel instance rather than the base model field, which this
     * constructor never assigns.
     */
    private HttpModel httpModel = new HttpModel();

    public BabyViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadBabyInfo(int babyId) {
        // An id of 0 means there is no baby to fetch. No request is made, so neither babyInfoData
        // nor loadError changes.
        if (babyId == 0) {
            return;
        }
        httpModel.getBabyInfo(babyId, new HttpCallback<BabyInfoRes>() {
            @Override
            public void onSuccess(BabyInfoRes data) {
                babyInfoData.setValue(data);
                // Keeping the loaded object lets a later updateBaby edit that instance, so the
                // server id and other loaded fields are sent back.
                currentBaby = data;
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                loadError.setValue(true);
                onError(code, msg);
            }
        });
    }

    public void saveBaby(BabyInfoRes babyInfo) {
        // Fields are copied onto currentBaby rather than sending babyInfo itself, so anything not
        // copied here keeps its earlier value.
        currentBaby.birthday = babyInfo.birthday;
        currentBaby.gender = babyInfo.gender;
        currentBaby.customerId = babyInfo.customerId;
        currentBaby.name = babyInfo.name;
        currentBaby.customerType = babyInfo.customerType;
        // A null or empty headimg keeps the current avatar. Otherwise the value is cut down by
        // extractUrl: a host ending ".com" followed by "/a/b.png?w=1" is stored as "a/b.png".
        if (babyInfo.headimg != null && !babyInfo.headimg.isEmpty()) {
            currentBaby.headimg = extractUrl(babyInfo.headimg);
        }
        httpModel.addBaby(currentBaby, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                saveDone.setValue(true);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
                ToastUtils.show(msg);
            }
        });
    }

    public void updateBaby(BabyInfoRes babyInfo) {
        // This copies the same fields as saveBaby except customerType, so the customerType already
        // on currentBaby is what gets sent.
        currentBaby.birthday = babyInfo.birthday;
        currentBaby.gender = babyInfo.gender;
        currentBaby.customerId = babyInfo.customerId;
        currentBaby.name = babyInfo.name;
        if (babyInfo.headimg != null && !babyInfo.headimg.isEmpty()) {
            currentBaby.headimg = extractUrl(babyInfo.headimg);
        }
        httpModel.updateBabyInfo(currentBaby, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                saveDone.setValue(true);
            }

            @Override
            public void onFailure(int code, @NotNull String msg) {
                onError(code, msg);
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Returns the first match of the pattern with everything up to and including its first slash,
     * and its closing "?", dropped. If nothing matches, the input is returned as is.
     */
    public String extractUrl(String avatar) {
        // \S* is greedy, so if the text has several "?" before any whitespace, the match runs to
        // the last of them.
        Pattern pattern = Pattern.compile("(\\.tv|\\.com|\\.cn)\\/\\S*\\?");
        Matcher matcher = pattern.matcher(avatar);
        if (matcher.find()) {
            String group = matcher.group(0);
            // Every match begins with the domain suffix and a "/" and ends with "?", so the suffix,
            // that slash and the "?" are removed.
            return group.substring(group.indexOf("/") + 1, group.length() - 1);
        } else {
            // A value that is already a bare path, such as "a/b.png", has no suffix and slash to
            // match, so passing it through again leaves it unchanged.
            return avatar;
        }
    }
}
