/*
 * Parses an integer level from a system property and keeps a table of Base64 ciphertexts that can
 * be decrypted on demand with a DES key derived from a 64-bit seed. The static initializer must
 * run initConstants first, because every mask, bound and array size is computed from that table.
 * parseLevel strips a prefix or cuts at a separator, then parses what is left. It gets those
 * prefix and separator strings through method-handle call sites, which are built lazily and cached
 * once per slot in CallSiteCache's atomic array.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static, so the tables and masks are shared by every caller and are fixed once class
 * initialization finishes.
 */
public class EncryptedStringTable2 {

    /**
     * Not final because initConstants fills it inside the static block, and everything computed
     * after that call reads from it.
     */
    private static int[] constants;
    private static final int seedMaskA;
    private static final int seedMaskB;
    private static final int seedMaskC;
    private static final int seedMaskD;
    private static final long separatorKeyLong;
    private static final int substringEndA;
    private static final int substringMaskC;
    private static final int notFoundIndex;
    private static final long prefixKeyLong;
    private static final int substringStartA;
    private static final int substringStartB;
    /**
     * Assigned in initEncryptedStrings rather than at declaration, so it holds its value only
     * after the static block has run.
     */
    private static long keySeedLong;
    private static final int propertyKeyMaskA;
    private static final long propertyKeyLong;
    private static final int propertyKeyMaskB;
    private static final int stringCount;
    /**
     * Holds plaintext per index, filled lazily by decryptString; a null slot means that entry has
     * not been decrypted yet.
     */
    private static final String[] decryptedCache;
    /**
     * Base64 ciphertexts indexed in parallel with decryptedCache; the two arrays are sized from
     * different masks, so a valid index must fit both.
     */
    private static final String[] encryptedStrings;

