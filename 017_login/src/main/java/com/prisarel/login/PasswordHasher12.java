package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class PasswordHasher12 {
        private static final Argon2 argon2;
        private static int[] values;
        private static final int threads;

        static {
            initParams();
            // Read after initParams, so it equals the parallelism passed in hash.
            threads = values[1];
            argon2 = Argon2Factory.create();
        }

        public static String hash(String password) {
            // Argon2 takes memory in kibibytes, so the flag value is first multiplied by
            // values[0].
            return argon2.hash(FeatureFlags.ARGON2_ITERATIONS.asInt(), FeatureFlags.ARGON2_MEMORY.asInt() * values[0] , values[1], password.toCharArray());
        }

        public static boolean verify(String password, String hash) {
            // The encoded hash carries its own parameters, so changed flags do not break stored
            // hashes.
            return argon2.verify(hash, password.toCharArray());
        }

        private static void initParams() {
            values = new int[2];
            values[0] = ~0x31e0 & 0x35e0;
            values[1] = HighStringDecoder.decodeHigh("\u04dc" , (byte)52, 71).length();
        }
}
