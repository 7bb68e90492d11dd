/*
 * Takes a snapshot of one service match for the boards: ids, variant, status flags and the parsed
 * board data are read once in the constructor, and MainActivity builds a fresh GameState each time
 * the service answers. Turn, data, won and computer-thinking flags are then changed through the
 * setters. MainActivity reads the turn flag to pick the next participant, and reads the over and
 * announced flags to choose between sending a turn and finishing the match.
 */
package roche.braingames.games;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.json.JSONObject;

/**
 * The app's view of one match of the games service, built from the service's match. The boards
 * change its data and turn as moves are made.
 */
public class GameState {
	private String matchId;
	private int gameType;
	private int difficulty;
	private String myParticipantId;
	private String oppParticipantId;
	private boolean active;
	private boolean winAnnounced;
	private JSONObject data;
	private boolean playerTurn;
	private boolean won;
	private boolean cpuThinking;

	/**
	 * @param difficulty
	 *            the computer's level, 1 to 10
	 */
	public GameState(TurnBasedMatch match, int difficulty) {
		// Nothing here reads an earlier GameState; MainActivity passes the old difficulty in, so a
		// match keeps its level across updates.
		this.matchId = match.getMatchId();
		this.gameType = match.getVariant();
		this.difficulty = difficulty;
		this.myParticipantId = match.getLocalParticipantId();
		this.oppParticipantId = match.getComputerParticipantId();
		// Only ACTIVE counts, so for a left, cancelled or completed match isGameOver is true
		// before any board reports a result.
		this.active = match.getStatus() == TurnBasedMatch.ACTIVE;
		// A finished match has already had its result published.
		this.winAnnounced = match.getStatus() == TurnBasedMatch.COMPLETE;
		// Null for a new match.
		this.data = GameUtils.parseJson(match.getData());
		// An inactive match never starts on the player's turn, whoever the service names as turn
		// participant.
		this.playerTurn = active && myParticipantId.equals(match.getTurnParticipantId());
	}

	public String getMatchId() {
		return matchId;
	}

	public int getGameType() {
		return gameType;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public boolean isMyTurn() {
		return playerTurn;
	}

	public void setIsPlayerTurn(boolean playerTurn) {
		this.playerTurn = playerTurn;
	}

	/**
	 * The boards call this after each move with whether their game is over.
	 */
	public void setIsWon(boolean won) {
		this.won = won;
	}

	/**
	 * Over once the board reported it over, or once the service's match is no longer active
	 * (finished, left or cancelled).
	 */
	public boolean isGameOver() {
		return won || !active;
	}

	public String getMyParticipantId() {
		return myParticipantId;
	}

	public String getOppParticipantId() {
		return oppParticipantId;
	}

	public boolean isWinAnnounced() {
		return winAnnounced;
	}

	public boolean isCpuThinking() {
		return cpuThinking;
	}

	public void setCpuIsThinking(boolean cpuThinking) {
		this.cpuThinking = cpuThinking;
	}
}
