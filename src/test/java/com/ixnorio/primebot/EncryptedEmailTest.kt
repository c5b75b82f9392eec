/*
 * Decrypts the email field of every detectIntent body with the app's key string and that body's
 * own Base64 iv, and expects each one to give back the launch email.
 */
package com.ixnorio.primebot

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class EncryptedEmailTest : ChatTestBase() {

    @Test
    fun everyDetectIntentBodyCarriesTheEmailEncryptedWithItsOwnIv() {
        replies["Oi"] = welcome
        replies["Notícias"] = textReply("noticias", text("Sem notícias hoje."))
        launch()
        send("Notícias")

        val bodies = requests.filter { it.path!!.startsWith("/detectIntent") }.map { body(it) }
        // There are two bodies: the automatic "Oi" at launch and the sent "Notícias".
        assertEquals(2, bodies.size)
        val key = SecretKeySpec(activity.getString(R.string.key).toByteArray(), "AES")
        for (body in bodies) {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(Base64.getDecoder().decode(body["iv"].asString)))
            assertEquals("demo.user@mail.example",
                    String(cipher.doFinal(Base64.getDecoder().decode(body["email"].asString))))
        }
        // Both plaintexts match even though the ivs differ, which shows the two requests did not
        // share an iv.
        assertNotEquals(bodies[0]["iv"], bodies[1]["iv"])
    }
}
