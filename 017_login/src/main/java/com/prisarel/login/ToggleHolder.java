/*
 * Holds a single private enabled flag and has no accessors.
 */
package com.prisarel.login;

public class ToggleHolder {
    private boolean enabled;
}
