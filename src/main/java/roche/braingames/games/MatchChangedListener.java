package roche.braingames.games;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;
import com.google.android.gms.games.multiplayer.turnbased.k;

/**
 * Passes the result to MainActivity.processMatch. a() casts it to k first.
 */
class MatchChangedListener implements z {
	final MainActivity activity;
	
	MatchChangedListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(y result) {
		onResult((k) result);
	}

	public void onResult(k result) {
		MainActivity.processMatch(activity, result);
	}
}
