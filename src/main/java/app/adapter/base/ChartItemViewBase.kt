/*
 * Lets one adapter drive differently styled chart rows: it calls createItemView to make the row,
 * then asks the subclass which bound views hold each part.
 */
package app.adapter.base

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Makes a chart list item and tells which of its views show the title, the value, the header and
 * the arrow.
 */
abstract class ChartItemViewBase {
    abstract fun createItemView(parent: ViewGroup): View

    abstract fun getTitleView(holder: BaseViewHolder): View

    abstract fun getValueView(holder: BaseViewHolder): View

    abstract fun getHeaderView(holder: BaseViewHolder): View

    abstract fun getArrowView(holder: BaseViewHolder): View
}
