/*
 * Declares an empty package-private interface that has no methods to implement.
 */
package com.prisarel.login;

interface Callback6 {
}