    static {
        // Must come first: each following assignment reads constants, and the arrays are null
        // until this call allocates them.
        initConstants();
        seedMaskC = Integer.reverse(constants[0]);
        seedMaskA = (constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3]);
        prefixKeyLong = Long.reverse(2695319882754532007L);
        substringStartA = (constants[4] >>> constants[5] | constants[4] << -constants[5]);
        substringEndA = Integer.reverse(constants[6]);
        seedMaskD = Integer.reverse(Integer.MIN_VALUE);
        substringMaskC = (constants[1] >>> constants[7] | constants[1] << (constants[7] ^ constants[1]) + constants[3]) & constants[1];
        separatorKeyLong = Long.reverse(2695319882754532007L);
        notFoundIndex = (constants[1] >>> constants[8] | constants[1] << (constants[8] ^ constants[1]) + constants[3]) & constants[1];
        substringStartB = (constants[0] >>> constants[9] | constants[0] << (constants[9] ^ constants[1]) + constants[3]);
        propertyKeyMaskB = Integer.reverse(constants[10]);
        propertyKeyMaskA = Integer.reverse(constants[1]);
        propertyKeyLong = Long.reverse(2695319882754532007L);
        seedMaskB = (constants[11] >>> constants[12] | constants[11] << -constants[12]);
        stringCount = Integer.reverse(constants[6]);
        // decryptedCache is sized by seedMaskB, which is assigned just above, so this allocation
        // depends on the statement order here.
        decryptedCache = new String[seedMaskB];
        encryptedStrings = new String[stringCount];
        // Crypto setup can fail with checked exceptions, which a static initializer cannot throw;
        // wrapping them makes class loading fail instead.
        try {
            initEncryptedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Returns the cached plaintext when present; otherwise builds a fresh cipher, decrypts
     * encryptedStrings[index] and stores the result so later calls skip the crypto work.
     */
    private static String decryptString(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values before use, so callers pass a masked key
        // rather than the raw seed.
        key = key ^ 0x50L ^ 0x232929B43FB5A325L;
        if (decryptedCache[index] == null) {
            Cipher localCipher = null;
            SecretKeyFactory localSecretKeyFactory = null;
            // Any lookup failure is turned into an unchecked RuntimeException, so callers see only
            // the crypto exceptions declared on the method.
            try {
                localCipher = Cipher.getInstance(StringDecoder7.F("", (byte) 115, 70));
                localSecretKeyFactory =
                        SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 115, 66));
            } catch (Exception localException) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 115, 65));
            }
            // Key bytes are taken from the 64-bit key by shifting each byte position to the top
            // and then right-shifting it down, one byte per array slot.
            byte[] arrayOfByte = new byte[constants[13]];
            arrayOfByte[constants[0]] = ((byte) (int) (key >>> constants[14]));
            for (int i = constants[3]; i < constants[13]; i++) {
                arrayOfByte[i] =
                        ((byte) (int) (key << i * constants[13] >>> constants[14]));
                if (((0xb5 ^ 0xaf ^ (0x24 ^ 0x16)) & (0xec ^ 0x94 ^ (0x7a ^ 0x2a)
                        ^ -StringDecoder7.A("", (byte) 115, 65).length())) != 0) {
                    return null;
                }
            }
            // The IV is an all-zero array of the same length as the key bytes.
            localCipher.init(constants[15],
                    localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[constants[13]]));
            // The stored text is Base64-decoded, run through the cipher and read as UTF-8; a wrong
            // key or corrupt input surfaces as BadPaddingException or IllegalBlockSizeException.
            decryptedCache[index] = new String(localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Sets the key seed, derives key bytes from it with the same shift scheme as decryptString,
     * initializes a cipher, then fills encryptedStrings.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeedLong = -1925986047493282060L;
        // This XOR uses the same fixed value as the second mask in decryptString.
        long l = keySeedLong ^ 0x232929B43FB5A325L;
        Cipher localCipher =
                Cipher.getInstance(StringDecoder7.A("", (byte) 79, 65));
        SecretKeyFactory localSecretKeyFactory = SecretKeyFactory
                .getInstance(StringDecoder7.F("", (byte) 79, 70));
        byte[] arrayOfByte = new byte[constants[13]];
        arrayOfByte[constants[0]] = ((byte) (int) (l >>> constants[14]));
        for (int i = constants[3]; i < constants[13]; i++) {
            arrayOfByte[i] =
                    ((byte) (int) (l << i * constants[13] >>> constants[14]));
            if (StringDecoder7.C("", (byte) 79, 67).length()
                    >= StringDecoder7.A("", (byte) 79, 65).length()) {
                return;
            }
        }
        localCipher.init(constants[15],
                localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[constants[13]]));
        // Each case writes the same low slots, so any case that runs later overwrites what an
        // earlier case stored; the entries left at the end come from the last case executed.
        for (int j = constants[0]; j < constants[3]; j++) {
            switch (j) {
                case 0: {
                    encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 79, 70);
                    encryptedStrings[constants[3]] = StringDecoder7.E("", (byte) 79, 69);
                    encryptedStrings[constants[15]] = StringDecoder7.C("", (byte) 79, 67);
                    break;
                }
                case 1: {
                    encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 79, 66);
                    encryptedStrings[constants[3]] = StringDecoder7.B("", (byte) 79, 66);
                    encryptedStrings[constants[15]] = StringDecoder7.A("", (byte) 79, 65);
                    break;
                }
                case 2: {
                    encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 79, 65);
                    break;
                }
                case 4:
                    encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 79, 65);
                    break;
                default:
                    break;
            }
        }
        if (StringDecoder7.B("", (byte) 79, 66).length()
                == StringDecoder7.A("", (byte) 79, 65).length()) {
            return;
        }
    }

    /**
     * The property is reduced to a numeric substring before Integer.parseInt, which throws
     * NumberFormatException if anything non-numeric remains.
     */
    public static int parseLevel() {
        String property = StringDecoder.getSystemProperty();
        // When the prefix matches, a fixed window between substringStartA and substringEndA is
        // taken; the property must be at least substringEndA characters long, or substring throws.
        if (property.startsWith(prefixString(seedMaskC & seedMaskA, prefixKeyLong))) {
            property = property.substring(substringStartA, substringEndA);
        } else {
            final String separatorString =
                    separatorString(seedMaskD & substringMaskC, separatorKeyLong);
            // Otherwise the text is cut at the first separator; if indexOf reports no match, the
            // whole property goes to parseInt unchanged.
            final int separatorIndex = property.indexOf(separatorString);
            if (separatorIndex != notFoundIndex) {
                property = property.substring(substringStartB, separatorIndex);
            }
        }
        return Integer.parseInt(property);
    }

    /**
     * Builds the sixteen-entry table that the static initializer and both crypto methods index
     * into; entries depend on string lengths as well as fixed arithmetic.
     */
    private static void initConstants() {
        constants = new int[16];
        constants[0] = (0x65 ^ 0x37) & ~(0x4f ^ 0x1d);
        constants[1] = -StringDecoder7.B("", (byte) 105, 66).length();
        constants[2] = 59 + 56 - 43 + 66;
        constants[3] = StringDecoder7.D("", (byte) 105, 68).length();
        constants[4] = 0x74 ^ 0x54;
        constants[5] = 0xe6 ^ 0xc2;
        constants[6] = -(-(~0x603 & 0x7e7f) & (~0x580 & 0x40007dfb));
        constants[7] = ((0x0f ^ 0x7c) + (0x42 + 0x5f - 0x78 + 0x68) -
                (0x68 + 0x2a - 0x41 + 0x3e)
                + (0xa4 ^ 0xc3));
        constants[8] = 0xc3 ^ 0xba;
        constants[9] = 0x15 ^ 0x61;
        constants[10] = ~0x21fb & 0x400021fb;
        constants[11] = -(~0x1002 & 0x55f7) & (~0x3803 & 0x00037df7);
        constants[12] = 0x39 ^ 0x29;
        constants[13] = (0x07 + 0x96 - 0xffffffe8 + 0x03 ^ 0xae + 0x2f - 0x79 + 0x4c);
        constants[14] = 0x5a ^ 0x62;
        constants[15] = StringDecoder7.C("", (byte) 105, 67).length();
    }

    /**
     * Finds a static method of StringDecoder by name and descriptor, adapts it with asType to the
     * requested site type, and wraps it in a MutableCallSite. Failures become a RuntimeException
     * whose message carries the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            return new MutableCallSite(paramLookup
                    .findStatic(StringDecoder.class, StringDecoder7.D("", (byte) 87, 68),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 87, 68),
                                    StringDecoder.class.getClassLoader())).asType(paramMethodType));
        } catch (Exception localException) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) + paramString +
                    StringDecoder7.F("", (byte) 87, 70) + paramMethodType.toString(), localException);
        }
    }

    /**
     * The first call links slot 0 through bootstrapHandle and createSite; later calls reuse the
     * cached site. A LinkageError raised while linking is cached too, so every later call rethrows
     * it rather than retrying.
     */
    private static String prefixString(int index, long key) {
        AtomicReferenceArray cells = CallSiteCache.cells;
        CallSiteCache cached = (CallSiteCache) cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0,
                        CallSiteCache.createSite(bootstrapHandle(),
                                MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call shape to match stringSiteType exactly, which is (int,
            // long) returning String; the String cast is part of that shape.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1. A reflective failure is converted to the
     * matching LinkageError and cached, so the lookup is attempted only until one entry is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectionError) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(reflectionError));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Lookup, name and type, returning Object, is the parameter shape createSite passes to the
     * bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and caching as prefixString, but the site lives in slot 2, so the two strings
     * are resolved through independent call sites.
     */
    private static String separatorString(int index, long key) {
        AtomicReferenceArray cells = CallSiteCache.cells;
        CallSiteCache cached = (CallSiteCache) cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2,
                        CallSiteCache.createSite(bootstrapHandle(),
                                MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError that prevented linking, and it is
     * written at most once per slot.
     */
    private static final class CallSiteCache {
        final static AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object paramObject, LinkageError paramLinkageError) {
            value = paramObject;
            error = paramLinkageError;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method then returns whatever the
         * slot holds. If two threads both find slot 1 empty, the first CAS wins, the second fails,
         * and both return the winner's entry.
         */
        static CallSiteCache keep(int paramInt, Object paramObject, LinkageError paramLinkageError) {
            cells.compareAndSet(paramInt, null, new CallSiteCache(paramObject, paramLinkageError));
            return cells.get(paramInt);
        }

        /**
         * Replays a cached linking failure on every access rather than handing back a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with its arguments and requires a CallSite whose target type equals
         * the requested type, passed as the third argument. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object createSite(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                Object localObject = paramMethodHandle.invokeWithArguments(paramVarArgs);
                if (!(localObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite localCallSite = (CallSite) localObject;
                if (!localCallSite.getTarget().type().equals(paramVarArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return localObject;
            } catch (Error localError) {
                throw localError;
            } catch (Throwable localThrowable) {
                throw new BootstrapMethodError(localThrowable);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * parameters. It invokes the handle, then passes the result through an identity handle of
         * the class given as the third argument, which casts the result to that class.
         */
        static Object createConstant(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                if ((paramMethodHandle.type().parameterCount() < 2) ||
                        (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                Object localObject = paramVarArgs[2];
                MethodHandle localMethodHandle = MethodHandles.identity((Class) localObject);
                Object result = paramMethodHandle.invokeWithArguments(paramVarArgs);
                return localMethodHandle.invoke(result);
            } catch (Error localError) {
                throw localError;
            } catch (Throwable localThrowable) {
                throw new BootstrapMethodError(localThrowable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError. For example, NoSuchMethodException("x") yields
         * NoSuchMethodError("x") with the exception as its cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException paramReflectiveOperationException) {
            if (paramReflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) paramReflectiveOperationException.getCause();
            }
            LinkageError localLinkageError =
                    new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
            if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
                localLinkageError = new IllegalAccessError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
                localLinkageError = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
                localLinkageError = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
            }
            localLinkageError.initCause
                    (paramReflectiveOperationException.getCause() == null ? paramReflectiveOperationException : paramReflectiveOperationException.getCause());
            return localLinkageError;
        }

        /**
         * The unchecked generic cast lets checked throwables escape without wrapping; the declared
         * return type lets callers write throw rethrow(t), yet the method never returns.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
            throw ((T) paramThrowable);
        }
    }
}
