/*
 * Declares an empty package-private class that has no members.
 */
package com.prisarel.login;

class UnusedMarker {
}
