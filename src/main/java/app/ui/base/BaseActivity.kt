package app.ui.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Plain base of the app's helper screens (the wallpaper ones): an AppCompatActivity whose
 * lifecycle methods subclasses may override as public.
 */
open class BaseActivity : AppCompatActivity()
