/*
 * Shows the user's position and nearby stops on a static Google Maps image and reveals a button
 * that opens another app for the feature. bind builds the image URL from the origin plus one
 * marker per entry of message.points and loads it with Glide. It then calls configureButton, which
 * makes the button visible and sets its click handling.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.mapHolders

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.map.MessageMapNearestBus

class MapNearestBusHolder(itemView: View, private val activity: BotActivity) : RecyclerView.ViewHolder(itemView), HolderInterface{

    private val map = itemView.findViewById<ImageView>(R.id.map)
    private val button = itemView.findViewById<View>(R.id.button)

    override fun bind(message: Message) {
        val apiKey = activity.resources.getString(R.string.key_maps_api)

        message as MessageMapNearestBus

        val originLat = message.origin.first.toDouble()
        val originLong = message.origin.second.toDouble()

        val mapUrlImage = buildString {
            append("http://maps.googleapis.com/maps/api/staticmap?")
            append("markers=icon:https://assets.chatapp.example/img/ic_local_usuario.png%7C$originLat,$originLong")

            // Each point is a triple whose second and third values are latitude and longitude; the
            // first is not read here. An empty list leaves only the origin marker, while two
            // points add two more markers parameters.
            message.points.forEach {
                val pointLat = it.second.toDouble()
                val pointLong = it.third.toDouble()

                append("&markers=icon:https://assets.chatapp.example/img/ic_ponto_partida.png%7C$pointLat,$pointLong")
            }

            append("&size=640x360&key=$apiKey")
        }


        Glide.with(activity)
            .load(mapUrlImage)
            .placeholder(R.drawable.map_loading_placeholder)
            .error(R.drawable.map_loading_error)
            .into(map)

        configureButton()
    }

    private fun configureButton() {
        // The button is made visible on each bind, and nothing in this class hides it again.
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            val url = Uri.parse("https://portal.chatapp.example/pontoVitoria")
            val intent = Intent(Intent.ACTION_VIEW, url)
            intent.setPackage("br.com.ixnorio.primespotpmv")
            // When no installed app can handle the intent, the user sees a toast and is then sent
            // to that app's store listing.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                Toast.makeText(activity, "Essa é uma funcionalidade do Portal Cidadão", Toast.LENGTH_LONG).show()
                // Sends the user to the store page of the app that handles this feature
                val storeIntent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("market://details?id=br.com.ixnorio.primespotpmv")
                }
                // A device with no store app has no handler for market: URIs, so startActivity
                // throws; the exception is only logged and the click ends there.
                try {
                    activity.startActivity(storeIntent)
                } catch (e: ActivityNotFoundException) {
                    Log.i("MapNearestBusHolder", "no store app")
                }
            }
        }
    }
}
