/*
 * Hosts four tab fragments in the qddns container and switches between them from a bottom bar of
 * four LinearLayouts. initView first drops any fragments restored after recreation, then creates
 * the home fragment and adds it through initHomeTab. Each tab handler in the companion builds one
 * transaction: it hides every created fragment, resets all tab visuals, adds its own fragment on
 * first use or shows it otherwise, then highlights its tab. The nullable fragment fields and each
 * tab layout's selected flag are the shared state that drives the add-or-show choice and the
 * repeat-tap guard. Back press finishes the activity only on a second press within 2000 ms.
 */
package com.obnovo.smfnsmg

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.wish.WishListFragment
import com.daltavo.app.activity.BillStatisticsFragment
import com.gyf.immersionbar.ImmersionBar
import com.app.ui.base.BaseActivity
import com.app.ui.activity.PowerFragment
import com.umeng.analytics.MobclickAgent
import com.xy.powersave.wishess.R
import com.xy.powersave.wishess.ui.cookbook.Cookbookfragment

class MainActivity : BaseActivity() {

    /**
     * Each fragment field stays null until its tab is first opened; home is created in initView. A
     * non-null value makes the tab handler call show instead of add, and hideAllFragments skips
     * the nulls.
     */
    private var homeFragment: PowerFragment? = null
    private var wishListFragment: WishListFragment? = null
    private var cookbookFragment: Cookbookfragment? = null
    private var billFragment: BillStatisticsFragment? = null


    private val handler = Handler()

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * on the first press the difference from the current time is far above 2000 and the toast
     * branch runs.
     */
    private var lastBackPressTime: Long = 0

    override fun initView(savedInstanceState: Bundle?) {
        // The status bar gets dark icons and the navigation bar gets the el_colorPrimary color
        // before any tab is set up.
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.el_colorPrimary).init()

