/*
 * Adds a lazily created view model and two observe hooks to BaseActivity.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/** A screen with a view model: a subclass gives it by createViewModel() or by overriding viewModel. */
abstract class BaseActivity2<VM : ViewModel> : BaseActivity() {
    open val viewModel: VM by lazy { createViewModel() }

    /**
     * Reading viewModel throws this exception if neither viewModel nor this method is overridden.
     */
    open fun createViewModel(): VM = throw UnsupportedOperationException("override createViewModel or viewModel")
    open fun observeData() {}
    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These hooks run after super.onCreate, so initView and initData have already run when the
        // observers attach.
        observeData()
        observeViewModel()
    }
}
