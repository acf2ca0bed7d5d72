package com.prisarel.login;

/**
 * Declares no methods, so implementing it adds only a type tag.
 */
public interface ListenerMarker {}
