/*
 * Starts the bot library's welcome screen and then closes itself. It fills one Intent for
 * WelcomeActivity with avatars, texts, back-button visibility, base URL and email, mostly read
 * from this app's resources, then calls startActivity and finish.
 */
package br.com.ixnorio.demo

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.ixnorio.primebot.WelcomeActivity
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class MainnActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces light mode for the whole app before the layout is inflated, whatever the system
        // setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_mainn)
        val intent = Intent(this, WelcomeActivity::class.java)

        // getIdentifier returns 0 when the package has no raw resource named "avatar".
        val avatar = resources.getIdentifier("avatar", "raw", packageName)

        // Exactly one of the two avatar keys is set: the raw resource id under
        // "animatedWelcomeBot" when it exists, otherwise the static drawable under
        // "avatarBotWelcome".
        when {
            avatar != 0 -> {

                intent.putExtra("animatedWelcomeBot", avatar)
            }
            else -> {
                intent.putExtra("avatarBotWelcome", R.drawable.ic_avatar_topo)
            }
        }

        intent.putExtra("animatedWelcomeComponentes", 1)

        intent.putExtra("avatarTyping", R.drawable.ic_avatar_topo)
        intent.putExtra("avatar", R.drawable.ic_avatar)
        intent.putExtra("tituloWelcome", getString(R.string.titulo))
        intent.putExtra("conteudoWelcome", getString(R.string.descricao))
        intent.putExtra("btnVoltarVisibility", resources.getBoolean(R.bool.btn_voltar_visibility))
        intent.putExtra("baseUrl", getString(R.string.base_url))
        intent.putExtra("email", "demo.user@mail.example")
        startActivity(intent)
        // Finishing right after startActivity removes this screen from the back stack, so Back
        // from the welcome screen does not land here.
        finish()
    }

    private fun getStringFromFile(filePath: String): String {
        var json: String = ""
        try {
            val asset: InputStream = this.getAssets().open(filePath)
            val size = asset.available()
            val buffer = ByteArray(size)
            asset.read(buffer)
            asset.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()

        }
        return json
    }

}
