/*
 * Declares no members, so implementing it only tags a type.
 */
package com.prisarel.login;

public interface MarkerInterfaceTwo {
}
