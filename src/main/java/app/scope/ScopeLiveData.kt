/*
 * Lets background code publish values through the usual setValue call.
 */
package app.scope

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * LiveData whose setValue may be called from any thread: off the main thread the value is posted
 * to it (a later post before delivery replaces an earlier one).
 */
open class ScopeLiveData<T> : MutableLiveData<T>() {
    public override fun setValue(value: T?) {
        // On the main thread observers get the value at once; on any other thread delivery waits
        // for the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value)
        } else {
            super.postValue(value)
        }
    }
}
