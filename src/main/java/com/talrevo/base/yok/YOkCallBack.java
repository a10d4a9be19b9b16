/*
 * One no-argument finish() hook: callers learn that a request ended, not its result.
 */
package com.talrevo.base.yok;

/**
 * Told when a talrevo request is over, whether it worked or not. finish() runs on the main thread.
 */
public abstract class YOkCallBack {
    public abstract void finish();
}
