/*
 * Package-private single-method callback that receives one value typed as Object.
 */
package com.prisarel.login;

@FunctionalInterface
interface Callback4 {
    void accept(Object value);
}
