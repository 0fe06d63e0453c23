/*
 * Hashes a string with MD5 into lowercase hex, where each of the 16 bytes becomes two digits, e.g.
 * 10 as 0a.
 */
package com.valvavan.timsdk.utils

import java.security.MessageDigest

object MD5 {

    /**
     * The MD5 digest of [password]'s UTF-8 bytes as 32 lowercase hex digits.
     */
    fun md5Password(password: String): String =
        MessageDigest.getInstance("MD5").digest(password.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
