/*
 * Reading context before it is assigned throws UninitializedPropertyAccessException.
 */
package com.core.app

import android.content.Context

/** The application context, set by App.onCreate, for the code that reads it globally. */
object AppGlobals {
    lateinit var context: Context
}
