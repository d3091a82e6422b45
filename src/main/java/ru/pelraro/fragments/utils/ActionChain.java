/*
 * Collects runnables with then(), and start() hands one task to the activity's UI thread that runs
 * them all in insertion order.
 */
package ru.pelraro.fragments.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps that run in order on the activity's UI thread once start() is called.
 */
public class ActionChain {

    private final Activity mActivity;
    private final List<Runnable> mSteps = new ArrayList<Runnable>();

    private ActionChain(Activity activity) {
        mActivity = activity;
    }

    public static ActionChain from(Activity activity) {
        return new ActionChain(activity);
    }

    public ActionChain then(Runnable step) {
        mSteps.add(step);
        return this;
    }

    public void start() {
        // runOnUiThread runs at once on the UI thread, else posts; the list is read when the task
        // runs, and a throwing step stops the steps after it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Runnable step : mSteps) {
                    step.run();
                }
            }
        });
    }
}
