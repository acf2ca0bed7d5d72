/*
 * Extends AbstractPasswordHasher with a static BCrypt hasher fixed to version 2a.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class LegacyPasswordHasher extends AbstractPasswordHasher {

    private static BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

}
