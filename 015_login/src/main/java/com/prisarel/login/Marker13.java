/*
 * Declares an empty marker interface with no methods for types to implement.
 */
package com.prisarel.login;

public interface Marker13 {}
