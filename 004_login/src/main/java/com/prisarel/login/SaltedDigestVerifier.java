/*
 * Checks a plaintext input against a stored salted hash string. The stored value is split into a
 * salt and an expected hex digest. The input is wrapped around the salt with fixed text pieces,
 * and the result is hashed with MessageDigest. The hash is turned into hex and compared. Every
 * fixed string comes from a `lookup*` method. Each of these links a MutableCallSite on first use,
 * caches it in a CallLinker slot, and then invokes it with an index and key to get a decrypted,
 * cached text. Class initialization must fill the encrypted table before any lookup runs.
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
 * Holds only static state and methods; nothing is created per call except the digest and cipher
 * objects inside the methods.
 */
public class SaltedDigestVerifier {
    /**
     * Each of the int and long fields below is set once during class initialization and then only
     * read, as an array index, slot position, character code, bit shift, mask or decryption key.
     */
    private static int labelIndex;
    private static int threeSlot;
    private static int mismatchResult;
    private static int letterCSlot;
    private static int twoChar;
    private static int middleIndex;
    private static int fourChar;
    private static int digestOffset;
    private static int eightSlot;
    private static int letterESlot;
    private static long cipherSeed;
    private static int letterAChar;
    private static int letterDChar;
    private static int zeroChar;
    private static int letterBChar;
    private static int saltIndex;
    private static int letterFSlot;
    private static long middleKey;
    private static long prefixMask;
    private static int zeroSlot;
    private static int digestIndex;
    private static int highStride;
    private static int lowOffset;
    private static int suffixIndex;
    private static int hexDigitCount;
    private static int letterDSlot;
    /**
     * Filled in the static initializer through the same call-site path as the other lookups, so
     * reading it depends on initTables having run first.
     */
    public static final String label;
    private static int letterCChar;
    private static int threeChar;
    private static int sevenChar;
    private static int sixSlot;
    private static long labelKey;
    private static int fourSlot;
    private static int letterBSlot;
    private static int cacheSize;
    private static int sevenSlot;
    private static int letterEChar;
    private static long digestKey;
    private static int letterFChar;
    private static long middleMask;
    private static int fiveSlot;
    private static int nineChar;
    private static long separatorKey;
    private static int oneChar;
    private static long suffixKey;
    private static long labelMask;
    private static int hexStart;
    private static int nineSlot;
    private static int eightChar;
    private static int highMask;
    private static int hashIndex;
    private static int highShift;
    /**
     * Decrypted texts indexed like encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static int lowStride;
    private static int oneSlot;
    private static int fiveChar;
    private static int twoSlot;
    private static int separatorIndex = (0 >>> 239 | 0 << -239) & ~0;
    /**
     * Base64 text of each encrypted string, filled by initTables and read by `a` at the same
     * index.
     */
    private static String[] encryptedStrings;
    private static int lowMask;
    private static long digestMask;
    private static int encryptedCount;
    private static int letterASlot;
    private static int sixChar;
    /**
     * Sixteen-entry table mapping a 4-bit nibble value to its hex character, read by toHex.
     */
    private static final char[] hexDigits;
    private static int prefixIndex;
    private static int partCount;
    private static int hexWidth;
    private static long prefixKey;

