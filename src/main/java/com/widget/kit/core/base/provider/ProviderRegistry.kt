/*
 * A process-wide slot for one ChartItemViewBase: each registerProvider call replaces the last one,
 * and getProvider throws until a registration has run.
 */
package com.widget.kit.core.base.provider

import app.adapter.base.ChartItemViewBase

/**
 * Holds the chart item provider the app registers at start; chart lists take their item views
 * from it.
 */
object ProviderRegistry {
    /**
     * Volatile, so a provider set on one thread is seen by readers on another.
     */
    @Volatile
    private var provider: ChartItemViewBase? = null

    @JvmStatic
    fun registerProvider(provider: ChartItemViewBase) {
        this.provider = provider
    }

    /** The registered provider. Throws if none was registered yet. */
    @JvmStatic
    fun getProvider(): ChartItemViewBase =
        provider ?: throw IllegalStateException("No ChartItemViewBase registered")
}
