package com.prisarel.login;

/**
 * Has no members; implementing it only tags a type.
 */
public interface ListenerMarker {
}