    static {
        // The order below matters: both arrays must exist before initTables fills one, and the
        // label lookup reads both.
        separatorKey = Long.reverse(1254322066945404376L);
        partCount = (2097152 >>> 243 | 2097152 << -243) & ~0;
        mismatchResult = (0 >>> 187 | 0 << -187) & ~0;
        saltIndex = 16 >>> 227 | 16 << ~227 + 1;
        hashIndex = Integer.reverse(-1073741824);
        prefixIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixKey = Long.reverse(-330945001889010216L);
        prefixMask = Long.reverse(-1585267068834414592L);
        middleIndex = (16 >>> 3 | 16 << ~3 + 1) & ~0;
        middleKey = Long.reverse(-330945001889010216L);
        middleMask = Long.reverse(-1585267068834414592L);
        suffixIndex = (50331648 >>> 120 | 50331648 << ~120 + 1) & ~0;
        suffixKey = Long.reverse(1254322066945404376L);
        digestIndex = Integer.reverse(536870912);
        digestKey = Long.reverse(-330945001889010216L);
        digestMask = Long.reverse(-1585267068834414592L);
        digestOffset = Integer.reverse(0);
        hexWidth = Integer.reverse(1073741824);
        hexStart = 0 >>> 149 | 0 << -149;
        highStride = (1073741824 >>> 29 | 1073741824 << -29) & ~0;
        highShift = Integer.reverse(536870912);
        highMask = Integer.reverse(-268435456);
        lowStride = 524288 >>> 242 | 524288 << -242;
        lowOffset = (2048 >>> 11 | 2048 << -11) & ~0;
        lowMask = Integer.reverse(-268435456);
        cacheSize = 50331648 >>> 151 | 50331648 << -151;
        encryptedCount = (12288 >>> 11 | 12288 << -11) & ~0;
        labelIndex = Integer.reverse(-1610612736);
        labelKey = Long.reverse(-330945001889010216L);
        labelMask = Long.reverse(-1585267068834414592L);
        hexDigitCount = 67108864 >>> 214 | 67108864 << ~214 + 1;
        zeroSlot = Integer.reverse(0);
        zeroChar = (6291456 >>> 145 | 6291456 << -145) & ~0;
        oneSlot = 131072 >>> 17 | 131072 << -17;
        oneChar = (536870918 >>> 61 | 536870918 << ~61 + 1) & ~0;
        twoSlot = 65536 >>> 79 | 65536 << -79;
        twoChar = 52428800 >>> 244 | 52428800 << ~244 + 1;
        threeSlot = 3145728 >>> 244 | 3145728 << ~244 + 1;
        threeChar = Integer.reverse(-872415232);
        fourSlot = Integer.reverse(536870912);
        fourChar = Integer.reverse(738197504);
        fiveSlot = Integer.reverse(-1610612736);
        fiveChar = Integer.reverse(-1409286144);
        sixSlot = Integer.reverse(1610612736);
        sixChar = 3538944 >>> 16 | 3538944 << ~16 + 1;
        sevenSlot = (29360128 >>> 118 | 29360128 << ~118 + 1) & ~0;
        sevenChar = (28160 >>> 169 | 28160 << -169) & ~0;
        eightSlot = (1 >>> 29 | 1 << -29) & ~0;
        eightChar = Integer.reverse(469762048);
        nineSlot = Integer.reverse(-1879048192);
        nineChar = Integer.reverse(-1677721600);
        letterASlot = Integer.reverse(1342177280);
        letterAChar = -2147483600 >>> 95 | -2147483600 << ~95 + 1;
        letterBSlot = Integer.reverse(-805306368);
        letterBChar = Integer.reverse(1174405120);
        letterCSlot = Integer.reverse(805306368);
        letterCChar = -1073741800 >>> 126 | -1073741800 << -126;
        letterDSlot = (-1610612735 >>> 125 | -1610612735 << ~125 + 1) & ~0;
        letterDChar = (102400 >>> 202 | 102400 << -202) & ~0;
        letterESlot = (112 >>> 35 | 112 << ~35 + 1) & ~0;
        letterEChar = (-2147483598 >>> 255 | -2147483598 << ~255 + 1) & ~0;
        letterFSlot = Integer.reverse(-268435456);
        letterFChar = 6528 >>> 134 | 6528 << -134;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must run before the first lookup call, because `a` Base64-decodes encryptedStrings[i]
        // and would fail on a null entry.
        initTables();
        // The first call through the call-site path; it links cell 0 of CallLinker and decrypts
        // the label index.
        label = lookupLabel(labelIndex, labelKey ^ labelMask);
        // lowercase hexadecimal digit table
        char[] table = new char[hexDigitCount];
        // Each slot/char pair places one hex character at its nibble position in the table.
        table[zeroSlot] = (char) zeroChar;
        table[oneSlot] = (char) oneChar;
        table[twoSlot] = (char) twoChar;
        table[threeSlot] = (char) threeChar;
        table[fourSlot] = (char) fourChar;
        table[fiveSlot] = (char) fiveChar;
        table[sixSlot] = (char) sixChar;
        table[sevenSlot] = (char) sevenChar;
        table[eightSlot] = (char) eightChar;
        table[nineSlot] = (char) nineChar;
        table[letterASlot] = (char) letterAChar;
        table[letterBSlot] = (char) letterBChar;
        table[letterCSlot] = (char) letterCChar;
        table[letterDSlot] = (char) letterDChar;
        table[letterESlot] = (char) letterEChar;
        table[letterFSlot] = (char) letterFChar;
        hexDigits = table;
    }

