/*
 * Declares an empty interface with no methods of its own.
 */
package com.prisarel.login;

public interface LoginMarker {
}
