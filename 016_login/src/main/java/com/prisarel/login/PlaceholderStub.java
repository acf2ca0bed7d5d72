/*
 * Empty package-private class declaring no fields, methods or constructors.
 */
package com.prisarel.login;

class PlaceholderStub {
}
