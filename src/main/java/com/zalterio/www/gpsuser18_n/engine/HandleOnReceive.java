/*
 * Package-private callback that passes a received string to its implementer.
 */
package com.zalterio.www.gpsuser18_n.engine;

interface HandleOnReceive {
	void onReceive(String returnStr);
}
