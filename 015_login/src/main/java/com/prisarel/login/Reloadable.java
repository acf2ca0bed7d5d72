/*
 * A contract for components that support a single reload step with no arguments.
 */
package com.prisarel.login;

public interface Reloadable {
    void reload();
}
