package com.belneno.mm.activity

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.belneno.mm.viewmodel.AppViewModelFactory

// 通过扩展函数的方式，快速获取 ViewModel 实例
fun <T : ViewModel> AppCompatActivity.obtainViewModel(viewModelClass: Class<T>) =
        ViewModelProviders.of(this, AppViewModelFactory.getInstance(application)).get(viewModelClass)

// 扩展函数，快速获取 Fragment 中的 ViewModel 实例
fun <T : ViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>) =
        ViewModelProviders.of(this, AppViewModelFactory.getInstance(activity?.application)).get(viewModelClass)
