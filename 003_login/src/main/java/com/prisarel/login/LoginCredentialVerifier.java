/*
 * Checks a typed password against a stored credential record, and every separator, label and
 * digest prefix that check uses is a string decrypted on demand from a static table through cached
 * call sites. The static initializer fills the encrypted table; each invokeSiteN call then links
 * once through bootstrapHandle and bootstrap to the decrypting method a, and later calls reuse the
 * cached site. matchesCredentials picks the relevant part of the record, splits it into fields and
 * checks a name field. It then digests the typed password with the inherited digest method and
 * compares it with the stored hash, with an extra salted digest when the record has a fourth
 * field. The ciphertext, the plaintext cache and the linked call sites all live in static arrays
 * shared by every caller.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LoginCredentialVerifier extends DigestUtil {

    /**
     * Base64 ciphertexts filled by initEncodedStrings; a decrypts the slot named by its index
     * argument.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext per slot, null until a first decrypts that slot; it has the same length as
     * encryptedStrings, so one index addresses both.
     */
    private static String[] decryptedCache;
    private static long desKeySeed;
    private static final String secretLabel;
    private static int passwordIndex;
    private static int hashPrefixKey;
    private static long hashPrefixMask;
    private static int primarySplitKey;
    private static long primarySplitMask;
    private static int primaryIndex;
    private static int containsNeedleKey = Integer.reverse(0);
    private static long containsNeedleSalt = Long.reverse(6282931438361289499L);
    private static long containsNeedleMask;
    private static int entrySplitKey;
    private static int minFieldCount;
    private static int maxFieldCount;
    private static int lengthMismatchResult;
    private static int decryptedCacheSize;
    private static int nameIndex;
    private static int nameKey;
    private static int nameMismatchResult;
    private static int keyLong28;
    private static int keyLong18;
    private static int encryptedStringCount;
    private static int offsetInt32;
    private static int saltIndex;
    private static int lengthErrorKey;
    private static int keyLong34;
    private static long prefixSalt;
    private static long suffixSalt;
    private static long lengthErrorMask;
    private static long keyLong15;
    private static long keyLong33;
    private static long offsetInt01;
    private static long volumeLong;
    private static long offsetInt58;
    private static long secretLabelMask;
    private static long secretLabelSalt;
    private static long entrySplitSalt;
    private static long nameSalt;

    /**
     * Returns one decoded string followed by the inherited digest of str, which is computed under
     * a second decoded string.
     */
    public static String withPrefix(String str) {
        return invokeSite1(keyLong18, prefixSalt) + digest(invokeSite2(offsetInt32, suffixSalt), str);
    }

    /**
     * Returns true only when the record has three or four fields, its name field matches, and the
     * digest of typedPassword (salted when a fourth field exists) equals the stored hash field; a
     * null storedRecord throws NullPointerException at the contains call.
     */
    public static boolean matchesCredentials(String typedPassword, String storedRecord) {
        String lookup = storedRecord;
        // String.split treats its argument as a regular expression, so the decoded separators here
        // and below are matched as patterns, not as literal text.
        if (storedRecord.contains(invokeSite3(containsNeedleKey, containsNeedleSalt ^ containsNeedleMask))) {
            // primaryIndex is Integer.reverse(0) = 0, so only the text before the first separator
            // match is kept.
            lookup = storedRecord.split(invokeSite4(primarySplitKey, volumeLong ^ primarySplitMask))[primaryIndex];
        }
        // String.split drops trailing empty strings, so "a:b:c:" split on ":" gives 3 pieces, not
        // 4.
        String[] pieces = lookup.split(invokeSite5(entrySplitKey, entrySplitSalt));
        // Any other field count falls through to return lengthMismatchResult != 0, which is false
        // because that field is 0.
        if (pieces.length == LoginCredentialVerifier.minFieldCount || pieces.length == LoginCredentialVerifier.maxFieldCount) {
            // The name comparison ignores case; on a mismatch nameMismatchResult is 0, so the
            // method returns false.
            if (!pieces[nameIndex].equalsIgnoreCase(invokeSite6(nameKey, nameSalt)))
                return nameMismatchResult != 0;
            String id = null;
            String storedHash = pieces[passwordIndex];
            // The unsalted digest of the typed password is computed once and reused by both cases.
            String inputHash = digest(invokeSite7(hashPrefixKey, offsetInt58 ^ hashPrefixMask), typedPassword);
            switch (pieces.length) {
                case 3: { // unsalted
                    // With three fields the stored hash is compared with the plain digest
                    // directly.
                    id = inputHash;
                }
                break;
                case 4: { // salted
                    String salt = pieces[saltIndex];
                    // The salt is appended after the first digest and the result is digested
                    // again, so records must be written in the same order (digest of password,
                    // then salt) to match.
                    id = digest(invokeSite8(keyLong28, keyLong15 ^ offsetInt01), inputHash + salt);
            }
                break;
                default: {
                    throw new IllegalArgumentException(invokeSite9(lengthErrorKey, keyLong33 ^ lengthErrorMask) + pieces.length);
                }
            }
            // The comparison is exact and case-sensitive; id is always set by one of the two cases
            // before it is reached.
            return storedHash.equals(id);
        }
        return lengthMismatchResult != 0;
    }

    // resolved by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0xedeca132c84f51fL ^ 0x5fL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                String algo = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(algo);
                algo = new String(new byte[]{}, StandardCharsets.UTF_8);
                keyFactory = SecretKeyFactory.getInstance(algo);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 18, 69));
            }

            // The long is laid out big-endian: key << i*8 >>> 56 isolates the i-th byte from the
            // top, so 0x0102030405060708L gives bytes 01 through 08.
            byte[] convert = new byte[8];
            convert[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                convert[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(convert);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // An IV of eight zero bytes; decryption only recovers the text if the strings were
            // encrypted with the same IV.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            // The slot is Base64-decoded, decrypted and read as UTF-8; later calls with the same
            // index return the cached string without touching the cipher.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Builds a MutableCallSite around a static method of this class, found by a name built from
     * bytes and a descriptor from StringDecoder7, adapted with asType to the requested type;
     * lookup failures become a RuntimeException that names the site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCredentialVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 38, 67), LoginCredentialVerifier.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 38, 70) + name + StringDecoder7.A("", (byte) 38, 65) + type.toString(), ex);
        }
    }

    static {
        containsNeedleMask = Long.reverse(-432345564227567616L);
        primarySplitKey = Integer.reverse(Integer.MIN_VALUE);
        volumeLong = Long.reverse(6282931438361289499L);
        primarySplitMask = Long.reverse(-432345564227567616L);
        primaryIndex = Integer.reverse(0);
        entrySplitKey = Integer.reverse(1073741824);
        entrySplitSalt = Long.reverse(-5966859548086459621L);
        // Integer.reverse(0xC0000000) sets bits 0 and 1, giving 3, and 4 >>> 160 | 4 << -160 is 4
        // because int shifts use only the low five bits of the distance (160 & 31 = 0); these are
        // the two field counts the switch accepts.
        minFieldCount = Integer.reverse(-1073741824);
        maxFieldCount = 4 >>> 160 | 4 << -160;
        // Evaluates to 0, so a wrong field count makes matchesCredentials return false.
        lengthMismatchResult = (0 >>> 56 | 0 << ~56 + 1) & ~0;
        // Integer.reverse moves bit 31 to bit 0, so the name index is 1; in the same way the
        // password index below is 2 and the salt index is 3.
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        nameKey = Integer.reverse(-1073741824);
        nameSalt = Long.reverse(-5966859548086459621L);
        // Evaluates to 0, so a name mismatch returns false.
        nameMismatchResult = 0 >>> 46 | 0 << -46;
        passwordIndex = Integer.reverse(1073741824);
        hashPrefixKey = Integer.reverse(536870912);
        offsetInt58 = Long.reverse(6282931438361289499L);
        hashPrefixMask = Long.reverse(-432345564227567616L);
        saltIndex = Integer.reverse(-1073741824);
        keyLong28 = (10 >>> 225 | 10 << -225) & ~0;
        keyLong15 = Long.reverse(6282931438361289499L);
        offsetInt01 = Long.reverse(-432345564227567616L);
        lengthErrorKey = Integer.reverse(1610612736);
        keyLong33 = Long.reverse(6282931438361289499L);
        lengthErrorMask = Long.reverse(-432345564227567616L);
        keyLong18 = 117440512 >>> 216 | 117440512 << -216;
        prefixSalt = Long.reverse(-5966859548086459621L);
        offsetInt32 = 8 >>> 128 | 8 << ~128 + 1;
        suffixSalt = Long.reverse(-5966859548086459621L);
        // Integer.reverse(0x50000000) moves bits 30 and 28 to bits 1 and 3, giving 10, the ten
        // slots that initEncodedStrings fills.
        decryptedCacheSize = Integer.reverse(1342177280);
        encryptedStringCount = Integer.reverse(1342177280);
        keyLong34 = (-1879048192 >>> 156 | -1879048192 << -156) & ~0;
        secretLabelSalt = Long.reverse(6282931438361289499L);
        secretLabelMask = Long.reverse(-432345564227567616L);
        // Both arrays must exist before initEncodedStrings writes to them and before any call site
        // reaches a.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        LoginCredentialVerifier.initEncodedStrings();
        // Resolved last, after the table is filled; this is the first call that links cell 0.
        secretLabel = LoginCredentialVerifier.invokeSite0(keyLong34, secretLabelSalt ^ secretLabelMask);
    }

    /**
     * Stores the ciphertext for all ten slots; a failure of any kind is rethrown unchanged through
     * rethrow, so class initialization fails with that error.
     */
    private static void initEncodedStrings() {
        try {
            desKeySeed = -2826829227952796438L; // DES Key seed
            // Derives an eight-byte DES key from the seed with the same big-endian byte layout
            // that a uses.
            long key = desKeySeed ^ 0xedeca132c84f51fL;
            String algo = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(algo);
            algo = new String(new byte[]{}, StandardCharsets.UTF_8);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algo);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // size is 1, so the loop runs once with i = 0 and only the case 0 branch assigns slots
            // 0 through 9.
            for (int i = 0, size = 1; i < size; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A write-once cell: it holds either a linked value or the LinkageError raised while linking,
     * so a failure is reported on every later use and linking is not attempted again.
     */
    private static final class CallSiteLinker {

        /**
         * Eleven slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 10 hold one call
         * site for each invokeSiteN.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored result, and the re-read returns that winner,
         * so threads racing to link one cell all end up with the same object.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored link failure on every call instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals that type, which is what invokeExact in the callers
         * relies on.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subclass, defaulting to
         * IncompatibleClassChangeError; the cause is the original cause, or the exception itself
         * when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * The unchecked generic cast lets any throwable, checked ones included, leave without a
         * throws clause; the RuntimeException return type only lets callers write throw, since the
         * method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Finds and caches the bootstrap handle in cell 1; a lookup failure is cached as a
     * LinkageError and thrown on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginCredentialVerifier.class,
                                "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class,
                String.class, MethodType.class});
    }

    /**
     * The exact (int, long) to String type that each site is checked against and invoked with.
     */
    private static MethodType decodeSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Links cell 0 on first use, then passes index and key through to the decrypting target;
     * exceptions from the target are rethrown unchanged.
     */
    private static String invokeSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static type to match exactly, which is why the result is cast
            // to String and the arguments stay int and long.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern as invokeSite0, using cell 2.
     */
    private static String invokeSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String invokeSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 4; it supplies the text that matchesCredentials looks for in the
     * record.
     */
    private static String invokeSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 5; it supplies the separator that picks the primary part of the
     * record.
     */
    private static String invokeSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 6; it supplies the field separator.
     */
    private static String invokeSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 7; it supplies the expected name field.
     */
    private static String invokeSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 8; it supplies the digest prefix for the typed password.
     */
    private static String invokeSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 9; it supplies the prefix for the salted digest.
     */
    private static String invokeSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 10; it supplies the start of the error message for an unexpected
     * field count.
     */
    private static String invokeSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Throws the given throwable unchecked, as pass does; it is declared to return
     * RuntimeException only so that throw rethrow(...) compiles.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
