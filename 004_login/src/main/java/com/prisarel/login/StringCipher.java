/*
 * Keeps a time-limited cache of integer values keyed by string and reports each lookup or record
 * as an event on the request held by an AuthContext. recordValue sends an event and then stores or
 * removes the value, while lookupValue sends an event and then reads the cache, falling back to a
 * default. The two event field names come from siteKeyA and siteKeyB, which link method-handle
 * call sites lazily and keep them in CallSiteCache. Method a DES-decrypts a Base64 entry of
 * encryptedStrings and memoizes it in decryptedStrings. The static initializer must fill every
 * table and field before any of these methods run.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher {
    /**
     * Memo of decrypted texts at the same indices as encryptedStrings; a slot stays null until
     * method a fills it.
     */
    private static String[] decryptedStrings;
    private static int zeroFlag;
    /**
     * Entries expire cacheTtlSeconds after their last write, so a stored value can later read as
     * missing.
     */
    private static final Cache<String, Integer> cache;
    private static String[] encryptedStrings;
    private static int stringCount;
    /**
     * The public SLOT_ constants are copied from the slot fields only after initStrings has run in
     * the static initializer.
     */
    public static final int SLOT_THREE;
    public static final int SLOT_TWO;
    /**
     * Every shift of zero is zero, so this is 0; lookupValue reports it as the action of a plain
     * read.
     */
    private static int getMarker = 0 >>> 222 | 0 << ~222 + 1;
    private static int keyMaskA;
    /**
     * Integer.reverse(0) is 0, so a missing key reads back as 0, the same value storeValue refuses
     * to keep.
     */
    private static int missingValue = Integer.reverse(0);
    public static final int SLOT_FIVE;
    private static long keySeedA;
    private static int encryptedCount;
    public static final int SLOT_FOUR;
    private static int keyMaskC;
    private static int slotThirteen;
    private static int slotNine;
    public static final int SLOT_SIX;
    private static long keySeed;
    private static long keySeedB;
    private static int keyMaskB;
    private static int slotEight;
    private static int slotTwelve;
    private static int eventChannel = Integer.reverse(0);
    private static long cacheTtlSeconds;
    public static final int SLOT_SEVEN;
    private static int slotEleven;
    private static int slotTen;
    public static final int SLOT_ONE;

    static {
        keyMaskA = Integer.reverse(0);
        keyMaskB = Integer.reverse(-1);
        keySeedA = Long.reverse(779475745122284352L);
        keyMaskC = Integer.reverse(Integer.MIN_VALUE);
        keySeedB = Long.reverse(779475745122284352L);
        // Int shift distances use only their low five bits, so 51 becomes 19 and -51 becomes 13:
        // 2^20 >>> 19 is 2 and 2^20 << 13 overflows to 0, giving 2.
        stringCount = 1048576 >>> 51 | 1048576 << -51;
        // The same rotation with 214 (22) and ~214 + 1 (10) gives 2^23 >>> 22 = 2 and an
        // overflowed 0, so this table also has length 2.
        encryptedCount = (8388608 >>> 214 | 8388608 << ~214 + 1) & ~0;
        slotTen = Integer.reverse(1610612736);
        slotEight = Integer.reverse(-1610612736);
        slotNine = 24576 >>> 173 | 24576 << -173;
        zeroFlag = (0 >>> 237 | 0 << -237) & ~0;
        slotEleven = Integer.reverse(Integer.MIN_VALUE);
        slotTwelve = Integer.reverse(536870912);
        slotThirteen = (8192 >>> 236 | 8192 << -236) & ~0;
        cacheTtlSeconds = Long.reverse(-5476377146882523136L);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        initStrings();
        SLOT_ONE = slotTen;
        SLOT_TWO = slotEight;
        SLOT_THREE = slotNine;
        SLOT_FOUR = zeroFlag;
        SLOT_FIVE = slotEleven;
        SLOT_SIX = slotTwelve;
        SLOT_SEVEN = slotThirteen;
        cache = Caffeine.newBuilder().expireAfterWrite(cacheTtlSeconds, TimeUnit.SECONDS).build();
    }

    // A value of zero removes the entry instead of storing it.
    public static void storeValue(String key, int value) {
        // Because lookupValue already reads an absent key as 0, removing the entry gives the same
        // read as storing 0 without keeping a cache slot.
        if (value == 0) {
            cache.invalidate(key);
        } else {
            cache.put(key, value);
        }
    }

    // Found by its name "a" in bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with the same constant that initStrings XORs into keySeed.
        key ^= 6L ^ 0x3da17956b8d1d4L;
        // Decryption happens once per index; later calls return the memoized text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 48, 69));
            }
            // Splits the 64-bit key big-endian: 0x0102030405060708 gives bytes 01 through 08,
            // because each step shifts byte i to the top and then drops the lower 56 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with a fixed eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, then read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Finds the static method a, adapts it to the call site's requested type with asType and wraps
     * it in a MutableCallSite; any lookup failure is rethrown with the name and type in the
     * message.
     */
    private static Object bootstrap(Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(StringCipher.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 37, 65), StringCipher.class.getClassLoader()));
            MutableCallSite callSite = new MutableCallSite(target.asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 37, 65) + name + StringDecoder7.D("", (byte) 37, 68) + type.toString(), e);
        }
    }

    private static void logEvent(AuthContext context, String value, int action) {
        ServerRequest request = context.getRequest();
        // Without a request nothing is sent, but callers still go on to read or write the cache.
        if (request != null) {
            request.sendMessage(eventChannel, (key) -> {
                // keyMaskA is 0, so the mask is 0 whatever keyMaskB holds; the field names are
                // produced through the call sites, not stored as literals.
                key.put(siteKeyA(keyMaskA & keyMaskB, keySeedA), value);
                key.put(siteKeyB(keyMaskC, keySeedB), action);
            });
        }
    }

    public static int lookupValue(AuthContext context, String value) {
        // The event is sent before the read, so it goes out whether or not the key is cached.
        logEvent(context, value, getMarker);
        Integer cached = cache.getIfPresent(value);
        return cached != null ? cached : missingValue;
    }

    private static void initStrings() {
        try {
            keySeed = 202610095471889238L;
            long key = keySeed ^ 0x3da17956b8d1d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)};
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            // With count at 1 the loop runs once, through case 0, which fills both slots of the
            // two-element encryptedStrings.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 41, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, so a checked exception escapes static initialization
            // without being wrapped here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The event carries the action before storeValue decides between storing and removing it.
     */
    public static void recordValue(AuthContext context, String value, int action) {
        logEvent(context, value, action);
        storeValue(value, action);
    }

    /**
     * The cast to T is erased, so a checked throwable passes through without being declared;
     * callers write throw only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable type) throws T {
        throw (T) type;
    }

    // Resolves through a call site that is bootstrapped once and then cached.
    private static String siteKeyA(int argA, long argB) {
        // Each method owns a fixed slot in the three-element cells array: 0 here, 1 for
        // bootstrapHandle, 2 for siteKeyB.
        int site = 0;

        CallSiteCache linked;
        // The first call links the site; a LinkageError is also kept, so later calls rethrow the
        // same error instead of retrying.
        if ((linked = CallSiteCache.cells.get(site)) == null) {
            try {
                Object built = CallSiteCache.site(StringCipher.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher.siteType());
                linked = CallSiteCache.keep(site, built, null);
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(site, null, err);
            }
        }

        try {
            // invokeExact needs the exact type (int, long)String, which site() has checked against
            // siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argA, argB);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Caches a handle of type (Lookup, String, MethodType)Object in slot 1, shared by both sites,
     * and turns a reflective failure into a LinkageError through failure.
     */
    private static MethodHandle bootstrapHandle() {
        int site = 1;

        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(site)) == null) {
            try {
                MethodHandle runtime = MethodHandles.lookup().findStatic(StringCipher.class, "", StringCipher.bootstrapType());
                linked = CallSiteCache.keep(site, runtime, null);
            } catch (ReflectiveOperationException rfe) {
                linked = CallSiteCache.keep(site, null, CallSiteCache.failure(rfe));
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(site, null, err);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] argTypes = new Class[]{Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType siteType() {
        Class[] argTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, argTypes);
    }

    /**
     * Mirrors siteKeyA but links its own call site in slot 2, so the two keys never share a
     * target.
     */
    private static String siteKeyB(int argA, long argB) {
        int site = 2;

        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(site)) == null) {
            try {
                Object built = CallSiteCache.site(StringCipher.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher.siteType());
                linked = CallSiteCache.keep(site, built, null);
            } catch (LinkageError err) {
                linked = CallSiteCache.keep(site, null, err);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argA, argB);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; entries are immutable once
     * published.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<StringCipher.CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            // compareAndSet succeeds only for the first entry, so racing threads all return
            // whichever entry won.
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }

        /**
         * A stored error is rethrown on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are lookup, name and expected type, so args[2] is the MethodType the produced
         * CallSite must match exactly; Errors pass through and other failures become a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle runtime, Object... args) {
            try {
                Object made = runtime.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then runs the result through an
         * identity handle of the class in args[2], which checks that the result has that type.
         */
        static Object constant(MethodHandle runtime, Object... args) {
            try {
                if (runtime.type().parameterCount() >= 2 && runtime.type().parameterType(0) == Lookup.class) {
                    Object result = MethodHandles.identity((Class) args[2]).invoke(runtime.invokeWithArguments(args));
                    return result;
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException rfe) {
            // A LinkageError cause is returned as is; otherwise the error type follows the
            // exception class, with IncompatibleClassChangeError as the default.
            if (rfe.getCause() instanceof LinkageError) {
                return (LinkageError) rfe.getCause();
            } else {
                Object linked = new IncompatibleClassChangeError(rfe.getMessage());
                if (rfe instanceof IllegalAccessException) {
                    linked = new IllegalAccessError(rfe.getMessage());
                }

                if (rfe instanceof NoSuchMethodException) {
                    linked = new NoSuchMethodError(rfe.getMessage());
                }

                if (rfe instanceof NoSuchFieldException) {
                    linked = new NoSuchFieldError(rfe.getMessage());
                }

                ((LinkageError) linked).initCause(rfe.getCause() == null ? rfe : rfe.getCause());
                return (LinkageError) linked;
            }
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, letting invokeExact failures leave siteKeyA and
         * siteKeyB unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
