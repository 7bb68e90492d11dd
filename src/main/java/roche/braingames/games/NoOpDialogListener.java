/*
 * Dialog listener that ignores every click. It stores the activity it is given but never uses it.
 */
package roche.braingames.games;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	NoOpDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
