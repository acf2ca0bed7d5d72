/*
 * Package-private empty class with no members or behavior of its own.
 */
package com.prisarel.login;

class ReservedStub {
}
