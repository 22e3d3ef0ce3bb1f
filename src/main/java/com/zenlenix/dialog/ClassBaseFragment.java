/*
 * Builds dialog fragments from a Builder whose settings travel in the fragment's arguments Bundle.
 * buildArguments copies the builder's Bundle and adds a Binder that holds the builder itself,
 * which is how the fragment later reaches listeners that cannot be put in a Bundle. onCreate
 * applies the cancelable flag, onCreateView inflates the layout, onViewCreated runs initViews and
 * then populate, and onStart applies any stored window size. onCancel forwards to the builder's
 * cancel listener, while the result listener lives only in the fragment instance.
 */
package com.zenlenix.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenix.callback.ResultCallback;

/**
 * Dialog page built by a {@link Builder}: getLayoutId gives its content, initViews finds the
 * views, populate fills them, and notifyResult hands a result of type R to the listener. D is the
 * dialog's own type, returned by setOnResultListener.
 */
public abstract class ClassBaseFragment<R, D extends ClassBaseFragment> extends DialogFragment {

    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_BUILDER = "builder";

    /**
     * Set by setOnResultListener and held only by this instance, not in the arguments.
     */
    private ResultCallback<R> mListener;

    protected abstract int getLayoutId();

    protected void initViews(View view) {
    }

    protected void populate(DialogViewHolder holder) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key means cancelable, so a builder that never called setCancelable gives a
            // dialog that can be cancelled.
            setCancelable(getArguments().getBoolean(KEY_CANCELABLE, true));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initViews runs before populate, so fields found in initViews are ready when populate
        // fills them.
        populate(new DialogViewHolder(view));
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        // The size is applied in onStart, once the dialog exists. Without setSize or
        // setFullWidth(true), the window keeps its default size; setSize always stores width and
        // height together.
        if (getDialog() != null && args != null && args.containsKey(KEY_WIDTH)) {
            getDialog().getWindow().setLayout(args.getInt(KEY_WIDTH), args.getInt(KEY_HEIGHT));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Builder builder = getBuilder();
        if (builder != null && builder.mCancelListener != null) {
            builder.mCancelListener.onCancel(dialog);
        }
    }

    /**
     * The builder that made this dialog, while it is in memory (it carries the listeners).
     */
    protected Builder getBuilder() {
        IBinder binder = getArguments() == null ? null : getArguments().getBinder(KEY_BUILDER);
        // Returns null when there are no arguments, no binder under the key, or a binder that is
        // not a BuilderRef.
        return binder instanceof BuilderRef ? ((BuilderRef) binder).builder : null;
    }

    @SuppressWarnings("unchecked")
    public D setOnResultListener(ResultCallback<R> listener) {
        mListener = listener;
        return (D) this;
    }

    protected void notifyResult(R result) {
        if (mListener != null) {
            mListener.onResult(result);
        }
    }

    public void show(FragmentActivity activity) {
        // Both show methods tag the fragment with the dialog's class name.
        show(activity.getSupportFragmentManager(), getClass().getName());
    }

    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager(), getClass().getName());
    }

    /**
     * Carries the builder by reference inside a Bundle, since putBinder can store a Binder while a
     * plain Builder object cannot go into a Bundle.
     */
    private static class BuilderRef extends Binder {
        final Builder builder;

        BuilderRef(Builder builder) {
            this.builder = builder;
        }
    }

    /**
     * Collects the dialog's settings; build creates the dialog with buildArguments() as its
     * arguments.
     */
    public abstract static class Builder {
        private final Context mContext;
        private final Bundle mArgs = new Bundle();
        private DialogInterface.OnCancelListener mCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * Back to the defaults: cancelable, default size.
         */
        public Builder prepare() {
            // Only the arguments are cleared; the cancel listener and any fields kept by
            // subclasses stay as they were.
            mArgs.clear();
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mArgs.putBoolean(KEY_CANCELABLE, cancelable);
            return this;
        }

        public Builder setSize(int width, int height) {
            mArgs.putInt(KEY_WIDTH, width);
            mArgs.putInt(KEY_HEIGHT, height);
            return this;
        }

        public Builder setFullWidth(boolean fullWidth) {
            // Passing false does nothing, so an earlier setSize or setFullWidth(true) stays in
            // effect.
            if (fullWidth) {
                setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        protected Bundle getArgs() {
            return mArgs;
        }

        public Bundle buildArguments() {
            // Because of the copy, later builder calls do not change dialogs already built, yet
            // the BuilderRef still points at this same builder, so listener changes do reach them.
            Bundle args = new Bundle(mArgs);
            args.putBinder(KEY_BUILDER, new BuilderRef(this));
            return args;
        }

        public abstract ClassBaseFragment build();

        public ClassBaseFragment create() {
            return build();
        }
    }
}
