package billdebug

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.tag.ui.dialog.TagCache
import com.daltavo.app.activity.BillDetailActivity
import com.daltavo.app.activity.BillStatisticsFragment
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import common.net.util.ServiceBuilder
import etools.host
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.server.StubServer
import testutil.waitUntil
import ui.common.util.AgreementUrls
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
class DebugTest {
    val month = SimpleDateFormat("yyyy-MM").format(Date())
    fun shot(v: View, name: String) {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888); v.draw(Canvas(b))
        File("/tmp/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test
    fun out() {
        listOf("01" to "10", "01" to "20", "02" to "5", "02" to "7").forEach { TagCache.saveBill(BillBean(billName = "餐饮", billAmount = it.second, billDate = "$month-${it.first}", tagName="午饭"), null) }
        val a = host(BillStatisticsFragment())
        shadowOf(Looper.getMainLooper()).idle()
        shot(a.window.decorView, "out")
    }
    @Test
    fun inn() {
        StubServer.start()
        val api = ServiceBuilder(2).create()
        runBlocking {
            AgreementUrls.put("login_token", api.getToken(mapOf("reqimei" to "x"), "x").data!!.token)
            AgreementUrls.put("is_login", true)
            listOf(BillBean(billName = "餐饮", billAmount = "30", billDate = "$month-01"), BillBean(billName = "交通", billAmount = "12.5", billDate = "$month-03"),
                BillBean(billName = "购物", billAmount = "50", billDate = "$month-03"), BillBean(billName = "工资", billAmount = "300", billDate = "$month-05", billType = 1)).forEach { api.createBill(it) }
        }
        val f = BillStatisticsFragment()
        val a = host(f)
        waitUntil { f.incomeDataList!!.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        shot(a.window.decorView, "in")
        val d = Robolectric.buildActivity(BillDetailActivity::class.java, android.content.Intent().putExtra("billTypeName", "支出").putExtra("billAmount", "30").putExtra("billName", "餐饮").putExtra("billDate", "$month-01").putExtra("tagName", "午饭").putExtra("remarks", "同事")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shot(d.window.decorView, "detail")
    }
}
