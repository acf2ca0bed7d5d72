/*
 * A contract for components that expose a single shutdown step with no arguments.
 */
package com.prisarel.login;

public interface Disableable {
    void shutdown();
}
