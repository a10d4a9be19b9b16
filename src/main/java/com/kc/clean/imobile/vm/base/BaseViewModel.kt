/*
 * Gives subclasses launchUI, which starts coroutines tied to the view model's lifetime.
 */
package com.kc.clean.imobile.vm.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {

    /**
     * viewModelScope runs on the main dispatcher and cancels the returned Job when the view model
     * is cleared.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch { block() }
}
