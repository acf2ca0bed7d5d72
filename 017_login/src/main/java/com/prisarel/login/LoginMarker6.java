/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.prisarel.login;

public interface LoginMarker6 {}
