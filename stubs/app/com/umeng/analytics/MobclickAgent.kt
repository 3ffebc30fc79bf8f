// Stand-in for Umeng analytics, which cannot be had: events are recorded nowhere.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    fun onEvent(context: Context?, eventId: String) {}
}
