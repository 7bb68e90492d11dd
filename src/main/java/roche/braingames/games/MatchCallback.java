/*
 * Receives match updates, finished matches and wins as GameLayout reports them.
 */
package roche.braingames.games;

import org.json.JSONObject;

public interface MatchCallback {
	public void onMatchUpdated(GameState match, JSONObject data, boolean pendingMoves);
	public void onMatchFinished(GameState match);
	public void onWin(int game);
}
