/*
 * Supplies the concrete row layout and child views for a chart list item. It inflates item_chart
 * through ViewInflater, then finds the title, value, header and arrow views in a row holder by the
 * ids typeText, dataText, headerText and arrowImage, whenever ChartItemViewBase asks for them.
 */
package app.chart.adapter

import app.adapter.base.ChartItemViewBase
import app.adapter.util.ViewInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.clean.imobile.R

class ChartItemViewProvider : ChartItemViewBase() {
    override fun createItemView(parent: ViewGroup): View {
        return ViewInflater.inflate(parent, R.layout.item_chart)
    }

    override fun getTitleView(holder: BaseViewHolder): View {
        return holder.getView(R.id.typeText)
    }

    override fun getValueView(holder: BaseViewHolder): View {
        return holder.getView(R.id.dataText)
    }

    override fun getHeaderView(holder: BaseViewHolder): View {
        return holder.getView(R.id.headerText)
    }

    override fun getArrowView(holder: BaseViewHolder): View {
        return holder.getView(R.id.arrowImage)
    }
}
