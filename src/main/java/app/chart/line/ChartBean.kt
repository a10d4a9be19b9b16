/*
 * Holds one chart entry: a category label, its exact numeric value and preformatted text.
 */
package app.chart.line

import java.math.BigDecimal

data class ChartBean(
    //类型
    val type: String, //数据
    val data: BigDecimal, //显示的数据
    val showData: String
)
