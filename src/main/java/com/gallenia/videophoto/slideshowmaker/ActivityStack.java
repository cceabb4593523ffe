/*
 * Tracks the activities that are alive so that one screen can finish all open screens of a given
 * class through the single shared instance. Each activity is added when it is created and removed
 * when it is destroyed. Only the create and destroy callbacks touch the list, and the other
 * lifecycle callbacks do nothing.
 */
package com.gallenia.videophoto.slideshowmaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, so that a screen can close others (the application registers it).
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * Kept in creation order, and holds only activities not yet destroyed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy so that removals from the list cannot disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Matches the exact class only, so subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
