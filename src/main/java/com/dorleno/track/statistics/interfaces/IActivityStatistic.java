/*
 * Marker interface that adds nothing beyond Android's activity lifecycle callback methods.
 */
package com.dorleno.track.statistics.interfaces;

import android.app.Application;

public interface IActivityStatistic extends Application.ActivityLifecycleCallbacks {
}
