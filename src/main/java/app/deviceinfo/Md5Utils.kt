/*
 * Hex MD5 helper usable from both Java and Kotlin.
 */
package app.deviceinfo

import java.security.MessageDigest

object Md5Utils {
    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    @JvmStatic
    fun stringToMD5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // Masking drops the sign: byte -1 becomes 255 and prints as "ff".
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
