/*
 * Glide picks up this module through its generated code and sets default request options once:
 * low-RAM devices decode to RGB_565, others to ARGB_8888, both without hardware bitmaps. Modules
 * declared in the manifest are not scanned.
 */
package com.kc.clean.imobile.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyYHGlideModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {

        val requestOptions = RequestOptions()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.run {
            // RGB_565 uses 2 bytes per pixel against 4, so a 1000x1000 image needs about 2 MB
            // instead of 4 MB.
            if (this.isLowRamDevice) {
                applyDecodeFormat(requestOptions, DecodeFormat.PREFER_RGB_565, builder)
            } else {
                applyDecodeFormat(requestOptions, DecodeFormat.PREFER_ARGB_8888, builder)
            }
        }
    }




    @SuppressLint("CheckResult")
    fun applyDecodeFormat(
        options: RequestOptions,
        format: DecodeFormat,
        builder: GlideBuilder
    ) {
        // These calls change options in place, so their return values are ignored.
        options.format(format)
        options.disallowHardwareConfig()
        builder.setDefaultRequestOptions(options)
    }


    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
