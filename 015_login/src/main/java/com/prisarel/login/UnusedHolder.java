/*
 * Declares an empty package-private class with no members at all.
 */
package com.prisarel.login;

class UnusedHolder {
}
