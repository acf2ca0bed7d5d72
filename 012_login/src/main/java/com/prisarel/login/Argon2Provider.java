/*
 * Passes the given AuthSession2 to EncryptedEntryLoader together with the CallSiteFlags.ARGON2
 * flag.
 */
package com.prisarel.login;

public class Argon2Provider extends EncryptedEntryLoader {

    public Argon2Provider(AuthSession2 label) {
        super(label, CallSiteFlags.ARGON2);
    }
}
