/*
 * Keeps a static stack of open activities. addActivity pushes, removeActivity drops a given one,
 * and remove2Activity pops and finishes the top two.
 */
package com.britevel.crv.mss.rfHelper.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    /**
     * Lazy singleton with no locking. The stack is static, so every instance would share it
     * anyway.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭当前及上一个页面
     */
    public void remove2Activity() {
        // Stops early when the stack runs out, so one entry or none is handled. Popping before
        // finish takes each activity off the stack even before it closes.
        for (int i = 0; i < 2 && !activityStack.isEmpty(); i++) {
            activityStack.pop().finish();
        }
    }
}
