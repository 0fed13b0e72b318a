// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), written for this project; not the vendor's code.
package com.onesignal;

/** The content of one push. */
public class OSNotificationPayload {
    public String title;
    public String body;

    OSNotificationPayload(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
