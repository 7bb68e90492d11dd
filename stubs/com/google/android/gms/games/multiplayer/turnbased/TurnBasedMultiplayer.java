// Stand-in for the games service (no registry serves it): the results of its turn-based match
// calls, each delivered to a ResultCallback.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Result;

/**
 * Unlike the real interface, this declares no match calls; MatchStore makes them.
 */
public interface TurnBasedMultiplayer {
	/**
	 * The result of starting a match (create, rematch).
	 */
	interface InitiateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	/**
	 * The result of loading or updating a match (load, take a turn, finish).
	 */
	interface UpdateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	/**
	 * The result of leaving a match.
	 */
	interface LeaveMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	/**
	 * The result of cancelling a match.
	 */
	interface CancelMatchResult extends Result {
		String getMatchId();
	}
}
