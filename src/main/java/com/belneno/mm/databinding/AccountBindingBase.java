/*
 * Abstract base for an account screen binding. It holds the views that take clicks, plus the
 * handler and view model variables, which are marked @Bindable. A concrete subclass maps the
 * layout's views, passes them to the constructor and implements both setters. Unlike
 * ActivityAccountBinding, the click variable here is called handler, and neither variable has a
 * getter.
 */
package com.belneno.mm.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.mm.mine.account.AccountActivity;
import com.belneno.mm.mine.account.AccountViewModel;

/**
 * Base of AccountBinding. Of the views AccountBinding passes in slot order, only the four tagged
 * ones that it wires to the handler are kept.
 */
public abstract class AccountBindingBase extends ViewDataBinding {
    /**
     * These view fields are final and set once in the constructor. They are the only views
     * reachable through this type.
     */
    @NonNull
    public final ImageView accountCashLayout;
    @NonNull
    public final TextView accountInviteLayout;
    @NonNull
    public final TextView accountGroupLayout;
    @NonNull
    public final TextView accountOrderLayout;
    /**
     * mHandler is written only through the subclass's setHandler. No getter is declared here.
     */
    @Bindable
    protected AccountActivity.Presenter mHandler;
    @Bindable
    protected AccountViewModel mViewModel;

    /**
     * The parameter order has to match the order in which the subclass passes its mapped views.
     * Many parameters share a type, so swapping two of them would still compile but bind the wrong
     * view.
     */
    protected AccountBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ConstraintLayout clAccountCash,
            ConstraintLayout iv2,
            ImageView accountCashLayout,
            ImageView iv1,
            TextView accountInviteLayout,
            TextView tvMoneyWx,
            TextView tvMoneyGold,
            TextView tvOnlineInvite,
            TextView tvMoneyInvite,
            TextView accountGroupLayout,
            TextView accountOrderLayout,
            TextView tvMoneyAli,
            TextView tvMoneyGroup,
            TextView tvOrder30Money,
            TextView tvOrder30Tip,
            TextView tvOrder7Money,
            TextView tvOrder7Tip,
            TextView tvOrderYesterdayMoney,
            TextView tvOrderYesterdayTip,
            TextView tvText1,
            TextView tvText2,
            TextView tvText3,
            TextView tvText5,
            TextView tvText6,
            TextView tvText7,
            TextView tvTextGroup,
            TextView tvMoneyCard,
            TextView tvText8,
            View viewAccountInvite,
            View viewDividerGroup,
            View viewDividerGroup1,
            View viewDividerGroup2,
            View viewDividerH1,
            View viewDividerH2,
            View viewDividerH3,
            View viewDividerInvite,
            View viewDividerP1,
            View viewDividerP2) {
        // localFieldCount is the number of observable fields the subclass watches, passed on
        // unchanged to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.accountCashLayout = accountCashLayout;
        this.accountInviteLayout = accountInviteLayout;
        this.accountGroupLayout = accountGroupLayout;
        this.accountOrderLayout = accountOrderLayout;
    }

    /**
     * Implementations decide whether setting the handler schedules a rebind.
     */
    public abstract void setHandler(@Nullable AccountActivity.Presenter handler);

    public abstract void setViewModel(@Nullable AccountViewModel viewModel);
}
