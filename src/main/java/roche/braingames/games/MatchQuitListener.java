/*
 * Adapts a leave-match result callback. It holds the activity given at construction and forwards
 * each result with it, the same as MatchLeftListener does for this type.
 */
package roche.braingames.games;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LeaveMatchResult;

/**
 * Passes the result to MainActivity.processLeave.
 */
class MatchQuitListener implements ResultCallback<LeaveMatchResult> {
	final MainActivity activity;
	
	MatchQuitListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(LeaveMatchResult result) {
		MainActivity.processLeave(activity, result);
	}
}
