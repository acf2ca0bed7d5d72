/*
 * Checks a plaintext password against a stored BCrypt hash, and turns a password into BCrypt hash
 * text with a hasher the caller supplies. Before verifyPassword calls the BCrypt verifier, it
 * checks the stored hash's length and compares one substring with text fetched by index from an
 * encrypted string table. On a mismatch it returns a preset fallback result instead of calling the
 * verifier. The static initializer must finish first: it builds the shared constants, derives the
 * length, bounds and markers from them, sizes both string tables and fills the encrypted one. The
 * text is decrypted on first request and then cached; a MutableCallSite, linked once and kept in
 * Linkage cells, routes each request to the decrypting method.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Hashes passwords and checks them against stored BCrypt hashes.
 */
public class CredentialVerifier2 {

    /** Checks the stored hash's length and prefix. */
    static boolean hasHashPrefix(String passwordHash) {
        // Only bit 0 of result is read, so any marker with its low bit set counts as a match.
        int result;
        // The length test runs first, so substring is only reached for hashes of the expected
        // length and cannot go out of range there; a null passwordHash throws NullPointerException
        // at length().
        if (passwordHash.length() == expectedLength
                && passwordHash.substring(prefixStart, prefixEnd).equals(callSite(prefixOffset, prefixKey))) {
            // trueMarker is Integer.reverse(Integer.MIN_VALUE), which is 1, so bit 0 is set.
            result = trueMarker;
        } else {
            result = failResult;
        }

        // With result 1, 1 & 1 is 1 and the method returns true.
        return (result & 1) != 0;
    }

    /** Verifies a password against a stored hash. */
    public static boolean verifyPassword(String password, String passwordHash) {
        // The prefix check runs first, so a hash with the wrong shape never reaches BCrypt.
        if (!hasHashPrefix(passwordHash)) {
            // The result comes from fallbackResult, which is set in the static initializer, not
            // from a literal false.
            return fallbackResult != 0;
        }

        // Both the password and the stored hash go to the verifier as UTF-8 bytes, and its
        // verified flag is the answer.
        return BCrypt.verifyer()
                .verify(password.getBytes(StandardCharsets.UTF_8), passwordHash.getBytes(StandardCharsets.UTF_8))
                .verified;
    }

    /** Hashes a password with the given cost and returns the hash as text. */
    protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
        // cost is passed straight to the hasher, and the returned bytes are read back as UTF-8
        // text.
        byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

    // Decrypted string cache.
    static String[] decodedStrings;

    // Cache size.
    static int cacheSize;

    // Encrypted string table.
    static String[] encryptedStrings;

    // Encrypted string table size.
    static int stringTableSize;

    // Mixed encryption key seed.
    static long desKeySeed;

    // Expected stored hash length.
    static int expectedLength;

    // Hash prefix start index.
    static int prefixStart;

    // Hash prefix end index.
    static int prefixEnd;

    // Hash prefix call-site offset.
    static int prefixOffset;

    // Hash prefix call-site key.
    static long prefixKey;

    // Prefix check marker when the prefix matches.
    static int trueMarker;

    // Verification result when the prefix check fails.
    static int fallbackResult;

    // Failed-match marker.
    static int failResult;

    // Shared numeric constants.
    static int[] constants;

    // Initialize constants.
    static void initConstants() {
        // Several entries are lengths of strings that StringDecoder7 returns, so this must run
        // before any other code reads constants.
        constants = new int[13];
        constants[0] = ((48 ^ 43 ^ (40 ^ 37)) & (60 ^ 104 ^ (76 ^ 14) ^ -StringDecoder7.E("\u04e2", (byte) 6, 69).length()));
        constants[1] = (55 ^ 37) + (102 + 19 - 74 + 96) - (136 + 67 - 82 + 18) + (37 + 105 - 25 + 26);
        constants[2] = -StringDecoder7.A("\u00ab", (byte) 6, 65).length();
        constants[3] = -(31673 & ~8704) & (1006656504 & ~576);
        constants[4] = (94 ^ 99) + (50 + 145 - 158 + 137) - (50 ^ 6) + StringDecoder7.A("\u00ab", (byte) 6, 65).length();
        constants[5] = StringDecoder7.D("\u03e7", (byte) 6, 68).length();
        constants[6] = -(24573 & ~16820) & (1073766091 & ~16515);
        constants[7] = (72 ^ 100) + (49 ^ 92) - (1 ^ 60) + (92 ^ 31);
        constants[8] = 91 ^ 30;
        constants[9] = 27 + 39 - -40 + 27 + (77 + 63 - 29 + 42) - (196 ^ 174) + (21 ^ 31);
        // 105 ^ 97 is 8, which becomes the length of the key bytes and of the IV.
        constants[10] = 105 ^ 97;
        // 106 ^ 74 is 32 and 9 ^ 17 is 24; 32 ^ 24 gives 56, the shift that keeps only the top
        // byte of a long.
        constants[11] = 106 ^ 74 ^ (9 ^ 17);
        constants[12] = StringDecoder7.D("\u03e7\u03e8", (byte) 6, 68).length();
    }

