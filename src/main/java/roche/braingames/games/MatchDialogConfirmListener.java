package roche.braingames.games;

import android.content.DialogInterface;

/**
 * Dialog listener that keeps an activity and a match, and passes both to MainActivity.confirmMatch
 * whichever button is clicked.
 */
class MatchDialogConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final GameState match;
	
	MatchDialogConfirmListener(MainActivity activity, GameState match) {
		this.activity = activity;
		this.match = match;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.confirmMatch(activity, match);
	}
}
