package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory$Argon2Types;

/**
 * An argon2i hashing implementation.
 */
public class Argon2iHasher extends HasherBase {
    /**
     * Created eagerly; the private constructor makes it the only instance getInstance() returns.
     */
    private static final Argon2iHasher INSTANCE = new Argon2iHasher();

    public static Argon2iHasher getInstance() { return INSTANCE; }

    private Argon2iHasher() {
        super(Argon2Factory.create(Argon2Factory$Argon2Types.ARGON2i));
    }
}
