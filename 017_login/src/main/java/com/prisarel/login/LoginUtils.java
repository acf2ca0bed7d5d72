/*
 * Declares a package-private class with no members.
 */
package com.prisarel.login;

class LoginUtils {}
