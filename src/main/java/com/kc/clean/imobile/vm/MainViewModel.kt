/*
 * Adds no members beyond BaseViewModel; it takes a MainRepository as a plain constructor parameter
 * and runs one init block.
 */
package com.kc.clean.imobile.vm

import androidx.lifecycle.MutableLiveData
import com.kc.clean.imobile.vm.base.BaseViewModel
import data.repository.MainRepository

class MainViewModel(
    mainhRepository: MainRepository
) : BaseViewModel() {

    init {
        // Created but never kept
        MutableLiveData<Any?>()
    }
}