    /**
     * Hashes a string and returns its digest as hex text. A new MessageDigest is made on each
     * call, so calls share no digest state.
     */
    private static String digestHex(String data) {
        MessageDigest messageDigest;
        try {
            // The algorithm name is decrypted at run time; an unknown name comes back as an
            // unchecked RuntimeException instead of the checked NoSuchAlgorithmException.
            messageDigest = MessageDigest.getInstance(lookupDigestAlgorithm(digestIndex, digestKey ^ digestMask));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        // Hashes the UTF-8 bytes from digestOffset through the last byte; the length argument
        // shrinks by the same offset so the range never runs past the array.
        messageDigest.update(dataBytes, digestOffset, dataBytes.length - digestOffset);
        return toHex(messageDigest.digest());
    }

    /**
     * Fills encryptedStrings and prepares a DES cipher from a fixed seed. Any failure, including
     * checked exceptions, is rethrown unchanged, which makes the static initializer, and so the
     * class, fail to load.
     */
    private static void initTables() {
        try {
            cipherSeed = 1997184035096106719L;
            // The same big-endian 8-byte key layout as in `a`: byte 0 is bits 63 to 56 of k, and
            // byte n is taken by shifting k left n*8 bits and keeping its top 8 bits.
            long k = cipherSeed ^ 0x8baba1040b19bd90L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) ((k << (n * 8)) >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With batchCount at 1, the loop runs once, for batch 0, which writes slots 0 to 5.
            int batchCount = 1;
            for (int batch = 0; batch < batchCount; batch++) {
                switch (batch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 90, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Resolved by name from the bootstrap method.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Target of the bootstrap call site; the caller's key is XORed with two more constants
        // here to get the 64-bit DES key material.
        long k = key ^ 0x57L ^ 0x8baba1040b19bd90L;
        // Only the first call for an index decrypts; later calls return the cached string, so the
        // key is used only then.
        if (decryptedCache[i] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) ((k << (n * 8)) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so decryption depends
            // only on the derived key.
            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[i]);
            // The decrypted bytes are read as UTF-8 and stored so later calls skip the cipher
            // work.
            decryptedCache[i] = new String(c.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    /**
     * Called reflectively through CallLinker.site with a lookup, a name and the requested call
     * type. It returns a MutableCallSite whose target is a static method of this class, adapted
     * with asType to that type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String nul, MethodType type) {
        try {
            // The descriptor string is decoded at run time and resolved with this class's loader
            // before the method lookup.
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 26, 65), SaltedDigestVerifier.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(SaltedDigestVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with a message that includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70) + nul + StringDecoder7.A("", (byte) 26, 65) + type.toString(), e);
        }
    }

    /**
     * Writes each byte as two hex characters, the high nibble and then the low nibble, into an
     * array of data.length * hexWidth chars. An empty array yields an empty string.
     */
    private static String toHex(byte... data) {
        char[] hex = new char[data.length * hexWidth];
        for (int i = hexStart; i < data.length; i++) {
            // The arithmetic shift sign-extends negative bytes; the mask then keeps only the
            // wanted nibble, so the table index stays within 0 to 15.
            hex[i * highStride] = hexDigits[(data[i] >> highShift) & highMask];
            hex[i * lowStride + lowOffset] = hexDigits[data[i] & lowMask];
        }
        return new String(hex);
    }

    // The stored hash is split into fields holding the salt and the hex digest.
    public static boolean matchesHash(String input, String hash) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // fields, and both affect parts.length. A null hash throws NullPointerException here.
        String[] parts = hash.split(lookupSeparator(separatorIndex, separatorKey));
        // A field count other than partCount returns the fixed mismatch result at once, without
        // hashing.
        if (parts.length != partCount) {
            return mismatchResult != 0;
        }
        String salt = parts[saltIndex];
        String expectedHex = parts[hashIndex];
        String prefix = lookupPrefix(prefixIndex, prefixKey ^ prefixMask);
        String middle = lookupMiddle(middleIndex, middleKey ^ middleMask);
        // The input appears twice, before the middle text and after the suffix. A null input is
        // concatenated as the text "null" and does not throw.
        String toHash = prefix + input + middle + salt + lookupSuffix(suffixIndex, suffixKey) + input;
        // String.equals is case-sensitive, so a stored digest matches only if it uses the same
        // letter case as the hexDigits table.
        return expectedHex.equals(digestHex(toHash));
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, propagates unchanged;
     * the declared return type only lets callers write `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Same pattern as the other lookups: link cell 0 once, cache the call site or the linkage
     * error, then invoke the site's target with (i, key).
     */
    private static String lookupLabel(int i, long key) {
        CallLinker linked = CallLinker.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError raised while linking is stored in the cell, so every later call
                // rethrows that same error instead of retrying.
                linked = CallLinker.keep(0, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String; CallLinker.site
            // has already checked this against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    /**
     * Caches in cell 1 a handle to the static bootstrap method found by bootstrapType, shared by
     * every lookup method.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinker linked = CallLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinker.keep(1, MethodHandles.lookup().findStatic(SaltedDigestVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError, so it is cached
                // and rethrown like a linking error.
                linked = CallLinker.keep(1, null, CallLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType)Object signature used to find the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The (int, long)String type requested for each call site and checked by CallLinker.site.
     */
    private static MethodType decryptType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Cell 2 holds the call site that returns the digest algorithm name.
     */
    private static String lookupDigestAlgorithm(int i, long key) {
        CallLinker linked = CallLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinker.keep(2, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    /**
     * Cell 3 holds the call site that returns the field separator used by matchesHash.
     */
    private static String lookupSeparator(int i, long key) {
        CallLinker linked = CallLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinker.keep(3, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    /**
     * Cell 4 holds the call site for the text placed before the first copy of the input.
     */
    private static String lookupPrefix(int i, long key) {
        CallLinker linked = CallLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinker.keep(4, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    /**
     * Cell 5 holds the call site for the text placed between the first copy of the input and the
     * salt.
     */
    private static String lookupMiddle(int i, long key) {
        CallLinker linked = CallLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinker.keep(5, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    /**
     * Cell 6 holds the call site for the text placed after the salt and before the second copy of
     * the input; its key is passed without a mask.
     */
    private static String lookupSuffix(int i, long key) {
        CallLinker linked = CallLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinker.keep(6, CallLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    /**
     * Keeps one linking result per cell: either a value, which is a call site or a method handle,
     * or the LinkageError raised while making it.
     */
    private static final class CallLinker {
        /**
         * Seven cells, numbered 0 to 6, one for each lookup method plus one for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallLinker> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result stick when threads race. Re-reading the
            // cell makes every caller use that winner, even if its own result was dropped.
            cells.compareAndSet(cell, null, new CallLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on each call, so a failed link fails every later use the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type), much like invokedynamic linking.
         * The result must be a CallSite whose target type equals the requested type in args[2].
         * Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap needs at least two parameters and a Lookup first; otherwise it fails
                // before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle of the requested class
                // in args[2], which casts or converts it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the same kind, such as
         * NoSuchMethodException to NoSuchMethodError. Any other kind becomes
         * IncompatibleClassChangeError, and a cause that is already a LinkageError is returned as
         * it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest known cause: the exception's own cause if present, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows without wrapping, as rethrow does in the outer class, so a failure from a
         * call-site target reaches callers as its original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
