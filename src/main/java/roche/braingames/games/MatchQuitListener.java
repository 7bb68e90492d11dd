package roche.braingames.games;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;
import com.google.android.gms.games.multiplayer.turnbased.l;

/**
 * Passes the result to MainActivity.processLeave. a() casts it to l first.
 */
class MatchQuitListener implements z {
	final MainActivity activity;
	
	MatchQuitListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(y result) {
		onResult((l) result);
	}

	public void onResult(l result) {
		MainActivity.processLeave(activity, result);
	}
}
