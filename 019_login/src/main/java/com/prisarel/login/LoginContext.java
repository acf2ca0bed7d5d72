/*
 * Declares no members; it only gives ConfigValues another type name.
 */
package com.prisarel.login;

public interface LoginContext extends ConfigValues {
}
