/*
 * Keeps the application context in a static field set in onCreate, so getContext returns null only
 * when called before the application object has been created.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context for code that has none of its own, such as
 * WordAdapter's view holders reading preferences.
 */
public class AppContextProvider extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
