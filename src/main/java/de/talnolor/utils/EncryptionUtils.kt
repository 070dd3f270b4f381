package de.talnolor.utils

import java.security.MessageDigest

object EncryptionUtils {
    /** The MD5 digest of [text] (UTF-8) as lower-case hex. */
    @JvmStatic
    fun md5(text: String): String = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
