/*
 * Declares a single boolean check that takes one String.
 */
package com.prisarel.login;

public interface NameFilter2 {
    boolean filter(String string);
}
