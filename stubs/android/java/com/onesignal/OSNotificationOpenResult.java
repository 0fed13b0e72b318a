// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), written for this project; not the vendor's code.
package com.onesignal;

/** The push the user tapped, as handed to OneSignal.NotificationOpenedHandler. */
public class OSNotificationOpenResult {
    public OSNotificationPayload payload;

    OSNotificationOpenResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
