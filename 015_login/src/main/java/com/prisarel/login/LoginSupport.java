/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.prisarel.login;

public class LoginSupport {
}
