/*
 * Wraps a platform AlertDialog built through a small Builder that passes the title, message,
 * cancelable flag and two buttons straight to AlertDialog.Builder.
 */
package com.zenlenix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * Message dialog with a title and up to two buttons; a button closes it before its listener
 * runs.
 */
public class CommonDialog {

    private final AlertDialog mDialog;

    private CommonDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public void show(Activity activity) {
        // The activity is only checked, not used for display: the dialog shows in the context
        // given to builder, and is skipped if the activity is finishing.
        if (!activity.isFinishing()) {
            mDialog.show();
        }
    }

    public void show(Fragment fragment) {
        // Nothing is shown when the fragment is not attached to an activity.
        if (fragment.getActivity() != null) {
            show(fragment.getActivity());
        }
    }

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        /**
         * This constructor is package-private; outside code gets a Builder from
         * CommonDialog.builder.
         */
        Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public CommonDialog build() {
            // Each build creates a new AlertDialog from the settings collected so far.
            return new CommonDialog(mBuilder.create());
        }
    }
}
