/*
 * Adds no members beyond those inherited from BaseListener.
 */
package com.prisarel.login;

public interface LoginComponent4 extends BaseListener {
}
