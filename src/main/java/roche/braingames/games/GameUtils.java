/*
 * Static helpers for match data and messages. They convert JSON to and from UTF-8 bytes, compare
 * JSON objects by content, show toasts, and turn a games status code into a toast plus a success
 * flag. Each print game type is its base type plus 100, which GameLayout.createGameBoard treats
 * the same as the base type.
 */
package roche.braingames.games;

import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.games.GamesStatusCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roche.braingames.R;

public class GameUtils {
	/**
	 * This is the key under which endMatch stores the winner's participant id and showGameOver
	 * reads it back.
	 */
	public static final String KEY_WINNER = "winnerId";
	
	public static final int GAME_TYPE_CONNECT_FOUR = 1;
	public static final int GAME_TYPE_2 = 2;
	public static final int GAME_TYPE_3 = 3;
	public static final int GAME_TYPE_REVERSI = 4;
	
	public static final int GAME_TYPE_PRINT_CONNECT_FOUR = 101;
	public static final int GAME_TYPE_PRINT_2 = 102;
	public static final int GAME_TYPE_PRINT_3 = 103;
	public static final int GAME_TYPE_PRINT_REVERSI = 104;

	/**
	 * Recursively turns objects into HashMaps and arrays into HashSets so that equals compares by
	 * content. Because arrays become sets, order and duplicates are ignored, so [1,1,2] equals
	 * [2,1]. Other values keep their own equals, so boxed numbers of different types do not match.
	 */
	private static Object toJavaValue(Object jsonVal) throws JSONException {
		Object javaVal = jsonVal;

		if (jsonVal instanceof JSONObject) {
			JSONObject jsonObj = (JSONObject) jsonVal;
			Iterator<String> jsonKeys = jsonObj.keys();
			Map<String, Object> javaMap = new HashMap<String, Object>();
			while (jsonKeys.hasNext()) {
				String key = jsonKeys.next();
				javaMap.put(key, toJavaValue(jsonObj.get(key)));
			}
			
			javaVal = javaMap;
		} else if (jsonVal instanceof JSONArray) {
			JSONArray jsonArr = (JSONArray) jsonVal;
			Set<Object> javaSet = new HashSet<Object>();
			for (int i = 0; i < jsonArr.length(); i++) {
				javaSet.add(toJavaValue(jsonArr.get(i)));
			}
			
			javaVal = javaSet;
		}

		return javaVal;
	}
	
	/**
	 * Returns null for null input or for text that is not a JSON object; the exception is only
	 * printed.
	 */
	public static JSONObject parseJson(byte[] data) {
		JSONObject obj = null;
		if (data != null) {
			try {
				String jsonString = new String(data, "UTF-8");
				obj = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}
	
	public static void showToastRes(Context context, int stringResId) {
		Toast.makeText(context, context.getString(stringResId), Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns false if a JSONException occurs during the conversion.
	 */
	public static boolean jsonEquals(JSONObject obj1, JSONObject obj2) {
		boolean eval = false;
		
		try {
			eval = toJavaValue(obj1).equals(toJavaValue(obj2));
		} catch (JSONException e) {
			// do nothing
		}
		
		return eval;
	}
	
	/**
	 * Encodes the object's string form as UTF-8, which is the format parseJson reads.
	 */
	public static byte[] toBytes(JSONObject data) {
		return data.toString().getBytes(Charset.forName("UTF-8"));		
	}
	
	/**
	 * Shows a toast for a games status code that is not a success
	 * 
	 * @return true if the status code counts as success
	 */
	public static boolean showError(Context context, int statusCode) {
		// Only 0 and 5 count as success. Every other code shows one short toast and returns false,
		// and unlisted codes use the text from GamesStatusCodes.getStatusString.
		boolean isSuccess = true;

		// Named constants come from GamesStatusCodes. Each listed code shows its own string
		// resource before returning false.
		switch (statusCode) {
		case GamesStatusCodes.STATUS_OK:
		case 5:
			// status codes treated as success
			break;
		case 6001:
			showToastRes(context, R.string.status_multiplayer_error_not_trusted_tester);
			isSuccess = false;
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
			showToastRes(context, R.string.match_error_already_rematched);
			isSuccess = false;
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
			showToastRes(context, R.string.match_error_inactive_match);
			isSuccess = false;
			break;
		case 6507:
			showToastRes(context, R.string.match_error_locally_modified);
			isSuccess = false;
			break;
		case 4:
			showToastRes(context, R.string.network_error_no_data);
			isSuccess = false;
			break;
		case 6:
			showToastRes(context, R.string.network_error_operation_failed);
			isSuccess = false;
			break;
		case 3:
			showToastRes(context, R.string.network_error_stale_data);
			isSuccess = false;
			break;
		case 1:
			showToastRes(context, R.string.internal_error);
			isSuccess = false;
			break;
		case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
			showToastRes(context, R.string.client_reconnect_required);
			isSuccess = false;
			break;
		case 6000:
			showToastRes(context, R.string.too_many_games);
			isSuccess = false;
			break;
		case GamesStatusCodes.STATUS_MATCH_NOT_FOUND:
			showToastRes(context, R.string.match_not_found);
			isSuccess = false;
			break;
		default:
			showToast(context, GamesStatusCodes.getStatusString(statusCode));
			isSuccess = false;
			break;
		}
		
		return isSuccess;
	}
}
