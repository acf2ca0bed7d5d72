/*
 * Empty marker interface in the login package with no methods.
 */
package com.prisarel.login;

public interface LoginMarker9 {
}
