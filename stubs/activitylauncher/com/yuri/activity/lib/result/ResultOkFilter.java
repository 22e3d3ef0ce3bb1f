// Stand-in for the com.yuri.activity.lib result filter: lets only RESULT_OK results through.
package com.yuri.activity.lib.result;

import android.app.Activity;

import io.reactivex.functions.Predicate;

public class ResultOkFilter implements Predicate<ActivityResult> {
    @Override
    public boolean test(ActivityResult result) {
        return result.getResultCode() == Activity.RESULT_OK;
    }
}
