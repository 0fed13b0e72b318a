// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), written for this project; not the vendor's code.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import androidx.core.app.NotificationManagerCompat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers the device once per install (a user id and a push token kept in SharedPreferences),
 * hands pushes to the app's NotificationExtenderService and reports opened notifications to the
 * handler given to the Builder.
 */
public final class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** Intent action a push is handed on with; the app's extender service is found by it. */
    public static final String ACTION_NOTIFICATION_EXTENDER = "com.onesignal.NotificationExtender";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";

    private static final String PREFS = "OneSignal";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private static Builder settings;
    private static String userId;
    private static String pushToken;
    private static final List<IdsAvailableHandler> pendingIdsHandlers = new ArrayList<>();
    private static int resumedActivities;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static final class Builder {
        final Context context;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;
        boolean gmsMissingPromptDisabled;
        NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        /** The stand-in never needs Google Play services, so there is no prompt to show either way. */
        public Builder disableGmsMissingPrompt(boolean disable) {
            gmsMissingPromptDisabled = disable;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /** Registers the device: the ids are made on the first run and read back afterwards. */
        public void init() {
            List<IdsAvailableHandler> waiting;
            synchronized (OneSignal.class) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                userId = prefs.getString(KEY_USER_ID, null);
                pushToken = prefs.getString(KEY_PUSH_TOKEN, null);
                if (userId == null || pushToken == null) {
                    userId = UUID.randomUUID().toString();
                    pushToken = UUID.randomUUID().toString().replace("-", "")
                            + UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_PUSH_TOKEN, pushToken).apply();
                }
                if (context instanceof Application && (settings == null || settings.context != context)) {
                    resumedActivities = 0;
                    ((Application) context).registerActivityLifecycleCallbacks(new FocusTracker());
                }
                settings = this;
                waiting = new ArrayList<>(pendingIdsHandlers);
                pendingIdsHandlers.clear();
            }
            for (IdsAvailableHandler handler : waiting) {
                idsAvailable(handler);
            }
        }
    }

    /** A snapshot of the current registration; the push token is null until init() has run. */
    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(pushToken));
    }

    /**
     * Answers with the ids once the device is registered (at once if it already is). The
     * registration id is null while the device is unsubscribed.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        String id;
        synchronized (OneSignal.class) {
            if (settings == null) {
                pendingIdsHandlers.add(handler);
                return;
            }
            id = userId;
        }
        handler.idsAvailable(id, isSubscribed() ? pushToken : null);
    }

    /**
     * Builds the Intent a push is handed on with, aimed at the app's NotificationExtenderService
     * (found by its intent action, else left to the app's package).
     */
    public static Intent buildNotificationIntent(Context context, String title, String body) {
        Intent intent = new Intent(ACTION_NOTIFICATION_EXTENDER);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BODY, body);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty() && services.get(0).serviceInfo != null) {
            intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        }
        return intent;
    }

    /**
     * What happens when the user taps a push: the opened handler gets the notification; without a
     * handler the app's launcher activity is started.
     */
    public static void handleNotificationOpen(Context context, String title, String body) {
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = settings == null ? null : settings.openedHandler;
        }
        if (handler != null) {
            handler.notificationOpened(new OSNotificationOpenResult(new OSNotificationPayload(title, body)));
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /** False when the app chose to unsubscribe while the user has turned notifications off. */
    static boolean isSubscribed() {
        Builder current;
        synchronized (OneSignal.class) {
            current = settings;
        }
        return current != null && (!current.unsubscribeWhenNotificationsAreDisabled
                || NotificationManagerCompat.from(current.context).areNotificationsEnabled());
    }

    static synchronized OSInFocusDisplayOption displayOption() {
        return settings == null ? OSInFocusDisplayOption.InAppAlert : settings.displayOption;
    }

    static synchronized boolean isAppInFocus() {
        return resumedActivities > 0;
    }

    /** Counts resumed activities, so a push knows whether the app is in front. */
    private static final class FocusTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (OneSignal.class) {
                resumedActivities++;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (OneSignal.class) {
                resumedActivities--;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
