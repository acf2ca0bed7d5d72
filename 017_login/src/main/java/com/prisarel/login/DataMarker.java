package com.prisarel.login;

/**
 * Empty marker interface; it declares no members for implementers to provide.
 */
public interface DataMarker {
}
