/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.prisarel.login;

public interface LoginEventMarker {
}
