/*
 * Adds active and closed state queries on top of LoginHandler2.
 */
package com.prisarel.login;

public interface Stateful extends LoginHandler2 {

    boolean isActive();

    boolean isClosed();

}
