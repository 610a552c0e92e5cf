/*
 * Callback interface with one method taking a single string result.
 */
package com.norrerix.tbituser;

interface HandleOnReceive {
	public void onReceive(String result);
}
