package tmpe

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.ui.cookbook.goods.edit.*
import app.wish.*
import com.app.ui.activity.*
import com.data.model.PasswordInfo
import com.google.gson.Gson
import com.xy.powersave.wishess.ui.cookbook.Cookbookfragment
import etools.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ui.common.util.AgreementUrls
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ETmpScreens {
    fun shot(v: View, name: String) {
        idle()
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b)); File("/tmp/escreens").mkdirs()
        File("/tmp/escreens/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test fun all() {
        AgreementUrls.putString("password_list", Gson().toJson(listOf(PasswordInfo().apply { id=1; name="TP-Link"; password="123456"; remarks="家里"; type=0 })))
        shot(Robolectric.buildActivity(PasswordListActivity::class.java).setup().get().window.decorView, "pwlist")
        shot(Robolectric.buildActivity(WifiPasswordEditActivity::class.java).setup().get().window.decorView, "pwedit")
        WishStore.insertWish(WishItem(id=1, time="2024-01-01 10:00", content="去看海", complete=true, mYear=2024, mMonth=5, mDay=1, tags=listOf("旅行")))
        shot(host(WishListFragment()).window.decorView, "wishtab")
        shot(Robolectric.buildActivity(WishListActivity::class.java).setup().get().window.decorView, "wishlist")
        WishEditActivity.wishBean = WishStore.getWishList()[0]
        val e = Robolectric.buildActivity(WishEditActivity::class.java).setup().get()
        shot(e.window.decorView, "wishedit")
        e.findViewById<View>(com.xy.powersave.wishess.R.id.pgekc_otpx).performClick()
        shot(dialog().window!!.decorView, "datedialog")
        CookbookRepository.add(CookbookBean().apply { id=1; name="我的菜谱"; title="t"; goods= mutableListOf(CookbookGoodsBean().apply { name="鸡蛋"; amount="2个"; selected=true }, CookbookGoodsBean().apply { name="番茄"; amount="1个" }) })
        val c = host(Cookbookfragment())
        shot(c.window.decorView, "cooktab")
        c.findViewById<View>(com.xy.powersave.wishess.R.id.obnl_jswjp).performClick()
        shot(dialog().window!!.decorView, "cookdialog")
    }
}
