/*
 * Holds a RemotehDataSource but exposes no operations of its own.
 */
package data.repository

import app.remote.datasource.RemotehDataSource

class DataSourceRepository(private val mainDatasource: RemotehDataSource) {

}
