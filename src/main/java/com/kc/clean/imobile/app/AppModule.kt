/*
 * Declares the Koin graph. RemotehDataSource and each repository are single definitions: each is
 * built on its first get() and then reused, so all four repositories receive one data-source
 * instance. View models are created per ViewModelStore owner, with get() resolving each
 * constructor argument by type.
 */
package com.kc.clean.imobile.app

import app.remote.datasource.RemotehDataSource
import com.kc.clean.imobile.vm.BatteryViewModel
import com.kc.clean.imobile.vm.FeedbackViewModel
import com.kc.clean.imobile.vm.MainViewModel
import com.kc.clean.imobile.vm.SplashViewModel
import com.kc.clean.imobile.vm.VipViewModel
import data.repository.DataSourceRepository
import data.repository.FeedbackRepository
import data.repository.MainRepository
import data.repository.VipRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin wiring started by MyYHApplication: one backend data source, the repositories over it and
 * the screens' view models.
 */
val appModule = module {
    single { RemotehDataSource() }

    single { VipRepository(get()) }
    single { FeedbackRepository(get()) }
    single { MainRepository(get()) }
    single { DataSourceRepository(get()) }

    viewModel { VipViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { SplashViewModel(get()) }
    // androidApplication() works only when Koin was started with an Android context; without one,
    // resolving this view model fails.
    viewModel { BatteryViewModel(androidApplication()) }
}
