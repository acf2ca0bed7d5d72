/*
 * Verifies a candidate password against a stored "salt and hash" string. matches splits the stored
 * value, builds a salted string around the candidate, digests it with digestHex, renders the
 * digest through toHex and the HEX_DIGITS table, and compares the result with the stored hash. The
 * literal pieces it needs (the separator, the fixed text around the salt, the digest algorithm
 * name and the public label) are held as encrypted Base64 text in encryptedStrings. They are
 * decrypted by a(int, long) and cached in decodedStrings. Each piece is reached through a call
 * site that is linked on first use and cached in a Linkage cell, so the static initializer must
 * fill encryptedStrings before the first piece is resolved.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * All state is static and shared by every instance; matches and digestHex are the only instance
 * methods.
 */
public class StringCipher implements AuthDefaults {
    private static int highNibbleMask;
    /**
     * Both shifted operands are 0, so this evaluates to 0, and matches returns false when the
     * stored value has the wrong number of parts.
     */
    private static int mismatchFlag;
    private static long leadingKey;
    private static int digit9Char;
    private static int digit6Index;
    /**
     * Base64 ciphertext per slot, filled by initEncryptedStrings and read by a(int, long) with the
     * slot number as index.
     */
    private static String[] encryptedStrings;
    private static int digitBChar;
    private static int digit5Index;
    private static int digit9Index;
    private static int digit8Char;
    private static int digit2Index;
    private static int digit5Char;
    private static int leadingSlot;
    private static int digitFChar;
    private static int afterSaltSlot;
    private static int zeroOffset;
    private static int leadingMask;
    private static int lowNibbleMask;
    private static int hexDigitCount;
    private static int separatorMask;
    private static int digitEIndex;
    private static long afterSaltKeyMask;
    private static int digitEChar;
    /**
     * Set in initEncryptedStrings and XORed there with the same constant that a(int, long) uses to
     * form its key.
     */
    private static long cipherSeed;
    private static int charsPerByte;
    private static int nibbleShift;
    private static int startIndex;
    private static int digitDIndex;
    private static int digit7Index;
    private static int saltIndex;
    private static int digitAChar;
    private static int digit6Char;
    private static long algorithmKey;
    private static int decodedCount;
    private static int partCount;
    private static int digit0Index;
    private static long beforeSaltKeyMask;
    private static int digit4Index;
    private static int encryptedCount;
    /**
     * Reversing 0 gives 0; matches ANDs this with separatorMask to get the slot number passed to
     * separatorString.
     */
    private static int separatorSlot = Integer.reverse(0);
    private static int digit4Char;
    private static int lowCharStride;
    private static long afterSaltKey;
    private static int highCharStride;
    private static long beforeSaltKey;
    private static int digitCChar;
    private static int digit0Char;
    private static int digit1Index;
    /**
     * Lookup table from a nibble value to its hex character, built at the end of the static
     * initializer.
     */
    private static final char[] HEX_DIGITS;
    private static long labelKey;
    private static int digit2Char;
    private static int digit8Index;
    /**
     * Resolved once during class initialization through call-site cell 0, so it can only be read
     * after encryptedStrings is filled.
     */
    public static final String label;
    private static int digit1Char;
    private static long separatorKey;
    private static int lowCharOffset;
    private static int digitAIndex;
    private static int hashIndex;
    /**
     * Per-slot cache of decrypted text; a slot stays null until a(int, long) decrypts it for the
     * first time.
     */
    private static String[] decodedStrings;
    private static int labelSlot;
    private static int algorithmSlot;
    private static int digitDChar;
    private static int labelMask;
    private static int digit7Char;
    private static int digit3Char;
    private static int digitBIndex;
    private static int beforeSaltSlot;
    private static int digitFIndex;
    private static int digitCIndex;
    private static int digit3Index;

