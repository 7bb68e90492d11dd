package roche.braingames.games;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;
import com.google.android.gms.games.multiplayer.turnbased.n;

class RematchListener implements z {
	final MainActivity activity;
	final GameState match;

	RematchListener(MainActivity activity, GameState finishedMatch) {
		this.activity = activity;
		this.match = finishedMatch;
	}

	@Override
	public void a(y result) {
		onResult((n) result);
	}

	/**
	 * The finished match is dismissed locally first. A rematch starts only when rematchHelper
	 * exists and shouldRematch returns true.
	 */
	public void onResult(n matchResult) {
		activity.matchStore.dismissMatch(match.getMatchId());
		MainActivity.processRemoval(activity, matchResult);
		if (activity.rematchHelper != null) {
			if (activity.rematchHelper.shouldRematch()) {
				activity.startRematch(match);
			}
		}
	}
}
