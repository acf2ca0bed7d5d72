package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class IndexedBcryptHasher extends PasswordVerifier {

    private static BCrypt.Hasher hasher;
    private static int[] indexTable;

    /**
     * Replaces HasherIndexTable.values with a new one-element array, dropping its previous
     * contents.
     */
    private static void initIndexTable() {
        HasherIndexTable.values = new int[1];
        HasherIndexTable.values[0] = 0xa4 ^ 0xae;
    }
}