        // Fragments restored after a recreation are removed, so only the home tab added below shows.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach { restored.remove(it) }
            // commitNow applies the removal at once, before initHomeTab queues its own add with
            // commit.
            restored.commitNow()
        }
        // On a new activity instance this field starts null, so a fresh PowerFragment is made
        // here. initHomeTab dereferences it with !!, so this assignment must come first.
        if (homeFragment == null) {
            homeFragment = PowerFragment()
        }
        // initHomeTab adds the fragment without hiding anything. That is valid only because no
        // other fragment is attached at this point.
        initHomeTab()

        // Each tab layout routes to its own companion function. That function returns at once if
        // the layout is already selected, so tapping the current tab changes nothing.
        findViewById<LinearLayout>(R.id.idlh).setOnClickListener {
            showHomeTab(this, it)
        }

        findViewById<LinearLayout>(R.id.ksfba).setOnClickListener { showWishesTab(this, it) }
        findViewById<LinearLayout>(R.id.sytneqy_naqavxm).setOnClickListener { showCookbookTab(this, it) }
        findViewById<LinearLayout>(R.id.okec).setOnClickListener { showBillTab(this, it) }
    }

    /**
     * The tab functions take the activity explicitly because they live in the companion. Kotlin
     * lets them call the private hideAllFragments and resetTabs of the enclosing class.
     */
    companion object{

        fun showHomeTab(activity: MainActivity, v: View) {
            // The selected flag is set true at the end of this function, so a second tap on the
            // home tab exits here.
            if (activity.findViewById<LinearLayout>(R.id.idlh).isSelected) return

            // Order matters inside this one transaction: hide runs for every created fragment,
            // then show runs for the chosen one. For example, going from wishes back to home hides
            // home and wishes, then shows home, so only home stays visible.
            val transaction = activity.supportFragmentManager.beginTransaction()
            activity.hideAllFragments(transaction)
            activity.resetTabs()
            // Among the four tabs, only the home tab reports an analytics event, named "home".
            MobclickAgent.onEvent(activity, "home")
            ImmersionBar.with(activity).statusBarDarkFont(true).init()
            // When the field is null, hideAllFragments had nothing to hide for it, and the new
            // fragment is added visible.
            if (activity.homeFragment == null) {
                activity.homeFragment = PowerFragment()
                transaction.add(R.id.qddns, activity.homeFragment!!)
            } else {
                transaction.show(activity.homeFragment!!)
            }
            // The highlight color el_colorPrimary differs from the colorPrimary that resetTabs
            // applies to every unselected label.
            activity.findViewById<TextView>(R.id.azznzk_lfrrl)
                .setTextColor(activity.resources.getColor(R.color.el_colorPrimary))
            activity.findViewById<ImageView>(R.id.djmg).setImageResource(R.mipmap.home_huaban_selected)
            activity.findViewById<LinearLayout>(R.id.idlh).isSelected = true
            // commit is asynchronous. The tab visuals above change immediately, while the fragment
            // swap applies when the transaction runs.
            transaction.commit()
        }
        /**
         * Same sequence as showHomeTab for the wish list tab (ksfba), without an analytics event.
         */
        fun showWishesTab(activity: MainActivity, v: View) {
            if (activity.findViewById<LinearLayout>(R.id.ksfba).isSelected) return

            val transaction = activity.supportFragmentManager.beginTransaction()
            activity.hideAllFragments(transaction)
            activity.resetTabs()
            ImmersionBar.with(activity).statusBarDarkFont(true).init()
            // The wish list fragment is created and added on the first visit only. Later visits
            // reuse the same instance through show.
            if (activity.wishListFragment == null) {
                activity.wishListFragment = WishListFragment()
                transaction.add(R.id.qddns, activity.wishListFragment!!)
            } else {
                transaction.show(activity.wishListFragment!!)
            }
            activity.findViewById<TextView>(R.id.yhfdre_fojn).setTextColor(activity.resources.getColor(R.color.el_colorPrimary))
            activity.findViewById<ImageView>(R.id.hsucui_akrykj).setImageResource(R.mipmap.huaban_selected)
            activity.findViewById<LinearLayout>(R.id.ksfba).isSelected = true
            transaction.commit()
        }


        /**
         * Same sequence as showHomeTab for the cookbook tab, with its own selected icon and no
         * analytics event.
         */
        fun showCookbookTab(activity: MainActivity, v: View) {
            if (activity.findViewById<LinearLayout>(R.id.sytneqy_naqavxm).isSelected) return

            val transaction = activity.supportFragmentManager.beginTransaction()
            activity.hideAllFragments(transaction)
            activity.resetTabs()
            ImmersionBar.with(activity).statusBarDarkFont(true).init()
            if (activity.cookbookFragment == null) {
                activity.cookbookFragment = Cookbookfragment()
                transaction.add(R.id.qddns, activity.cookbookFragment!!)
            } else {
                transaction.show(activity.cookbookFragment!!)
            }
            activity.findViewById<TextView>(R.id.urzm).setTextColor(activity.resources.getColor(R.color.el_colorPrimary))
            activity.findViewById<ImageView>(R.id.rblhnqr_ivmbprb).setImageResource(R.mipmap.icon_update_samll_new_selec)
            activity.findViewById<LinearLayout>(R.id.sytneqy_naqavxm).isSelected = true
            transaction.commit()
        }

        /**
         * Same sequence as showHomeTab for the bill tab (okec), creating BillStatisticsFragment on
         * the first visit.
         */
        fun showBillTab(activity: MainActivity, v: View) {
            if (activity.findViewById<LinearLayout>(R.id.okec).isSelected) return

            val transaction = activity.supportFragmentManager.beginTransaction()
            activity.hideAllFragments(transaction)
            activity.resetTabs()
            ImmersionBar.with(activity).statusBarDarkFont(true).init()
            if (activity.billFragment == null) {
                activity.billFragment = BillStatisticsFragment()
                transaction.add(R.id.qddns, activity.billFragment!!)
            } else {
                transaction.show(activity.billFragment!!)
            }
            activity.findViewById<TextView>(R.id.oisnyrn).setTextColor(activity.resources.getColor(R.color.el_colorPrimary))
            activity.findViewById<ImageView>(R.id.iwaclyd).setImageResource(R.mipmap.tools_selected)
            activity.findViewById<LinearLayout>(R.id.okec).isSelected = true
            transaction.commit()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }


    /**
     * super.onBackPressed is not called, so finish is the only exit by back. Example: a press at
     * t=10000 with last=0 gives a difference of 10000, which is above 2000, so the toast shows and
     * last becomes 10000. A press at 11500 gives 1500 and finishes. A press at 12500 instead would
     * toast again and restart the window.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // A gap of exactly 2000 ms is not greater than 2000, so it counts as the second press and
        // finishes.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }


    /**
     * Adds a hide only for the fragments created so far. The caller's later show in the same
     * transaction makes the chosen fragment visible again.
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        homeFragment?.let { transaction.hide(it) }
        wishListFragment?.let { transaction.hide(it) }
        cookbookFragment?.let { transaction.hide(it) }
        billFragment?.let { transaction.hide(it) }
    }

    /**
     * Resets the visuals only: all four selected flags, labels, and icons return to the unselected
     * look. Fragments are untouched. Callers run this before setting the chosen tab's highlight.
     */
    private fun resetTabs() {
        findViewById<LinearLayout>(R.id.idlh).isSelected = false
        findViewById<LinearLayout>(R.id.ksfba).isSelected = false
        findViewById<LinearLayout>(R.id.sytneqy_naqavxm).isSelected = false
        findViewById<LinearLayout>(R.id.okec).isSelected = false
        findViewById<TextView>(R.id.azznzk_lfrrl).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<TextView>(R.id.yhfdre_fojn).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<TextView>(R.id.urzm).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<TextView>(R.id.oisnyrn).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<ImageView>(R.id.djmg).setImageResource(R.mipmap.home)
        findViewById<ImageView>(R.id.hsucui_akrykj).setImageResource(R.mipmap.settings)
        findViewById<ImageView>(R.id.rblhnqr_ivmbprb).setImageResource(R.mipmap.icon_update_samll_new)
        findViewById<ImageView>(R.id.iwaclyd).setImageResource(R.mipmap.tools)
    }


    /**
     * Used only for startup. It adds homeFragment without hiding anything, so homeFragment must be
     * non-null here.
     */
    private fun initHomeTab() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.qddns, homeFragment!!).commit()
        findViewById<TextView>(R.id.azznzk_lfrrl).setTextColor(resources.getColor(R.color.el_colorPrimary))
        findViewById<ImageView>(R.id.djmg).setImageResource(R.mipmap.home_huaban_selected)
        // Marking home selected makes a first tap on the home tab a no-op, since the fragment is
        // already shown.
        findViewById<LinearLayout>(R.id.idlh).isSelected = true
    }


    override fun initData() {}

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }


}
