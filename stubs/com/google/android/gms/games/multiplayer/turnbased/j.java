// Stand-in for the games service (no registry serves it): the result of starting a match (create, rematch).
package com.google.android.gms.games.multiplayer.turnbased;

public class j extends MatchResult {
	j(int statusCode, TurnBasedMatch match) {
		super(statusCode, match);
	}
}
