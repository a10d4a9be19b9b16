package com.kc.clean.imobile.bean

/**
 * The update info inside the "version_message_info" config: the newest version, its notes, the
 * APK's URL and mustUpdate ("false" = the user may skip it).
 */
data class UpdateYHInfoBean(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: String? = null
)
