/*
 * Declares a package-private class whose only member is an empty constructor.
 */
package com.prisarel.login;

class UnusedMarker {
    UnusedMarker() {
    }
}
