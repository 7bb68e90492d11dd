// Stand-in for the games service (no registry serves it): the result of any of its match calls.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Status;

public class MatchResult implements TurnBasedMultiplayer.InitiateMatchResult,
		TurnBasedMultiplayer.UpdateMatchResult, TurnBasedMultiplayer.LeaveMatchResult,
		TurnBasedMultiplayer.CancelMatchResult {
	private final int statusCode;
	private final String matchId;
	private final TurnBasedMatch match;

	MatchResult(int statusCode, String matchId, TurnBasedMatch match) {
		this.statusCode = statusCode;
		this.matchId = matchId;
		this.match = match;
	}

	/**
	 * Code 0 is success; the others are the codes GameUtils.showError lists.
	 */
	@Override
	public Status getStatus() {
		return new Status(statusCode);
	}

	@Override
	public String getMatchId() {
		return matchId;
	}

	/**
	 * Null when the service knows no such match or is not connected.
	 */
	@Override
	public TurnBasedMatch getMatch() {
		return match;
	}
}
