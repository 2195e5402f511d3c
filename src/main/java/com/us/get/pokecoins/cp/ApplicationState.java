/*
 * Application subclass that stores itself as a static context when the process starts and lazily
 * builds one shared fixed-size thread pool for background work. Other code reaches both through
 * static getters, so getAppContext only works after onCreate has run, and every caller of
 * getExecutorService shares the same pool. The data listener callbacks are implemented with empty
 * bodies.
 */
package com.us.get.pokecoins.cp;

import android.app.Application;
import android.content.Context;

import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.network.NetworkManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * This class runs when the application is started; it also implements the data listener interface.
 */
public class ApplicationState extends Application implements IDataResponseEventListener {
    public static String TAG = Application.class.getSimpleName();
    public static boolean isAppOnFront = false;
    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static Context mAppContext;
    /**
     * Two threads per available core; on a four-core device this gives a pool of 8 threads.
     */
    private static final int SA_THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;
    private static ExecutorService sAppExecutorService; // this ExecutorService is used to run tasks in
    // background
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    public Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            mUncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept statically so code without its own Context can reach one through getAppContext.
        mAppContext = this;
    }

    public static Context getAppContext() {
        return mAppContext.getApplicationContext();
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> values) {
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String errorMsg) {
    }

    // Creating an ExecutorService to run tasks in background
    public static ExecutorService getExecutorService() {
        // The pool is created on the first call and reused by every later call.
        if (sAppExecutorService == null) {

            sAppExecutorService = Executors.newFixedThreadPool(SA_THREAD_POOL_SIZE, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    // Names each worker after its own thread id, so id 42 becomes Thread-42 and
                    // pool threads are recognisable in logs.
                    t.setName("Thread-" + t.getId());
                    return t;
                }
            });
        }

        return sAppExecutorService;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        // The cast holds because the pool comes from Executors.newFixedThreadPool, which returns a
        // ThreadPoolExecutor.
        return (ThreadPoolExecutor) getExecutorService();
    }
}
