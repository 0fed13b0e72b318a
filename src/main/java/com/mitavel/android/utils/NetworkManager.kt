/*
 * Checks connectivity anew on each call through the system ConnectivityManager; nothing is cached.
 */
package com.mitavel.android.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkManager {

    /**
     * True when the active network is connected (or connecting).
     */
    fun isInternetConnectionAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // With no active network, as in airplane mode, activeNetworkInfo is null and the result is
        // false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }
}
