/*
 * Empty public class with no fields, methods or declared constructors.
 */
package com.prisarel.login;

public class Placeholder3 {
}
