/*
 * Marker interface that adds no members to those it inherits from BaseListener.
 */
package com.prisarel.login;

public interface LoginContract2 extends BaseListener {
}
