/*
 * Adapts a cancel-match result callback. It keeps the activity given at construction and forwards
 * every result with it, the same as MatchRemovedListener does for this result type.
 */
package roche.braingames.games;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult;

/**
 * Passes the result to MainActivity.processRemoval.
 */
class MatchDismissedListener implements ResultCallback<CancelMatchResult> {
	final MainActivity activity;
	
	MatchDismissedListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(CancelMatchResult result) {
		MainActivity.processRemoval(activity, result);
	}
}
