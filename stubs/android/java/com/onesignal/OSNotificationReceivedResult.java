// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), written for this project; not the vendor's code.
package com.onesignal;

/** A push as handed to NotificationExtenderService.onNotificationProcessing. */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;

    OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
