/*
 * Checks a stored login hash against a token built from the username, and keeps the fixed strings
 * that this check uses in an encrypted table. The static initializer fills constants38 first,
 * derives the other static fields from it and from StringDecoder7, sizes the two string arrays and
 * then fills encodedTable. verifyToken and deriveToken get their fixed pieces of text from the
 * linkString methods. Each linkString method links a call site once through bootstrap, caches it
 * in a CallSiteLinker cell and calls its target with an index and key. decodeString turns an index
 * and key into a DES key, decrypts the Base64 table entry and caches the text for that index.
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

public final class StringCipher7
        extends DigestUtil {

    static int offsetBase;
    /**
     * Base64 ciphertexts filled by initTables and read by decodeString at the same index as
     * decodedCache.
     */
    static String[] encodedTable;
    static int decodedCount;
    static int rotationInt;
    static int mismatchFlag;
    static long rotationLong;
    static int tableSize6;
    static int saltOffset;
    /**
     * Holds each decrypted entry once it is made; a null slot means that index has not been
     * decrypted yet.
     */
    static String[] decodedCache;
    static final String separator;
    static long secretLong;
    static int checksumSeed;
    static long keyLong;
    static long shiftMaskLong;
    static int indexMask;
    static int hashSeed;
    static long timeMaskLong;
    static int modulusBits;
    static long saltMaskLong;
    static int matchFlag;
    /**
     * Shared small integers used as array indexes, shift counts, key length and cipher mode;
     * initConstants46 must fill it before any other static code reads it.
     */
    static int[] constants38;
    /**
     * Written by initTables and XORed with the same literal that decodeString also applies to its
     * key argument.
     */
    static long cipherKeyBits;
    static long keyMaskLong;

    /**
     * Returns true when storedHash matches in any of three forms: the derived token followed by a
     * fixed string and the password, the derived token alone, or text that contains a marker and
     * has the derived token at position offsetBase of its split. A null storedHash throws
     * NullPointerException on the first equals call.
     */
    public static boolean verifyToken(String storedHash, String username, String password) {
        // Derived once and reused by all three comparisons below, so the digest is computed only
        // once per call.
        String derivedToken = deriveToken(username);
        int result;
        // The split runs only when contains has found the marker, because || stops early. The
        // split argument is a regular expression. If the split yields fewer than offsetBase + 1
        // parts, this throws ArrayIndexOutOfBoundsException instead of returning false. A null
        // password is added to the text as the four letters "null" by StringBuilder.append.
        if (!storedHash.equals(String.valueOf(new StringBuilder().append(derivedToken).append(linkString0(hashSeed, keyLong)).append(password)))
                && !storedHash.equals(derivedToken)
                && (!storedHash.contains(linkString1(rotationInt, timeMaskLong ^ shiftMaskLong))
                || !storedHash.split(linkString2(checksumSeed, rotationLong ^ secretLong))[offsetBase].equals(derivedToken))) {
            // mismatchFlag comes from constants38 in the static initializer, and only bit 0 of it
            // is returned.
            result = mismatchFlag;
        } else {
            // matchFlag is Integer.reverse(Integer.MIN_VALUE), which is 1, so this path makes the
            // final bit test true.
            result = matchFlag;
            if (-StringDecoder7.F("", (byte) 23, 70).length()
                    >= StringDecoder7.D("", (byte) 23, 68).length()) {
                return ((201 + 236 - 199 + 13 ^ 150 + 140 - 123 + 19) & (49 + 3 - -90 + 92 ^ 64 + 28 - 33 + 112
                        ^ -StringDecoder7.A("", (byte) 23, 65).length()) & 1) != 0;
            }
        }
        // Only the low bit of the flag decides the answer; the higher bits are ignored.
        return (result & 1) != 0;
    }

    /**
     * Builds the token from a fixed prefix and the result of digest, which is inherited from
     * DigestUtil, applied to a fixed string and the username. Both fixed pieces come through
     * linkString calls with keys set in the static initializer.
     */
    public static String deriveToken(String username) {
        return String.valueOf(
                new StringBuilder().append(linkString4(saltOffset, saltMaskLong)).append(digest(linkString3(modulusBits & indexMask, keyMaskLong), username)));
    }

    // Fills the encoded string table; entries are decrypted lazily by decodeString.
    static void initTables() {
        // Any failure, including a checked cipher exception, is rethrown unchanged through
        // rethrow, so a failing class initialization surfaces its original exception.
        try {
            cipherKeyBits = 7566035549628567986L;
            // Uses the same XOR literal as decodeString, so both places build their key bits the
            // same way from their inputs.
            long keyBits = cipherKeyBits ^ 0x68280d69ef84e9a9L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 25, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 25, 68));
            // The key array length is constants38[12], and the same value sizes the IV below.
            byte[] keyBytes = new byte[constants38[12]];
            // Byte 0 takes the top bits of keyBits selected by the right shift. Each later byte
            // first shifts left by keyIndex times constants38[12], so a different part of keyBits
            // lands in the same top position.
            keyBytes[constants38[0]] = (byte) (keyBits >>> constants38[13]);
            int keyIndex = constants38[6];
            while (keyIndex < constants38[12]) {
                keyBytes[keyIndex] = (byte) (keyBits << keyIndex * constants38[12] >>> constants38[13]);
                ++keyIndex;
                if (-StringDecoder7.F("", (byte) 25, 70).length()
                        > StringDecoder7.E("", (byte) 25, 69).length()) {
                    return;
                }
            }
            // The cipher mode is constants38[14]. The SecretKeyFactory turns the bytes into a key
            // through DESKeySpec, which needs at least eight bytes in the array.
            cipher.init(constants38[14], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants38[12]]));
            // groupCount is constants38[6], which decides which of the switch cases run.
            int groupCount = constants38[6];
            int group = constants38[0];
            // The groups write into the same encodedTable slots, so a value stored by a later
            // group replaces the one stored earlier at that index.
            while (group < groupCount) {
                switch (group) {
                    case 0: {
                        // Entries come from StringDecoder7 with seed byte 25. Which of its methods
                        // is called decides the text stored in each slot.
                        encodedTable[constants38[0]] = StringDecoder7.F("", (byte) 25, 70);
                        encodedTable[constants38[6]] = StringDecoder7.B("", (byte) 25, 66);
                        encodedTable[constants38[14]] = StringDecoder7.F("", (byte) 25, 70);
                        encodedTable[constants38[15]] = StringDecoder7.F("", (byte) 25, 70);
                        encodedTable[constants38[16]] = StringDecoder7.C("", (byte) 25, 67);
                        if (StringDecoder7.D("", (byte) 25, 68).length() >= (0x72 ^ 0x76)) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedTable[constants38[0]] = StringDecoder7.A("", (byte) 25, 65);
                        encodedTable[constants38[6]] = StringDecoder7.E("", (byte) 25, 69);
                        encodedTable[constants38[14]] = StringDecoder7.E("", (byte) 25, 69);
                        encodedTable[constants38[15]] = StringDecoder7.E("", (byte) 25, 69);
                        encodedTable[constants38[16]] = StringDecoder7.A("", (byte) 25, 65);
                        if (((0x35 ^ 4) & ~(0x1a ^ 0x2b)) >= (0x26 ^ 0x22)) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedTable[constants38[0]] = StringDecoder7.B("", (byte) 25, 66);
                        if ((82 + 107 - 51 + 43 ^ 15 + 152 - 62 + 72) < ((0xa7 ^ 0x9c ^ (0x4e ^ 0x43)) & (0x3b
                                ^ 0x4a ^ (0x40 ^ 7) ^ -StringDecoder7.C("", (byte) 25, 67).length()))) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encodedTable[constants38[0]] = StringDecoder7.B("", (byte) 25, 66);
                        break;
                    default:
                        break;
                }
                ++group;
                if (-StringDecoder7.C("", (byte) 25, 67).length()
                        != -StringDecoder7.C("", (byte) 25, 67).length()) {
                    return;
                }
            }
            if (StringDecoder7.E("", (byte) 25, 69).length()
                    == -StringDecoder7.B("", (byte) 25, 66).length()) {
                return;
            }
        } catch (Throwable throwable) {
            // rethrow declares a return type so this can be written as throw, which tells the
            // compiler the method ends here.
            throw StringCipher7.rethrow(throwable);
        }
    }

    /**
     * Each entry is either fixed arithmetic or depends on the length of a string from
     * StringDecoder7 with seed byte 125, so the values follow whatever StringDecoder7 returns.
     */
    static void initConstants46() {
        // Seventeen slots, indexed 0 to 16. The rest of the class reads only these positions.
        constants38 = new int[17];
        constants38[0] = (0x4a ^ 0x50 ^ (0xf4 ^ 0xb2)) & (0xf7 ^ 0x8f ^ (0x56 ^ 0x72)
                ^ -StringDecoder7.D("", (byte) 125, 68).length());
        constants38[1] = ~0x338d & 0x3b8d;
        constants38[2] = 101 + 149 - 99 + 33 ^ 137 + 19 - 13 + 4;
        constants38[3] = ~0x1c02 & 0x40001c02;
        constants38[4] = 125 + 21 - 100 + 102;
        constants38[5] = -StringDecoder7.D("", (byte) 125, 68).length();
        constants38[6] = StringDecoder7.A("", (byte) 125, 65).length();
        constants38[7] = 19 + 128 - 19 + 2 + (0xc7 ^ 0x86) - (69 + 133 - 147 + 86) + (0x24 ^ 0x74);
        constants38[8] = -(~0x3e1 & 0x27fd) & (~0x5020 & 0x75bb);
        constants38[9] = 37 + 51 - 83 + 194;
        constants38[10] = 33 + 152 - 106 + 79;
        constants38[11] = -(-(~0x7201 & 0x7fc9) & (~0x1210 & 0x60001fd7));
        constants38[12] = 0x9a ^ 0x92;
        constants38[13] = 79 + 37 - -13 + 11 ^ 40 + 73 - 18 + 85;
        constants38[14] = StringDecoder7.A("", (byte) 125, 65).length();
        constants38[15] = StringDecoder7.C("", (byte) 125, 67).length();
        constants38[16] = StringDecoder7.E("", (byte) 125, 69).length() ^ (0x3d ^ 0x38);
    }

    /**
     * Finds a static method of this class whose name and descriptor come from StringDecoder7. It
     * adapts that method to the requested type with asType and wraps it in a MutableCallSite.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType upperBound) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher7.class, StringDecoder7.B("", (byte) 111, 66), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 111, 69), StringCipher7.class.getClassLoader())).asType(upperBound));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + name + StringDecoder7.B("", (byte) 111, 66) + upperBound.toString(), exception);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 0xd and the shared literal before use, so callers pass a
        // masked key, not the raw key bits.
        long keyBits = key ^ 0xdL ^ 0x68280d69ef84e9a9L;
        // Only the first call for an index decrypts. Later calls return the cached text, which
        // also skips cipher setup.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 116, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 116, 69));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 116, 70));
            }
            if (((92 + 190 - 275 + 196 ^ 121 + 22 - 142 + 131) & (119 + 58 - 88 + 154 ^ 71 + 34 - -69 + 14
                    ^ -StringDecoder7.E("", (byte) 116, 69).length())) > 0) {
                return null;
            }
            // The key bytes are spread out the same way as in initTables, so equal keyBits give
            // equal DES keys in both places.
            byte[] keyBytes = new byte[constants38[12]];
            keyBytes[constants38[0]] = (byte) (keyBits >>> constants38[13]);
            int keyIndex = constants38[6];
            while (keyIndex < constants38[12]) {
                keyBytes[keyIndex] = (byte) (keyBits << keyIndex * constants38[12] >>> constants38[13]);
                ++keyIndex;
                if (StringDecoder7.E("", (byte) 116, 69).length() < 0) return null;
            }
            cipher.init(constants38[14], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants38[12]]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. An index
            // outside the arrays throws ArrayIndexOutOfBoundsException, and a wrong key usually
            // surfaces as BadPaddingException.
            StringCipher7.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        // The cache is read again rather than using a local copy, so the text returned is always
        // what is stored in the cache.
        return StringCipher7.decodedCache[index];
    }

    /**
     * Generic erasure lets any Throwable, checked or not, escape without being wrapped or
     * declared. Nothing is ever actually returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 to hold the linked call site. The first successful or failed link is kept, so
     * later calls reuse it without linking again.
     */
    private static String linkString0(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // site calls the bootstrap handle with a Lookup, a name and the (int, long) to
                // String type, and checks that the result is a CallSite of exactly that type.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(StringCipher7.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher7.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is stored in the cell, so every later call throws the same
                // error instead of trying to link again.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type. The site check in
            // CallSiteLinker makes sure the target has that type.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the MethodHandle that the five linkString methods pass to site, so the
     * reflective lookup runs at most once once a handle or error is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringCipher7.class, "", StringCipher7.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // failure maps the reflective exception to the matching LinkageError, so a missing
                // method reports the same kind of error the JVM would.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * Matches the parameters of bootstrap: a Lookup, a name and the requested MethodType.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) to String shape shared by every linkString call site and checked by site.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same pattern as linkString0, using cell 2.
     */
    private static String linkString1(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(StringCipher7.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher7.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern as linkString0, using cell 3. verifyToken passes it a key equal to the one
     * given to linkString1, because timeMaskLong equals rotationLong and shiftMaskLong equals
     * secretLong.
     */
    private static String linkString2(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(StringCipher7.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher7.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern as linkString0, using cell 4.
     */
    private static String linkString3(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(StringCipher7.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher7.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern as linkString0, using cell 5.
     */
    private static String linkString4(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(StringCipher7.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher7.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    static {
        // Must come first, because every line below reads constants38.
        StringCipher7.initConstants46();
        separator = StringDecoder7.E("", (byte) 82, 69);
        hashSeed = Integer.reverse(constants38[0]);
        // keyLong, saltMaskLong and keyMaskLong reverse the same literal, so the three keys are
        // equal.
        keyLong = Long.reverse(-177494473512583402L);
        rotationInt = constants38[1] >>> constants38[2] | constants38[1] << -constants38[2];
        // timeMaskLong and rotationLong come from the same literal, and so do shiftMaskLong and
        // secretLong. This makes the two XORed keys in verifyToken equal.
        timeMaskLong = Long.reverse(5587113049521651478L);
        shiftMaskLong = Long.reverse(-5764607523034234880L);
        checksumSeed = Integer.reverse(constants38[3]);
        rotationLong = Long.reverse(5587113049521651478L);
        secretLong = Long.reverse(-5764607523034234880L);
        offsetBase = constants38[0] >>> constants38[4] | constants38[0] << (constants38[4] ^ constants38[5]) + constants38[6];
        // Integer.reverse moves the sign bit to bit 0, giving 1.
        matchFlag = Integer.reverse(Integer.MIN_VALUE);
        mismatchFlag = constants38[0] >>> constants38[7] | constants38[0] << (constants38[7] ^ constants38[5]) + constants38[6];
        saltOffset = constants38[8] >>> constants38[9] | constants38[8] << (constants38[9] ^ constants38[5]) + constants38[6];
        saltMaskLong = Long.reverse(-177494473512583402L);
        modulusBits = (constants38[6] >>> constants38[10] | constants38[6] << -constants38[10]) & constants38[5];
        indexMask = Integer.reverse(constants38[5]);
        keyMaskLong = Long.reverse(-177494473512583402L);
        // decodedCount and tableSize6 both come from constants38[11], so the cache and the table
        // have the same length and share indexes.
        decodedCount = Integer.reverse(constants38[11]);
        tableSize6 = Integer.reverse(constants38[11]);
        decodedCache = new String[decodedCount];
        encodedTable = new String[tableSize6];
        // Runs last, because it writes into encodedTable, which must already exist.
        StringCipher7.initTables();
    }

    /**
     * Stores either a linked value or the LinkageError that linking raised, one per slot of a
     * shared array.
     */
    private static final class CallSiteLinker {

        /**
         * Six cells: 0 and 2 to 5 for the linkString methods, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * compareAndSet lets only the first stored holder win a race. Reading the cell again
         * returns that winner, so concurrent callers share one result.
         */
        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        /**
         * Gives back the stored value, or throws the stored error. The same error object is thrown
         * again on every call.
         */
        Object get() {
            if (this.error == null) return this.value;
            throw this.error;
        }

        /**
         * Calls the bootstrap handle with the given arguments. The third argument must be the
         * requested MethodType, which is compared against the target type of the returned call
         * site.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects handles whose first parameter is not a Lookup or that take fewer than two
         * parameters. It then casts the handle's result through an identity handle typed by
         * arguments[2].
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError found as the cause is returned as it is. Otherwise the error type follows
         * the exception type, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works like rethrow: it rethrows any Throwable from an invoked target unchanged, so
         * linkString callers see the target's own exception.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
