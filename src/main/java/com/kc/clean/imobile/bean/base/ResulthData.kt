/*
 * Error is a ResulthData<Nothing>, so through covariance it fits wherever any ResulthData<T> is
 * expected.
 */
package com.kc.clean.imobile.bean.base

/**
 * The outcome of a backend call: the response's data, or the exception that stopped it.
 */
sealed class ResulthData<out T> {
    data class Success<out T>(val data: T) : ResulthData<T>()
    data class Error(val exception: Exception) : ResulthData<Nothing>()
}
