/*
 * Gives subclasses a main-thread coroutine scope tied to the ViewModel's lifetime.
 */
package app.scope

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * ViewModel with a coroutine scope of its own, cancelled when the ViewModel is cleared.
 */
open class ScopeViewModel : ViewModel() {
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }
}