    static {
        // Each int and long below is derived by a bit reversal or by a pair of opposite shifts,
        // and the results are kept in fields. Every later step reads these fields, so they have to
        // be assigned before the arrays and strings that use them.
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(7669302124265021967L);
        partCount = 16777216 >>> 86 | 16777216 << -86;
        mismatchFlag = 0 >>> 243 | 0 << ~243 + 1;
        saltIndex = Integer.reverse(1073741824);
        hashIndex = Integer.reverse(-1073741824);
        leadingSlot = Integer.reverse(Integer.MIN_VALUE);
        leadingMask = Integer.reverse(-1);
        leadingKey = Long.reverse(7669302124265021967L);
        beforeSaltSlot = Integer.reverse(1073741824);
        beforeSaltKey = Long.reverse(8966338816947724815L);
        beforeSaltKeyMask = Long.reverse(1585267068834414592L);
        afterSaltSlot = Integer.reverse(-1073741824);
        afterSaltKey = Long.reverse(8966338816947724815L);
        afterSaltKeyMask = Long.reverse(1585267068834414592L);
        algorithmSlot = 16384 >>> 172 | 16384 << ~172 + 1;
        algorithmKey = Long.reverse(7669302124265021967L);
        zeroOffset = 0 >>> 123 | 0 << -123;
        charsPerByte = Integer.reverse(1073741824);
        startIndex = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        highCharStride = (65536 >>> 79 | 65536 << ~79 + 1) & ~0;
        nibbleShift = Integer.reverse(536870912);
        highNibbleMask = 503316480 >>> 185 | 503316480 << ~185 + 1;
        lowCharStride = (1048576 >>> 51 | 1048576 << ~51 + 1) & ~0;
        lowCharOffset = 262144 >>> 146 | 262144 << -146;
        lowNibbleMask = Integer.reverse(-268435456);
        decodedCount = Integer.reverse(1610612736);
        encryptedCount = 3 >>> 127 | 3 << -127;
        labelSlot = Integer.reverse(-1610612736);
        labelMask = Integer.reverse(-1);
        labelKey = Long.reverse(7669302124265021967L);
        hexDigitCount = 8192 >>> 105 | 8192 << -105;
        digit0Index = (0 >>> 237 | 0 << -237) & ~0;
        digit0Char = Integer.reverse(201326592);
        digit1Index = Integer.reverse(Integer.MIN_VALUE);
        digit1Char = Integer.reverse(-1946157056);
        digit2Index = 8192 >>> 236 | 8192 << ~236 + 1;
        digit2Char = 419430400 >>> 151 | 419430400 << ~151 + 1;
        digit3Index = (24 >>> 3 | 24 << ~3 + 1) & ~0;
        digit3Char = Integer.reverse(-872415232);
        digit4Index = Integer.reverse(536870912);
        digit4Char = Integer.reverse(738197504);
        digit5Index = (-2147483646 >>> 31 | -2147483646 << ~31 + 1) & ~0;
        digit5Char = Integer.reverse(-1409286144);
        digit6Index = Integer.reverse(1610612736);
        digit6Char = 432 >>> 3 | 432 << -3;
        digit7Index = Integer.reverse(-536870912);
        digit7Char = Integer.reverse(-335544320);
        digit8Index = (8192 >>> 138 | 8192 << ~138 + 1) & ~0;
        digit8Char = 939524096 >>> 88 | 939524096 << -88;
        digit9Index = 144 >>> 132 | 144 << ~132 + 1;
        digit9Char = 7471104 >>> 17 | 7471104 << -17;
        digitAIndex = (5120 >>> 169 | 5120 << ~169 + 1) & ~0;
        digitAChar = (50855936 >>> 115 | 50855936 << -115) & ~0;
        digitBIndex = (369098752 >>> 25 | 369098752 << -25) & ~0;
        digitBChar = -2013265919 >>> 250 | -2013265919 << ~250 + 1;
        digitCIndex = Integer.reverse(805306368);
        digitCChar = 1584 >>> 228 | 1584 << -228;
        digitDIndex = Integer.reverse(-1342177280);
        digitDChar = 6553600 >>> 240 | 6553600 << ~240 + 1;
        digitEIndex = Integer.reverse(1879048192);
        digitEChar = Integer.reverse(-1509949440);
        digitFIndex = Integer.reverse(-268435456);
        digitFChar = Integer.reverse(1711276032);
        // The two arrays must exist before initEncryptedStrings writes into one of them and a(int,
        // long) caches into the other; both are indexed by the same slot numbers.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // This is the first decryption at class load. It goes through cell 0, then
        // bootstrapHandle, then bootstrap, then a(int, long), which needs encryptedStrings to be
        // populated by the call just above.
        label = linkedString(labelSlot & labelMask, labelKey);
        // lowercase hexadecimal digit table
        char[] digits = new char[hexDigitCount];
        // Each entry puts one character at the position given by its paired index field; toHex
        // later indexes this table with masked nibbles.
        digits[digit0Index] = (char) digit0Char;
        digits[digit1Index] = (char) digit1Char;
        digits[digit2Index] = (char) digit2Char;
        digits[digit3Index] = (char) digit3Char;
        digits[digit4Index] = (char) digit4Char;
        digits[digit5Index] = (char) digit5Char;
        digits[digit6Index] = (char) digit6Char;
        digits[digit7Index] = (char) digit7Char;
        digits[digit8Index] = (char) digit8Char;
        digits[digit9Index] = (char) digit9Char;
        digits[digitAIndex] = (char) digitAChar;
        digits[digitBIndex] = (char) digitBChar;
        digits[digitCIndex] = (char) digitCChar;
        digits[digitDIndex] = (char) digitDChar;
        digits[digitEIndex] = (char) digitEChar;
        digits[digitFIndex] = (char) digitFChar;
        HEX_DIGITS = digits;
    }

