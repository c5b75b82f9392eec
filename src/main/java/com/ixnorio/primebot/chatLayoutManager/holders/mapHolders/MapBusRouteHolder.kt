/*
 * Renders a bus-route message as a static Google Maps image with four custom markers and makes the
 * image open directions in the Google Maps app. Each bind reads the Maps key from resources and
 * converts the message's coordinate pairs. It then builds the Static Maps URL, loads it through
 * Glide, and attaches a click listener that launches a prepared geo intent or shows a toast.
 */
package com.ixnorio.primebot.chatLayoutManager.holders.mapHolders

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.chatLayoutManager.holders.HolderInterface
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.map.MessageMapBusRoute

class MapBusRouteHolder(itemView: View, private val activity: BotActivity) :
    RecyclerView.ViewHolder(itemView), HolderInterface {

    private val map = itemView.findViewById<ImageView>(R.id.map)

    override fun bind(message: Message) {
        val apiKey = activity.resources.getString(R.string.key_maps_api)

        message as MessageMapBusRoute

        // Each pair is read as (latitude, longitude) and interpolated as Doubles; for example a
        // destination of (-20.31, -40.29) becomes "%7C-20.31,-40.29" in the URL, where %7C is the
        // encoded "|" that separates the icon from the position.
        val destLat = message.destination.first.toDouble()
        val destLong = message.destination.second.toDouble()
        val point1Lat = message.point1.first.toDouble()
        val point1Long = message.point1.second.toDouble()
        val point2Lat = message.point2.first.toDouble()
        val point2Long = message.point2.second.toDouble()
        val originLat = message.origin.first.toDouble()
        val originLong = message.origin.second.toDouble()

        val mapUrlImage = "http://maps.googleapis.com/maps/api/staticmap?" +

                "markers=icon:https://assets.chatapp.example/img/ic_destino.png%7C$destLat,$destLong" +
                "&markers=icon:https://assets.chatapp.example/img/ic_ponto_destino.png%7C$point2Lat,$point2Long" +
                "&markers=icon:https://assets.chatapp.example/img/ic_ponto_partida.png%7C$point1Lat,$point1Long" +
                "&markers=icon:https://assets.chatapp.example/img/ic_local_usuario.png%7C$originLat,$originLong" +
                "&size=640x360&key=$apiKey"


        // Glide shows the placeholder while the image loads and the error drawable if the request
        // fails; loading into the same ImageView on rebind replaces its earlier request.
        Glide.with(activity)
            .load(mapUrlImage)
            .placeholder(R.drawable.map_loading_placeholder)
            .error(R.drawable.map_loading_error)
            .into(map)

        // Opens Google Maps with directions to the destination
        val mapUrlIntent = "geo:0,0?&q=$destLat,$destLong&mode=d"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mapUrlIntent)).apply {
            setPackage("com.google.android.apps.maps")
        }

        map.setOnClickListener {
            // The intent is limited to the Maps package, so resolveActivity returns null when that
            // app is missing and the toast replaces a crash.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.maps_not_installed),
                    Toast.LENGTH_LONG
                ).show()
        }
    }


}
