/*
 * Interface extending BaseListener that declares no further methods.
 */
package com.prisarel.login;

public interface ExtendedMarker extends BaseListener {
}
