/*
 * Single callback through which a board reports a move, along with the updated match and its data.
 */
package roche.braingames.games;

import org.json.JSONObject;

public interface GameCallback {
	public void onMoveMade(GameState match, JSONObject data, boolean causedPendingMoves, boolean refreshView);
}
