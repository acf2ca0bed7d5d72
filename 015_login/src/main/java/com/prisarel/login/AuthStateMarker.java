/*
 * Empty interface with no methods; it only tags the types that implement it.
 */
package com.prisarel.login;

public interface AuthStateMarker {
}
