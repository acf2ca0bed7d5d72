/*
 * Holds a single private boolean, which no shown method reads or writes.
 */
package com.prisarel.login;

public class StateHolder {

    private boolean active;
}
