// Stand-in for the games service (no registry serves it): the callback a result is delivered to.
package com.google.android.gms.common.api;

public interface z {
	void a(y result);
}
