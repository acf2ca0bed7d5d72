/*
 * Declares an empty package-private class with no members.
 */
package com.prisarel.login;

class LoginStub {
}
