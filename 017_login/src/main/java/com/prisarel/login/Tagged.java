/*
 * Empty public interface that declares no methods and extends nothing.
 */
package com.prisarel.login;

public interface Tagged {
}
