/*
 * Adapts a leave-match result callback. It holds the activity given at construction and forwards
 * each result with it, the same as MatchQuitListener does for this result type.
 */
package roche.braingames.games;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LeaveMatchResult;

/**
 * Passes the result to MainActivity.processLeave.
 */
class MatchLeftListener implements ResultCallback<LeaveMatchResult> {
	final MainActivity activity;
	
	MatchLeftListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(LeaveMatchResult result) {
		MainActivity.processLeave(activity, result);
	}
}
