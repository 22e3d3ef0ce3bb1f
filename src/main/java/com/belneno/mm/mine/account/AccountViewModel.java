/*
 * Loads data for the account screens: a summary, paged withdrawals, invites and awards, two invite
 * counters, and a filtered group member list. Each load method makes one HttpModel request and
 * publishes the result to its observable field. Most failures go through onError, but a failed
 * counter load is only logged. Every paged request uses the same page size, and the caller
 * supplies the page number. The counters are strings so the view can bind them directly.
 */
package com.belneno.mm.mine.account;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.zenlenix.ObservableResponse;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.bean.AccountAwardBean;
import com.zenlenix.net.bean.AccountInviteBean;
import com.zenlenix.net.bean.AccountWithDrawsBean;
import com.zenlenix.net.bean.GroupMemberBean;
import com.zenlenix.net.model.HttpModel;
import com.zenlenix.net.response.AccountInvitesInfoResponse;
import com.zenlenix.net.response.AccountResponse;
import com.belneno.mm.viewmodel.BaseViewModel;
import com.yuri.xlog.XLogger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AccountViewModel extends BaseViewModel<HttpModel> {

    /**
     * Every paged request asks for this many items, so a page with fewer suggests the end of the
     * list.
     */
    private static final int PAGE_SIZE = 10;

    public ObservableResponse<AccountResponse> accountData = new ObservableResponse<>();

    public ObservableResponse<ListResponse<AccountWithDrawsBean>> withdrawsData = new ObservableResponse<>();

    public ObservableResponse<ListResponse<AccountInviteBean>> invitesData = new ObservableResponse<>();

    public ObservableResponse<ListResponse<AccountAwardBean>> awardsData = new ObservableResponse<>();

    public ObservableResponse<List<GroupMemberBean>> groupMembers = new ObservableResponse<>();
    /**
     * Both counters start at "0" and stay there until loadInvitesInfo succeeds.
     */
    public ObservableField<String> customerCount = new ObservableField<>();
    public ObservableField<String> orderCount = new ObservableField<>();

    public AccountViewModel(@NonNull Application application) {
        super(application);
        // Uses the shared HttpModel instance rather than creating a new one.
        model = HttpModel.getInstance();
        customerCount.set("0");
        orderCount.set("0");
    }

    /**
     * The response is published unchanged, replacing any earlier value.
     */
    public void loadAccount() {
        model.getAccount(new HttpCallback<AccountResponse>() {

            @Override
            public void onSuccess(AccountResponse data) {
                accountData.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                onError(code, message);
            }
        });
    }

    /**
     * Each call replaces withdrawsData with just the requested page. Any appending of pages is
     * left to the observer.
     */
    public void loadWithdraws(int page) {
        model.getAccountWidthDraws(page, PAGE_SIZE, new HttpCallback<ListResponse<AccountWithDrawsBean>>() {

            @Override
            public void onSuccess(ListResponse<AccountWithDrawsBean> data) {
                withdrawsData.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                onError(code, message);
            }
        });
    }

    /**
     * Same paging as loadWithdraws: the result replaces invitesData with one page.
     */
    public void loadInvites(int page) {
        model.getAccountInvites(page, PAGE_SIZE, new HttpCallback<ListResponse<AccountInviteBean>>() {

            @Override
            public void onSuccess(ListResponse<AccountInviteBean> data) {
                invitesData.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                onError(code, message);
            }
        });
    }

    /**
     * Converts both numbers to strings, so an inviteCustomerNum of 12 shows as "12".
     */
    public void loadInvitesInfo() {
        model.getAccountInvitesInfo(new HttpCallback<AccountInvitesInfoResponse>() {

            @Override
            public void onSuccess(AccountInvitesInfoResponse data) {
                customerCount.set(String.valueOf(data.inviteCustomerNum));
                orderCount.set(String.valueOf(data.inviteOrderNum));
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                // Failure is only logged, leaving the counters at their last values, which is "0"
                // before any success.
                XLogger.i("code:" + code + ",msg:" + message);
            }
        });
    }

    /**
     * Same paging as loadWithdraws, with each page replacing awardsData.
     */
    public void loadAwards(int page) {
        model.getAccoundAwards(page, PAGE_SIZE, new HttpCallback<ListResponse<AccountAwardBean>>() {
            @Override
            public void onSuccess(ListResponse<AccountAwardBean> data) {
                awardsData.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                onError(code, message);
            }
        });
    }

    /**
     * All four arguments are passed unchanged as strings.
     */
    public void loadGroupMembers(String startDate, String endDate, String sort, String sortType) {
        // The whole result replaces groupMembers, with no paging. Failures go through onError.
        model.getAccountGroupMember(startDate, endDate, sort, sortType, new HttpCallback<List<GroupMemberBean>>() {
            @Override
            public void onSuccess(List<GroupMemberBean> data) {
                groupMembers.setValue(data);
            }

            @Override
            public void onFailure(int code, @NotNull String message) {
                onError(code, message);
            }
        });
    }

}
