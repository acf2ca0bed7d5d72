/*
 * Declares no methods, so implementing it adds only a type to check against.
 */
package com.prisarel.login;

public interface LoginMarker5 {
}
