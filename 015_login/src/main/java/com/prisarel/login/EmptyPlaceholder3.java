/*
 * Declares an empty public class with no fields or methods.
 */
package com.prisarel.login;

public class EmptyPlaceholder3 {
}
