/*
 * Checks a password against a stored hash string, taking the strings it needs at run time from an
 * encrypted table. checkStored splits the stored value, then checks the part count, a
 * case-insensitive name tag and an iteration count. It then derives a key from the password and
 * salt with the inherited deriveKey and compares that with the hex-decoded stored hash. Each
 * string comes from a resolve helper that lazily links a call site whose target is the decrypting
 * method a, with one linkage kept per cell in CallSiteLinkage and each decrypted text kept per
 * index in decodedStrings. The two static blocks must run in order: the first sets indices, counts
 * and seeds, and the second sizes the tables, fills encodedStrings and resolves descriptorName.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends PasswordHasher for deriveKey, getMacLength2 and constantTimeEquals, which checkStored
 * calls; every field here is static, so all callers share one set of tables and linkages.
 */
public class StoredHashVerifier extends PasswordHasher {

    /**
     * Returned as a boolean through != 0 when the split gives the wrong number of parts.
     */
    private static int formatResult = (0 >>> 180 | 0 << ~180 + 1) & ~0;
    private static int hexDigitsPerByte;
    private static int suffixIndex;
    private static int hexStart;
    private static int hexRadix;
    private static int lowRadix;
    private static int missingResult;
    private static int iterationIndex;
    private static int logPartIndex;
    private static int hashPartIndex;
    private static int saltPartIndex;
    private static int lowNibbleOffset;
    private static int algorithmSeed;
    private static int macLength;
    private static int highNibbleShift;
    private static int nameResult;
    /**
     * The exact number of parts checkStored accepts after splitting; any other count ends the
     * check early.
     */
    private static int partCount = 1 >>> 190 | 1 << ~190 + 1;
    private static int nameSlot;
    private static int nameIndex;
    private static long nameSeed;
    private static long suffixSeedLong;
    private static long algorithmSeedA;
    private static long algorithmSeedB;
    private static long macSeedA;
    private static int logSeedA;
    private static int logMask;
    private static int byteStride;
    private static long macSeedB;
    private static long logSeed;
    /**
     * splitSeed and splitSeedLong are the index and key passed to resolveSplitRegex to get the
     * separator pattern.
     */
    private static int splitSeed = Integer.reverse(0);
    private static int descriptorSeed;
    private static long nameKeySeed;
    private static long splitSeedLong = Long.reverse(-8129833237596498929L);
    private static int encodedCount;
    private static long descriptorSeedA;
    private static long descriptorSeedB;
    private static int decodedCount;
    private static String[] encodedStrings;
    /**
     * Parallel to encodedStrings and indexed the same way; a null entry means that index has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long stringKeySeed;

    /**
     * Resolved once during class initialisation by resolveDescriptor, so a failure there stops the
     * class from loading.
     */
    private static final String descriptorName;

    static {
        // Java runs static initialisers in textual order, so these indices, counts and seeds are
        // set before the next block reads decodedCount, encodedCount and the descriptor seeds.
        nameSlot = Integer.reverse(0);
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        nameSeed = Long.reverse(6281685569989088271L);
        nameKeySeed = Long.reverse(-2882303761517117440L);
        nameResult = Integer.reverse(0);
        iterationIndex = Integer.reverse(Integer.MIN_VALUE);
        logSeedA = 1 >>> 191 | 1 << ~191 + 1;
        logMask = Integer.reverse(-1);
        logSeed = Long.reverse(-8129833237596498929L);
        logPartIndex = (1024 >>> 10 | 1024 << -10) & ~0;
        suffixIndex = 98304 >>> 15 | 98304 << -15;
        suffixSeedLong = Long.reverse(-8129833237596498929L);
        missingResult = 0 >>> 2 | 0 << ~2 + 1;
        saltPartIndex = Integer.reverse(1073741824);
        hashPartIndex = 25165824 >>> 215 | 25165824 << -215;
        algorithmSeed = Integer.reverse(536870912);
        algorithmSeedA = Long.reverse(6281685569989088271L);
        algorithmSeedB = Long.reverse(-2882303761517117440L);
        macLength = 320 >>> 70 | 320 << ~70 + 1;
        macSeedA = Long.reverse(6281685569989088271L);
        macSeedB = Long.reverse(-2882303761517117440L);
        hexDigitsPerByte = Integer.reverse(1073741824);
        hexStart = 0 >>> 56 | 0 << ~56 + 1;
        byteStride = Integer.reverse(1073741824);
        hexRadix = Integer.reverse(134217728);
        highNibbleShift = (1 >>> 62 | 1 << -62) & ~0;
        lowNibbleOffset = (134217728 >>> 219 | 134217728 << ~219 + 1) & ~0;
        lowRadix = 128 >>> 131 | 128 << ~131 + 1;
        decodedCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        descriptorSeed = Integer.reverse(1610612736);
        descriptorSeedA = Long.reverse(6281685569989088271L);
        descriptorSeedB = Long.reverse(-2882303761517117440L);
    }

