/*
 * Callback interface with one method taking a single string result.
 */
package com.norrerix.tbituser;

interface HandleLoginResult {
	public void loginResult(String result);
}
