/*
 * Empty public class with no members, state or behavior.
 */
package com.prisarel.login;

public class Placeholder6 {
}
