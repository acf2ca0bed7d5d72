/*
 * Returns a value typed by caller inference, so a wrong type fails only where the result is used.
 */
package com.prisarel.login;

public interface ValueProvider3 {
    <T> T getValue();
}
