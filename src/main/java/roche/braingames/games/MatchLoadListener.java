/*
 * Adapts an update-match result callback. It holds the activity given at construction and forwards
 * each result with it, the same as MatchChangedListener does for this type.
 */
package roche.braingames.games;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;

/**
 * Passes the result to MainActivity.processMatch.
 */
class MatchLoadListener implements ResultCallback<UpdateMatchResult> {
	final MainActivity activity;
	
	MatchLoadListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(UpdateMatchResult result) {
		MainActivity.processMatch(activity, result);
	}
}
