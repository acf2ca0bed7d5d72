package com.prisarel.login;

/**
 * Declares no members. It is package-private, so it is visible only inside com.prisarel.login.
 */
class UnusedMarker {
}
