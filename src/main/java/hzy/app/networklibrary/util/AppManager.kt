package hzy.app.networklibrary.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.Stack

/**
 * Keeps the app's open activities, oldest first, and which one is in front. The base App registers it
 * for the activities' lifecycle; activities outside that can add and clear themselves.
 */
object AppManager : Application.ActivityLifecycleCallbacks {
    private val activityStack = Stack<Activity>()
    private var resumedActivity: Activity? = null

    fun addActivity(activity: Activity) {
        if (!activityStack.contains(activity)) activityStack.add(activity)
    }

    fun clearCurrentActivity(activity: Activity) {
        activityStack.remove(activity)
        if (resumedActivity === activity) resumedActivity = null
    }

    /** Whether the activity of that class is the one the user sees now. */
    fun isForeground(context: Context, className: String): Boolean {
        return resumedActivity?.javaClass?.name == className
    }

    fun finishAllActivity() {
        for (activity in ArrayList(activityStack)) {
            activity.finish()
        }
        activityStack.clear()
    }

    /** Finishes every activity but the newest one. */
    fun finishAllActivityExcludeCurrent() {
        if (activityStack.isEmpty()) return
        val current = activityStack.peek()
        for (activity in ArrayList(activityStack)) {
            if (activity !== current) {
                activity.finish()
                activityStack.remove(activity)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        addActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        clearCurrentActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
