/*
 * Tracks pushed BaseActivity instances in one static list, created on the first push, and finishes
 * them in three ways: all at once when five or more are held, all without clearing the list, or
 * only the most recent one. Every method returns early while nothing has been pushed.
 */
package com.belneno.mm.activity;

import android.app.Activity;

import com.zenlenix.widgets.BaseActivity;
import com.yuri.xlog.XLogger;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static List<BaseActivity> activities;

    public static void push(BaseActivity activity) {
        if (activities == null)
            activities = new ArrayList<BaseActivity>();
        activities.add(activity);
    }

    /**
     * 页面数达到 5 个时关闭全部页面
     *
     * @return 是否已关闭
     */
    public static boolean finishIfFull() {
        if (activities == null) return false;
        XLogger.e("size:" + activities.size());
        // With five or more entries, finishes each one and empties the list, so the count restarts
        // from zero.
        if (activities.size() >= 5) {
            for (BaseActivity activity : activities) {
                activity.finish();
            }
            activities.clear();
            return true;
        }
        return false;
    }

    public static void finishAll() {
        if (activities == null) return;
        // Finished entries stay in the list, so later calls see them again; entries already
        // finishing are skipped.
        for (Activity activity : activities) {
            if (activity.isFinishing()) continue;
            XLogger.e(activity.getLocalClassName());
            activity.finish();
        }
    }

    public static void popAndFinish() {
        if (activities == null) return;
        int size = activities.size();
        if (size >= 1)  {
            Activity activity = activities.get(size - 1);
            if (activity != null) activity.finish();
            activities.remove(size - 1);
        }
    }

}
