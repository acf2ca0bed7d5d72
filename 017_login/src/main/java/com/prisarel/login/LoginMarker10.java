/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package com.prisarel.login;

public interface LoginMarker10 {
}
