/*
 * Tracks the app's live activities in one process-wide instance, which MyApplication.onCreate
 * registers for lifecycle callbacks. Each created activity is added once and removed when it is
 * destroyed, so AppExit can finish whatever is still open.
 */
package com.tordalia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the running activities so the app can close them all. */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /**
     * Made on first use by the synchronized getter, so concurrent first calls still share one
     * instance.
     */
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStack getActivityManager() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity a) {
        // The contains check stops an activity being listed twice when it is added by hand as well
        // as through onActivityCreated.
        if (!activities.contains(a)) {
            activities.add(a);
        }
    }

    public void removeActivity(Activity a) {
        activities.remove(a);
    }

    /** Finishes every activity of the app. */
    public void AppExit() {
        // Loops over a copy, so the loop is unaffected if the live list changes while activities
        // finish.
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        // The list is cleared at once rather than waiting for each onActivityDestroyed; those
        // later callbacks then find nothing to remove.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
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
