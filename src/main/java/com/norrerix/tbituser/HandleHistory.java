/*
 * Callback interface with one method taking an integer result and a Car.
 */
package com.norrerix.tbituser;

import com.norrerix.tbituser.bean.Car;

interface HandleHistory {
	public void historyResult(int result, Car car);
}
