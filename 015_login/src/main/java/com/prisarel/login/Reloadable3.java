/*
 * Something whose state can be refreshed by calling reload.
 */
package com.prisarel.login;

public interface Reloadable3 {
    void reload();
}
