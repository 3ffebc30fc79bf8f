// Stands in for the kotlin-android-extensions synthetic views of layout activity_amount_detail (that plugin is gone from Kotlin 2).
package kotlinx.android.synthetic.main.activity_amount_detail

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xy.powersave.wishess.R

/**
 * Every getter here searches the fragment's root view on each access and caches nothing.
 * requireView throws IllegalStateException before onCreateView returns or after onDestroyView, so
 * these can only be read while the view exists.
 */
val Fragment.gulhmy_ysaa: SmartRefreshLayout get() = requireView().findViewById(R.id.gulhmy_ysaa)
val Fragment.qbaeyvk: View get() = requireView().findViewById(R.id.qbaeyvk)
val Fragment.gexse_biivoom: TextView get() = requireView().findViewById(R.id.gexse_biivoom)
val Fragment.gvjoadu: View get() = requireView().findViewById(R.id.gvjoadu)
val Fragment.tkii: View get() = requireView().findViewById(R.id.tkii)
val Fragment.yurv: View get() = requireView().findViewById(R.id.yurv)
val Fragment.kpcu: View get() = requireView().findViewById(R.id.kpcu)
val Fragment.ljzfvw_ubkasqy: TextView get() = requireView().findViewById(R.id.ljzfvw_ubkasqy)
val Fragment.kckle_lkcxp: TextView get() = requireView().findViewById(R.id.kckle_lkcxp)
val Fragment.mstlp_xwcierb: RecyclerView get() = requireView().findViewById(R.id.mstlp_xwcierb)
val Fragment.xvfjboe: RecyclerView get() = requireView().findViewById(R.id.xvfjboe)
val Fragment.ythdrkx_yknbraw: TextView get() = requireView().findViewById(R.id.ythdrkx_yknbraw)
val Fragment.upsim: ImageView get() = requireView().findViewById(R.id.upsim)
/**
 * The view type is cast at the point of use, so the view behind this id must really be a
 * LineChart, or the read throws ClassCastException.
 */
val Fragment.ztkd: LineChart get() = requireView().findViewById(R.id.ztkd)
val Fragment.alvzct: View get() = requireView().findViewById(R.id.alvzct)
val Fragment.uukkdc_qrpzf: View get() = requireView().findViewById(R.id.uukkdc_qrpzf)
/**
 * A caller that adds children to this FrameLayout gets the same instance on every read while the
 * view lives, so additions persist across reads.
 */
val Fragment.nnuepb: FrameLayout get() = requireView().findViewById(R.id.nnuepb)
val Fragment.ecpvoh: View get() = requireView().findViewById(R.id.ecpvoh)
val Fragment.rqtsbol_tupjpta: View get() = requireView().findViewById(R.id.rqtsbol_tupjpta)
val Fragment.hpzkqlz_qvlount: TextView get() = requireView().findViewById(R.id.hpzkqlz_qvlount)
/**
 * A PieChart from the same charting library, found again on every read like the getters above.
 */
val Fragment.qsuxm_eppj: PieChart get() = requireView().findViewById(R.id.qsuxm_eppj)
