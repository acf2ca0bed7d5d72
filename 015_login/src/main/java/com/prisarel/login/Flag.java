/*
 * Empty interface with no members, usable only as a type.
 */
package com.prisarel.login;

public interface Flag {}
