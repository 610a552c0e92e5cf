/*
 * Holds one public static flag, needCheckAPP, initially true.
 */
package com.norrerix.tbituser.test;

public class TestGlob {

	public static boolean needCheckAPP = true;
	
}
