package me.gamelink;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the voice tasks' events to the Unity object GameLink as JSON with "event", "code",
 * "message" and "uKey" keys.
 */
public class GameLink {
	private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "GameLink";
	private static final String UNITY_CALLBACK_METHOD_NAME = "OnGameLinkEvent";

	private static final GameLink instance = new GameLink();

	public static GameLink getInstance() {
		return instance;
	}

	public void dispatchEvent(int event, String uKey) {
		dispatchEvent(event, 0L, "", uKey);
	}

	public void dispatchEvent(int event, long code, String message, String uKey) {
		JSONObject jsonMsg = new JSONObject();
		try {
			jsonMsg.put("event", event);
			jsonMsg.put("code", code);
			jsonMsg.put("message", message);
			jsonMsg.put("uKey", uKey);
		} catch (JSONException e) {
		}
		UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, jsonMsg.toString());
	}
}
