// Stand-in for the games service (no registry serves it): the result of leaving a match.
package com.google.android.gms.games.multiplayer.turnbased;

public class l extends MatchResult {
	l(int statusCode, TurnBasedMatch match) {
		super(statusCode, match);
	}
}
