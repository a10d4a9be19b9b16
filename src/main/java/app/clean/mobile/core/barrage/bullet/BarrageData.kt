/*
 * Common type of everything a BarrageView can show, told apart by type.
 */
package app.clean.mobile.core.barrage.bullet

/**
 * One item of a barrage (danmaku). type tells item kinds apart; 0 is a plain text bullet with an
 * avatar.
 */
interface BarrageData {
    val type: Int
}
