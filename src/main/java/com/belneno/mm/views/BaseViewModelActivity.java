/*
 * Activity base whose ViewModels all come from the shared AppViewModelFactory, so AndroidViewModel
 * subclasses receive the Application.
 */
package com.belneno.mm.views;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;

import com.zenlenix.widgets.BaseTitleActivity;
import com.belneno.mm.viewmodel.AppViewModelFactory;

/**
 * 使用ViewModel的基类
 */
public class BaseViewModelActivity extends BaseTitleActivity {

    /**
     * 通过AppViewModelFactory创建ViewModel
     */
    protected <T extends ViewModel> T createViewModel(Class<T> modelClass) {
        // ViewModelProviders scopes the instance to this activity, so repeated calls with the same
        // class return the same object.
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(modelClass);
    }
}
