package billdebug

import android.os.Looper
import com.daltavo.app.activity.BillStatisticsFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xy.powersave.wishess.R
import etools.host
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebugTest {
    @Test
    fun refresh() {
        val f = BillStatisticsFragment()
        host(f)
        val r = f.requireView().findViewById<SmartRefreshLayout>(R.id.gulhmy_ysaa)
        println("h=" + r.height + " w=" + r.width + " state=" + r.state + " shown=" + r.isShown)
        r.setOnRefreshListener { println("REFRESHED"); it.finishRefresh() }
        println("auto=" + r.autoRefresh())
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); println("state=" + r.state) }
    }
}
