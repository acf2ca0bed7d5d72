/*
 * Holds a ResponseStatus owner and a name, both fixed in final fields by the constructor and read
 * through getters.
 */
package com.prisarel.login;

public final class AuthOwnedName {
    final ResponseStatus owner;
    final String name;

    public String getName() {
        return this.name;
    }

    public ResponseStatus getOwner() {
        return this.owner;
    }

    public AuthOwnedName(ResponseStatus responseStatus, String string) {
        this.owner = responseStatus;
        this.name = string;
    }
}
