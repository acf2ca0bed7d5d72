/*
 * Single-method interface: implementers decide what a call to refresh does.
 */
package com.prisarel.login;

public interface Refreshable3 {
    public void refresh();
}
