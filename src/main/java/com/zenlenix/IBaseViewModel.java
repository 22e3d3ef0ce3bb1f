package com.zenlenix;

/**
 * A screen that owns a view model: it hands the view model out and observes its events.
 */
public interface IBaseViewModel<T> {

    T getViewModel();

    void subscribeToNavigationChanges(T viewModel);
}
