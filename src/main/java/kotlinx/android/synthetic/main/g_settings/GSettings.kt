// Stands in for the kotlin-android-extensions synthetic views of layout g_settings (that plugin is gone from Kotlin 2).
package kotlinx.android.synthetic.main.g_settings

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.xy.powersave.wishess.R

/**
 * Every getter calls the activity's findViewById on each access, so it resolves against the
 * content view set at that moment. It works only after setContentView with a layout holding these
 * ids; an absent id makes the non-null return fail.
 */
val Activity.bfiogi_aumbxrv: View get() = findViewById(R.id.bfiogi_aumbxrv)
val Activity.brgpfe: View get() = findViewById(R.id.brgpfe)
val Activity.ujivx: View get() = findViewById(R.id.ujivx)
val Activity.xlpq_wctcece: View get() = findViewById(R.id.xlpq_wctcece)
val Activity.vsntb_xobwdp: View get() = findViewById(R.id.vsntb_xobwdp)
/**
 * A TextView getter casts at the point of use, so any other view class under this id throws
 * ClassCastException.
 */
val Activity.jvdg: TextView get() = findViewById(R.id.jvdg)
val Activity.cxzss_nazbop: View get() = findViewById(R.id.cxzss_nazbop)
val Activity.gyfqq: View get() = findViewById(R.id.gyfqq)
val Activity.unalsk_tagfcp: View get() = findViewById(R.id.unalsk_tagfcp)
val Activity.mbmnhwm: View get() = findViewById(R.id.mbmnhwm)
val Activity.cffpgct: View get() = findViewById(R.id.cffpgct)
val Activity.lsqqa: View get() = findViewById(R.id.lsqqa)
val Activity.spgu_vlak: View get() = findViewById(R.id.spgu_vlak)
val Activity.vaxa_chova: View get() = findViewById(R.id.vaxa_chova)
val Activity.bqjkr_lpchi: View get() = findViewById(R.id.bqjkr_lpchi)
val Activity.tfxmhhj_yvxj: View get() = findViewById(R.id.tfxmhhj_yvxj)
val Activity.trtwsl: View get() = findViewById(R.id.trtwsl)
val Activity.tozu: View get() = findViewById(R.id.tozu)
/**
 * Text set through one read persists, because every read returns the same view.
 */
val Activity.djeb_sloflib: TextView get() = findViewById(R.id.djeb_sloflib)
val Activity.ctdv_sdod: TextView get() = findViewById(R.id.ctdv_sdod)
