/*
 * Carries one int sign-in flag; the setter accepts any int, not only the two constants below.
 */
package com.rensarix.maizuo.ob.responseOb;

public class SignState {
	private int isSignIn;
	public static final int isSignIn_no=0x0001;
	public static final int isSignIn_yes=0x0002;
	public int getIsSignIn() {
		return isSignIn;
	}
	public void setIsSignIn(int isSignIn) {
		this.isSignIn = isSignIn;
	}
}
