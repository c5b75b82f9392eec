/*
 * Reads the user's origin and the list of bus stops for a nearest-bus map from the payload's
 * "content" struct. Missing coordinates default to -1.0, unlike the 0.0 of MessageMapBusRoute, and
 * a missing stop number defaults to an empty string.
 */
package com.ixnorio.primebot.messages.map

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Content
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class MessageMapNearestBus(payload: Payload): Message() {

    val origin: Pair<Double, Double>
    /**
     * Each Triple is (numeroPonto, latitude, longitude), kept in payload order.
     */
    val points: List<Triple<String, Double, Double>>

    init {
        val content = payload.fields["content"]?.structValue?.fields

        val originLat: Double = content?.get("originCoordinates")?.structValue?.fields?.get("latitude")?.numberValue ?: -1.0
        val originLon: Double = content?.get("originCoordinates")?.structValue?.fields?.get("longitude")?.numberValue ?: -1.0
        origin = Pair(originLat, originLon)

        // Without "busStopsCoordinates" the loop is skipped and points stays empty.
        val points: List<Content>? = content?.get("busStopsCoordinates")?.listValue?.values
        val pointsList = ArrayList<Triple<String, Double, Double>>()

        points?.forEach {
            // A stop lacking a single field gets its default, but an entry with no struct or
            // fields makes the !! throw.
            val number = it.structValue!!.fields!!["numeroPonto"]?.stringValue ?: ""
            val lat = it.structValue!!.fields!!["latitude"]?.numberValue ?: -1.0
            val lon = it.structValue!!.fields!!["longitude"]?.numberValue ?: -1.0
            pointsList.add(Triple(number, lat, lon))
        }

        this.points = pointsList
    }

    override val type: Int get() {
        return Constants.MESSAGE_TYPE_MAP_NEAREST_BUS
    }
}
