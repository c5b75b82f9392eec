/*
 * Stateless helpers for the chat screen. They build the encrypted request body, format times and
 * dates, resolve server-relative URLs against BotActivity.baseUrl, and scale sizes by screen
 * density. They also check, request and test location permission and providers, and match text
 * against word lists case-insensitively. No state is kept between calls.
 */
package com.ixnorio.primebot

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.gson.JsonObject
import com.ixnorio.primebot.encryptor.Encryptor
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object Utils {

    /**
     * The result uses the device locale's short time style, so both its shape and its 12- or
     * 24-hour form depend on the locale.
     */
    fun getNowTime(): String {
        val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        return dateFormat.format(Date())
    }

    /**
     * The email is sent only as the ciphertext from Encryptor, together with the iv read from that
     * same Encryptor instance. Both values must come from one instance. The session id is the
     * UUID's string form.
     */
    fun generateJsonBody(input: String, id: UUID, email: String, key: String): JsonObject {
        val jsonObject = JsonObject()
        val encryptor = Encryptor(email, key)
        val encryptedMessage = encryptor.getEncryptedMessage()
        val iv = encryptor.iv

        jsonObject.addProperty("sessionId", id.toString())
        jsonObject.addProperty("input", input)
        jsonObject.addProperty("dbId", 2)
        jsonObject.addProperty("botId", "YOUR_BOT_ID")
        jsonObject.addProperty("email", encryptedMessage)
        jsonObject.addProperty("iv", iv)
        return jsonObject
    }

    /**
     * Reorders month/day into day/month; for example, "03/15" becomes "15/03".
     */
    fun dateFormatter(dateString: String): String {
        val inputSdf = SimpleDateFormat("MM/dd", Locale.getDefault())
        var date: Date? = null
        try {
            date = inputSdf.parse(dateString)
        } catch (e: ParseException) {
            // When parsing fails, the error is logged and date stays null, so the method returns
            // an empty string instead of throwing.
            Log.e("dateFormatter", "couldn't parse: \"$dateString\"")
        }

        val outputSdf = SimpleDateFormat("dd/MM", Locale.getDefault())

        return when (date) {
            null -> {
                ""
            }
            else -> {
                outputSdf.format(date)
            }
        }
    }

    fun urlHandler(url: String, activity: BotActivity): String {
        val baseUrl = activity.baseUrl
        var fixedUrl = url
        // Only paths starting with "/" are changed. For example, with baseUrl "B/", the url
        // "/img/a.png" loses its slash and becomes "B/img/a.png". Any other url is returned
        // unchanged.
        if (fixedUrl.startsWith("/")) {
            fixedUrl = fixedUrl.removeRange(0, 1)
            fixedUrl = baseUrl + fixedUrl
        }
        return fixedUrl
    }

    /**
     * Multiplies by density and by 0.5, then truncates. For example, with density 2.0 and dp 10,
     * the result is 10; with density 1.5 and dp 3, the result is 2.
     */
    fun getDp(dp: Int, activity: BotActivity): Int{
        val scale = activity.resources.displayMetrics.density
        return (scale * dp * 0.5f).toInt()
    }

    fun checkLocationPermissions(activity: Activity): Boolean {
        // On API 23 and above, both coarse and fine location must be granted. Below that, only
        // fine location is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                return true
        } else {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                return true
        }

        return false
    }

    /**
     * Always asks for both location permissions together. The id comes back in the activity's
     * permission result callback, so the caller can tell which request is being answered.
     */
    fun requestPermission(activity: Activity, id: Int) {
        ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                id
        )
    }

    fun isLocationEnabled(activity: Activity): Boolean {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // The method returns true when either the GPS provider or the network provider is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * The match is a case-insensitive substring test. For example, "Voltar ao Menu" matches the
     * word "menu". The method returns true on the first hit and false when no word matches or the
     * list is empty.
     */
    fun containsStringFromList(string: String, words: List<String>): Boolean {
        for (word in words) {
            if (string.toLowerCase(Locale.getDefault()).contains(word.toLowerCase(Locale.getDefault()))) return true
        }
        return false
    }
}
