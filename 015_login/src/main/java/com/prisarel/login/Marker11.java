/*
 * Interface with no members, so implementing it adds no methods to provide.
 */
package com.prisarel.login;

public interface Marker11 {}
