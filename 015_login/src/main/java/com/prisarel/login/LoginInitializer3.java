/*
 * Single-method interface whose initialize call receives the nLogin platform instance.
 */
package com.prisarel.login;

public interface LoginInitializer3 {
    void initialize(nLogin platform);
}
