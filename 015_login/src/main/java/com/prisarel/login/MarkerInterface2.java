package com.prisarel.login;

/**
 * Marker interface without members.
 */
public interface MarkerInterface2 {
}
