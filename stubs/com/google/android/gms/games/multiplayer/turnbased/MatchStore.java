// Stand-in for the games service (no registry serves it): keeps the player's turn-based matches
// against the computer in memory. Each call that has a result delivers it later on the main
// thread to the callback it was given.
package com.google.android.gms.games.multiplayer.turnbased;

import static com.google.android.gms.games.GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
import static com.google.android.gms.games.GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED;
import static com.google.android.gms.games.GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
import static com.google.android.gms.games.GamesStatusCodes.STATUS_MATCH_NOT_FOUND;
import static com.google.android.gms.games.GamesStatusCodes.STATUS_OK;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LeaveMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;

public class MatchStore {
	private final Map<String, TurnBasedMatch> matches = new HashMap<String, TurnBasedMatch>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	/**
	 * A new active match of the given game type; the local player moves first.
	 */
	public void createMatch(int variant, ResultCallback<InitiateMatchResult> callback) {
		TurnBasedMatch match = connected ? newMatch(variant) : null;
		deliver(callback, new MatchResult(statusOf(match), null, match));
	}

	/**
	 * A dismissed match is no longer in the player's list, so it is not found.
	 */
	public void loadMatch(String matchId, ResultCallback<UpdateMatchResult> callback) {
		TurnBasedMatch match = matches.get(matchId);
		int status = statusOf(match);
		if (status == STATUS_OK && match.dismissed) {
			status = STATUS_MATCH_NOT_FOUND;
		}
		deliver(callback, new MatchResult(status, matchId, match));
	}

	public void takeTurn(String matchId, byte[] data, String nextParticipantId,
			ResultCallback<UpdateMatchResult> callback) {
		TurnBasedMatch match = matches.get(matchId);
		int status = activeStatusOf(match);
		if (status == STATUS_OK) {
			match.data = data;
			match.turnParticipantId = nextParticipantId;
		}
		deliver(callback, new MatchResult(status, matchId, match));
	}

	public void finishMatch(String matchId, byte[] data, ResultCallback<UpdateMatchResult> callback) {
		TurnBasedMatch match = matches.get(matchId);
		int status = activeStatusOf(match);
		if (status == STATUS_OK) {
			match.data = data;
			match.status = TurnBasedMatch.COMPLETE;
		}
		deliver(callback, new MatchResult(status, matchId, match));
	}

	public void leaveMatch(String matchId, ResultCallback<LeaveMatchResult> callback) {
		TurnBasedMatch match = matches.get(matchId);
		leaveMatchDuringTurn(matchId, match == null ? null : match.turnParticipantId, callback);
	}

	/**
	 * Leaves on the local player's turn, handing the turn to the given participant.
	 */
	public void leaveMatchDuringTurn(String matchId, String nextParticipantId,
			ResultCallback<LeaveMatchResult> callback) {
		TurnBasedMatch match = matches.get(matchId);
		int status = activeStatusOf(match);
		if (status == STATUS_OK) {
			match.status = TurnBasedMatch.LEFT;
			match.turnParticipantId = nextParticipantId;
		}
		deliver(callback, new MatchResult(status, matchId, match));
	}

	/**
	 * Cancels an active match. A finished or left match has nothing left to cancel: it is
	 * dismissed instead.
	 */
	public void cancelMatch(String matchId, ResultCallback<CancelMatchResult> callback) {
		TurnBasedMatch match = matches.get(matchId);
		int status = statusOf(match);
		if (status == STATUS_OK && match.status == TurnBasedMatch.CANCELED) {
			status = STATUS_MATCH_ERROR_INACTIVE_MATCH;
		} else if (status == STATUS_OK && match.status == TurnBasedMatch.ACTIVE) {
			match.status = TurnBasedMatch.CANCELED;
		} else if (status == STATUS_OK) {
			match.dismissed = true;
		}
		deliver(callback, new MatchResult(status, matchId, match));
	}

	/**
	 * Drops the match from the player's list; it has no result.
	 */
	public void dismissMatch(String matchId) {
		TurnBasedMatch match = matches.get(matchId);
		if (match != null) {
			match.dismissed = true;
		}
	}

	/**
	 * A new match of the same game type, once for each finished match, dismissed or not.
	 */
	public void rematch(String matchId, ResultCallback<InitiateMatchResult> callback) {
		TurnBasedMatch match = matches.get(matchId);
		int status = statusOf(match);
		if (status == STATUS_OK && match.rematched) {
			status = STATUS_MATCH_ERROR_ALREADY_REMATCHED;
		} else if (status == STATUS_OK && match.status != TurnBasedMatch.COMPLETE) {
			status = STATUS_MATCH_ERROR_INACTIVE_MATCH;
		}
		TurnBasedMatch rematch = null;
		if (status == STATUS_OK) {
			match.rematched = true;
			rematch = newMatch(match.getVariant());
		}
		deliver(callback, new MatchResult(status, null, rematch));
	}

	private TurnBasedMatch newMatch(int variant) {
		// Ids here are m1, m2 and so on, counted from the map size, unlike the real service's
		// opaque ids; since no match is ever removed, they never repeat.
		TurnBasedMatch match = new TurnBasedMatch("m" + (matches.size() + 1), variant);
		matches.put(match.getMatchId(), match);
		return match;
	}

	private int statusOf(TurnBasedMatch match) {
		if (!connected) {
			return STATUS_CLIENT_RECONNECT_REQUIRED;
		}
		return match == null ? STATUS_MATCH_NOT_FOUND : STATUS_OK;
	}

	private int activeStatusOf(TurnBasedMatch match) {
		int status = statusOf(match);
		if (status == STATUS_OK && match.status != TurnBasedMatch.ACTIVE) {
			status = STATUS_MATCH_ERROR_INACTIVE_MATCH;
		}
		return status;
	}

	private <R extends Result> void deliver(ResultCallback<R> callback, R result) {
		handler.post(() -> callback.onResult(result));
	}
}
