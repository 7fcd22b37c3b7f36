/*
 * Turns push-client callbacks into JSON strings and sends them to Unity, using one game object and
 * one method for both kinds of callback. onReceiveMessage copies every message field under a fixed
 * key. onCommandResult copies the command, result code, reason and argument list. Script has to
 * tell the two apart by their keys, for example "command" against "messageId".
 */
package com.ixderia.mipush;

import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends PushMessageReceiver {
    /**
     * The Unity object and method names must match the script side exactly, or UnitySendMessage
     * reaches nothing.
     */
    private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "SingletonManagers";
    private static final String UNITY_CALLBACK_METHOD_NAME = "MiPushRecvMessage";

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message){
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("alias", message.getAlias());
            jsonMsg.put("category", message.getCategory());
            jsonMsg.put("content", message.getContent());
            jsonMsg.put("description", message.getDescription());
            jsonMsg.put("messageId", message.getMessageId());
            jsonMsg.put("title", message.getTitle());
            jsonMsg.put("topic", message.getTopic());
            jsonMsg.put("messageType", message.getMessageType());
            jsonMsg.put("notifyId", message.getNotifyId());
            jsonMsg.put("notifyType", message.getNotifyType());
            jsonMsg.put("passThrough", message.getPassThrough());
            // When a put throws, the catch skips this send, so no callback reaches Unity for the
            // message.
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message){
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("command", message.getCommand());
            jsonMsg.put("resultCode", message.getResultCode());
            jsonMsg.put("reason", message.getReason());
            // Arguments keep their order as a JSON array; for example, two arguments a and b
            // become ["a","b"] under "arguments".
            JSONArray arguments = new JSONArray();
            for (String arg : message.getCommandArguments()) {
                arguments.put(arg);
            }
            jsonMsg.put("arguments", arguments);
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
