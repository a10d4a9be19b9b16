/*
 * An immutable int-typed event posted on EventBus; subscribers branch on getType(), which is fixed
 * at construction.
 */
package com.talrevo.base.ywall.ybean;

/**
 * EventBus message about the live wallpaper. The type says what happened, e.g.
 * LiveWallpaperService's seed when its surface is shown on the home screen.
 */
public class YWallMsg {
    private final int type;

    public YWallMsg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
