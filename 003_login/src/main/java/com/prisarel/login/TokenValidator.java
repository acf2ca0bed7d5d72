/*
 * Checks a token part against a checksum string. The checksum may first lose a prefix; it must
 * then split into exactly four parts, carry the expected algorithm tag, and hold a hash equal to a
 * digest built by SaltedTokenDigest from the token part and a salt part. Each literal the check
 * compares against is fetched through invokeDecrypt0 to invokeDecrypt3. Each of these links a
 * MutableCallSite to method a once, through the bootstrap c. Method a decrypts an entry of
 * encodedStrings with a DES key and caches the plaintext in decodedStrings. loadEncodedStrings
 * fills encodedStrings during class initialization, so the entries exist before any lookup.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TokenValidator {
    /**
     * Integer.reverse mirrors the bit order, so reverse(0) is 0 and prefixIndex is string slot 0.
     */
    private static int prefixIndex = Integer.reverse(0);
    /**
     * Rotating all ones gives -1, so `prefixIndex & prefixMask` in verifyToken leaves the index
     * unchanged.
     */
    private static int prefixMask = -1 >>> 99 | -1 << -99;
    private static long prefixKey = Long.reverse(3696954397668755719L);
    /**
     * 64 rotated right by 230 mod 32 = 6 gives 1, the separator's string slot. The delimiter works
     * the same way: 2^24 rotated right by 151 mod 32 = 23 gives slot 2.
     */
    private static int separatorIndex = 64 >>> 230 | 64 << -230;
    private static long separatorKey = Long.reverse(3696954397668755719L);
    private static int valuePart = (0 >>> 138 | 0 << -138) & ~0;
    private static int delimiterIndex = (16777216 >>> 151 | 16777216 << -151) & ~0;
    private static long delimiterKeyA = Long.reverse(2832263269213620487L);
    private static long delimiterKeyB = Long.reverse(1441151880758558720L);
    /**
     * 1024 rotated right by 200 mod 32 = 8 gives 4, so a checksum must split into exactly four
     * parts.
     */
    private static int expectedParts = 1024 >>> 200 | 1024 << -200;
    /**
     * Reverse of 0 is 0, so this and wrongAlgorithmResult make both early exits of verifyToken
     * return false.
     */
    private static int wrongLengthResult = Integer.reverse(0);
    /**
     * Reverse of MIN_VALUE moves bit 31 to bit 0, giving part 1. Reversing -1073741824 (bits 31
     * and 30) gives 3, so algorithmIndex is slot 3 and hashPart is part 3. saltPart is 2^17
     * rotated right by 16, which is part 2. Part 0 is never read.
     */
    private static int algorithmPart = Integer.reverse(Integer.MIN_VALUE);
    private static int algorithmIndex = Integer.reverse(-1073741824);
    private static long algorithmKeyA = Long.reverse(2832263269213620487L);
    private static long algorithmKeyB = Long.reverse(1441151880758558720L);
    private static int wrongAlgorithmResult = Integer.reverse(0);
    private static int saltPart = 131072 >>> 16 | 131072 << ~16 + 1;
    private static int hashPart = Integer.reverse(-1073741824);
    /**
     * Both array sizes come out as 4, which matches the string slots 0 to 3 used above.
     */
    private static int stringCount = (64 >>> 228 | 64 << ~228 + 1) & ~0;
    private static int encodedCount = Integer.reverse(536870912);
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long initKey;

    static {
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    // Bootstrap for the string call sites: links them to the decrypting method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller requested. CallSiteCache.site
            // rejects the result unless its target type matches exactly.
            return new MutableCallSite(lookup.findStatic(TokenValidator.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0554\u0576\u0578\u0558\u057c\u059b\u0593\u05a9\u0595\u0564\u05a2\u0598\u05a6\u05a0\u0569\u058e\u05b0\u05af\u05a7\u05ad\u05a7\u057c", (byte) 112, 70), TokenValidator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failing name and type are appended so the RuntimeException shows which link
            // could not be made.
            throw new RuntimeException(StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08be\u08cc\u08cf\u08d0\u08d7\u08d7\u08cf\u08e2\u08c7\u08d0\u08d3\u055b", (byte) 112, 68) + name + StringDecoder7.B("\u0199", (byte) 112, 66) + type.toString(), e);
        }
    }

    /**
     * Returns false if the part count or the algorithm tag is wrong, and otherwise whether part 3
     * matches the computed digest. A null checksum throws NullPointerException at contains.
     */
    public static boolean verifyToken(String givenPart, String givenChecksum) {
        if (givenChecksum.contains(invokeDecrypt0(prefixIndex & prefixMask, prefixKey))) {
            // String.split takes a regular expression. Only element 0 is kept, which is the text
            // before the first separator match.
            givenChecksum = givenChecksum.split(invokeDecrypt1(separatorIndex, separatorKey))[valuePart];
        }
        // String.split drops trailing empty strings, so a checksum ending in delimiters yields
        // fewer parts and fails the length check.
        String[] split = givenChecksum.split(invokeDecrypt2(delimiterIndex, delimiterKeyA ^ delimiterKeyB));
        if (split.length != expectedParts) {
            return wrongLengthResult != 0;
        }
        // The tag is compared ignoring case, while the hash comparison below is case-sensitive.
        if (!split[algorithmPart].equalsIgnoreCase(invokeDecrypt3(algorithmIndex, algorithmKeyA ^ algorithmKeyB))) {
            return wrongAlgorithmResult != 0;
        }
        String realToken = split[saltPart];
        // decodeText is applied to givenPart first. Its result, with the salt part appended, is
        // passed to decodeText again.
        String correctEncrypted = SaltedTokenDigest.decodeText(SaltedTokenDigest.decodeText(givenPart) + realToken);
        return split[hashPart].equals(correctEncrypted);
    }

    /**
     * The first call for an index decrypts its entry. Later calls return the cached decodedStrings
     * value without touching the cipher.
     */
    private static String a(int methodIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is not used directly. It is XORed with two fixed constants to form the
        // 64-bit key material.
        long fullKey = key ^ 40L ^ 0xe6745140532aed4dL;
        if (decodedStrings[methodIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {59 + 9, 21 + 48, 15 + 68, 19 + 28, 40 + 27, 64 + 2, 59 + 8, 47, 77 + 3, 9 + 66, 66 + 1, 35 + 48, 48 + 5, 73 + 7, 97, 24 + 76, 33 + 67, 74 + 31, 80 + 30, 76 + 27}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 21 + 48, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01a2\u01af\u01ae\u0171\u01b1\u01ad\u01a8\u01b1\u01bc\u01ab\u0178\u01b6\u01ba\u01b3\u01b6\u01bc\u017e\u04f8\u0506\u0509\u050a\u0511\u0511\u0509\u051c\u0501\u050a\u050d", (byte) 96, 66));
            }

            // The key is cut big-endian into eight bytes. Shifting left by i*8 and then unsigned
            // right by 56 isolates byte i, so for i = 1 that is bits 55 to 48.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (fullKey >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((int) (fullKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64 or padding failures propagate out of a, through the call site, and are
            // rethrown unchanged by the invokeDecrypt methods.
            decodedStrings[methodIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[methodIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[methodIndex];
    }

    private static void loadEncodedStrings() {
        try {
            initKey = -2264541023313300764L;
            long fullKey = initKey ^ 0xe6745140532aed4dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {40 + 28, 69, 24 + 59, 47, 11 + 56, 57 + 9, 66 + 1, 11 + 36, 11 + 69, 8 + 67, 41 + 26, 30 + 53, 13 + 40, 2 + 78, 72 + 25, 40 + 60, 10 + 90, 15 + 90, 11 + 99, 97 + 6}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 37 + 46}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            keyData[0] = (byte) ((int) (fullKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyData[i] = (byte) ((int) (fullKey << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            // Only the first table is ever loaded
            int rounds = 1;
            for(int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        // Slots 0 to 3 line up with the index fields: prefix 0, separator 1,
                        // delimiter 2, algorithm 3.
                        encodedStrings[0] = StringDecoder7.D("\u053f\u0540\u0528\u0544\u0545\u0559\u0534\u053a\u0551\u054a\u0519\u0523", (byte) 98, 68);
                        encodedStrings[1] = StringDecoder7.C("\u053f\u0540\u0528\u0544\u0545\u0559\u0534\u053a\u0551\u054a\u0519\u0523", (byte) 98, 67);
                        encodedStrings[2] = StringDecoder7.A("\u016e\u0186\u01a9\u017b\u017c\u0198\u019a\u018b\u01bf\u01ba\u01c0\u018b", (byte) 98, 65);
                        encodedStrings[3] = StringDecoder7.B("\u0178\u019b\u01b1\u01b0\u0188\u0181\u01bd\u01bd\u01c4\u01bb\u017d\u018b", (byte) 98, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0587\u0563\u0581\u0590\u0597\u0566\u0588\u057d\u0578\u056d\u055c\u0566", (byte) 98, 70);
                        encodedStrings[1] = StringDecoder7.E("\u0584\u058b\u0565\u0563\u057c\u0596\u054f\u0577\u056b\u0595\u0581\u0566", (byte) 98, 69);
                        encodedStrings[2] = StringDecoder7.A("\u0184\u0177\u0187\u0198\u018b\u019a\u01a0\u017e\u018f\u0183\u019a\u018b", (byte) 98, 65);
                        encodedStrings[3] = StringDecoder7.A("\u0177\u0177\u0187\u0187\u01bc\u01b8\u01a1\u0193\u01b9\u01a0\u01b4\u018b", (byte) 98, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u019b\u019e\u01ac\u01a0\u01b5\u0197\u0180\u0182\u0194\u01b6\u01b8\u0197\u019e\u01c6\u01b4\u01c3\u01c9\u01a5\u019b\u01a3\u01a2\u0199\u0196\u0197", (byte) 98, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u054c\u0535\u0530\u0542\u0530\u0512\u0529\u0533\u0531\u052d\u0530\u0529\u054f\u051f\u0514\u0559\u0532\u0535\u0565\u0527\u0552\u0541\u052e\u052f", (byte) 98, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any throwable here leaves the static initializer, so the class fails to initialize.
            throw rethrow(undeclared);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions need no throws
     * clause. The erased cast never checks, so the original throwable propagates and the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this call site. The name argument only reaches c's error message.
     */
    private static String invokeDecrypt0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep stores the first result and both use it.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached too, so later calls rethrow the same error instead of
                // linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which site has already checked
            // against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Handle to the bootstrap method "c", resolved once and cached
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 holds this handle, shared by all four call sites.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TokenValidator.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // The reflective exception is converted so it fits the cache's LinkageError slot.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * This and the two methods below repeat invokeDecrypt0, using cells 2, 3 and 4.
     */
    private static String invokeDecrypt1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invokeDecrypt2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invokeDecrypt3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        /**
         * There are five cells: 0, 2, 3 and 4 for call sites, and 1 for the bootstrap handle. Each
         * cell is written at most once.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty cell. The return value is whatever the cell
            // holds, which may be another thread's entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every use.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with Lookup first. Otherwise the
                // call fails before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // Passing the result through identity for the class in arguments[2] converts
                    // it to that type. A mismatch is wrapped in BootstrapMethodError.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // The checks run in order and the last match wins. For example, a
                // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is
                // that exception.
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * This works like rethrow in the outer class. It lets the invokeDecrypt methods write
         * `throw pass(...)` and rethrow any throwable unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
