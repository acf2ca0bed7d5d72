/*
 * Contract with one reload method that takes no arguments and returns nothing.
 */
package com.prisarel.login;

public interface Reloadable2 {

    void reload();
}
