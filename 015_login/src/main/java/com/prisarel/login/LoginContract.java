/*
 * Declares LoginContract as a Nameable subtype that adds no members.
 */
package com.prisarel.login;

public interface LoginContract extends Nameable {}
