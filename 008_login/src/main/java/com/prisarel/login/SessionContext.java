package com.prisarel.login;

/**
 * Immutable holder of a {@link PlayerSession2} type, a name and a {@link FloodgatePlayerHolder} owner.
 */
public class SessionContext {

    /**
     * The fields are final, but every context derived through the with methods shares the same
     * owner instance.
     */
    public final PlayerSession2 type;
    public final String name;
    public final FloodgatePlayerHolder owner;

    public SessionContext(
            PlayerSession2 type,
            String name,
            FloodgatePlayerHolder owner
    ) {
        this.type = type;
        this.name = name;
        this.owner = owner;
    }

    /** Returns a shallow copy with the given name and type swapped in. */
    public SessionContext withTypeAndName(PlayerSession2 type, String name) {
        return new SessionContext(type, name, this.owner);
    }

    /** Returns a shallow copy with only the type swapped in. */
    public SessionContext withType(PlayerSession2 type) {
        return new SessionContext(type, this.name, this.owner);
    }
}
