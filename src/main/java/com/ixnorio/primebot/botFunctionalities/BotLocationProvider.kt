/*
 * Keeps the device's latest coordinates from the fused location provider and can turn them into a
 * chat message. The constructor asks for location permission when it is missing, builds a callback
 * that overwrites the stored latitude and longitude, and starts one fresh location request.
 * getLastLocation reads the cached fix. When one exists it stores it and, if asked,
 * sendLocationMessage reverse-geocodes it into an address line, posts it as a sent message and
 * passes it to BotQueries.
 */
package com.ixnorio.primebot.botFunctionalities

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.R
import com.ixnorio.primebot.Utils
import com.ixnorio.primebot.messages.text.MessageTextReceived
import com.ixnorio.primebot.messages.text.MessageTextSent
import java.io.IOException
import java.util.Locale

class BotLocationProvider(private val activity: BotActivity){

    // placeholder coordinates until a location is received
    private var latitude = 999999.0
    private var longitude = 999999.0
    private var mFusedLocationClient : FusedLocationProviderClient

    /**
     * This callback is shared by every request from requestNewLocationData. It only records
     * coordinates and never sends a message.
     */
    private val mLocationCallback : LocationCallback

    init {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
        // PERMISSION_ID_LOCATION_REQUEST_NOT_TO_SEND is used when no message is pending;
        // PERMISSION_ID_LOCATION_REQUEST_TO_SEND (below) marks a request made while a location
        // message was wanted.
        if(!Utils.checkLocationPermissions(activity))Utils.requestPermission(activity, Constants.PERMISSION_ID_LOCATION_REQUEST_NOT_TO_SEND)

        mLocationCallback = object : LocationCallback(){
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)

                // lastLocation is the most recent fix in the result. The non-null assertion throws
                // if the result is null.
                val lastLocation = locationResult!!.lastLocation
                latitude = lastLocation.latitude
                longitude = lastLocation.longitude
            }
        }

        // This runs after the callback is assigned, because the request registers
        // mLocationCallback.
        requestNewLocationData()
    }

    @SuppressLint("MissingPermission")
    fun getLastLocation(willSendLocationMessage : Boolean) {
        if(Utils.checkLocationPermissions(activity)){
            if(Utils.isLocationEnabled(activity)){
                mFusedLocationClient.lastLocation.addOnCompleteListener { task ->
                    val location : Location? = task.result
                    // The task result is null when the provider has no cached fix. A fresh single
                    // update is then requested. It refreshes the fields through the callback but
                    // sends nothing, so sending needs another call.
                    if(location == null){
                        requestNewLocationData()
                    }else{
                        latitude = location.latitude
                        longitude = location.longitude
                        if(willSendLocationMessage)sendLocationMessage()
                    }
                }
            }else{
                // With location services off, the user is told and sent to the system location
                // settings. Nothing is stored or sent.
                Toast.makeText(activity, activity.resources.getString(R.string.gps_not_activated),
                    Toast.LENGTH_LONG).show()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                activity.startActivity(intent)
            }
        }else{
            // The request code records whether a message was pending, so the two cases can be told
            // apart when the permission result arrives.
            if(willSendLocationMessage)Utils.requestPermission(activity, Constants.PERMISSION_ID_LOCATION_REQUEST_TO_SEND)
            else
                Utils.requestPermission(activity, Constants.PERMISSION_ID_LOCATION_REQUEST_NOT_TO_SEND)
        }
    }

    private fun sendLocationMessage(){
        // This uses the stored coordinates, so it reflects whichever of getLastLocation or the
        // callback wrote them last.
        val address = getAddress(latitude, longitude)
        // A null address means geocoding failed or found nothing. In that case no chat message or
        // query is produced.
        if(address!=null) {
            activity.insertMessageAtChat(MessageTextSent(address))
            BotQueries.startDetectIntentQuery(address, activity)
        }
    }

    private fun requestNewLocationData(){
        if(Utils.checkLocationPermissions(activity)){
            val mLocationRequest = LocationRequest()
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Zero intervals with one update ask for a single immediate high-accuracy fix. The
            // request ends after that fix.
            mLocationRequest.interval = 0
            mLocationRequest.fastestInterval = 0
            mLocationRequest.numUpdates = 1

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
            // Updates are delivered on the looper of the calling thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())
        }else{
            Utils.requestPermission(activity, Constants.PERMISSION_ID_LOCATION_REQUEST_NOT_TO_SEND)
        }
    }

    /**
     * Returns the first address line of the single best match, or null on any failure. Only the
     * service-unavailable case is also shown to the user, as a received chat message.
     */
    private fun getAddress(lati : Double, longi : Double) : String? {
        val geocoder = Geocoder(activity.baseContext, Locale.getDefault())
        var addresses: List<Address> = emptyList()
        var error =""
        try {
            addresses = geocoder.getFromLocation(lati, longi, 1) ?: emptyList()
        } catch (ioException: IOException) {
            error = activity.resources.getString(R.string.geocoder_service_not_available)
            Log.e("getLocation", "Service not available error", ioException)
            activity.insertMessageAtChat(MessageTextReceived(activity.resources.getString(R.string.geocoder_service_not_available), false))
        } catch (illegalArgumentException: IllegalArgumentException) {
            error = activity.resources.getString(R.string.geocoder_invalid_lat_long_used)
            Log.e("getLocation", "$error. Latitude = $lati , Longitude =  $longi", illegalArgumentException)
        }
        if (addresses.isEmpty()) {
            // error stays empty only when the lookup succeeded but returned no addresses, so this
            // logs just that case. The catch blocks have already logged their own.
            if(error.isEmpty()){
                val mesg = activity.resources.getString(R.string.geocoder_no_address_found)
                Log.e("getLocation", mesg)
            }
            return null
        } else {
            val address = addresses[0]
            Log.i("getLocation", activity.resources.getString(R.string.geocoder_address_found))
            return address.getAddressLine(0)
        }
    }

}
