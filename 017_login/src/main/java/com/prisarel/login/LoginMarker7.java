/*
 * An empty marker interface that declares no methods for implementers.
 */
package com.prisarel.login;

public interface LoginMarker7 {
}
