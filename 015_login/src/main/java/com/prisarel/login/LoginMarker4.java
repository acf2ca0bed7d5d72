/*
 * Declares a marker type that adds nothing to Nameable.
 */
package com.prisarel.login;

public interface LoginMarker4 extends Nameable {}
