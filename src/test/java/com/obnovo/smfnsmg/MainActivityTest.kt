/*
 * A Robolectric test of MainActivity's bottom navigation. It clicks each tab in turn and checks
 * that only that tab's fragment in container qddns is visible, that its label uses the accent
 * color while the others use the normal color, and that its icon is the selected variant. It then
 * recreates the activity and checks that back needs two presses to finish it.
 */
package com.obnovo.smfnsmg

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.wish.WishListFragment
import com.app.ui.activity.PowerFragment
import com.daltavo.app.activity.BillStatisticsFragment
import com.xy.powersave.wishess.R
import com.xy.powersave.wishess.ui.cookbook.Cookbookfragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun tabsShowTheirFragmentAndHighlightAndBackTwiceExits() {
        StubServer.start()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var main = controller.get()
        val on = main.getColor(R.color.el_colorPrimary)
        val off = main.getColor(R.color.colorPrimary)
        // Only fragments in the tab container count, so other fragments do not affect the checks.
        fun tabs() = main.supportFragmentManager.fragments.filter { it.id == R.id.qddns }
        fun shown() = tabs().filter { !it.isHidden }.map { it.javaClass }
        fun color(id: Int) = main.findViewById<TextView>(id).currentTextColor
        fun icon(id: Int) = shadowOf(main.findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(listOf(PowerFragment::class.java), shown())
        assertEquals(on, color(R.id.azznzk_lfrrl))
        assertEquals(R.mipmap.home_huaban_selected, icon(R.id.djmg))

        // Each row is tab button, label, icon view, selected icon and fragment class; the power
        // tab comes last, so the loop ends where the activity began.
        val tabs = listOf(
            arrayOf(R.id.ksfba, R.id.yhfdre_fojn, R.id.hsucui_akrykj, R.mipmap.huaban_selected, WishListFragment::class.java),
            arrayOf(R.id.sytneqy_naqavxm, R.id.urzm, R.id.rblhnqr_ivmbprb, R.mipmap.icon_update_samll_new_selec, Cookbookfragment::class.java),
            arrayOf(R.id.okec, R.id.oisnyrn, R.id.iwaclyd, R.mipmap.tools_selected, BillStatisticsFragment::class.java),
            arrayOf(R.id.idlh, R.id.azznzk_lfrrl, R.id.djmg, R.mipmap.home_huaban_selected, PowerFragment::class.java)
        )
        // Destructuring an Array returns Any elements, hence the casts.
        for ((tab, label, image, selected, fragment) in tabs) {
            main.findViewById<View>(tab as Int).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(fragment), shown())
            assertEquals(on, color(label as Int))
            assertEquals(selected, icon(image as Int))
            for (other in tabs.filter { it[0] != tab }) assertEquals(off, color(other[1] as Int))
        }
        // Once the tools tab is left, its icon goes back to the unselected resource.
        assertEquals(R.mipmap.tools, icon(R.id.iwaclyd))
        assertEquals(4, tabs().size)

        // After recreation the container holds only the power fragment, not the four tab
        // fragments.
        main = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PowerFragment::class.java), tabs().map { it.javaClass })

        // The first back shows the exit toast and keeps the activity; the second finishes it.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
