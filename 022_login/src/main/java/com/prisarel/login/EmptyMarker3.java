/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.prisarel.login;

class EmptyMarker3 {
}
