package com.ixnorio.primebot

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.TextView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Stands in for Google Play location services, which cannot run under Robolectric. */
@Implements(FusedLocationProviderClient::class)
class ShadowFusedLocationProviderClient {
    /**
     * Hands back the fixed location as an already completed task, so the app's listener runs
     * without waiting.
     */
    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forResult(lastLocation)

    companion object {
        // Static so a test can set it before the activity makes its client; it is not reset
        // between tests.
        var lastLocation: Location? = null
    }
}

/** Robolectric's own Geocoder shadow keeps its addresses per instance; the app makes a new Geocoder per lookup. */
@Implements(Geocoder::class)
class ShadowAddressGeocoder {
    /**
     * Ignores the coordinates and returns at most maxResults of the fixed list, or null when the
     * list is null.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address>? = addresses?.take(maxResults)

    companion object {
        var addresses: List<Address>? = listOf()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFusedLocationProviderClient::class, ShadowAddressGeocoder::class])
class LocationTest : ChatTestBase() {
    private val address = "Rua das Flores, 200 - Centro"
    private val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    @Test
    fun sendLocationAsksPermissionSendsTheGeocodedAddressAndWarnsWhenLocationIsOff() {
        replies["Oi"] = welcome
        replies["Ônibus para o centro"] = textReply("pontovitoria.rota", text("De onde você vai sair?"),
                """{"message":"payload","payload":{"fields":{"message":{"stringValue":"originAddressMissing"}}}}""")
        replies[address] = textReply("pontovitoria.rota", text("Estas são as linhas para o centro."))
        ShadowFusedLocationProviderClient.lastLocation = Location("fused").apply { latitude = -20.319; longitude = -40.338 }
        ShadowAddressGeocoder.addresses = listOf(Address(Locale("pt", "BR")).apply { setAddressLine(0, address) })
        launch()
        send("Ônibus para o centro")

        sendLocationButton().performClick()
        // The tap is expected to request permission under the send-location request code.
        assertEquals(Constants.PERMISSION_ID_LOCATION_REQUEST_TO_SEND, shadowOf(activity).lastRequestedPermission.requestCode)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        // The grant is delivered by calling the callback directly with the same code and granted
        // results, after the shadow app records the permissions as held.
        activity.onRequestPermissionsResult(Constants.PERMISSION_ID_LOCATION_REQUEST_TO_SEND, permissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        settle()
        assertEquals(address, detectIntentInputs().last())
        assertTrue(chatTexts().contains(address))

        shadowOf(activity.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        send("Ônibus para o centro")
        sendLocationButton().performClick()
        assertEquals(activity.getString(R.string.gps_not_activated), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // With location on again, a geocoder that answers null sends nothing.
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        ShadowAddressGeocoder.addresses = null
        send("Ônibus para o centro")
        sendLocationButton().performClick()
        settle()
        // This is checked through the request log: the newest detectIntent input is still the
        // question from this round.
        assertEquals("Ônibus para o centro", detectIntentInputs().last())
    }

    /**
     * last() picks the newest button, since each round adds one; items without message_text give
     * "null" and never match.
     */
    private fun sendLocationButton() = chatItems().map { it.findViewById<TextView>(R.id.message_text) }
            .last { it?.text.toString() == activity.getString(R.string.send_location) }
}
