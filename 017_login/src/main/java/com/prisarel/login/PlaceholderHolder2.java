/*
 * Package-private class with no fields, methods or constructors of its own.
 */
package com.prisarel.login;

class PlaceholderHolder2 {
}
