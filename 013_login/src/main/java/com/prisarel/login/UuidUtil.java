/*
 * Converts between UUIDs and their text forms and builds name-based UUIDs, taking every literal
 * the conversions need from a six-entry table that is decrypted on demand. Static initialisation
 * sizes the table and its cache, fills the table with Base64 text, then compiles the shared
 * pattern from one entry. Each decodeSiteN method links a MutableCallSite on its first call and
 * caches that link, or the link's failure, in its own slot of CallSiteLinkage.cells. The site's
 * target is then called with an int table index and a long key seed.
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
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidUtil {
    /**
     * Set once by initStringTable, then XORed with the same 64-bit constant that a uses to form
     * the eight key bytes.
     */
    private static long desKeyBits;
    /**
     * One plaintext slot per table entry, filled lazily by a. A null slot means the entry has not
     * been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext for each entry, written by initStringTable. Its length is stringCount, 6,
     * so valid indexes run from 0 to 5.
     */
    private static String[] encryptedStrings;
    /**
     * Integer.reverse(0) is 0, so this is the index of entry 0, which parseUuid tests for.
     */
    private static int zeroSalt = Integer.reverse(0);
    private static int stringCount;
    private static int cacheSize;
    private static final Pattern dashPattern;
    private static long nameSeedHigh;
    private static long dashCharSeed;
    private static long nameSeedLow;
    private static int nameSeedMask;
    private static int dashCharMask;
    private static int dashCharCode;
    private static long dashTag;
    private static long dashSeed;
    private static int replaceMask;
    private static long longSeed;
    private static int flagMask;
    private static int prefixMask;
    private static long uuidSeedKey;
    private static int stringMask;
    private static int patternMask;
    private static long dashKey;

    static {
        // The long seeds come in three groups. nameSeedHigh and uuidSeedKey share one reversed
        // constant, and dashTag and longSeed share another. dashSeed, dashCharSeed, nameSeedLow
        // and dashKey share a third, so decodeSite4 and decodeSite2 receive the same XOR.
        nameSeedHigh = Long.reverse(7965059178692386639L);
        dashTag = Long.reverse(2594073385365405696L);
        // Each (x >>> k | x << -k) rotates x right by k mod 32. Here 200 mod 32 = 8, so 256
        // becomes 1. With flagMask = reverse(-1) = -1, replaceMask & flagMask selects entry 1.
        replaceMask = (256 >>> 200 | 256 << -200) & ~0;
        flagMask = Integer.reverse(-1);
        dashSeed = Long.reverse(5370985793326980943L);
        // reverse(2^30) is 2. Below, reverse(0xC0000000) is 3 and reverse(2^29) is 4. These are
        // the indexes of uuidToString's two entries and offlineUuid's prefix.
        dashCharCode = Integer.reverse(1073741824);
        dashCharSeed = Long.reverse(5370985793326980943L);
        dashCharMask = Integer.reverse(-1073741824);
        uuidSeedKey = Long.reverse(7965059178692386639L);
        longSeed = Long.reverse(2594073385365405696L);
        prefixMask = Integer.reverse(536870912);
        // Rotating -1 leaves -1, so nameSeedMask and patternMask are all-ones masks that pass the
        // other operand through unchanged.
        nameSeedMask = -1 >>> 130 | -1 << -130;
        nameSeedLow = Long.reverse(5370985793326980943L);
        // 12582912 is 3 * 2^22. Rotating it right by 181 mod 32 = 21 gives 6, because the
        // left-shifted half overflows to 0. In the same way, 6144 rotated by 10 gives stringCount
        // 6, and 671088640 = 5 * 2^27 rotated by 27 gives stringMask 5.
        cacheSize = 12582912 >>> 181 | 12582912 << ~181 + 1;
        stringCount = (6144 >>> 10 | 6144 << -10) & ~0;
        stringMask = (671088640 >>> 59 | 671088640 << ~59 + 1) & ~0;
        patternMask = (-1 >>> 113 | -1 << -113) & ~0;
        dashKey = Long.reverse(5370985793326980943L);
        // The arrays must exist before initStringTable fills them, and the table must be filled
        // before the pattern is decoded. These steps therefore have to keep this order.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStringTable();
        // stringMask & patternMask is 5 & -1 = 5, so the pattern comes from entry 5. It is
        // compiled once and shared by every parseUuid call.
        dashPattern = Pattern.compile(decodeSite0(stringMask & patternMask, dashKey));
    }

    /**
     * Bootstrap for the call sites. It looks up a static method of this class by a name built from
     * a one-byte array and a descriptor from StringDecoder7. It adapts that method to the
     * requested type and wraps it in a MutableCallSite. A lookup failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup methodHandles, String string, MethodType methodType) {
        try {
            Class<UuidUtil> owner = UuidUtil.class;
            MethodHandle mh = methodHandles
                    .findStatic(owner, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 114, 67), owner.getClassLoader()));
            // asType makes the target match methodType exactly, which the sites need because they
            // call it with invokeExact. CallSiteLinkage.link checks the type again afterwards.
            return new MutableCallSite(mh.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 114, 65) + string + StringDecoder7.D("", (byte) 114, 68) + methodType.toString(), e);
        }
    }

    /**
     * Null or empty input returns null instead of throwing. Otherwise UUID.fromString throws
     * IllegalArgumentException if the text, after any rewriting, is not a valid UUID.
     */
    public static UUID parseUuid(@Nullable String string) {
        if (string == null || string.isEmpty()) return null;
        // Input that contains entry 0 is parsed exactly as given. Anything else is rewritten with
        // the shared pattern first.
        if (string.contains(decodeSite4(zeroSalt, nameSeedHigh ^ dashTag))) {
            return UUID.fromString(string);
        }
        // Every match of the entry-5 pattern is replaced with entry 1. replaceAll reads the
        // replacement as a template, so any $ or backslash in it is treated specially.
        String addedDashes = dashPattern.matcher(string).replaceAll(decodeSite5(replaceMask & flagMask, dashSeed));
        return UUID.fromString(addedDashes);
    }

    /**
     * Replaces every literal occurrence of entry 2 with entry 3 in the standard toString form. A
     * null UUID maps to null.
     */
    public static String uuidToString(@Nullable UUID uuid) {
        return uuid != null ? uuid.toString().replace(decodeSite1(dashCharCode, dashCharSeed),
                decodeSite2(dashCharMask, uuidSeedKey ^ longSeed)) : null;
    }

    /**
     * Hands both arguments unchanged to the resolver returned by
     * AuthProviderHolder.getHashAlgorithm().
     */
    public static UUID uuidOrDefault(String string, UUID uuid) {
        return AuthProviderHolder.getHashAlgorithm().resolveUuid(string, uuid);
    }

    /**
     * Builds a version 3 (MD5) name-based UUID from entry 4 followed by the given text, encoded as
     * UTF-8. The same text therefore always yields the same UUID.
     */
    public static UUID offlineUuid(String string) {
        String offlineNamespace = decodeSite3(prefixMask & nameSeedMask, nameSeedLow);
        return UUID.nameUUIDFromBytes((offlineNamespace + string).getBytes(StandardCharsets.UTF_8));
    }

    // Found by name from the call-site bootstrap; decrypts and caches one string table entry.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // n must lie between 0 and 5, the array lengths. l is XORed with 36 and a fixed constant
        // to give the 64-bit key source, and decryption is skipped once the slot is filled.
        long l2 = l ^ 36L ^ 0xC6B6F27E291C583CL;
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 34, 67));
            }
            // Splits l2 into eight big-endian bytes, where byte i is bits 63-8i down to 56-8i. For
            // example, 0x0102030405060708 gives 01, 02, ..., 08.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte) (l2 << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with a fixed eight-byte IV. The entry is
            // Base64-decoded, decrypted and read as UTF-8. Any key or padding failure propagates
            // as one of the declared checked exceptions.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    /**
     * Any Throwable raised here, checked or not, is rethrown unchanged through rethrow$. Because
     * this runs during static initialisation, such a failure surfaces as
     * ExceptionInInitializerError.
     */
    private static void initStringTable() {
        try {
            desKeyBits = -938658527066877578L;
            // Derives eight key bytes from desKeyBits in the same big-endian way that a does.
            long keyBits = desKeyBits ^ 0xC6B6F27E291C583CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With i set to 1, the loop body runs once, for n2 = 0, so the case 0 branch supplies
            // entries 0 to 5.
            i = 1;
            int n2 = 0;
            while (n2 < i) {
                switch (n2) {
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                    }
                }
                ++n2;
            }
        } catch (Throwable throwable) {
            throw UuidUtil.rethrow$(throwable);
        }
    }

    /**
     * Slot 0 holds this site's linkage. The first call invokes the bootstrap handle with a fresh
     * lookup, an empty name and the (int, long) String type. keep stores the outcome with
     * compareAndSet, so if threads race, all of them use the first stored cell. A LinkageError is
     * stored as well, so later calls rethrow that same error.
     */
    private static String decodeSite0(int i, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage2 == null) {
            try {
                MethodHandle methodHandle = UuidUtil.decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = UuidUtil.stringDecodeType();
                callSiteLinkage2 = CallSiteLinkage.keep(0, CallSiteLinkage.link(methodHandle, lookup, "", methodType), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        CallSite callSite = (CallSite) callSiteLinkage2.get();
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String. The
            // String cast and the primitive arguments supply that type; without the cast the call
            // fails with WrongMethodTypeException.
            String result = (String) callSite.getTarget().invokeExact(i, l);
            return result;
        } catch (Throwable throwable) {
            // pass rethrows the target's exception unchanged, checked or not, with no wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of bootstrap's type, shared by all six sites. A
     * reflective failure is turned into the matching LinkageError by failure and cached just as a
     * success would be.
     */
    private static MethodHandle decodeHandle() {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage2 == null) {
            try {
                Class clazz = UuidUtil.class;
                MethodHandle mh = MethodHandles.lookup().findStatic(clazz, "", UuidUtil.bootstrapType());
                callSiteLinkage2 = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage2 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage2.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] clArray = new Class[3];
        clArray[0] = MethodHandles.Lookup.class;
        clArray[1] = String.class;
        clArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clArray);
    }

    /**
     * The (int, long) returning String type. link checks each site's target against it, and
     * invokeExact relies on it.
     */
    private static MethodType stringDecodeType() {
        return MethodType.methodType(String.class, int.class, Long.TYPE);
    }

    /**
     * Same scheme as decodeSite0, using slot 2. uuidToString calls it with index 2.
     */
    private static String decodeSite1(int i, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage2 == null) {
            try {
                MethodHandle methodHandle = UuidUtil.decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = UuidUtil.stringDecodeType();
                callSiteLinkage2 = CallSiteLinkage.keep(2, CallSiteLinkage.link(methodHandle, lookup, "", methodType), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        CallSite callSite = (CallSite) callSiteLinkage2.get();
        try {
            String result = (String) callSite.getTarget().invokeExact(i, l);
            return result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 3. uuidToString calls it with index 3.
     */
    private static String decodeSite2(int i, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage2 == null) {
            try {
                MethodHandle methodHandle = UuidUtil.decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = UuidUtil.stringDecodeType();
                callSiteLinkage2 = CallSiteLinkage.keep(3, CallSiteLinkage.link(methodHandle, lookup, "", methodType), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        CallSite callSite = (CallSite) callSiteLinkage2.get();
        try {
            String result = (String) callSite.getTarget().invokeExact(i, l);
            return result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 4. offlineUuid calls it with index 4.
     */
    private static String decodeSite3(int i, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage2 == null) {
            try {
                MethodHandle methodHandle = UuidUtil.decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = UuidUtil.stringDecodeType();
                callSiteLinkage2 = CallSiteLinkage.keep(4, CallSiteLinkage.link(methodHandle, lookup, "", methodType), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        CallSite callSite = (CallSite) callSiteLinkage2.get();
        try {
            String result = (String) callSite.getTarget().invokeExact(i, l);
            return result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 5. parseUuid calls it with index 0.
     */
    private static String decodeSite4(int i, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage2 == null) {
            try {
                MethodHandle methodHandle = UuidUtil.decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = UuidUtil.stringDecodeType();
                callSiteLinkage2 = CallSiteLinkage.keep(5, CallSiteLinkage.link(methodHandle, lookup, "", methodType), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        CallSite callSite = (CallSite) callSiteLinkage2.get();
        try {
            String result = (String) callSite.getTarget().invokeExact(i, l);
            return result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 6. parseUuid calls it with index 1.
     */
    private static String decodeSite5(int i, long l) {
        CallSiteLinkage callSiteLinkage;
        CallSiteLinkage callSiteLinkage2 = callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage2 == null) {
            try {
                MethodHandle methodHandle = UuidUtil.decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = UuidUtil.stringDecodeType();
                callSiteLinkage2 = CallSiteLinkage.keep(6, CallSiteLinkage.link(methodHandle, lookup, "", methodType), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        CallSite callSite = (CallSite) callSiteLinkage2.get();
        try {
            String result = (String) callSite.getTarget().invokeExact(i, l);
            return result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The method
     * never returns; the caller's throw keyword only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds the outcome of linking one slot: either a value or a LinkageError. Both fields are
     * final, and a slot is only ever set from null.
     */
    private static final class CallSiteLinkage {
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Installs a cell only if slot n is still empty, then returns whatever the slot holds.
         * That may be a cell stored by another thread.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the cached linking error on every call, so a site that failed to link fails the
         * same way each time instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray holds (lookup, name, type), and the result must be a CallSite whose target
         * type equals objectArray[2]. Errors propagate as they are, and other throwables, such as
         * bootstrap's RuntimeException, become a BootstrapMethodError. BootstrapMethodError is a
         * LinkageError, so the decode sites catch and cache it.
         */
        static Object link(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object linked = methodHandle.invokeWithArguments(objectArray);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause directly if it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, defaulting to IncompatibleClassChangeError. It then chains the original
         * cause, or the exception itself when there is no cause.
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
            Throwable cause = reflectiveOperationException.getCause();
            linkageError.initCause(cause == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The same sneaky rethrow as rethrow$, used by the decode sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // Seven slots: 0 and 2 to 6 for the six decode sites, and 1 for the shared bootstrap
            // handle.
            cells = new AtomicReferenceArray(7);
        }
    }
}
