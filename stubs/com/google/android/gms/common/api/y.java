// Stand-in for the games service (no registry serves it): a result with its status code.
package com.google.android.gms.common.api;

public class y {
	private final int statusCode;

	public y(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * 0 is success; the others are the codes GameUtils.showError lists.
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
