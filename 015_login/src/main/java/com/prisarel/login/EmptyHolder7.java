/*
 * Declares a public class with no members beyond Java's implicit no-argument constructor.
 */
package com.prisarel.login;

public class EmptyHolder7 {
}
