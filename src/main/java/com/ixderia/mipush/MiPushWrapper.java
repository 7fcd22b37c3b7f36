/*
 * Static bridge that script code calls to drive the push client. Each method takes the application
 * context from UnityPlayer.currentActivity and passes its arguments through unchanged. Any
 * exception is logged under the "mipush" tag and never reaches the caller, including the
 * NullPointerException thrown when no activity is current. After a failure, void calls have done
 * nothing, the list getters return a new empty list, and getRegId returns an empty string.
 */
package com.ixderia.mipush;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class MiPushWrapper {
    /**
     * appId and appKey are forwarded without any null or empty check, so bad values surface only
     * as whatever the client does with them.
     */
    public static void registerPush(String appId, String appKey) {
        try {
            MiPushClient.registerPush(UnityPlayer.currentActivity.getApplicationContext(), appId, appKey);
        } catch (Exception e) {
            Log.e("mipush", "registerPush", e);
        }
    }

    public static void unregisterPush() {
        try {
            MiPushClient.unregisterPush(UnityPlayer.currentActivity.getApplicationContext());
        } catch (Exception e) {
            Log.e("mipush", "unregisterPush", e);
        }
    }

    /**
     * Alias and category go to the client as given, and unsetAlias takes the same pair to undo
     * this.
     */
    public static void setAlias(String alias, String category) {
        try {
            MiPushClient.setAlias(UnityPlayer.currentActivity.getApplicationContext(), alias, category);
        } catch (Exception e) {
            Log.e("mipush", "setAlias", e);
        }
    }

    public static void unsetAlias(String alias, String category) {
        try {
            MiPushClient.unsetAlias(UnityPlayer.currentActivity.getApplicationContext(), alias, category);
        } catch (Exception e) {
            Log.e("mipush", "unsetAlias", e);
        }
    }

    /**
     * Topic subscription mirrors the alias calls: the same topic and category pair is expected by
     * unsubscribe.
     */
    public static void subscribe(String topic, String category) {
        try {
            MiPushClient.subscribe(UnityPlayer.currentActivity.getApplicationContext(), topic, category);
        } catch (Exception e) {
            Log.e("mipush", "subscribe", e);
        }
    }

    public static void unsubscribe(String topic, String category) {
        try {
            MiPushClient.unsubscribe(UnityPlayer.currentActivity.getApplicationContext(), topic, category);
        } catch (Exception e) {
            Log.e("mipush", "unsubscribe", e);
        }
    }

    /**
     * pausePush and resumePush take only a category and act on the whole registration.
     */
    public static void pausePush(String category) {
        try {
            MiPushClient.pausePush(UnityPlayer.currentActivity.getApplicationContext(), category);
        } catch (Exception e) {
            Log.e("mipush", "pausePush", e);
        }
    }

    public static void resumePush(String category) {
        try {
            MiPushClient.resumePush(UnityPlayer.currentActivity.getApplicationContext(), category);
        } catch (Exception e) {
            Log.e("mipush", "resumePush", e);
        }
    }

    /**
     * Hours and minutes are forwarded without a range check; going by the parameter names, 8, 0,
     * 22, 0 asks for a window from 8:00 to 22:00.
     */
    public static void setAcceptTime(int startHour, int startMin, int endHour, int endMin, String category) {
        try {
            MiPushClient.setAcceptTime(UnityPlayer.currentActivity.getApplicationContext(), startHour, startMin, endHour, endMin, category);
        } catch (Exception e) {
            Log.e("mipush", "setAcceptTime", e);
        }
    }

    /**
     * An empty result may mean either that no alias is set or that the call failed; only the log
     * tells the two apart.
     */
    public static List<String> getAllAlias() {
        List<String> list;
        try {
            list = MiPushClient.getAllAlias(UnityPlayer.currentActivity.getApplicationContext());
        } catch (Exception e) {
            Log.e("mipush", "getAllAlias", e);
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Like getAllAlias: a failure becomes a fresh empty ArrayList instead of a thrown exception.
     */
    public static List<String> getAllTopic() {
        List<String> list;
        try {
            list = MiPushClient.getAllTopic(UnityPlayer.currentActivity.getApplicationContext());
        } catch (Exception e) {
            Log.e("mipush", "getAllTopic", e);
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * The msgId is the "messageId" value that MessageReceiver sends to script with each message.
     */
    public static void reportMessageClicked(String msgId) {
        try {
            MiPushClient.reportMessageClicked(UnityPlayer.currentActivity.getApplicationContext(), msgId);
        } catch (Exception e) {
            Log.e("mipush", "reportMessageClicked", e);
        }
    }

    public static void clearNotification() {
        try {
            MiPushClient.clearNotification(UnityPlayer.currentActivity.getApplicationContext());
        } catch (Exception e) {
            Log.e("mipush", "clearNotification", e);
        }
    }

    /**
     * Clears a single notification by the "notifyId" value MessageReceiver forwards; the overload
     * without arguments clears them all.
     */
    public static void clearNotification(int notifyId) {
        try {
            MiPushClient.clearNotification(UnityPlayer.currentActivity.getApplicationContext(), notifyId);
        } catch (Exception e) {
            Log.e("mipush", "clearNotification", e);
        }
    }

    /**
     * The type is forwarded unchecked, and clearLocalNotificationType below takes no argument to
     * undo it.
     */
    public static void setLocalNotificationType(int type) {
        try {
            MiPushClient.setLocalNotificationType(UnityPlayer.currentActivity.getApplicationContext(), type);
        } catch (Exception e) {
            Log.e("mipush", "setLocalNotificationType", e);
        }
    }

    public static void clearLocalNotificationType() {
        try {
            MiPushClient.clearLocalNotificationType(UnityPlayer.currentActivity.getApplicationContext());
        } catch (Exception e) {
            Log.e("mipush", "clearLocalNotificationType", e);
        }
    }

    public static String getRegId() {
        // Starts as an empty string, so a failed call returns "" rather than leaving the variable
        // unset.
        String regId = "";
        try {
            regId = MiPushClient.getRegId(UnityPlayer.currentActivity.getApplicationContext());
        } catch (Exception e) {
            Log.e("mipush", "registerPush", e);
        }
        return regId;
    }
}
