/*
 * Callback interface whose single method receives an AuthPlugin to act on.
 */
package com.prisarel.login;

public interface Callback2 {
    void visit(AuthPlugin authPlugin);
}
