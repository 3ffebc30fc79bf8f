/*
 * Fragment that opens the wish list screen, starts editing a new blank wish, and shows how many
 * wishes are stored. The count is read from WishStore in onResume rather than initView. Because of
 * this, it is read again whenever the fragment returns to the foreground, such as after another
 * screen started from here closes.
 */
package app.wish

import android.widget.RelativeLayout
import android.widget.TextView
import com.common.base.fragment.BaseFragment
import com.xy.powersave.wishess.R
import ui.common.util.StatusBarHelper
import ui.common.util.ClickBinder
import helper.activity.start.internal.ActivityUtils

class WishListFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_wish_list
    }

    override fun initView() {
        StatusBarHelper.padTop(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.qivb))
        StatusBarHelper.setTransparent(requireActivity())

        requireView().findViewById<TextView>(R.id.mhpsf).let {
            ClickBinder.bind(it, object :ClickBinder.OnEventClickListener{
                override fun onEventClick() {
                    ActivityUtils.startActivity(requireActivity(),WishListActivity::class.java)
                }
            })
        }

        requireView().findViewById<TextView>(R.id.eqjqrfy).let {
            ClickBinder.bind(it, object :ClickBinder.OnEventClickListener{
                override fun onEventClick() {
                    WishEditActivity.actionStart(
                        requireActivity(),
                        WishItem()
                    )
                }
            })
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.cpgjkyy).text = WishStore.getWishList().size.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
