package com.zenlenix.widgets.fragments;

/**
 * Page that loads once it is both prepared (its view is ready, setPrepared(true)) and visible to
 * the user, and has not loaded yet (setDataLoaded(true) once its data has arrived).
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private boolean mPrepared;
    private boolean mDataLoaded;

    protected abstract void lazyLoad();

    public void setPrepared(boolean prepared) {
        mPrepared = prepared;
        loadIfReady();
    }

    public void setDataLoaded(boolean loaded) {
        mDataLoaded = loaded;
    }

    /**
     * Loads again, now if the page is prepared and visible, otherwise once it is.
     */
    public void reloadData() {
        mDataLoaded = false;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        mPrepared = false;
        super.onDestroyView();
    }

    private void loadIfReady() {
        if (mPrepared && !mDataLoaded && getUserVisibleHint()) {
            lazyLoad();
        }
    }
}
