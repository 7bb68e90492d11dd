package roche.braingames.games;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;
import com.google.android.gms.games.multiplayer.turnbased.n;

/**
 * Passes the result to MainActivity.processRemoval. a() casts it to n first.
 */
class MatchDismissedListener implements z {
	final MainActivity activity;
	
	MatchDismissedListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(y result) {
		onResult((n) result);
	}

	public void onResult(n result) {
		MainActivity.processRemoval(activity, result);
	}
}
