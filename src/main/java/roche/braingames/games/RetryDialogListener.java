/*
 * Dialog listener that calls the activity's retry method on any button click, ignoring which
 * button was pressed.
 */
package roche.braingames.games;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	RetryDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.retry();
	}
}
