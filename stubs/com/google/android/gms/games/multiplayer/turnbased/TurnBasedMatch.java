// Stand-in for the games service (no registry serves it): one turn-based match as the service
// keeps it, between the local player and the computer seat.
package com.google.android.gms.games.multiplayer.turnbased;

public class TurnBasedMatch {
	public static final int ACTIVE = 1;
	public static final int COMPLETE = 2;
	public static final int CANCELED = 4;
	public static final int LEFT = 5;

	public static final String LOCAL_PLAYER = "p_1";
	public static final String COMPUTER = "p_2";

	private final String matchId;
	private final int variant;
	// MatchStore changes these as the match goes on.
	byte[] data;
	int status = ACTIVE;
	String turnParticipantId = LOCAL_PLAYER;
	boolean rematched;
	boolean dismissed;

	TurnBasedMatch(String matchId, int variant) {
		this.matchId = matchId;
		this.variant = variant;
	}

	public String getMatchId() {
		return matchId;
	}

	/**
	 * The game type the match was created with.
	 */
	public int getVariant() {
		return variant;
	}

	/**
	 * Null until the first turn is taken.
	 */
	public byte[] getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	public String getLocalParticipantId() {
		return LOCAL_PLAYER;
	}

	public String getComputerParticipantId() {
		return COMPUTER;
	}

	public String getTurnParticipantId() {
		return turnParticipantId;
	}

	public boolean shouldRematch() {
		return status == COMPLETE && !rematched;
	}
}
