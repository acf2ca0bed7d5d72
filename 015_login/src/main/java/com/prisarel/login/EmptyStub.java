/*
 * Package-private class with no members of its own, only the implicit constructor.
 */
package com.prisarel.login;

class EmptyStub {
}
