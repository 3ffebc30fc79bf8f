// Stands in for the kotlin-android-extensions synthetic views of layout wish_activity_addwish (that plugin is gone from Kotlin 2).
package kotlinx.android.synthetic.main.wish_activity_addwish

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xy.powersave.wishess.R

/**
 * Each property looks its view up by id on every read, with nothing cached. It applies only once
 * the activity shows this layout, and a wrong declared type throws ClassCastException at the read.
 */
val Activity.hqmkp: View get() = findViewById(R.id.hqmkp)
val Activity.rwvd_bmoank: RecyclerView get() = findViewById(R.id.rwvd_bmoank)
/**
 * Declared in three of these packages with different types, so a file that imports two of them
 * must alias one to avoid a clash.
 */
val Activity.vsntb_xobwdp: View get() = findViewById(R.id.vsntb_xobwdp)
val Activity.vvch: RadioGroup get() = findViewById(R.id.vvch)
val Activity.xawsan: View get() = findViewById(R.id.xawsan)
val Activity.pgekc_otpx: TextView get() = findViewById(R.id.pgekc_otpx)
val Activity.wvgdrx_oaczm: View get() = findViewById(R.id.wvgdrx_oaczm)
val Activity.lzvje: View get() = findViewById(R.id.lzvje)
val Activity.zqnoy: TextView get() = findViewById(R.id.zqnoy)
val Activity.bisyoz_vklbhhs: TextView get() = findViewById(R.id.bisyoz_vklbhhs)
val Activity.acdn_hkcrvh: EditText get() = findViewById(R.id.acdn_hkcrvh)
val Activity.xqgl: View get() = findViewById(R.id.xqgl)
val Activity.iagunh_tospnl: RadioButton get() = findViewById(R.id.iagunh_tospnl)
val Activity.qune: RadioButton get() = findViewById(R.id.qune)
