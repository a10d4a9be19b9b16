/*
 * Sits between callers and a BarrageView. add feeds items to the attached view or buffers them,
 * attach replays that buffer, and createView builds a bullet view for one item.
 */
package app.clean.mobile.core.barrage.bullet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.app.GlideApp
import com.kc.clean.imobile.view.danmu.BarrageView

/**
 * Makes the views of a BarrageView's bullets (avatar + text) and hands it the items to show.
 * Items added before the adapter is set on a view wait here until it is.
 */
class BulletAdapter(private val listener: OnBulletClickListener?, private val context: Context) {

    /** Told when a bullet is tapped (only when the view's options allow clicks). */
    interface OnBulletClickListener {
        fun onBulletClick(data: BarrageData)
    }

    private var barrageView: BarrageView? = null
    private val waiting = ArrayList<BarrageData>()

    /** Queues one item; the view shows it on the next free line. */
    fun add(data: BarrageData) {
        val view = barrageView
        if (view == null) {
            waiting.add(data)
        } else {
            view.addBarrage(data)
        }
    }

    /**
     * Replays the buffered items in add order, then empties the buffer. Attaching null detaches,
     * so later adds buffer again.
     */
    internal fun attach(view: BarrageView?) {
        barrageView = view
        if (view != null) {
            waiting.forEach { view.addBarrage(it) }
            waiting.clear()
        }
    }

    internal fun createView(data: BarrageData, clickable: Boolean): View {
        // Inflated without a parent, so the root's XML layout params are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_barrage_bullet, null, false)
        // Only a BarrageItem gets its text and avatar filled; any other kind gets the bare layout.
        if (data is BarrageItem) {
            view.findViewById<TextView>(R.id.tv_bullet_content).text = data.content
            val avatar = view.findViewById<ImageView>(R.id.iv_bullet_avatar)
            // A null or empty pic gives the default avatar. Otherwise Glide shows the default as a
            // placeholder while loading and crops the loaded image to a circle.
            if (data.pic.isNullOrEmpty()) {
                avatar.setImageResource(R.drawable.dlg_bullet_avatar)
            } else {
                GlideApp.with(context).load(data.pic).placeholder(R.drawable.dlg_bullet_avatar)
                    .circleCrop().into(avatar)
            }
        }
        if (clickable && listener != null) {
            view.setOnClickListener { listener.onBulletClick(data) }
        }
        return view
    }
}
