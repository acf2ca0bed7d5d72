/*
 * Public interface that declares no members at all.
 */
package com.prisarel.login;

public interface EmptyMarker4 {}
