// Stands in for the kotlin-android-extensions synthetic views of layout layout_electricity (that plugin is gone from Kotlin 2).
package kotlinx.android.synthetic.main.layout_electricity

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.xy.powersave.wishess.R

/**
 * Several names here also exist in the battery status package, where vsntb_xobwdp is an ImageView
 * rather than a View. The package a caller imports decides which declaration applies.
 */
val Activity.bxrzcjk: View get() = findViewById(R.id.bxrzcjk)
val Activity.zhodtt_zaep: FrameLayout get() = findViewById(R.id.zhodtt_zaep)
val Activity.vsntb_xobwdp: View get() = findViewById(R.id.vsntb_xobwdp)
val Activity.koappag: View get() = findViewById(R.id.koappag)
