/*
 * A single-method callback that receives one value typed only as Object.
 */
package com.prisarel.login;

public interface ObjectCallback {

    void accept(Object object);

}
