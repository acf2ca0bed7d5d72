package com.prisarel.login;

/**
 * Adds level, reset and enabled state on top of ValueProvider3.
 */
public interface StateHolder extends ValueProvider3 {

    public int getLevel();

    public void reset();

    public boolean isEnabled();
}
