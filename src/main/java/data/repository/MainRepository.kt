/*
 * Keeps a RemotehDataSource reference with no methods built on it.
 */
package data.repository

import app.remote.datasource.RemotehDataSource

class MainRepository(private val mainDatasource: RemotehDataSource) {

}
