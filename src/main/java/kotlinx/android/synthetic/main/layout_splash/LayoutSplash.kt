// Stands in for the kotlin-android-extensions synthetic views of layout layout_splash (that plugin is gone from Kotlin 2).
package kotlinx.android.synthetic.main.layout_splash

import android.app.Activity
import android.view.View
import com.app.ui.view.TimedContentView
import com.xy.powersave.wishess.R

/**
 * Each read does a fresh findViewById in the current content view, so it must come after
 * setContentView with this layout.
 */
val Activity.gksnwd: View get() = findViewById(R.id.gksnwd)
val Activity.wnvfr: TimedContentView get() = findViewById(R.id.wnvfr)
