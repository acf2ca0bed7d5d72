/*
 * Wraps a nullable player UUID and answers whether it matches a driver holder or a stored profile
 * through PremiumChecker, while toString builds its text from strings held encrypted in the class.
 * At class initialization loadEncryptedStrings fills encryptedStrings. toString then reaches a
 * through toStringPrefix and toStringSuffix, which link a MutableCallSite through the bootstrap
 * method c and cache it, or the linking error, in Linkage.cells. Method a decrypts one entry with
 * a key derived from its long argument and caches the plaintext in decryptedStrings by index, so
 * later calls for that index reuse it.
 */
package com.prisarel.login;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PlayerSession2 {
    /**
     * Java shifts use only the low five bits of the distance, so every flag here folds to a
     * constant; zero shifted either way stays 0, so both fallback flags read as false.
     */
    private static int secondaryFallbackFlags = 0 >>> 58 | 0 << ~58 + 1;
    /**
     * 524288 is 2^19; >>> 51 shifts by 51 mod 32 = 19, giving 1, and << -51 shifts by 13, moving
     * the bit to 2^32, which overflows int to 0, so primaryFlags is 1.
     */
    private static int primaryFlags = 524288 >>> 51 | 524288 << -51;
    private static int primaryFallbackFlags = (0 >>> 34 | 0 << -34) & ~0;
    /**
     * seedA is 0 and seedB is Integer.reverse of the sign bit, which is 1; toString passes them as
     * indexes into the string tables.
     */
    private static int seedA = Integer.reverse(0);
    private static long keyAHigh = Long.reverse(4228985388039465933L);
    private static long keyALow = Long.reverse(-4323455642275676160L);
    private static int seedB = Integer.reverse(-2147483648);
    private static long keyBHigh = Long.reverse(4228985388039465933L);
    private static long keyBLow = Long.reverse(-4323455642275676160L);
    private static long cipherKeySeed;
    /**
     * 2^24 >>> 215 shifts by 23, giving 2, and the left shift by 9 overflows to 0, so the cache
     * has 2 slots; encryptedStringCount likewise works out to 2 (2^26 >>> 25), matching indexes 0
     * and 1.
     */
    private static int decryptedCacheSize = 16777216 >>> 215 | 16777216 << ~215 + 1;
    private static int encryptedStringCount = (67108864 >>> 249 | 67108864 << -249) & ~0;
    private static int secondaryFlags = Integer.reverse(Integer.MIN_VALUE);
    /**
     * These arrays are initialized before the static block below, and the order matters: static
     * initializers run in textual order, and loadEncryptedStrings writes into encryptedStrings.
     */
    private static String[] decryptedStrings = new String[decryptedCacheSize];
    private static String[] encryptedStrings = new String[encryptedStringCount];

    static {
        loadEncryptedStrings();
    }

    @Nullable
    @Getter
    private final UUID uuid;

    public boolean matchesHolder(DriverType<?> holder) {
        // primaryFlags is 1 and primaryFallbackFlags is 0, so a holder match yields true, and a
        // null uuid or a mismatch yields false.
        if (uuid != null && PremiumChecker.matchesHolder(holder, uuid)) {
            return (1 & PlayerSession2.primaryFlags >>> 0 << 0) != 0;
        }
        return (1 & PlayerSession2.primaryFallbackFlags >>> 0 << 0) != 0;
    }

    public boolean matchesProfile(@Nullable PlayerProfile2 profile) {
        // secondaryFlags is 1 and secondaryFallbackFlags is 0, so the result is true only when
        // uuid is non-null and PremiumChecker matches the profile, which may itself be null.
        if (uuid != null && PremiumChecker.matchesProfile(profile, uuid)) {
            return (1 & PlayerSession2.secondaryFlags >>> 0 << 0) != 0;
        }
        return (1 & PlayerSession2.secondaryFallbackFlags >>> 0 << 0) != 0;
    }

    @Override
    public String toString() {
        // The prefix decrypts index 0 and the suffix index 1, with the uuid between them; a null
        // uuid is concatenated as the text null.
        return toStringPrefix(PlayerSession2.seedA, PlayerSession2.keyAHigh ^ PlayerSession2.keyALow) + this.getUuid() + toStringSuffix(PlayerSession2.seedB, PlayerSession2.keyBHigh ^ PlayerSession2.keyBLow);
    }

    // Bootstrap method that binds call sites to the static method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class whose name and descriptor come from the decoded
        // literals, adapts it with asType to the requested site type, and wraps it; the name
        // argument appears only in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0410\u0432\u0434\u0414\u0438\u0457\u044f\u0465\u0451\u0420\u045e\u0454\u0462\u045c\u0425\u044a\u046c\u046b\u0463\u0469\u0463\u0438", (byte) 17, 68), PlayerSession2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u0476\u0453\u0465\u0450\u0470\u0468\u0481\u0482\u0476\u0475\u0479\u0478\u0466\u0470\u00fa", (byte) 17, 65) + name + StringDecoder7.F("\u0507", (byte) 17, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 35 and with the same constant that loadEncryptedStrings uses, so
        // callers must pass the value that yields the intended DES key.
        long seed = key ^ 35 ^ 0xd4a29080118c67b6L;
        String cached = PlayerSession2.decryptedStrings[index];
        // Only a cache miss builds a cipher; two threads that miss together both decrypt and store
        // the same text.
        if (cached == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u0484\u0461\u0473\u045e\u047e\u0476\u048f\u0490\u0484\u0483\u0487\u0486\u0474\u047e", (byte) 24, 65));
            }
            // Unpacks seed big-endian, so byte i holds bits 63-8i down to 56-8i; for example, seed
            // 0x0102030405060708 gives key bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // An entry that is not valid Base64, or whose padding fails, throws here, and nothing
            // is cached for that index.
            PlayerSession2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerSession2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PlayerSession2.decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // Fixes the seed, then derives the key bytes the same way a does.
        PlayerSession2.cipherKeySeed = -5487892986270708388L;
        long seed = PlayerSession2.cipherKeySeed ^ 0xd4a29080118c67b6L;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {
                68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
            }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                68, 69, 83
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only step 0 runs; it fills slots 0 and 1, which toString reads.
            int count = 1;
            for (int step = 0; step < count; step++) {
                String encoded;
                switch (step) {
                    case 0:
                        encoded = StringDecoder7.C("\u04ec\u04b7\u04da\u04c5\u04ff\u04ea\u04f5\u04cf\u04d0\u0504\u04d5\u04bf\u04c1\u04dc\u04f4\u04ff\u0506\u04ea\u0502\u04c4\u04ff\u0500\u04f8\u0507\u04cd\u04cf\u04cc\u0510\u050f\u0504\u0506\u0510\u04fa\u0514\u04fc\u04d7\u04f3\u04dc\u04fd\u0520\u04db\u051a\u04f0\u04e9", (byte) 68, 67);
                        PlayerSession2.encryptedStrings[0] = encoded;
                        encoded = StringDecoder7.F("\u0539\u0531\u0536\u0547\u0553\u0536\u0554\u0553\u057c\u054c\u054b\u0548", (byte) 68, 70);
                        PlayerSession2.encryptedStrings[1] = encoded;
                        break;
                    case 1:
                        encoded = StringDecoder7.D("\u04ec\u04b7\u04da\u04c5\u04ff\u04ea\u04f5\u04cf\u04d0\u0504\u04d5\u04bf\u04c1\u04dc\u04f4\u04ff\u0506\u04ea\u0502\u04c4\u04ff\u0500\u04f8\u0507\u04cd\u04cf\u04cc\u0510\u050f\u0504\u0506\u0510\u04ed\u0518\u04ce\u04f6\u04d9\u0512\u051a\u050b\u04f1\u051f\u04ec\u04e9", (byte) 68, 68);
                        PlayerSession2.encryptedStrings[0] = encoded;
                        encoded = StringDecoder7.F("\u0531\u0572\u0577\u056d\u0558\u0577\u056f\u054d\u0559\u054d\u0581\u0548", (byte) 68, 70);
                        PlayerSession2.encryptedStrings[1] = encoded;
                        break;
                    case 2:
                        encoded = StringDecoder7.E("\u056f\u0578\u0566\u0566\u057d\u053d\u0576\u054c\u0559\u0554\u055f\u0548", (byte) 68, 69);
                        PlayerSession2.encryptedStrings[0] = encoded;
                        break;
                    case 4:
                        encoded = StringDecoder7.C("\u04b0\u04d5\u04c7\u04ea\u04eb\u04ce\u04f9\u04eb\u04ba\u04f1\u04d8\u04c9", (byte) 68, 67);
                        PlayerSession2.encryptedStrings[0] = encoded;
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchecked; because this runs from the static initializer, a
            // non-Error exception surfaces as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so a checked throwable leaves without a throws clause;
     * the RuntimeException return type lets callers write throw for flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String toStringPrefix(int index, long key) {
        // Cell 0 holds the site for the prefix; a failure to link is cached as well, so every
        // later call rethrows the same LinkageError from get.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type that Linkage.site checked against
            // siteType, which the primitive arguments and the String cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target, including the checked cipher exceptions of a,
            // propagates unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c; reflective failures become matching LinkageErrors through
        // Linkage.failure before they are cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerSession2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These must match the parameters of c exactly, or findStatic throws
        // NoSuchMethodException.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String toStringSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Uses its own cell 2 and site name but the same bootstrap, so the prefix and the
                // suffix are each linked separately.
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Three cells: 0 for the prefix site, 1 for the bootstrap handle and 2 for the suffix
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored, so threads that race all return
            // that same entry even if each linked its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and a site whose target has a
                // different type is rejected.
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
                // Requires at least two parameters with a Lookup first; the bootstrap result then
                // passes through identity on the class in arguments[2], which checks it against
                // that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause points at the underlying cause when there is one, and otherwise at the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
