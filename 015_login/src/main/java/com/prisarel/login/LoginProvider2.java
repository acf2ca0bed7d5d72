/*
 * Marker interface that extends BaseListener and declares no members of its own.
 */
package com.prisarel.login;

public abstract interface LoginProvider2
extends BaseListener {}
