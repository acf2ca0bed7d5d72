/*
 * Holds an enabled flag, and its static accessor returns that flag from the LoginState it is
 * given.
 */
package com.prisarel.login;

public class AuthStateHolder {
	private boolean enabled;

	public AuthStateHolder() {
	}

	static boolean access$200(LoginState state) {
		return state.enabled;
	}
}
