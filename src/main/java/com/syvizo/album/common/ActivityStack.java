/*
 * Keeps a process-wide, last-in-first-out record of open AbsActivity screens. Callers push a
 * screen as it opens and remove or finish it as it closes. finishAll pops from the top, so the
 * most recently pushed screen finishes first, and then it clears the AppUtil references to the
 * current and main activity.
 */
package com.syvizo.album.common;

import com.syvizo.album.activity.AbsActivity;
import com.syvizo.album.util.AppUtil;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {

    /**
     * Static and shared by all callers; the bottom element is the earliest pushed screen.
     */
    private static Stack<AbsActivity> activities = new Stack<AbsActivity>();
    private static int maxStackSize = Integer.MAX_VALUE;

    private ActivityStack() {

    }

    /**
     * 结束指定的Activity
     */
    public static void finishActivity(AbsActivity activity) {
        // A null argument does nothing, which lets finishAll pass popTopActivity's null result
        // without a check; remove is a no-op when the activity was already popped.
        if (activity != null) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * 弹出最顶层的Activity
     */
    public static AbsActivity popTopActivity() {
        // Returns null instead of throwing EmptyStackException when nothing is tracked.
        return !activities.isEmpty() ? activities.pop() : null;

    }

    public static AbsActivity getLastActivity() {
        // lastElement is the top of the stack, so this peeks at the newest activity without
        // removing it.
        return !activities.isEmpty() ? activities.lastElement() : null;
    }

    public static synchronized void removeActivity(AbsActivity a){
        if(a != null && activities.size() > 0){
            activities.remove(a);
        }
    }

    /**
     * 压入Activity
     */
    public static void pushActivity(AbsActivity act) {
        if (act != null && activities != null) {
            activities.push(act);
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAll() {
        while (!activities.isEmpty()) {
            // Each pass pops first, so the remove inside finishActivity finds nothing; the loop
            // stops once the stack is empty.
            finishActivity(popTopActivity());
        }
        activities.clear();
        AppUtil.currentActivity = null;
        AppUtil.mainActivity = null;
    }

    /**
     * 获取Activity的数量
     */
    public static int getActivityCount() {
        return activities != null ? activities.size() : 0;
    }

    public static ArrayList<AbsActivity> getActivityList() {
        // Returns a snapshot copy, so edits to the returned list leave the stack unchanged.
        return new ArrayList<AbsActivity>(activities);
    }
}
