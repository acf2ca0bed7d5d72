/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.prisarel.login;

public interface LoginMarker8 {
}
