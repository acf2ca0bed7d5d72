/*
 * Checks a password against a stored record: the record is split on a separator into four parts
 * (scheme name, iteration count, salt, hex-encoded hash), the password is run through deriveKey
 * with those parts, and the result is compared with the decoded hash. Each fixed text value, such
 * as the separator, scheme name, log text and algorithm names, is kept as Base64 ciphertext in
 * encryptedTable, which the static initializer fills. The text is fetched by index through one of
 * seven stringSite methods. Each of those links a call site once, keeps it, or its LinkageError,
 * in a shared atomic cell array, and then invokes it with an index and a key. The static
 * initializer must size the arrays and fill the table before any string is requested.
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

public class LoginVerifier extends PasswordHasher3 {

    /**
     * Set last in the static initializer from table slot 6, after the table is filled.
     */
    private static final String sessionTag;
    private static long invalidSuffixMask;
    private static int schemeIndex;
    private static int hexIndexDivisor;
    private static int iterationsIndex;
    private static int algorithmIndex;
    private static long schemeNameKey;
    private static int invalidIterationsResult;
    private static int hexStart;
    private static long invalidSuffixKey;
    private static long invalidMessageKey;
    private static long seed;
    private static int highDigitRadix;
    private static int invalidMessageIndex;
    private static long macNameMask;
    private static int tagIndex;
    private static int macNameIndex;
    private static int cacheSize;
    private static int invalidMessageMask;
    private static int nibbleShift;
    /**
     * Plaintext per table index; a null slot has not been decrypted yet, and a filled slot is
     * returned as is on every later request.
     */
    private static String[] decryptedCache;
    private static int logArgCount;
    private static long algorithmKey;
    private static long tagKey;
    private static int schemeMismatchResult;
    private static int partCount;
    private static long separatorKey;
    /**
     * Base64 ciphertext per index, read only when the matching decryptedCache slot is null.
     */
    private static String[] encryptedTable;
    private static long macNameKey;
    private static int tableSize;
    private static int hashIndex;
    private static int lowDigitRadix;
    private static int schemeNameIndex;
    private static int loggedPartIndex;
    private static long tagMask;
    private static int invalidSuffixIndex;
    private static int hexCharsPerByte;
    private static long separatorMask;
    /**
     * Both shifts of 0 give 0, so the separator is table slot 0.
     */
    private static int separatorIndex = 0 >>> 243 | 0 << -243;
    private static int lowDigitOffset;
    private static int lengthMismatchResult;
    private static int saltIndex;

    static {
        // Shift distances on int are taken mod 32 and Integer.reverse mirrors the bits, so these
        // fields come out as small numbers; for example 1 >>> 192 | 1 << -192 is 1 | 1 = 1, and
        // string indices 0 to 6 line up with the seven table slots.
        separatorKey = Long.reverse(-5806577431303877302L);
        separatorMask = Long.reverse(6341068275337658368L);
        // Integer.reverse moves bit 29 to bit 2, so a record must split into exactly 4 parts.
        partCount = Integer.reverse(536870912);
        lengthMismatchResult = Integer.reverse(0);
        schemeIndex = Integer.reverse(0);
        schemeNameIndex = 1 >>> 192 | 1 << -192;
        schemeNameKey = Long.reverse(-618430660573065910L);
        schemeMismatchResult = 0 >>> 165 | 0 << ~165 + 1;
        // >>> 221 shifts by 29, which brings bit 29 down to 1, while << -221 shifts by 3 and
        // pushes the bit out, so the iteration count is part 1.
        iterationsIndex = (536870912 >>> 221 | 536870912 << -221) & ~0;
        invalidMessageIndex = Integer.reverse(1073741824);
        invalidMessageMask = Integer.reverse(-1);
        invalidMessageKey = Long.reverse(-618430660573065910L);
        loggedPartIndex = (32768 >>> 239 | 32768 << -239) & ~0;
        invalidSuffixIndex = Integer.reverse(-1073741824);
        invalidSuffixKey = Long.reverse(-5806577431303877302L);
        invalidSuffixMask = Long.reverse(6341068275337658368L);
        logArgCount = Integer.reverse(0);
        invalidIterationsResult = 0 >>> 184 | 0 << -184;
        // 1024 >>> 73 shifts by 9, giving 2, and << -73 shifts by 23, which overflows to 0, so the
        // salt is part 2 and the hash (next line) is part 3.
        saltIndex = (1024 >>> 73 | 1024 << ~73 + 1) & ~0;
        hashIndex = Integer.reverse(-1073741824);
        algorithmIndex = (Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << -157) & ~0;
        algorithmKey = Long.reverse(-618430660573065910L);
        macNameIndex = 320 >>> 102 | 320 << ~102 + 1;
        macNameKey = Long.reverse(-5806577431303877302L);
        macNameMask = Long.reverse(6341068275337658368L);
        hexCharsPerByte = Integer.reverse(1073741824);
        hexStart = Integer.reverse(0);
        hexIndexDivisor = Integer.reverse(1073741824);
        highDigitRadix = (16384 >>> 138 | 16384 << -138) & ~0;
        nibbleShift = Integer.reverse(536870912);
        lowDigitOffset = (16 >>> 228 | 16 << ~228 + 1) & ~0;
        lowDigitRadix = Integer.reverse(134217728);
        // Reversing 0xE0000000 leaves the three low bits set, giving 7 slots; tableSize is the
        // same.
        cacheSize = Integer.reverse(-536870912);
        tableSize = Integer.reverse(-536870912);
        // 0x30000000 >>> 27 is 6 and << -27 (a shift of 5) overflows to 0, giving slot 6.
        tagIndex = 805306368 >>> 27 | 805306368 << ~27 + 1;
        tagKey = Long.reverse(-5806577431303877302L);
        tagMask = Long.reverse(6341068275337658368L);
        // Both arrays must exist before initEncryptedStrings writes into them and before any
        // stringSite lookup reads them.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initEncryptedStrings();
        // Runs after the table fill, so a lookup through the call site finds the table populated.
        sessionTag = stringSite0(tagIndex, tagKey ^ tagMask);
    }

    /**
     * Returns false without throwing for a wrong part count, a wrong scheme or an unparsable
     * iteration count; a null record throws on split, and a null password throws only once parsing
     * has succeeded.
     */
    public static boolean verifyLogin(String pass, String signedMessage) {
        // String.split treats the decrypted separator as a regular expression and drops trailing
        // empty parts, so a record ending in separators yields fewer parts.
        String[] message = signedMessage.split(stringSite1(separatorIndex, separatorKey ^ separatorMask));
        if (message.length != partCount) {
            // lengthMismatchResult is 0, so this returns false.
            return lengthMismatchResult != 0;
        }

        // The first part must equal the decrypted scheme name, ignoring case.
        if (!message[schemeIndex].equalsIgnoreCase(stringSite2(schemeNameIndex, schemeNameKey))) {
            return schemeMismatchResult != 0;
        }

        // ByteSizeFormatter.separatorMask turns part 1 into an Integer, and a null result means it
        // could not be used as an iteration count.
        Integer sessionTimeout = ByteSizeFormatter.separatorMask(message[iterationsIndex]);
        if (sessionTimeout == null) {
            // The log line wraps part 1 between two decrypted texts and passes an empty argument
            // array, since logArgCount is 0.
            Logger2.log(stringSite3(invalidMessageIndex & invalidMessageMask, invalidMessageKey) + message[loggedPartIndex]
                    + stringSite4(invalidSuffixIndex, invalidSuffixKey ^ invalidSuffixMask), new Object[logArgCount]);
            return invalidIterationsResult != 0;
        }
        // getBytes uses the platform default charset, so a salt with non-ASCII characters can give
        // different bytes on different platforms.
        String sessionToken = message[saltIndex];
        // Part 3 must hold an even number of hex digits, or hexToBytes throws.
        byte[] expected = hexToBytes(message[hashIndex]);
        // The decrypted algorithm name, the password characters, the salt bytes, the iteration
        // count and the bit count from getMacBits feed deriveKey.
        byte[] attempt = deriveKey(stringSite5(algorithmIndex, algorithmKey), pass.toCharArray(), sessionToken.getBytes(),
                sessionTimeout.intValue(), getMacBits(stringSite6(macNameIndex, macNameKey ^ macNameMask)));
        // The verdict is whatever constantTimeEquals reports for the stored bytes and the freshly
        // derived bytes.
        return constantTimeEquals(expected, attempt);
    }

    // Bootstrap for the string call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a static method of this class, found by a name and descriptor built at run time,
        // in a MutableCallSite adapted to the requested type, so CallSiteLinkage.site sees a
        // target whose type matches what it asked for.
        try {
            return new MutableCallSite(lookup.findStatic(LoginVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 104, 70),
                            LoginVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the site
            // name and type; CallSiteLinkage.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69) + name
                    + StringDecoder7.E("", (byte) 104, 69) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        // seed is stored as a static and XORed with a constant to form an 8-byte key in the same
        // way as in a.
        try {
            seed = 5958449760475502325L;
            long key = seed ^ 0xf29c085d2f4e508dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key is split big-endian: byte i is the i-th most significant byte, so
            // 0x0102030405060708 gives 01, 02 and so on through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds set to 1 the switch takes case 0, which writes each of the seven slots.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedTable[1] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedTable[3] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedTable[4] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedTable[5] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedTable[6] = StringDecoder7.E("", (byte) 59, 69);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 59, 66);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 59, 70);
                        encryptedTable[3] = StringDecoder7.C("", (byte) 59, 67);
                        encryptedTable[4] = StringDecoder7.E("", (byte) 59, 69);
                        encryptedTable[5] = StringDecoder7.A("", (byte) 59, 65);
                        encryptedTable[6] = StringDecoder7.C("", (byte) 59, 67);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 59, 69);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 59, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, checked or not, so class initialization fails with
            // the original throwable.
            throw sneakyThrow(t);
        }
    }

    /**
     * Turns hex text into bytes two characters at a time, with the high digit shifted left by 4
     * and the low digit added; "a5" gives 10 << 4 + 5 = 165, stored as byte -91.
     */
    private static byte[] hexToBytes(String s) {
        int length = s.length();
        // An odd length rounds down here, and the loop then reads one character past the end and
        // throws StringIndexOutOfBoundsException.
        byte[] data = new byte[length / hexCharsPerByte];
        for (int i = hexStart; i < length; i += 2) {
            // Character.digit returns -1 for a non-hex character, which is added into the byte
            // rather than rejected.
            data[i / hexIndexDivisor] = (byte) ((Character.digit(s.charAt(i), highDigitRadix) << nibbleShift)
                    + Character.digit(s.charAt(i + lowDigitOffset), lowDigitRadix));
        }
        return data;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each index's key is mixed with two constants before it is split into DES key bytes, so
        // callers pass a per-string key rather than the DES key itself.
        long desKey = key ^ 0x1aL ^ 0xf29c085d2f4e508dL;
        // Decryption runs only when the slot is empty; an index outside 0..6 throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8; a wrong key or
            // padding surfaces as BadPaddingException from doFinal.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. On the first call it links a call site through bootstrapHandle and stores it;
     * later calls reuse the stored site, or rethrow the stored error.
     */
    private static String stringSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The third argument is the site name and the fourth is the (int,long)String type
                // that site later checks the target against.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored, so every later call rethrows the same error instead of
                // retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int,long)String type; the int and long arguments and
            // the String cast supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable on unchanged, without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of the bootstrap method that all seven string sites share, looked up
     * once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted into the matching LinkageError so that
                // it can be stored and rethrown like any other link failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape the bootstrap handle is looked up with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int,long)String, the type every string site is built for and then checked against.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, using cell 2; the sites differ only in the cell they use.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One stored link result: a value or an error, never replaced once a cell is set.
     */
    private static final class CallSiteLinkage {
        /**
         * Eight cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold one string
         * site each.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a cell; a thread that loses the race
         * reads back the winner's entry, so all threads share one site.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, or returns the stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                // Errors, including BootstrapMethodError from a failed check below, pass through
                // unwrapped.
                throw error;
            } catch (Throwable thrown) {
                // Other throwables, such as WrongMethodTypeException or ClassCastException from
                // the checks, become a BootstrapMethodError, which the stringSite catch blocks
                // then store as a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first, then passes
         * the bootstrap's result through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
                // The cause is the original cause when there is one, or else the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Unchecked rethrow that works like sneakyThrow, so callers can write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
