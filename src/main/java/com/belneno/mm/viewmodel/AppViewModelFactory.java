/*
 * Supplies one process-wide ViewModel factory tied to the Application, so that any
 * AndroidViewModel subclass can be built through its one-argument Application constructor.
 * getInstance creates the instance lazily, using double-checked locking on the class object and a
 * volatile field. clearInstance drops the instance, and the next getInstance builds a new one
 * around whatever Application it is given then. create uses reflection for AndroidViewModel
 * subclasses and hands every other class to the base factory's no-argument path.
 */
package com.belneno.mm.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.VisibleForTesting;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 工厂模式创建ViewModel
 */
public class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    //创建单例
    @SuppressLint("StaticFieldLeak")
    private static volatile AppViewModelFactory instance;

    /**
     * Once the instance exists, the argument is ignored, so the Application from the first call is
     * the one every ViewModel receives.
     */
    public static AppViewModelFactory getInstance(Application application) {

        if (instance == null) {
            synchronized (AppViewModelFactory.class) {
                // The second null check runs under the lock, so two threads that both pass the
                // first check still create only one factory.
                if (instance == null) {
                    instance = new AppViewModelFactory(application);
                }
            }
        }
        return instance;
    }

    @VisibleForTesting
    public static void clearInstance() {
        instance = null;
    }

    private final Application application;

    private AppViewModelFactory(Application application) {
        this.application = application;
    }

    /**
     * 创建ViewModel实例
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {

        /*
         *判断传进的modelClass 是否是 AndroidViewModel 的子类，
         *若是，传入application 参数，通过它的构造方法，创建ViewModel 实例
         */
        if (AndroidViewModel.class.isAssignableFrom(modelClass)) {

            //noinspection TryWithIdenticalCatches
            try {

                //获取modelClass的构造方法
                Constructor<?> constructor;
                // getConstructor finds only a public constructor taking exactly one Application,
                // and a class without one ends in the NoSuchMethodException branch.
                constructor = modelClass.getConstructor(Application.class);

                //用构造方法，创建viewModel实例
                return (T) constructor.newInstance(application);

            } catch (NoSuchMethodException e) {
                // Every reflective failure is rethrown unchecked with the class in the message and
                // the original exception as its cause, including an exception thrown inside the
                // ViewModel's own constructor (InvocationTargetException).
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        } else {
            /*
             *否则，用super.create 创建实例
             */
            return super.create(modelClass);
        }
    }
}