    static {
        // The tables must exist and initStrings must fill encodedStrings before resolveDescriptor
        // runs, because its call site ends in a, which reads both arrays.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        descriptorName = resolveDescriptor(descriptorSeed, descriptorSeedA ^ descriptorSeedB);
    }

    // The stored value holds a tag, the iteration count, the salt and the hex-encoded hash.
    public static boolean checkStored(String password, String stored) {
        // A null stored value throws NullPointerException here; String.split treats the separator
        // as a regex and drops trailing empty strings, so a trailing separator lowers the part
        // count.
        String[] parts = stored.split(resolveSplitRegex(splitSeed, splitSeedLong));
        if (parts.length != partCount) {
            return formatResult != 0;
        }

        String name = parts[nameSlot];
        // The tag comparison ignores case, so a tag differing only in letter case still passes.
        if (!name.equalsIgnoreCase(resolveName(nameIndex, nameSeed ^ nameKeySeed))) {
            return nameResult != 0;
        }

        // A null result means the iteration part could not be parsed as an integer.
        Integer iterations = IntParser.parseInteger(parts[iterationIndex]);
        if (iterations == null) {
            // The warning includes the raw text of the logged part, framed by the resolved prefix
            // and suffix.
            Logger2.warn(resolveLogPrefix(logSeedA & logMask, logSeed) + parts[logPartIndex] + resolveLogSuffix(suffixIndex, suffixSeedLong));
            return missingResult != 0;
        }

        String saltStr = parts[saltPartIndex];
        byte[] storedHash = decodeHex(parts[hashPartIndex]);
        // getBytes() with no argument uses the platform default charset, so the salt bytes depend
        // on it; the output length comes from getMacLength2 applied to the resolved MAC name.
        byte[] computed = deriveKey(resolveAlgorithm(algorithmSeed, algorithmSeedA ^ algorithmSeedB), password.toCharArray(), saltStr.getBytes(), iterations, getMacLength2(resolveMacName(macLength, macSeedA ^ macSeedB)));

        // The result is whatever PasswordHasher.constantTimeEquals returns for the decoded stored
        // bytes and the freshly derived bytes.
        return PasswordHasher.constantTimeEquals(storedHash, computed);
    }

    // Bootstrap target, found by name: decrypts the table entry at index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is worked out on each call but only used when the index is not cached yet, so
        // once an entry is cached a different seed has no effect.
        long key = seed ^ 0x1bL ^ 0x1118ac8af550e03cL;

