/*
 * Base for wrappers around a PlayerSession, kept in a final field that subclasses read directly.
 */
package com.prisarel.login;

abstract class AbstractDelegate {
    final PlayerSession delegate;

    public AbstractDelegate(PlayerSession delegate) {
        this.delegate = delegate;
    }
}
