/*
 * Inflates the subclass's layout in onCreateView and, once the view exists, calls initView and
 * then initData in that order, so data loading can rely on views that are already set up.
 */
package com.kc.clean.imobile.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The app's fragments: the view comes from [setLayoutResId]; once it exists, [initView] and then
 * [initData] run (both may use requireView()).
 */
abstract class BaseYHFragment : Fragment() {

    abstract fun setLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
