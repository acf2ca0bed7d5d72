/*
 * Holds one private enabled flag, and no code here reads or writes it.
 */
package com.prisarel.login;

public class LoginFlags2 {
	private boolean enabled;
}
