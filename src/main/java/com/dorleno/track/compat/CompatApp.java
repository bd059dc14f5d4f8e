/*
 * Application subclass that only defers to the platform on creation; neither constructor sets any
 * state.
 */
package com.dorleno.track.compat;

import android.app.Application;

public class CompatApp extends Application {
    public CompatApp() {
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    public CompatApp(int i) {
    }
}
