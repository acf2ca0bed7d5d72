/*
 * Listener type that adds no methods to BaseListener.
 */
package com.prisarel.login;

public interface LoginCallback3 extends BaseListener {
}
