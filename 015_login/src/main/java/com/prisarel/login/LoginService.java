/*
 * Marker interface that adds no members to BaseListener.
 */
package com.prisarel.login;

public interface LoginService extends BaseListener {
}
