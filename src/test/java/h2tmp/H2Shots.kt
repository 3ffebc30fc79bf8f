package h2tmp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.tag.ui.dialog.TagCache
import com.daltavo.app.activity.BillEditActivity
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.xy.powersave.wishess.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class H2Shots {
    private fun shot(v: View, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888); v.draw(Canvas(b))
        File("/tmp/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test fun shots() {
        TagCache.saveBill(BillBean(billName = "餐饮", billAmount = "1", billDate = "2024-05-01", tagName = "午饭"), null)
        val a = Robolectric.buildActivity(BillEditActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shot(a.window.decorView, "h2_editor")
        a.findViewById<View>(R.id.tjfaiow_jnksfgt).performClick()
        val d = ShadowDialog.getLatestDialog(); d.findViewById<View>(R.id.vjuur_pqsx).performClick()
        shot(d.window!!.decorView, "h2_tag")
        d.findViewById<View>(R.id.cnpoj_fxnb).performClick()
        shot(ShadowDialog.getLatestDialog().window!!.decorView, "h2_tagbottom")
        a.findViewById<View>(R.id.gexse_biivoom).performClick()
        shot(ShadowDialog.getLatestDialog().window!!.decorView, "h2_date")
    }
}
