/*
 * Declares an interface that extends BaseListener and adds no members of its own.
 */
package com.prisarel.login;

public interface CompositeService extends BaseListener {}
