/*
 * Turns a plaintext password into a bcrypt 2y hash string, using one shared hasher and the static
 * cost, which starts at 10.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt$Hasher;
import com.prisarel.login.lib.bcrypt.BCrypt$Version;

import java.nio.charset.StandardCharsets;

public class BCryptHasher extends PasswordVerifier4 {

    private static final BCrypt$Hasher hasher;
    private static int cost = 10;

    static {
        hasher = BCrypt.with(BCrypt$Version.VERSION_2Y);
    }

    public static String hash(String plain) {
        // The password is encoded as UTF-8, and the hash bytes are read back as UTF-8.
        return new String(hasher.hash(cost, plain.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
