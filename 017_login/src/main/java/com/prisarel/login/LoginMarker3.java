/*
 * Declares an empty interface with no methods, so it can serve only as a type marker.
 */
package com.prisarel.login;

public interface LoginMarker3 {
}
