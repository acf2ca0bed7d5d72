/*
 * Public class with no declared members beyond the default constructor.
 */
package com.prisarel.login;

public class NoOpHolder {
}
