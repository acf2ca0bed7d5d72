/*
 * Pairs a name with the AuthStatus that owns it. The package-private constructor sets both final
 * fields, and after that they are only read.
 */
package com.prisarel.login;

public final class OwnedName extends SessionTokenParser {

    final String name;
    final AuthStatus owner;

    OwnedName(AuthStatus owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AuthStatus getOwner() {
        return owner;
    }
}
