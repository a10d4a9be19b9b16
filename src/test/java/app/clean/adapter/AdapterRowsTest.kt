/*
 * Binds each list adapter to a real RecyclerView and lays it out at 1080 x 1920 so that its view
 * holders exist. The tests then read bound texts, visibility and selection, or fire clicks on row
 * views. After a change that calls notifyItemChanged, relayout must run before rows are read
 * again, because the holder is rebound only on layout.
 */
package app.clean.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.CustomItemData
import com.kc.clean.imobile.bean.PayPrice
import com.kc.clean.imobile.bean.PhoneOptimizeListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdapterRowsTest {

    /**
     * Without measure and layout the RecyclerView creates no view holders, and row() would throw
     * on its !!.
     */
    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val rv = RecyclerView(RuntimeEnvironment.getApplication())
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv
    }

    /**
     * Throws a NullPointerException when the id is not in the row, so a missing view shows up as a
     * test error.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Only positions laid out within the 1920 px height have holders; for any other position this
     * is null and the !! throws.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun relayout(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
    }

    @Test
    fun payPriceShowsCentsAsYuanWithTheOriginalPriceStruckThrough() {
        val adapter = PayPriceAdapter()
        // Amounts are in cents: 1990.0 / 100 shows as ¥19.9 and 3000.0 as ¥30.0, and vipGrade 3
        // picks the plan label.
        adapter.setNewInstance(mutableListOf(PayPrice(amount = 1990.0, originAmount = 3000.0, vipGrade = 3)))
        val row = show(adapter).row(0)
        assertEquals("¥19.9", row.v<TextView>(R.id.item_vip_price).text.toString())
        val source = row.v<TextView>(R.id.item_vip_source_price)
        assertEquals("¥30.0", source.text.toString())
        // The original price must carry the strike-through paint flag, which is checked by masking
        // the flag bits.
        assertTrue(source.paint.flags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("年度会员", row.v<TextView>(R.id.item_vip_msg).text.toString())
    }

    @Test
    fun tappingAPriceSelectsItAloneAmongThePlans() {
        val adapter = PayPriceAdapter()
        val plans = mutableListOf(PayPrice(amount = 100.0, isSelect = true), PayPrice(amount = 200.0))
        adapter.setNewInstance(plans)
        val rv = show(adapter)
        // The click goes to the item_price_bg child, not to the row itself, and the adapter must
        // clear plan 0's isSelect when plan 1 is chosen.
        rv.row(1).v<View>(R.id.item_price_bg).performClick()
        assertFalse(plans[0].isSelect)
        assertTrue(plans[1].isSelect)
    }

    @Test
    fun cleanItemMarkFollowsTheToggledSelection() {
        val adapter = CleanItemAdapter(RuntimeEnvironment.getApplication(), 3)
        val items = mutableListOf(CustomItemData("movie.mkv", "/sdcard/movie.mkv", 2048L, false, null, 2))
        adapter.setNewInstance(items)
        // The test's own listener toggles isSelect and notifies the adapter, so what is checked is
        // that the row's mark follows the data, not the toggling.
        adapter.setOnItemClickListener(OnItemClickListener { a: BaseQuickAdapter<*, *>, _, position ->
            val data = a.data[position] as CustomItemData
            data.isSelect = !data.isSelect
            a.notifyItemChanged(position)
        })
        val rv = show(adapter)
        assertFalse(rv.row(0).v<View>(R.id.item_iv_select).isSelected)
        // 2048 bytes are shown as "2KB".
        assertEquals("2KB", rv.row(0).v<TextView>(R.id.item_tv_size).text.toString())

        rv.row(0).performClick()
        // notifyItemChanged only schedules a rebind; this layout pass performs it before the mark
        // is read.
        relayout(rv)
        assertTrue(items[0].isSelect)
        assertTrue(rv.row(0).v<View>(R.id.item_iv_select).isSelected)
    }

    @Test
    fun largeFileRowsShowTheirPathAndAppRowsDoNot() {
        val file = CustomItemData("movie.mkv", "/sdcard/movie.mkv", 2048L, true, null, 2)
        // Rows of the same kind of data go to different adapters: CleanTypeAdapter with type 2
        // shows the path, while CleanItemAdapter with type 4 hides it.
        val large = CleanTypeAdapter(RuntimeEnvironment.getApplication(), 2).apply { setNewInstance(mutableListOf(file)) }
        val path = show(large).row(0).v<TextView>(R.id.item_tv_path)
        assertEquals(View.VISIBLE, path.visibility)
        assertEquals("/sdcard/movie.mkv", path.text.toString())

        val app = CustomItemData("App", "/sdcard/Android/data/a/cache", 1L, true, null, 2)
        val memory = CleanItemAdapter(RuntimeEnvironment.getApplication(), 4).apply { setNewInstance(mutableListOf(app)) }
        assertEquals(View.GONE, show(memory).row(0).v<View>(R.id.item_tv_path).visibility)
    }

    @Test
    fun phoneOptimizeRowReportsItsEntryAndTagsVipOnlyEntries() {
        val adapter = PhoneOptimizeAdapter()
        val entries = listOf(
            PhoneOptimizeListBean(1, R.mipmap.phone_optimize_icon_yjyh, "a", "m", true),
            PhoneOptimizeListBean(4, R.mipmap.phone_optimize_icon_wifiyh, "b", "m", false)
        )
        var tapped: PhoneOptimizeListBean? = null
        // This adapter's listener receives the tapped bean itself, not an adapter and a position.
        adapter.setOnItemClickListener { item -> tapped = item }
        adapter.setList(entries)
        val rv = show(adapter)
        // The bean's last argument decides the VIP tag: true shows it, false hides it.
        assertEquals(View.VISIBLE, rv.row(0).v<View>(R.id.item_tv_vip_tag).visibility)
        assertEquals(View.GONE, rv.row(1).v<View>(R.id.item_tv_vip_tag).visibility)

        rv.row(1).performClick()
        // The reported bean is the second one, whose phoneOptimizeId is 4.
        assertEquals(4, tapped!!.phoneOptimizeId)
    }
}
