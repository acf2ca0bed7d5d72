/*
 * Public class with no members of its own, only the implicit no-argument constructor.
 */
package com.prisarel.login;

public class EmptyMarker {
}
