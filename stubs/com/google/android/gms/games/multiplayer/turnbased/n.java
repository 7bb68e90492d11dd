// Stand-in for the games service (no registry serves it): the result of cancelling a match.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.y;

public class n extends y {
	private final String matchId;

	n(int statusCode, String matchId) {
		super(statusCode);
		this.matchId = matchId;
	}

	public String getMatchId() {
		return matchId;
	}
}
