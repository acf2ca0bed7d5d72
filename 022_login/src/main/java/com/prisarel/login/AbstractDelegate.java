/*
 * Base type that holds a final reference to its owning AuthPlayer, set once in the constructor.
 */
package com.prisarel.login;

abstract class AbstractDelegate {

    final AuthPlayer owner;

    public AbstractDelegate(AuthPlayer owner) {
        this.owner = owner;
    }

}
