/*
 * Declares a named session with a lock flag and a reset operation.
 */
package com.prisarel.login;

public interface ClientSession extends NamedSource {

    boolean isLocked();

    String getName();

    void reset();

}
