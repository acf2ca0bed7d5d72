package com.prisarel.login;

/**
 * A class containing no methods.
 */
class EmptyMarker2 {
}
