/*
 * Sends a feedback bean to the repository off the main thread and publishes the string from a
 * successful result to observers.
 */
package com.kc.clean.imobile.vm

import androidx.lifecycle.MutableLiveData
import com.kc.clean.imobile.bean.FeedYHbackBean
import com.kc.clean.imobile.bean.base.ResulthData
import com.kc.clean.imobile.vm.base.BaseViewModel
import data.repository.FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(
    private val feedbackhRepository: FeedbackRepository
) : BaseViewModel() {
    val feedbackMessage = MutableLiveData<String>()

    fun getFeedback(bean: FeedYHbackBean) = launchUI {
        // The repository call runs on IO, then resumes on launchUI's main-thread scope, where
        // setting LiveData.value is allowed.
        val data = withContext(Dispatchers.IO) {
            feedbackhRepository.feedback(bean)
        }
        // Non-success results are dropped, so feedbackMessage keeps its last value.
        if (data is ResulthData.Success) {
            feedbackMessage.value = data.data
        }
    }
}
