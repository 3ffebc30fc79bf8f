/*
 * Shows the saved wishes in a vertical list, or an empty placeholder when there are none, and
 * opens the edit screen for a tapped wish. setLayoutId supplies the layout and initView adds
 * status bar padding and a close control. onResume rebuilds the adapter and rereads WishStore each
 * time the screen comes forward.
 */
package app.wish

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R
import com.xy.powersave.wishess.ui.wish.WishAdapter
import ui.common.util.StatusBarHelper

class WishListActivity : BaseActivity() {
    /**
     * Replaced with a new adapter on every onResume and null before the first one.
     */
    var wishAdapter: WishAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_wish_list
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.padTop(this,
            findViewById<RelativeLayout>(R.id.hqmkp)
        )
        findViewById<View>(R.id.vsntb_xobwdp).setOnClickListener {
            finish()
        }
    }

    /**
     * Setting up the list here rereads WishStore on each return to this screen, so wish edits show
     * up.
     */
    override fun onResume() {
        super.onResume()
        findViewById<RecyclerView>(R.id.paxtijq).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        wishAdapter = WishAdapter(this)
        findViewById<RecyclerView>(R.id.paxtijq).setAdapter(wishAdapter)

        // Show the list when there are wishes, otherwise the empty placeholder
        if (WishStore.getWishList().size > 0) {
            findViewById<RecyclerView>(R.id.paxtijq).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.gkqdxdv).visibility = View.GONE
            wishAdapter?.setList(WishStore.getWishList())
        } else {
            findViewById<RecyclerView>(R.id.paxtijq).visibility = View.GONE
            findViewById<LinearLayout>(R.id.gkqdxdv).visibility = View.VISIBLE
        }

        wishAdapter?.setOnItemClickListener { adapter, view, position ->
            val wish = adapter.getItem(position) as WishItem
            WishEditActivity.actionStart(this, wish)
        }
    }
}
