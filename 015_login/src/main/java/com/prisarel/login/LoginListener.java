/*
 * Declares LoginListener as a BaseListener subtype that adds no members.
 */
package com.prisarel.login;

public interface LoginListener extends BaseListener {}
