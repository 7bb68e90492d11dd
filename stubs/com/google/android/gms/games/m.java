// Stand-in for the games service (no registry serves it): texts for its status codes.
package com.google.android.gms.games;

public final class m {
	private m() {
	}

	/**
	 * The text for a status code that has no text of its own in the app.
	 */
	public static String b(int statusCode) {
		return "Games service status " + statusCode;
	}
}
