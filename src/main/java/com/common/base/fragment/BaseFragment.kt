/*
 * Inflates the layout without attaching it, leaving that to the fragment system. It then runs
 * initView and initData once the view exists.
 */
package com.common.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Every tab's base: inflates setLayoutResId(), then runs initView and initData once the view exists. */
abstract class BaseFragment : Fragment() {
    abstract fun setLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * Searches the fragment's root view. requireView throws when there is no view, and T is an
     * unchecked cast.
     */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)
}
