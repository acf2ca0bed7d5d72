/*
 * Empty marker interface that adds no members, only a type to test against.
 */
package com.prisarel.login;

public interface LoginMarker {
}
