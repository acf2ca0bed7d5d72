/*
 * Listener interface that declares no members beyond those it inherits from BaseListener.
 */
package com.prisarel.login;

public interface LoginListener5 extends BaseListener {
}
