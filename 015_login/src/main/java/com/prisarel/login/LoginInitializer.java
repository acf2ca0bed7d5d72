/*
 * A contract with one method that receives the nLogin plugin instance during initialization.
 */
package com.prisarel.login;

public interface LoginInitializer {

    void initialize(nLogin plugin);
}
