/*
 * Hashes a password with bcrypt through the hasher and cost held in PasswordHasher6, encoding
 * input and output as UTF-8.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptPasswordHasher extends PasswordVerifier {

    private static int[] hashSettings;
    private static BCrypt.Hasher hasher;

    private static void initHashSettings() {
        PasswordHasher6.bcryptCost = new int[1];
        // 0xa4 ^ 0xae evaluates to 10.
        PasswordHasher6.bcryptCost[0] = 0xa4 ^ 0xae;
    }

    public static String hashPassword(String input) {
        // PasswordHasher6.bcryptCost and hasher must be set before this runs.
        byte[] result = PasswordHasher6.hasher.hash(PasswordHasher6.bcryptCost[0], input.getBytes(StandardCharsets.UTF_8));
        return new String(result, StandardCharsets.UTF_8);
    }
}
