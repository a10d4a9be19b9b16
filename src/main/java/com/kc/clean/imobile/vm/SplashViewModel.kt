/*
 * Adds no members to BaseViewModel; construction needs a DataSourceRepository.
 */
package com.kc.clean.imobile.vm

import com.kc.clean.imobile.vm.base.BaseViewModel
import data.repository.DataSourceRepository

class SplashViewModel(
    splashhRepository: DataSourceRepository
) : BaseViewModel() {
}
