/*
 * Builds an immutable server profile holding two names, a version, optional extra text, enabled
 * and visible flags and a list of entries, with Lombok getters and equals/hashCode over the
 * instance fields. The constructor swaps one substring for another in each name, and all four
 * strings are read from a static table decrypted on demand. Class loading first sets the call
 * arguments, sizes both tables and fills the encoded table through initStrings. Each decodeSite
 * method then links a MutableCallSite to method a once, through the bootstrap c, and keeps the
 * site, or the error from linking it, in a CallSiteCache slot.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class ServerProfile implements HandleType {
    // arguments handed to the string decoding call sites used by the constructor
    private static int primaryTargetIndex;
    private static long primaryTargetKey;
    private static long primaryTargetKeyMask;
    private static int primaryReplacementIndex;
    private static long primaryReplacementKey;
    private static int secondaryTargetIndex;
    private static int secondaryTargetIndexMask;
    private static long secondaryTargetKey;
    private static int secondaryReplacementIndex;
    private static long secondaryReplacementKey;
    private static long secondaryReplacementKeyMask;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    /**
     * XORed with the same constant that a applies, this gives the key initStrings prepares its
     * cipher with.
     */
    private static long keySeed;

    private final String primaryName;
    private final String secondaryName;
    private final String version;
    private final @Nullable String extra;
    private final boolean enabled;
    private final boolean visible;
    /**
     * Fixed-size list backed by the constructor's varargs array, so add and remove throw while set
     * writes through to that array.
     */
    private final List<CipherStrings3> entries;

    static {
        // Reversing zero gives index 0, and reversing Integer.MIN_VALUE below gives index 1.
        primaryTargetIndex = Integer.reverse(0);
        primaryTargetKey = Long.reverse(-2899923631366721192L);
        primaryTargetKeyMask = Long.reverse(-1585267068834414592L);
        primaryReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        primaryReplacementKey = Long.reverse(4449950960501928280L);
        // Int shifts use only the low five bits, so 41 acts as 9 and -41 as 23: 1024 >>> 9 is 2
        // and 1024 << 23 overflows to 0, giving index 2.
        secondaryTargetIndex = 1024 >>> 41 | 1024 << -41;
        // 254 acts as 30 and -254 as 2, so this is 3 | -4, which is -1, and the constructor's AND
        // leaves index 2 unchanged.
        secondaryTargetIndexMask = -1 >>> 254 | -1 << ~254 + 1;
        // Same constant as primaryReplacementKey, and the two lines after it reuse
        // primaryTargetKey's constants, so site 3 receives the same key as site 0.
        secondaryTargetKey = Long.reverse(4449950960501928280L);
        // 66 acts as 2 and -66 as 30: 12 >>> 2 is 3 and 12 << 30 overflows to 0, giving index 3.
        secondaryReplacementIndex = (12 >>> 66 | 12 << ~66 + 1) & ~0;
        secondaryReplacementKey = Long.reverse(-2899923631366721192L);
        secondaryReplacementKeyMask = Long.reverse(-1585267068834414592L);
        // 151 acts as 23 and -151 as 9: 2^25 >>> 23 is 4 and 2^25 << 9 overflows to 0, so the
        // cache holds 4 slots.
        decodedStringCount = 33554432 >>> 151 | 33554432 << -151;
        // Same pattern gives 4, matching indices 0 to 3 used by the constructor.
        encodedStringCount = 65536 >>> 46 | 65536 << ~46 + 1;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must run after both arrays exist, since it writes into encodedStrings.
        initStrings();
    }

    /**
     * Shortcut that marks the profile both enabled and visible.
     */
    public ServerProfile(String primaryName, String secondaryName, String version, @Nullable String extra, CipherStrings3... pairs) {
        this(primaryName, secondaryName, version, extra, true, true, pairs);
    }

    public ServerProfile(String primaryName, String secondaryName, String version, @Nullable String extra, boolean enabled, boolean visible, CipherStrings3... entry) {
        // Fetches string 0 and string 1 and replaces every occurrence of the first in the name
        // with the second; a null name throws NullPointerException here.
        this.primaryName = primaryName.replace(decodeSite0(primaryTargetIndex, primaryTargetKey ^ primaryTargetKeyMask), decodeSite1(primaryReplacementIndex, primaryReplacementKey));
        // Same step for the second name, with string 2 replaced by string 3.
        this.secondaryName = secondaryName.replace(decodeSite2(secondaryTargetIndex & secondaryTargetIndexMask, secondaryTargetKey), decodeSite3(secondaryReplacementIndex, secondaryReplacementKey ^ secondaryReplacementKeyMask));
        this.version = version;
        this.extra = extra;
        this.enabled = enabled;
        this.visible = visible;
        // Passing no entries yields an empty list rather than null.
        this.entries = Arrays.asList(entry);
    }

    // Decrypts the encoded string at the given index once and caches it; looked up by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use, so the value passed in is never
        // the cipher key itself.
        key = key ^ 0x57L ^ 0x6a3e0a5705b46a52L;
        // Each index is decrypted only on its first request and later calls return the cached
        // result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), 69, (byte) (66 + 17),
                        (byte) (18 + 29), (byte) (26 + 41), (byte) (34 + 32), (byte) (12 + 55), (byte) (2 + 45),
                        (byte) (7 + 73), (byte) (36 + 39), (byte) (4 + 63), (byte) (17 + 66), (byte) (38 + 15), 80,
                        (byte) (89 + 8), (byte) (43 + 57), (byte) (37 + 63), (byte) (41 + 64), (byte) (14 + 96),
                        (byte) (76 + 27)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (66 + 3), (byte) (4 + 79)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to build the cipher or key factory becomes an unchecked exception
                // with an encoded message.
                throw new RuntimeException(StringDecoder7.A("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u047e\u04a1\u04b5\u04b4\u04b0\u04a7\u04ad\u04ac\u04a7\u0499\u04ad", (byte)45, 65));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: shifting left by i*8 and
            // then right by 56 isolates byte i, so 0x0102030405060708 yields {1,2,3,4,5,6,7,8}.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 bytes, which DES block size requires.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read back as UTF-8 into the cache
            // slot.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            keySeed = 1912909689656869867L;
            // Same XOR constant that a applies to its key argument.
            long effectiveKey = keySeed ^ 0x6a3e0a5705b46a52L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (68 + 1), 83,
                    (byte) (9 + 38), (byte) (43 + 24), (byte) (12 + 54), (byte) (17 + 50), (byte) (36 + 11),
                    (byte) (35 + 45), (byte) (10 + 65), (byte) (21 + 46), (byte) (71 + 12), (byte) (23 + 30), 80,
                    (byte) (93 + 4), (byte) (10 + 90), (byte) (34 + 66), (byte) (18 + 87), (byte) (71 + 39),
                    (byte) (3 + 100)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (24 + 44), 69,
                    (byte) (56 + 27)}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte) (effectiveKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int decodedIndex = 0;
            int totalStrings = 1;
            while (decodedIndex < totalStrings) {
                switch (decodedIndex) {
                    case 0: {
                        // Slots 0 to 3 fill exactly the 4-entry table that a indexes.
                        encodedStrings[0] = StringDecoder7.E("\u0572\u055e\u0574\u0582\u0587\u055b\u0546\u0576\u057d\u058c\u0561\u0556", (byte)82, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0540\u057d\u0545\u058b\u0562\u0586\u0580\u0564\u056c\u0564\u057f\u0556", (byte)82, 70);
                        encodedStrings[2] = StringDecoder7.F("\u0572\u055e\u0574\u0582\u0587\u055b\u0546\u0576\u057d\u058c\u0561\u0556", (byte)82, 70);
                        encodedStrings[3] = StringDecoder7.F("\u0540\u057d\u0545\u058b\u0562\u0586\u0580\u0564\u056c\u0564\u057f\u0556", (byte)82, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("\u04db\u04fd\u04e4\u0503\u04fc\u04e1\u04e3\u04e1\u04e3\u050e\u0502\u04f3", (byte)82, 67);
                        encodedStrings[1] = StringDecoder7.E("\u0583\u053e\u055c\u0545\u0588\u0566\u056a\u0556\u0586\u0587\u0565\u0556", (byte)82, 69);
                        encodedStrings[2] = StringDecoder7.C("\u04ee\u04fc\u04ff\u051e\u04fd\u051a\u0518\u04e9\u0526\u0528\u0502\u04f3", (byte)82, 67);
                        encodedStrings[3] = StringDecoder7.E("\u054f\u0580\u0556\u057e\u058b\u055f\u0559\u0583\u056d\u054e\u0550\u0556", (byte)82, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("\u0565\u0543\u0576\u0566\u0575\u058a\u057a\u055c\u057a\u057e\u058a\u0544\u0564\u0562\u0593\u0580\u054f\u0577\u054b\u0577\u0553\u057b\u058a\u0593\u056a\u059b\u059b\u0591\u059b\u0572\u057b\u0562", (byte)82, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("\u0158\u0169\u0154\u016b\u0189\u0179\u01a0\u017b\u0175\u0164\u017d\u0174\u0173\u019d\u0186\u017c\u0196\u0198\u017a\u0169\u0169\u019f\u0176\u0177", (byte)82, 65);
                        break;
                    }
                    default:
                        break;
                }
                ++decodedIndex;
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed, checked or not, unchanged, so class initialization fails
            // with the original throwable.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the decoding call sites; looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerProfile.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0547\u0569\u056b\u054b\u056f\u058e\u0586\u059c\u0588\u0557\u0595\u058b\u0599\u0593\u055c\u0581\u05a3\u05a2\u059a\u05a0\u059a\u056f", (byte)99, 70), ServerProfile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u04ea\u050d\u0521\u0520\u051c\u0513\u0519\u0518\u0513\u0505\u0519\u019b", (byte)99, 66) + name + StringDecoder7.E("\u0559", (byte)99, 69) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the original throwable escapes without wrapping while callers
     * need no throws clause; the return type only lets them write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 1 holds the handle for c; a lookup failure is converted to a LinkageError and stored,
     * so every later call rethrows it instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ServerProfile.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeStringType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 0; the Unicode name reaches c only for its error message, and exceptions from the
     * target pass through unchanged via pass.
     */
    private static String decodeSite0(int indexKey, long keyBase) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite) cache.get()).getTarget().invokeExact(indexKey, keyBase);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same lazy linking as decodeSite0, stored in slot 2.
     */
    private static String decodeSite1(int keyPart, long keySeedPart) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite) cache.get()).getTarget().invokeExact(keyPart, keySeedPart);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same lazy linking, stored in slot 3.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeStringType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Same lazy linking, stored in slot 4.
     */
    private static String decodeSite3(int index, long keyData) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeStringType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keyData);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Each slot holds either a linked value or the LinkageError raised while linking it, never
     * replaced once set.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            // Five slots: 0 and 2 to 4 for the decode sites and 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<>(5);
        }

        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet installs only into an empty slot; when threads race, the losing value is
         * dropped and all callers get the first one stored.
         */
        static CallSiteCache keep(int index, Object object, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteCache(object, linkageError));
            return cells.get(index);
        }

        /**
         * A stored failure is thrown again on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), so args[2] is the requested MethodType;
         * the result must be a CallSite whose target type equals it. Errors pass through, and
         * other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object object = handle.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first; its result goes
         * through identity of the class in args[2], which checks it against that class.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps reflection failures to the matching LinkageError: an existing LinkageError cause is
         * returned as is, otherwise, for example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError caused by that exception, and unmatched kinds become
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError result = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                result = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            result.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return result;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used for failures raised inside an
         * invoked call-site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
