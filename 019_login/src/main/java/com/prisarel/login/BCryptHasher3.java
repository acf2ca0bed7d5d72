/*
 * Hands the base hasher a BCrypt instance set to version 2y.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptHasher3 extends BasePasswordHasher {
	
	public BCryptHasher3() {
		super(BCrypt.with(BCrypt.Version.VERSION_2Y));
	}
	
}
