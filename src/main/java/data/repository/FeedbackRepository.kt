/*
 * Sends feedback by passing the FeedYHbackBean straight to RemotehDataSource.feedback and
 * returning its ResulthData directly.
 */
package data.repository

import app.remote.datasource.RemotehDataSource
import com.kc.clean.imobile.bean.FeedYHbackBean
import com.kc.clean.imobile.bean.base.ResulthData

class FeedbackRepository(private val mainDatasource: RemotehDataSource) {

    suspend fun feedback(body: FeedYHbackBean): ResulthData<String> {
        return mainDatasource.feedback(body)
    }

}
