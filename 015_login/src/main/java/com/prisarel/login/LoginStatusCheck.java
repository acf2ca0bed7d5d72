/*
 * Extends ValueProvider3 with an enabled flag, a numeric level and a refresh call.
 */
package com.prisarel.login;

public interface LoginStatusCheck
extends ValueProvider3 {
    public boolean isEnabled();

    public int getLevel();

    public void refresh();
}
