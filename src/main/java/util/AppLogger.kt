/*
 * Writes debug and error logs under a single tag, checks whether the active network uses Wi-Fi,
 * cellular or Ethernet, and reformats timestamps.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object AppLogger {

    @JvmField
    val tag = "AppLogger"

    var currentText: String = ""

    var isAppSelected: Boolean = false

    fun log(message: String) {
        Log.d(tag, message)
    }

    fun log(exception: Exception) {
        Log.d(tag, exception.message, exception)
    }

    fun e(exception: Exception) {
        Log.e(tag, exception.message, exception)
    }

    fun logEnvironment(environment: String) {
        log("Environment: $environment")
    }

    /**
     * Gives true only when the active network has one of the three transports. No active network,
     * or only other transports, gives false. It does not check that the network actually reaches
     * the internet.
     */
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    // "2024-05-01T10:20:30.000Z" -> "01 May 2024"; both sides in UTC so the day does not shift
    fun formatDate(value: String?): String? {
        if (value == null) return null
        // The quoted 'Z' is a literal, so input must end in Z with exactly three millisecond
        // digits. An offset such as +02:00 fails to parse.
        val input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val output = SimpleDateFormat("dd MMM yyyy", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // New formatters are built on each call, since SimpleDateFormat is not thread-safe.
        return try {
            // parse either returns a date or throws, and text after a match is ignored. A
            // ParseException returns the input unchanged.
            output.format(input.parse(value)!!)
        } catch (e: ParseException) {
            value
        }
    }
}
