/*
 * Adapts an initiate-match result callback. It holds the activity given at construction and
 * forwards each result, together with that activity, to the static handler.
 */
package roche.braingames.games;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.InitiateMatchResult;

/**
 * Passes the result to MainActivity.processInvite.
 */
class MatchInviteListener implements ResultCallback<InitiateMatchResult> {
	final MainActivity activity;
	
	MatchInviteListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(InitiateMatchResult result) {
		MainActivity.processInvite(activity, result);
	}
}
