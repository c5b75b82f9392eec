package com.ixnorio.primebot.encryptor

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding under the key's bytes. The iv is made once per Encryptor, so the message
 * and the iv read from the same instance stay matched; both are Base64.
 */
class Encryptor(private val message: String, private val key: String) {
    private val ivBytes = ByteArray(16).also { SecureRandom().nextBytes(it) }

    val iv: String = Base64.encodeToString(ivBytes, Base64.NO_WRAP)

    fun getEncryptedMessage(): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(ivBytes))
        return Base64.encodeToString(cipher.doFinal(message.toByteArray()), Base64.NO_WRAP)
    }
}
