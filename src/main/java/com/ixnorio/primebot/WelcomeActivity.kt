/*
 * Builds the welcome screen entirely from intent extras: a Lottie animation or a still avatar, a
 * title and text, an optional fade-in and a close button the extras can hide. The start button
 * copies the chat's own extras into a fresh BotActivity intent, so whoever opens this screen must
 * already put baseUrl, email, avatar and avatarTyping on its intent.
 */
package com.ixnorio.primebot

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView

/**
 * Welcome screen shown before the chat: avatar, title and text from the extras; its start button
 * opens BotActivity with the extras BotActivity reads.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        val animated = findViewById<LottieAnimationView>(R.id.welcome_avatar_animated)
        val avatar = findViewById<ImageView>(R.id.welcome_avatar)
        // A raw Lottie animation takes the avatar's place when given.
        if (intent.hasExtra("animatedWelcomeBot")) {
            animated.setAnimation(intent.getIntExtra("animatedWelcomeBot", 0))
            animated.playAnimation()
            avatar.visibility = View.GONE
        } else {
            avatar.setImageResource(intent.getIntExtra("avatarBotWelcome", 0))
            animated.visibility = View.GONE
        }

        val title = findViewById<TextView>(R.id.welcome_title)
        val text = findViewById<TextView>(R.id.welcome_text)
        val start = findViewById<Button>(R.id.btn_start)
        title.text = intent.getStringExtra("tituloWelcome")
        text.text = intent.getStringExtra("conteudoWelcome")
        // Only the value 1 turns the fade on; title, text and button start invisible and reach
        // full opacity together over 800 ms.
        if (intent.getIntExtra("animatedWelcomeComponentes", 0) == 1) {
            listOf(title, text, start).forEach {
                it.alpha = 0f
                it.animate().alpha(1f).setDuration(800).start()
            }
        }

        val close = findViewById<ImageButton>(R.id.btn_close)
        // The flag defaults to true, so the close button shows unless the caller passes false; the
        // same value and default are forwarded to the chat below.
        if (!intent.getBooleanExtra("btnVoltarVisibility", true)) {
            close.visibility = View.GONE
        }
        close.setOnClickListener { finish() }

        start.setOnClickListener {
            val bot = Intent(this, BotActivity::class.java)
            // Missing string extras are forwarded as null and missing avatar ids as 0, so the chat
            // receives absent values rather than omitted keys.
            listOf("baseUrl", "email").forEach { bot.putExtra(it, intent.getStringExtra(it)) }
            listOf("avatar", "avatarTyping").forEach { bot.putExtra(it, intent.getIntExtra(it, 0)) }
            bot.putExtra("btnVoltarVisibility", intent.getBooleanExtra("btnVoltarVisibility", true))
            startActivity(bot)
        }
    }
}
