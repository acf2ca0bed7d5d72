/*
 * Callback with no arguments and no result, declared functional so a lambda can supply it.
 */
package com.prisarel.login;

@FunctionalInterface
interface Callback5 {

    void receive();
}
