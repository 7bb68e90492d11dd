// Stand-in for the games service (no registry serves it): its status codes and their texts.
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
	public static final int STATUS_MATCH_ERROR_INACTIVE_MATCH = 6501;
	public static final int STATUS_MATCH_ERROR_ALREADY_REMATCHED = 6505;
	public static final int STATUS_MATCH_NOT_FOUND = 6506;

	private GamesStatusCodes() {
	}

	/**
	 * The text for a status code that has no text of its own in the app.
	 */
	public static String getStatusString(int statusCode) {
		return "Games service status " + statusCode;
	}
}
