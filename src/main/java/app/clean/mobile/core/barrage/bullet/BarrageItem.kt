package app.clean.mobile.core.barrage.bullet

/** A bullet: its text, its kind and the address of the sender's avatar (may be null). */
data class BarrageItem(
    val content: String?,
    override val type: Int,
    val pic: String?
) : BarrageData
