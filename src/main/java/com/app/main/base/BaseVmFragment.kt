/*
 * Creates the view model lazily on the first viewModel() call and keeps it in this fragment for
 * later calls.
 */
package com.app.main.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import com.common.base.fragment.BaseFragment

/** A tab with a view model from createViewModel(), observed before initView and initData run. */
abstract class BaseVmFragment<VM : ViewModel> : BaseFragment() {
    private var vm: VM? = null

    abstract fun createViewModel(): VM
    abstract fun observeConfig()

    fun viewModel(): VM = vm ?: createViewModel().also { vm = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs before super, whose BaseFragment code calls initView and initData, so
        // observers exist before any data loads.
        observeConfig()
        super.onViewCreated(view, savedInstanceState)
    }
}
