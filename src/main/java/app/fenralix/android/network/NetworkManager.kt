package app.fenralix.android.network

import android.content.Context
import util.AppLogger

/**
 * Passed to repositories such as PostsRepository for their connectivity checks.
 */
class NetworkManager(private val context: Context) {

    // The active network counts when it runs over Wi-Fi, cellular or Ethernet.
    fun isConnectedToInternet(): Boolean = AppLogger.isConnected(context)
}
