/*
 * Shows the entries held by CookbookRepository in a RecyclerView, or an empty-state layout when
 * there are none. initData builds the list, wires the row buttons and the add button, and sets a
 * flag in AgreementUrls. updateListVisibility is the single refresh path: every dialog callback
 * calls it to reread the repository and swap between the two views. onResume reads the flag and
 * clears it, so ToastUtil.showInContainer runs once after each initData.
 */
package com.xy.powersave.wishess.ui.cookbook

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.tools.cookbook.page.common.ConfirmDialog
import app.ui.cookbook.goods.edit.CookbookBean
import app.ui.cookbook.goods.edit.CookbookEditDialog
import app.ui.cookbook.goods.edit.CookbookRepository
import ui.ads.common.ToastUtil
import ui.common.util.AgreementUrls
import ui.common.util.ClickBinder
import ui.common.util.StatusBarHelper
import app.ui.util.TimeUtils
import com.common.base.fragment.BaseFragment
import com.xy.powersave.wishess.R

class Cookbookfragment : BaseFragment() {
    /**
     * Null until initData creates it, so the adapter?. calls do nothing before then.
     */
    var adapter: CookbookAdapter? = null

    override fun initData() {
        // onResume reads and clears this flag.
        AgreementUrls.put("is_cook_book",true)
        StatusBarHelper.padTop(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.bxrzcjk))
        StatusBarHelper.setLightStatusBar(requireActivity(),false)

        // Set once here and never refreshed while the fragment stays open.
        requireView().findViewById<TextView>(R.id.gexse_biivoom).text="时间："+ TimeUtils.getCurrentTime()

        requireView().findViewById<RecyclerView>(R.id.ztfqjyq).layoutManager =
            LinearLayoutManager(requireActivity())
        adapter = CookbookAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.ztfqjyq).adapter = adapter

        // Sets the empty-state or list view before any item action, from what CookbookRepository
        // already holds.
        updateListVisibility()
        adapter?.setOnItemChildClickListener { baseAdapter, view, position ->
            updateListVisibility()
            // The cast holds only while the adapter is filled from
            // CookbookRepository.getCookbooks(), as updateListVisibility does.
            val item = baseAdapter.getItem(position) as CookbookBean
            when(view.id){
                // Deletion waits for the ConfirmDialog; the item leaves the repository only in
                // onConfirm, and the view refreshes right after.
                R.id.xxgqk->{
                    ToastUtil.runAction(requireActivity()){
                        ConfirmDialog(requireActivity()).apply {
                            setOnConfirmListener(object: ConfirmDialog.OnConfirmListener{
                                override fun onConfirm() {
                                    CookbookRepository.removeBean(item)
                                    updateListVisibility()
                                }
                            })
                        }.show()
                    }
                }
                // Passing the item opens the same dialog used for adding, but for this existing
                // entry.
                R.id.uwcxykq->{
                    ToastUtil.runAction(requireActivity()) {
                        CookbookEditDialog(requireActivity(),item).apply {
                            listener = object : CookbookEditDialog.Callback {
                                override fun onSave() {
                                    updateListVisibility()
                                }

                                override fun onCancel() {
                                    // Cancelling an edit still refreshes, so the list always
                                    // matches CookbookRepository after the dialog closes.
                                    updateListVisibility()
                                }

                            }
                        }.show()

                    }
                }
            }
        }

        // The add button opens CookbookEditDialog with no item; here onCancel is empty, so only a
        // save refreshes the list.
        requireView().findViewById<ImageView>(R.id.obnl_jswjp).let { imageView ->
            ClickBinder.bind(imageView, object: ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    ToastUtil.runAction(requireActivity()) {
                        CookbookEditDialog(requireActivity()).apply {
                            listener = object : CookbookEditDialog.Callback {
                                override fun onSave() {
                                    updateListVisibility()
                                }

                                override fun onCancel() {
                                }
                            }
                        }.show()
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only on the first resume after initData set the flag
        if (AgreementUrls.getBoolean("is_cook_book")) {
            AgreementUrls.put("is_cook_book",false)
            ToastUtil.showInContainer(requireActivity(), requireView().findViewById<FrameLayout>(R.id.xffsk_adkapb))
        }
    }

    /**
     * Example: with 0 entries, the empty layout is shown, the list is hidden and the adapter keeps
     * its old rows unseen; with 3 entries, the list is shown and setList loads all 3. The check
     * needs requireView, so it can run only while the view exists.
     */
    fun updateListVisibility() {
        if (CookbookRepository.getCookbooks().size > 0) {
            requireView().findViewById<LinearLayout>(R.id.gkqdxdv).visibility=View.GONE
            requireView().findViewById<RecyclerView>(R.id.ztfqjyq).visibility=View.VISIBLE
            adapter?.setList(CookbookRepository.getCookbooks())
        } else {
            requireView().findViewById<LinearLayout>(R.id.gkqdxdv).visibility=View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.ztfqjyq).visibility=View.GONE
        }
    }

    /**
     * Left empty; initData does all view setup.
     */
    override fun initView() {

    }


    /**
     * Every id looked up in this fragment must exist in this layout.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_cook_book
    }

    /**
     * Only delegates; the adapter is not released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
