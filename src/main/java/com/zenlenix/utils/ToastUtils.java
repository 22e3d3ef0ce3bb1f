/*
 * Shows short toasts, either with a given context or with the app-wide instance held by
 * BaseApplication.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenlenix.BaseApplication;

public class ToastUtils {

    public static void show(String msg) {
        show(BaseApplication.instance, msg);
    }

    public static void show(Context context, String msg) {
        // The application context keeps the toast from holding on to an Activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
