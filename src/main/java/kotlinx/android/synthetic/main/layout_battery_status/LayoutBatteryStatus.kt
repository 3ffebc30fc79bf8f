// Stands in for the kotlin-android-extensions synthetic views of layout layout_battery_status (that plugin is gone from Kotlin 2).
package kotlinx.android.synthetic.main.layout_battery_status

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.xy.powersave.wishess.R

/**
 * Each property looks its view up by id in the activity's current content view on every read and
 * keeps nothing. It must be read after setContentView with a layout holding that id. The declared
 * type is the cast target, so a view of another class throws ClassCastException at the read.
 */
val Activity.bxrzcjk: View get() = findViewById(R.id.bxrzcjk)
val Activity.zhodtt_zaep: FrameLayout get() = findViewById(R.id.zhodtt_zaep)
val Activity.vsntb_xobwdp: ImageView get() = findViewById(R.id.vsntb_xobwdp)
val Activity.wwdgiq: TextView get() = findViewById(R.id.wwdgiq)
val Activity.bytgi: TextView get() = findViewById(R.id.bytgi)
val Activity.fayk: TextView get() = findViewById(R.id.fayk)
val Activity.bnem: TextView get() = findViewById(R.id.bnem)
val Activity.bzgaqr: View get() = findViewById(R.id.bzgaqr)
val Activity.grhkn: ImageView get() = findViewById(R.id.grhkn)
val Activity.spwjzv: TextView get() = findViewById(R.id.spwjzv)
val Activity.ijlmstq: TextView get() = findViewById(R.id.ijlmstq)
val Activity.ufvdpl: TextView get() = findViewById(R.id.ufvdpl)
val Activity.wkpt: TextView get() = findViewById(R.id.wkpt)
