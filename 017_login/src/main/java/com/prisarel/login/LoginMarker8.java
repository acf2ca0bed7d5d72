package com.prisarel.login;

/**
 * No implementation is required in this marker interface.
 */
public interface LoginMarker8 {

}
