/*
 * Dialog listener that calls the activity's reconnect method on any button click, ignoring which
 * button was pressed.
 */
package roche.braingames.games;

import android.content.DialogInterface;

class ReconnectDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	ReconnectDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.reconnect();
	}
}
