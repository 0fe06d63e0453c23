/*
 * Rebuilds the sign of the verification-code request and decrypts it with plain JCE to show what
 * it contains. The key is the MD5 hex of the phone without its first and last two digits, followed
 * by the IP and the time. The signed text is phone, ip, time and key joined by "|". It is
 * encrypted with DESede/ECB/PKCS5Padding under the key's bytes and encoded in Base64 without line
 * breaks.
 */
package com.valvavan.csly.utils

import android.util.Base64
import com.valvavan.timsdk.utils.MD5
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec

/**
 * The sign of the verification-code request (UserModel.sendVerifyCode): the key is the MD5 of part
 * of the phone, the ip and the time; the sign is "phone|ip|time|key" under 3DES with that key.
 */
@RunWith(RobolectricTestRunner::class)
class VerifyCodeSignTest {

    @Test
    fun signDecryptsWithTheMd5Key() {
        // The standard MD5 of "abc", which shows that md5Password returns lowercase hex.
        assertEquals("9098b617171e5464c43a69093fed6963", MD5.md5Password("abc"))

        val phone = "13800138000"
        val ip = "10.0.0.2"
        val time = 1700000000L
        // substring(1, 9) of "13800138000" is "38001380", so the hashed text is
        // "3800138010.0.0.21700000000".
        val tempPass = MD5.md5Password(phone.substring(1, phone.length - 2) + ip + time)
        val tempCode = "$phone|$ip|$time|$tempPass"
        val sign = NetUtils.get3DesString(tempCode, tempPass)

        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE,
            SecretKeyFactory.getInstance("DESede").generateSecret(DESedeKeySpec(tempPass.toByteArray())))
        // The sign decodes with NO_WRAP and decrypts back to the exact "phone|ip|time|key" text.
        assertEquals(tempCode, String(cipher.doFinal(Base64.decode(sign, Base64.NO_WRAP))))
    }
}
