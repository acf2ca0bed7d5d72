/*
 * Hashes and verifies passwords through HashingProvider's Argon2 instance, with iterations and
 * memory from HashSetting; the static block fills constants before either method runs.
 */
package com.prisarel.login;

public class PasswordHasher24 {

    private static int attempts;
    private static int[] constants;

    static {
        initParams();
    }

    private static void initParams() {
        constants = new int[2];
        constants[0] = 1024;
        // The third hash argument is this decoded string's length, fixed once at class load.
        constants[1] = StringDecoder13.decodeIndexed949("\u03d5", (byte) 12, 69).length();
    }

    /**
     * The memory setting is scaled by 1024, so 64 becomes 65536.
     */
    public static String hash(String password) {
        return HashingProvider.argon2.hash(HashSetting.HASH_ITERATIONS.intValue(),
                HashSetting.HASH_MEMORY.intValue() * constants[0], constants[1], password.toCharArray());
    }

    public static boolean verify(String password, String hash) {
        // No HashSetting values are passed here, so verification relies only on the stored hash
        // string.
        return HashingProvider.argon2.verify(hash, password.toCharArray());
    }
}
