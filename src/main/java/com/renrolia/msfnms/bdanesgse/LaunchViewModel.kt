/*
 * A base ViewModel whose launchUI starts a block in viewModelScope, so those jobs are cancelled
 * when the ViewModel is cleared.
 */
package com.renrolia.msfnms.bdanesgse

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class LaunchViewModel: ViewModel(), LifecycleObserver {

    /**
     * The returned Job lets a caller cancel the block or wait for it.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
      return viewModelScope.launch {
          block() }
    }
}
