package com.norrerix.tbituser.engine;

/**
 * Package-private, so only classes in this engine package can implement it.
 */
interface HandleOnReceive {
	/**
	 * @param response 返回的结果
	 *
	 */
	void onReceive(String response);
}
