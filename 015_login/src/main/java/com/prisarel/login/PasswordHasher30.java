/*
 * Extends CredentialVerifier2 with static state holding a BCrypt hasher, a seed and masks.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class PasswordHasher30 extends CredentialVerifier2 {

    private static int seed;
    private static BCrypt.Hasher hasher;
    private static int[] keyMasks;
}
