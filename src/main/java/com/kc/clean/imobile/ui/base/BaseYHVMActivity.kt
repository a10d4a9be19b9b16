/*
 * Extends BaseYHActivity by creating the view model and its observers in initActivity before
 * handing over to the parent's setup.
 */
package com.kc.clean.imobile.ui.base

import android.os.Bundle
import com.kc.clean.imobile.vm.base.BaseViewModel

/**
 * A screen with a view model: [initVM] gives it and [startObserve] subscribes to its data, both
 * before initView and initData, so no answer to a request made there is missed.
 */
abstract class BaseYHVMActivity<VM : BaseViewModel> : BaseYHActivity() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        // mViewModel must be assigned first: it is lateinit, so reading it in startObserve before
        // assignment would throw UninitializedPropertyAccessException.
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
