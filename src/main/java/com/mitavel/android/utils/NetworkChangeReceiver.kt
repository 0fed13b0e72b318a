/*
 * Passes each connectivity broadcast to one listener held in the companion object. Setting a new
 * listener replaces the old one, and null stops delivery.
 */
package com.mitavel.android.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * On every connectivity change, tells the single registered listener whether a connection is
 * available.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The argument is true when a connection exists, despite the method's name; with no
        // listener set, nothing happens.
        connectivityReceiverListener?.showInternetConnectionNotAvailableDialog(
            NetworkManager.isInternetConnectionAvailable(context)
        )
    }

    interface ConnectivityReceiverListener {
        fun showInternetConnectionNotAvailableDialog(isInternetAvailable: Boolean)
    }

    companion object {
        private var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener?) {
            connectivityReceiverListener = listener
        }
    }
}
