// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), written for this project; not the vendor's code.
package com.onesignal;

/** The push registration part of the device state; the token is null before registration. */
public class OSSubscriptionState {
    private final String pushToken;

    OSSubscriptionState(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
