/*
 * Single-method contract for anything that can report a name string.
 */
package com.prisarel.login;

public interface NameProvider {
    String getName();
}
