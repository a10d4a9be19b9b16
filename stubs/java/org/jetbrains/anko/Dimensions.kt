// Stand-in for Anko Commons' Context.dip(Int) (Anko is not served on Maven Central), as
// PhoneCleanResultActivity calls it.
package org.jetbrains.anko

import android.content.Context

/** [value] density-independent pixels in whole pixels of this context's display. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
