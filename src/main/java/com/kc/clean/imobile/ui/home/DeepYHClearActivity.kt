package com.kc.clean.imobile.ui.home

/**
 * DeepCleanActivity under its "YH" name (FinishActivity's 深度清理 entry starts it): the same
 * screen, so the manifest's DeepCleanActivity entry serves both names.
 */
typealias DeepYHClearActivity = DeepCleanActivity
