/*
 * Declares Marker9, an interface with no members.
 */
package com.prisarel.login;

public interface Marker9 {
}