    // Fills the encrypted string table.
    static void initStrings() {
        try {
            desKeySeed = 3294560368474377606L;
            // XOR with the fixed mask gives the 64-bit value that the key bytes are cut from;
            // _99448974 uses the same mask.
            long key = desKeySeed ^ 0xbf98d87c87fa663L;
            // Both the transformation and the factory algorithm names come from StringDecoder7 at
            // run time.
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u04dd\u04df\u04ee\u04cb\u04e0\u04e0\u04e2\u04cf\u04f1\u04ed\u04e6\u04f7\u04da\u04f6\u0508\u050c\u050d\u0513\u0519\u0513",
                    (byte) 76, 68));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.C("\u04dd\u04df\u04ee",
                    (byte) 76, 67));
            byte[] keyBytes = new byte[constants[10]];
            // Shifting the key right by 56 keeps its most significant byte.
            keyBytes[constants[0]] = (byte) (key >>> constants[11]);
            int i = constants[5];
            while (i < constants[10]) {
                // For i = 2, the key is shifted left by 16 and then right by 56, which picks byte
                // 2 counting from the most significant end.
                keyBytes[i] = (byte) (key << i * constants[10] >>> constants[11]);
                i++;
                if (-(195 ^ 199) >= 0) {
                    return;
                }
            }
            // The opmode comes from constants[12], the key from a DESKeySpec of the 8 bytes, and
            // the IV is 8 bytes long.
            cipher.init(constants[12], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[10]]));

            int count = constants[5];
            int index = constants[0];

            while (index < count) {
                // Arrow cases never fall through, and index 3 has no case. Every case writes the
                // same slot, constants[0], so the last index that runs decides the stored text.
                switch (index) {
                    case 0 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.B("\u015f\u0187\u016a\u0188\u0195\u0167\u0169\u016c\u016e\u0197\u0176\u015f", (byte) 76, 66);
                        if ((58 + 65 - 106 + 129 ^ 28 + 132 - 26 + 16)
                                == StringDecoder7.A("\u0137\u0138", (byte) 76, 65).length()) {
                            return;
                        }
                    }
                    case 1 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u0550\u057b\u0555\u0550\u053d\u055b\u055b\u0559\u0571\u0577\u055b\u0550", (byte) 76, 69);
                        if (StringDecoder7.B("\u0137", (byte) 76, 66).length()
                                <= ((19 ^ 116 ^ (50 ^ 13)) & (36 ^ 10 ^ (5 ^ 115)
                                ^ -StringDecoder7.A("\u0137", (byte) 76, 65).length()))) {
                            return;
                        }
                    }
                    case 2 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u0578\u0539\u057f\u054c\u057c\u0563\u053d\u0580\u0548\u0540\u057f\u0579\u058e\u056c\u057e\u055e\u057c\u0566\u0549\u056f\u056b\u0594\u055b\u055c", (byte) 76, 69);
                        if ((45 ^ 41) <= 0) {
                            return;
                        }
                    }
                    case 4 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.C("\u04dc\u04dc\u04dd\u0503\u04ec\u04df\u04f6\u04f9\u0510\u0508\u04ed\u04ef\u04e8\u051f\u04db\u04f5\u050f\u051e\u0501\u04df\u04df\u0505\u0500\u04f8\u051e\u051a\u0502\u0528\u0502\u04fc\u0530\u0510", (byte) 76, 67);
                    }
                }

                ++index;
                if (((29 ^ 37) & ~(112 ^ 72)) != 0) {
                    return;
                }
            }

            if (((36 ^ 53) & ~(46 ^ 63)) != 0) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked crypto exceptions leave unchanged; any that leave the static
            // initializer surface as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Decrypt string by index; reached through the call site's bootstrap.
    private static String _99448974(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key given to the call site is XORed with 99 and with the same mask that initStrings
        // uses.
        long decryptionKey = key ^ 99 ^ 0xbf98d87c87fa663L;

        // A null slot means that index has not been decrypted yet, so the cipher runs only on the
        // first request for each index.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(StringDecoder7.C("\u0444\u0446\u0455\u0432\u0447\u0447\u0449\u0436\u0458\u0454\u044d\u045e\u0441\u045d\u046f\u0473\u0474\u047a\u0480\u047a", (byte) 25, 67));
                factory = SecretKeyFactory.getInstance(StringDecoder7.A("\u00f5\u00f7\u0106", (byte) 25, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07ce\u07db\u07c7\u07b4\u07b0\u07d9\u07d3\u07d4\u07df\u07d0\u07d5\u07bc", (byte) 25, 67));
            }

            if (StringDecoder7.B("\u00d1", (byte) 25, 66).length() <= 0) {
                return null;
            }

            byte[] keyBytes = new byte[constants[10]];
            // The key bytes are built in the same way as in initStrings: the top byte first, then
            // byte i of the key for each later slot.
            keyBytes[constants[0]] = (byte)(decryptionKey >>> constants[11]);

            for (int i = constants[5]; i < constants[10]; i++) {
                keyBytes[i] = (byte)(decryptionKey << (i * constants[10]) >>> constants[11]);
                if (StringDecoder7.D("\u0420\u0421", (byte) 25, 68).length() == 0) {
                    return null;
                }
            }

            cipher.init(constants[12], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[10]]));
            // The table entry is Base64 text; it is decoded to bytes, run through the cipher and
            // stored as UTF-8 text, which later calls return directly.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Bootstrap for the string call site; looked up by name.
    static Object _717345578(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Both the target method's name and its descriptor are decoded at run time. asType
            // adapts the handle to the type the caller asked for, so Linkage.site can compare the
            // two.
            return new MutableCallSite(lookup.findStatic(CredentialVerifier2.class,
                    StringDecoder7.A("\u013c\u013d\u0139\u013a\u013f\u0141\u0140\u013e", (byte) 66, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0526\u0548\u054a\u052a\u054e\u056d\u0565\u057b\u0567\u0536\u0574\u056a\u0578\u0572\u053b\u0560\u0582\u0581\u0579\u057f\u0579\u054e",
                    (byte) 66, 70), CredentialVerifier2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the lookup failure is kept as
            // the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0849\u0856\u0842\u082f\u082b\u0854\u084e\u084f\u085a\u084b\u0850\u0837\u04d2",
                    (byte) 66, 68)).append(name)
                    .append(StringDecoder7.B("\u013d", (byte) 66, 66))
                    .append(type.toString())), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so any Throwable, checked or not, leaves without
        // being declared. The return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    // Links the string call site once and invokes it.
    private static String callSite(int index, long key) {
        // Cell 0 holds either the linked call site or the LinkageError raised while linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets a lookup, a name and the (int, long) to String type. The
                // bootstrap shown reads the name only when building its error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "786183437", callSiteType()),
                        null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls rethrow the same error instead
                // of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which the String cast and
            // the argument types supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged and undeclared.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to _717345578 in the same way that cell 0 caches the call site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CredentialVerifier2.class, "_717345578", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is first turned into the matching LinkageError, so
                // that it can be cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These parameters match _717345578, so findStatic finds it.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        // This type must match the argument and return types of the invokeExact call in callSite.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches a linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * The array has two slots: index 0 for the call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell; reading the cell back gives
            // every racing thread that same result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown on every get, not just the first.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals the requested type in
                // arguments[2].
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap must take at least two parameters, the first being a Lookup, or the
                // call is rejected.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over the class in arguments[2] casts the bootstrap's result to that
                // type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the cause is already a LinkageError, it is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by a more specific error when
            // the reflective exception's type matches one.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause chain points at the deepest known cause, or at the exception itself when
            // it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        initConstants();
        // x >>> n | x << -n rotates x right by n, because shift counts wrap modulo 32.
        fallbackResult = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        expectedLength = Integer.reverse(constants[3]);
        prefixStart = constants[0] >>> constants[4] | constants[0] << (constants[4] ^ constants[2]) + constants[5];
        prefixEnd = Integer.reverse(constants[6]);
        prefixOffset = constants[0] >>> constants[7] | constants[0] << -constants[7];
        prefixKey = Long.reverse(-6362601502761738828L);
        // Integer.reverse moves the lone high bit of MIN_VALUE to bit 0, giving 1.
        trueMarker = Integer.reverse(Integer.MIN_VALUE);
        failResult = (constants[0] >>> constants[8] | constants[0] << -constants[8]) & constants[2];
        // As with trueMarker, this gives 1, so decodedStrings has a single slot.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        stringTableSize = constants[6] >>> constants[9] | constants[6] << -constants[9];
        decodedStrings = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        // initStrings runs last, because it writes into encryptedStrings, which must already be
        // allocated.
        initStrings();
    }
}
