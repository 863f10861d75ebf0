/*
 * Picks the runtime platform once, when the class loads. If android.os.Build can be loaded it
 * picks the Android variant, otherwise the plain one. get hands out that single instance. On
 * Android, execute posts the runnable to the main thread through a Handler; otherwise it runs the
 * runnable on a cached thread pool.
 */
package com.minozo.overseas.sdk.framework.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform  {
    /**
     * Initialised once during class loading, so findPlatform runs a single time per class loader.
     */
    private static final Platform platform = findPlatform();

    private static Platform findPlatform() {
        try {
            Class.forName("android.os.Build");
            return new AndroidPlatform();
        } catch (ClassNotFoundException ignored) {

        }


        return new Platform();

    }

    public static Platform get (){
        // Logs the chosen platform class through OkHttpLog, which prints only when its flag is on.
        OkHttpLog.logError(platform.getClass().toString());
        return platform;
    }

    public Executor createExecutor(){
        return Executors.newCachedThreadPool();
    }

    /**
     * createExecutor is called on every execute, so on the plain platform each call builds a fresh
     * cached pool.
     */
    public void execute(Runnable runnable){
        createExecutor().execute(runnable);
    }

    static class AndroidPlatform extends Platform{
        public Executor createExecutor(){
            return new MainThreadExecutor();
        }
        static class MainThreadExecutor implements Executor{
            /**
             * Bound to the main looper, so posted commands run on the UI thread whatever thread
             * calls execute.
             */
            private final Handler handler = new Handler(Looper.getMainLooper());
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        }
    }
}
