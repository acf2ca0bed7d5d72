package com.prisarel.login;

/**
 * Declares no members, so it holds no state or behaviour of its own.
 */
class Marker2 {
}
