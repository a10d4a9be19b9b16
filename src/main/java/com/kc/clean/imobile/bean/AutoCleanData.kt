/*
 * Wraps one Long, timeMills; equality and hashCode follow that value.
 */
package com.kc.clean.imobile.bean

data class AutoCleanData(
    val timeMills: Long
)
