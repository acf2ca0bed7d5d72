/*
 * Declares an empty public interface with no methods or constants.
 */
package com.prisarel.login;

public interface ProtectionMarker {}
