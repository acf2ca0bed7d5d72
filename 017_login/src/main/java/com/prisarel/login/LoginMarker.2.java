package com.prisarel.login;

/**
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
public interface LoginMarker {
}
