package com.prisarel.login;

abstract class AbstractDelegate {

    /**
     * Fixed at construction; a delegate never changes which player it serves.
     */
    final LoginPlayer owner;

    public AbstractDelegate(LoginPlayer owner) {
        this.owner = owner;
    }

}
