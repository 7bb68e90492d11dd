// Stand-in for the games service (no registry serves it): a result that carries a match.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.y;

public class MatchResult extends y {
	private final TurnBasedMatch match;

	MatchResult(int statusCode, TurnBasedMatch match) {
		super(statusCode);
		this.match = match;
	}

	/**
	 * Null when the service knows no such match or is not connected.
	 */
	public TurnBasedMatch getMatch() {
		return match;
	}
}
