// Stand-in for the games service (no registry serves it): the result of loading or updating a match (load, take a turn, finish).
package com.google.android.gms.games.multiplayer.turnbased;

public class k extends MatchResult {
	k(int statusCode, TurnBasedMatch match) {
		super(statusCode, match);
	}
}