    // Bootstrap that binds each string call site to the decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the decrypting method's handle to the type requested by the caller, so
            // Linkage.site's check that the target type equals the requested type can pass. A
            // MutableCallSite is returned because Linkage.site requires a CallSite.
            return new MutableCallSite(lookup.findStatic(StringCipher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 102, 68), StringCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure while finding or adapting the method becomes an unchecked exception
            // whose message carries the requested name and type.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 102, 67) + name
                    + StringDecoder7.E("", (byte) 102, 69)
                    + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is XORed with the fixed constant below to give the 64-bit value whose eight
            // bytes form the key.
            cipherSeed = -1133517393634822594L;
            long desKey = cipherSeed ^ 0x1aa3a7d3796e02cL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(desKey >>> 56);
            // Copies the long's bytes from most significant to least significant: shifting left by
            // 8*i and then right by 56 isolates byte i. For example, 0x0102030405060708 gives the
            // key bytes 01 through 08 in order.
            for(int i = 1; i < 8; ++i) keyBytes[i] = (byte)(int)(desKey << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs only with entry 0, so only the first case's assignments are made,
            // filling slots 0 through 5 with StringDecoder7 results.
            for(int entry = 0; entry < 1; ++entry) switch(entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 101, 67); break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 101, 66); break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 101, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 101, 65);
                        break;
                }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer as the original
            // throwable, without being wrapped.
            throw rethrow(thrown);
        }
    }

    private static String toHex(byte... bytes) {
        // Each input byte takes charsPerByte output characters, so the buffer is sized exactly for
        // the digest.
        char[] buf = new char[bytes.length * charsPerByte];

        for (int i = startIndex; i < bytes.length; i++) {
            // The byte is sign-extended to an int, so negative bytes carry high one-bits; the
            // masks on the next two lines are what keep both table indexes within HEX_DIGITS.
            int v = bytes[i];
            // The high nibble is shifted down and masked, and written at the byte's first
            // character position.
            buf[i * highCharStride] = HEX_DIGITS[(v >> nibbleShift) & highNibbleMask];
            // The low nibble is masked and written at the position after the high nibble, using
            // its own stride and offset.
            buf[i * lowCharStride + lowCharOffset] = HEX_DIGITS[v & lowNibbleMask];
        }

        return new String(buf);
    }

    @Override
    public boolean matches(String string, String hashed) {
        // The separator text comes from slot separatorSlot & separatorMask. Because split takes a
        // regular expression, the decrypted separator is read as a pattern.
        String[] parts = hashed.split(separatorString(separatorSlot & separatorMask, separatorKey));
        // A stored value that does not split into exactly partCount pieces is rejected before any
        // hashing.
        if (parts.length != partCount) {
            return mismatchFlag != 0;
        }
        String salt = parts[saltIndex];
        String expectedHash = parts[hashIndex];
        // The candidate appears twice, before the salt and after it, with fixed text from three
        // more slots around it. The stored hash is reproduced only if every piece and the order
        // are the same as when the hash was created.
        String saltedVal = leadingString(leadingSlot & leadingMask, leadingKey) + string
                + beforeSaltString(beforeSaltSlot, beforeSaltKey ^ beforeSaltKeyMask) + salt
                + afterSaltString(afterSaltSlot, afterSaltKey ^ afterSaltKeyMask) + string;
        // MessageDigest.isEqual does not stop at the first differing byte. Both sides are compared
        // as UTF-8 bytes, so a stored hash written in another letter case does not match.
        return MessageDigest.isEqual(expectedHash.getBytes(StandardCharsets.UTF_8), digestHex(saltedVal).getBytes(StandardCharsets.UTF_8));
    }

    private String digestHex(String password) {
        MessageDigest md;
        try {
            // The algorithm name is itself decrypted on first use; an unknown name becomes an
            // unchecked exception.
            md = MessageDigest.getInstance(algorithmString(algorithmSlot, algorithmKey));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }

        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        // zeroOffset evaluates to 0, so the whole UTF-8 encoding of the salted string is digested.
        md.update(passwordBytes, zeroOffset, passwordBytes.length - zeroOffset);
        return toHex(md.digest());
    }

    // Decrypts the string in the given slot once and caches the result.
    private static String a(int key, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to give the key. It feeds the same
        // eight-byte, most-significant-first key layout as initEncryptedStrings.
        long desKey = keySeed ^ 0x68L ^ 0x1aa3a7d3796e02cL;
        // Decryption happens only on the first request for a slot; later calls return the cached
        // text even if a different key is passed.
        if (decodedStrings[key] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or the key factory is reported as an unchecked
                // exception with a StringDecoder7 message; the original exception is not attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(desKey >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(desKey << i * 8 >>> 56);
            }

            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted, and read back as UTF-8 before being
            // cached.
            decodedStrings[key] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }

        return decodedStrings[key];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, this throws any throwable, checked ones included, without declaring
        // them. The RuntimeException return type lets callers write throw rethrow(x) so the
        // compiler sees that the path ends.
        throw (T) thrown;
    }

    private static String linkedString(int p0, long p1) {
        // Cell 0 holds either this string's call site or the LinkageError met while linking it,
        // and whichever is stored first is kept.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored so that every later call throws the same error
                // instead of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly, here an int and a long
            // returning String, which is why the result is cast to String at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Exceptions thrown by the decrypting method, including its checked crypto exceptions,
            // pass through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for the bootstrap method; every string accessor calls this
        // before linking its own cell.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringCipher.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be stored and rethrown like other linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every string call site has this shape: it takes an int slot and a long key and returns a
        // String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorString(int p0, long p1) {
        // Cells 2 through 6 are used by the separator, leading, before-salt, after-salt and
        // algorithm accessors; each follows the same pattern as linkedString with its own cell.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String leadingString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String beforeSaltString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String afterSaltString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String algorithmString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per cell together with any linkage failure.
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 hold call sites for string accessors, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first Linkage stored for a cell is kept. A thread that loses the race drops
            // its own result and returns the winner's, so every caller sees the same site or the
            // same error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access, never retried.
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
                // arguments[2] is the requested MethodType, so a call site whose target has any
                // other type is rejected.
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
                // The bootstrap must take at least two parameters, the first being a Lookup,
                // before it is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result is passed through an identity handle of the class given
                // as the third argument, which converts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below replace it with the more
            // specific error for access, method and field failures.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as StringCipher.rethrow, used so that call-site invocations
            // can surface checked exceptions unchanged.
            throw (T) thrown;
        }
    }
}
