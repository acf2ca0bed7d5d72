package com.prisarel.login;

/**
 * Declares an empty package-private class with no members of its own.
 */
class MarkerHolder {
}
