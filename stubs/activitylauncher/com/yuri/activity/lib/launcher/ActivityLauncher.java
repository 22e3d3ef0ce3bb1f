// Stand-in for the com.yuri.activity.lib activity launcher (not served by any registry): builds
// an Intent for a target activity, starts it, or starts it for a result that arrives as an Rx
// Observable through a headless support fragment added to the host activity.
package com.yuri.activity.lib.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.yuri.activity.lib.result.ActivityResult;

import java.io.Serializable;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ActivityLauncher {
    private final Context context;
    private final Fragment fragment;
    private final Intent intent = new Intent();

    private ActivityLauncher(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static ActivityLauncher from(Context context) {
        return new ActivityLauncher(context, null);
    }

    public static ActivityLauncher from(Fragment fragment) {
        return new ActivityLauncher(fragment.getContext(), fragment);
    }

    public ActivityLauncher target(Class<?> activityClass) {
        intent.setClass(context, activityClass);
        return this;
    }

    public ActivityLauncher putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityLauncher putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityLauncher putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityLauncher putExtra(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityLauncher putExtras(Bundle extras) {
        intent.putExtras(extras);
        return this;
    }

    public ActivityLauncher putStringArrayListExtra(String key, ArrayList<String> value) {
        intent.putStringArrayListExtra(key, value);
        return this;
    }

    public void start() {
        if (fragment != null) {
            fragment.startActivity(intent);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the target through a headless fragment of the host activity; the Observable emits
     * the one result the target returns (any result code), then completes.
     */
    public Observable<ActivityResult> startForResult() {
        FragmentActivity host = fragment != null ? fragment.getActivity() : hostOf(context);
        ResultFragment resultFragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        resultFragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction()
                .add(resultFragment, "ActivityLauncher" + System.identityHashCode(resultFragment))
                .commitAllowingStateLoss();
        return resultFragment.results;
    }

    private static FragmentActivity hostOf(Context context) {
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    /** Starts the intent once it is attached and hands the result on, then removes itself. */
    public static class ResultFragment extends Fragment {
        private static final int REQUEST_CODE = 1;
        final PublishSubject<ActivityResult> results = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult((Intent) getArguments().getParcelable("intent"), REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            results.onNext(new ActivityResult(resultCode, data));
            results.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
