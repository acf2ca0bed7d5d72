/*
 * Declares a package-private class that has no members of its own.
 */
package com.prisarel.login;

class EmptyHolder2 {
}
