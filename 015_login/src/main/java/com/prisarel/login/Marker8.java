/*
 * Declares a public interface with no members, usable as a type marker.
 */
package com.prisarel.login;

public interface Marker8 {
}
