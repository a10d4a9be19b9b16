/*
 * Blank activity that only supplies activity_manage_space as its layout; both of its init hooks do
 * nothing.
 */
package com.kc.clean.imobile.ui

import android.os.Bundle
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity

class ManageSpaceActivity : BaseYHActivity() {

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun setLayoutId() = R.layout.activity_manage_space


}
