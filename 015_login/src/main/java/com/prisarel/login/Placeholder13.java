/*
 * Public class with no fields or methods.
 */
package com.prisarel.login;

public class Placeholder13 {
}
