/*
 * Android test case whose only test starts a thread with an empty body.
 */
package com.norrerix.tbituser.test;

import android.test.AndroidTestCase;

public class TestHttp extends AndroidTestCase {

	public void testGetMsg() throws Exception {
		Thread t = new Thread() {
		    @Override  
		    public void run() {
		    }
		};  
		 t.start();
	}
}
