package roche.braingames.games;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult;

class RematchListener implements ResultCallback<CancelMatchResult> {
	final MainActivity activity;
	final GameState match;

	RematchListener(MainActivity activity, GameState finishedMatch) {
		this.activity = activity;
		this.match = finishedMatch;
	}

	/**
	 * The finished match is dismissed locally first. A rematch starts only when the service's
	 * match exists and shouldRematch returns true.
	 */
	@Override
	public void onResult(CancelMatchResult matchResult) {
		activity.matchStore.dismissMatch(match.getMatchId());
		MainActivity.processRemoval(activity, matchResult);
		if (activity.serviceMatch != null) {
			if (activity.serviceMatch.shouldRematch()) {
				activity.startRematch(match);
			}
		}
	}
}
