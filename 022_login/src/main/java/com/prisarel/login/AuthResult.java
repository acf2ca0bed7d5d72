/*
 * Immutable pair holding a ResultCode and a name, both fixed by the constructor and only read back
 * through getters.
 */
package com.prisarel.login;

public final class AuthResult {
    private final ResultCode owner;
    private final String name;

    public String getName() {
        return this.name;
    }

    public ResultCode getOwner() {
        return this.owner;
    }

    public AuthResult(ResultCode owner, String name) {
        this.owner = owner;
        this.name = name;
    }
}