        // No lock guards the cache, so concurrent first calls for one index may each decrypt and
        // write the entry.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                byte[] data = new byte[]{};
                throw new RuntimeException(StringDecoder7.C(new String(data, StandardCharsets.UTF_8), (byte) 61, 67));
            }

            // The 64-bit key is split most significant byte first, so 0x1122334455667788 gives 11
            // 22 33 44 55 66 77 88 for DESKeySpec.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Invalid Base64 throws IllegalArgumentException, and a key or padding failure throws
            // one of the declared checked exceptions; in each case the slot stays null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Fills the encrypted string table; only the first case runs.
    private static void initStrings() {
        try {
            stringKeySeed = -1141196593964206870L;
            // The seed is XORed with the same constant that a uses, and the eight key bytes are
            // packed most significant byte first, as in a.
            long key = stringKeySeed ^ 0x1118ac8af550e03cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 65);
                        encodedStrings[1] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 68);
                        encodedStrings[2] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 70);
                        encodedStrings[3] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 67);
                        encodedStrings[4] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 69);
                        encodedStrings[5] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 67);
                        encodedStrings[6] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 65);
                        encodedStrings[1] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 66);
                        encodedStrings[2] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 66);
                        encodedStrings[3] = StringDecoder7.F(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 70);
                        encodedStrings[4] = StringDecoder7.C(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 67);
                        encodedStrings[5] = StringDecoder7.E(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 69);
                        encodedStrings[6] = StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 32, 68);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unchanged through rethrow; thrown during class
            // initialisation, a non-Error becomes ExceptionInInitializerError and the class fails
            // to load.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites: it finds a static method of this class by name, with a
     * method type parsed from a decoded descriptor string through this class's loader.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.D(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 96, 68), StoredHashVerifier.class.getClassLoader());
            // asType adapts the found handle to the type the caller asked for, and the result is
            // wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(StoredHashVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), descriptor).asType(type));
        } catch (Exception e) {
            // The message carries the call-site name and type, so a failed link shows which site
            // it was; the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 96, 66) + name + StringDecoder7.B(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 96, 66) + type.toString(), e);
        }
    }

    /**
     * Turns a string of digit pairs into bytes: each step reads two characters, one for the high
     * part shifted by highNibbleShift and one for the low part.
     */
    private static byte[] decodeHex(String hex) {
        int length = hex.length();

        // The buffer length is the string length divided by hexDigitsPerByte, using integer
        // division.
        byte[] buffer = new byte[length / hexDigitsPerByte];
        for (int i = hexStart; i < length; i += 2) {
            // Character.digit returns -1 for a character that is not a digit in the given radix,
            // and that -1 is added into the value rather than rejected.
            int digit = (Character.digit(hex.charAt(i), hexRadix) << highNibbleShift) + Character.digit(hex.charAt(i + lowNibbleOffset), lowRadix);
            // The cast keeps the low eight bits, so a sum above 127 is stored as a negative byte,
            // for example 163 becomes -93.
            buffer[i / byteStride] = (byte) digit;
        }

        return buffer;
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site and the cast is erased, so checked exceptions pass too; the RuntimeException return
     * type lets callers write throw rethrow(t), and the method never returns.
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0; like the other resolve helpers it links its call site on first use and then
     * calls the target with the given index and key.
     */
    private static java.lang.String resolveDescriptor(int index, long key) {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // site calls the bootstrap handle with the lookup, a name and the (int, long) to
                // String type, and keep stores the result only if the cell is still empty.
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(0, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                // A link failure is stored in the cell, so every later call rethrows that same
                // error instead of trying again.
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type, so the int and long arguments and the String cast
            // must match stringSiteType, or WrongMethodTypeException is thrown.
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            // Exceptions from the target, including the checked ones a declares, are passed on
            // unchanged by pass.
            throw com.prisarel.login.StoredHashVerifier.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle itself, found once and shared by every resolve
     * helper.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(com.prisarel.login.StoredHashVerifier.class, new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException failure) {
                // A reflective failure is turned into the matching LinkageError by failure and
                // cached like a link error.
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(1, null, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.failure(failure));
            } catch (java.lang.LinkageError error) {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error, so callers never receive a null handle from a failed
        // lookup.
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the shape of bootstrapCallSite, which findStatic
     * needs in order to locate it.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class[] parameters = new java.lang.Class[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * (int, long) to String, the shape of a and of every resolve helper's invokeExact call.
     */
    private static java.lang.invoke.MethodType stringSiteType() {
        java.lang.Class[] parameters = new java.lang.Class[]{java.lang.Integer.TYPE, java.lang.Long.TYPE};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Cell 2; gives the regex that checkStored splits the stored value with.
     */
    private static java.lang.String resolveSplitRegex(int index, long key) {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(2, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw com.prisarel.login.StoredHashVerifier.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the tag that the first part is compared with.
     */
    private static java.lang.String resolveName(int index, long key) {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(3, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw com.prisarel.login.StoredHashVerifier.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the text placed before the logged part in the parse warning.
     */
    private static java.lang.String resolveLogPrefix(int index, long key) {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(4, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw com.prisarel.login.StoredHashVerifier.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the text placed after the logged part in the parse warning.
     */
    private static java.lang.String resolveLogSuffix(int index, long key) {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(5, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw com.prisarel.login.StoredHashVerifier.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; gives the algorithm name passed to deriveKey.
     */
    private static java.lang.String resolveAlgorithm(int index, long key) {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(6, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw com.prisarel.login.StoredHashVerifier.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the name passed to getMacLength2 to set the derived length.
     */
    private static java.lang.String resolveMacName(int index, long key) {
        com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(7, com.prisarel.login.StoredHashVerifier.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linkage = com.prisarel.login.StoredHashVerifier.CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw com.prisarel.login.StoredHashVerifier.CallSiteLinkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site or bootstrap handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Eight slots, one each for cells 0 to 7 as used by the resolve helpers and
         * bootstrapHandle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<com.prisarel.login.StoredHashVerifier.CallSiteLinkage> cells;
        /**
         * Set with either a value or an error by the calls shown: the linked object when linking
         * worked, otherwise null.
         */
        final java.lang.Object value;
        final java.lang.LinkageError error;

        static {
            cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(8);
        }

        CallSiteLinkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static com.prisarel.login.StoredHashVerifier.CallSiteLinkage keep(int cell, java.lang.Object value, java.lang.LinkageError error) {
            com.prisarel.login.StoredHashVerifier.CallSiteLinkage linkage = new com.prisarel.login.StoredHashVerifier.CallSiteLinkage(value, error);
            // compareAndSet only fills an empty cell, and the cell is read back afterwards, so
            // when two threads race both get the first stored linkage and the loser's result is
            // dropped.
            com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.compareAndSet(cell, null, linkage);
            return (com.prisarel.login.StoredHashVerifier.CallSiteLinkage) com.prisarel.login.StoredHashVerifier.CallSiteLinkage.cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link stays failed for the life
         * of the class.
         */
        java.lang.Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals arguments[2], the requested type.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                java.lang.Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    // This and the next throw are caught by the Throwable branch below and
                    // wrapped, so the caller sees a BootstrapMethodError.
                    throw new java.lang.ClassCastException();
                }
                if (!(((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2]))) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                // BootstrapMethodError is a LinkageError, so the resolve helpers' catch blocks
                // cache it in the cell.
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, or
                // BootstrapMethodError is thrown before it is called.
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) {
                    throw new java.lang.BootstrapMethodError();
                }
                java.lang.Class<?> cls = (java.lang.Class<?>) arguments[2];
                // arguments[2] is treated as the expected class, and the identity handle converts
                // the bootstrap's result to it, throwing if it does not fit.
                return java.lang.invoke.MethodHandles.identity(cls).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as it
         * is, otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts and anything else becomes IncompatibleClassChangeError.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) thrown.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause if there is one, else the exception itself; a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
            // message and that exception as its cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like rethrow, it throws the given Throwable unchanged whether checked or not, and its
         * return type lets callers write throw pass(t).
         */
        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T) t;
        }
    }
}
