package roche.braingames.games;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;
import com.google.android.gms.games.multiplayer.turnbased.j;

/**
 * Passes the result to MainActivity.processInvite. a() casts it to j first.
 */
class MatchInviteListener implements z {
	final MainActivity activity;
	
	MatchInviteListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(y result) {
		onResult((j) result);
	}

	public void onResult(j result) {
		MainActivity.processInvite(activity, result);
	}
}
