/*
 * Keeps registered activities in a list, not a set, so each addActivity needs one matching
 * removeActivity.
 */
package com.androidx.utils

import android.app.Activity

/** The stack of open activities; every base activity registers here so popAllActivity closes them all. */
object PlateInsideActivityUtil {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) = activities.add(activity)
    fun removeActivity(activity: Activity) = activities.remove(activity)
    /**
     * Finishes the activities from a copy of the list, so removals during the loop cannot disturb
     * it.
     */
    fun popAllActivity() = activities.toList().forEach { it.finish() }
}
