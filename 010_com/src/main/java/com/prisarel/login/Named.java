/*
 * Exposes a name through one accessor, getName.
 */
package com.prisarel.login;

public interface Named {
    String getName();
}
