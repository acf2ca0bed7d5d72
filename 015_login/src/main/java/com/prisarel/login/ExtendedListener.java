/*
 * Declares a listener type that adds no members to BaseListener.
 */
package com.prisarel.login;

public interface ExtendedListener extends BaseListener {
}
