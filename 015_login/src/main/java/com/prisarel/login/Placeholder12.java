/*
 * Empty class with no fields, methods or declared constructor.
 */
package com.prisarel.login;

public class Placeholder12 {
}
