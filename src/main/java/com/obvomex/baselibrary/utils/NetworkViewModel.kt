package com.obvomex.baselibrary.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Publishes whether the device has an internet connection; true/false follow the system's network
 * callbacks for as long as the view model lives.
 */
class NetworkViewModel(application: Application) : AndroidViewModel(application) {
    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Starts with the current state so observers get a value before any callback. It has to stay
     * below connectivityManager, because initializers run in order and isConnected reads it.
     */
    private val connection = MutableLiveData(isConnected())

    val networkConnection: LiveData<Boolean>? = connection

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // postValue is used because network callbacks arrive off the main thread.
            connection.postValue(true)
        }

        // Another network may still be up, so the state is read again.
        override fun onLost(network: Network) {
            connection.postValue(isConnected())
        }
    }

    /**
     * This runs after callback is set, since property initializers and init blocks run top to
     * bottom.
     */
    init {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, callback)
    }

    private fun isConnected(): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // No active network gives null capabilities, which counts as disconnected.
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    override fun onCleared() {
        // Pairs with the registration in init, so the callback does not outlive the view model.
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
