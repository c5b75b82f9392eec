/*
 * Pulls four coordinates for a bus route map out of the payload's "content" struct: origin,
 * destination, and two stop points taken from the route legs. point1 is the last entry of the
 * "percursoOrigemAtePonto" points list and point2 the first entry of "percursoPontoAteDestino".
 * Any missing key or empty list falls back to 0.0, so an unknown location reads as (0.0, 0.0).
 */
package com.ixnorio.primebot.messages.map

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Content
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Payload

class MessageMapBusRoute(payload: Payload): Message() {

    /**
     * Each Pair holds (latitude, longitude).
     */
    val origin: Pair<Double, Double>
    val point1: Pair<Double, Double>
    val point2: Pair<Double, Double>
    val destination: Pair<Double, Double>

    init {
        val content = payload.fields["content"]?.structValue?.fields
        val originLat: Double = content?.get("origem")?.structValue?.fields?.get("latitude")?.numberValue ?: 0.0
        val originLon: Double = content?.get("origem")?.structValue?.fields?.get("longitude")?.numberValue ?: 0.0
        origin = Pair(originLat, originLon)

        val route1 = content?.get("percursoOrigemAtePonto")?.structValue?.fields?.get("pontos")?.listValue?.values
        // With a three-point list, getLast picks index 2. It is called once for latitude and once
        // for longitude, so both come from the same entry.
        val onebusPoint1Lat: Double = route1?.let { getLast(it) }?.structValue?.fields?.get("latitude")?.numberValue ?: 0.0
        val onebusPoint1Lon: Double = route1?.let { getLast(it) }?.structValue?.fields?.get("longitude")?.numberValue ?: 0.0
        point1 = Pair(onebusPoint1Lat, onebusPoint1Lon)

        val route2 = content?.get("percursoPontoAteDestino")?.structValue?.fields?.get("pontos")?.listValue?.values
        // getOrNull and getLast return null on an empty list.
        val onebusPoint2Lat: Double = route2?.getOrNull(0)?.structValue?.fields?.get("latitude")?.numberValue ?: 0.0
        val onebusPoint2Lon: Double = route2?.getOrNull(0)?.structValue?.fields?.get("longitude")?.numberValue ?: 0.0
        point2 = Pair(onebusPoint2Lat, onebusPoint2Lon)

        val destinyLat: Double = content?.get("destino")?.structValue?.fields?.get("latitude")?.numberValue ?: 0.0
        val destinyLon: Double = content?.get("destino")?.structValue?.fields?.get("longitude")?.numberValue ?: 0.0
        destination = Pair(destinyLat, destinyLon)
    }

    /**
     * On an empty list lastIndex is -1, and getOrNull(-1) yields null instead of throwing.
     */
    private fun getLast(list: List<Content>) = list.getOrNull(list.lastIndex)

    override val type: Int get() {
        return Constants.MESSAGE_TYPE_MAP_BUS_ROUTE
    }
}
