/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.prisarel.login;

class Placeholder2 {
}
