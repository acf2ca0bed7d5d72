/*
 * Decides whether a player UUID belongs to a Geyser connection, and reports online status from a
 * static flag. matchesUuid asks the Geyser API for a connection and answers with the low bit of
 * one of two static int results. If that throws, it logs a message string and returns the fallback
 * flag. Message strings come from encodedStrings, which the static initializer fills once, and
 * method a decrypts them on first use and caches the plaintext in staticStrings by index.
 * CallSiteCache keeps the bootstrap handle and two linked call sites in three atomic slots that
 * all callers share.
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class BedrockAuthHelper implements UuidMatcher {
    /**
     * Written by initEncodedStrings before the DES key is derived from it.
     */
    private static long seed;
    private static int onlineFlag;
    /**
     * matchesUuid reads only bit 0 of this value and of javaResult.
     */
    private static int geyserResult = (16 >>> 132 | 16 << ~132 + 1) & ~0;
    private static int javaResult = (0 >>> 25 | 0 << ~25 + 1) & ~0;
    /**
     * Masked with indexMask to choose the string that decryptSiteA returns for the warning log;
     * warnKey is passed along with it.
     */
    private static int warnIndex;
    private static int indexMask;
    private static long warnKey;
    /**
     * errorIndex and errorKey choose the message that decryptSiteB returns for the error log.
     */
    private static int errorIndex;
    private static long errorKey;
    /**
     * matchesUuid returns true from its catch block only when this is nonzero.
     */
    private static int fallbackResult;
    /**
     * Sizes staticStrings; encodedCount sizes encodedStrings, and any index given to method a must
     * be within both.
     */
    private static int cacheSize;
    private static int encodedCount;
    /**
     * Plaintext cache: a null entry means that index has not been decrypted yet.
     */
    private static String[] staticStrings;
    private static String[] encodedStrings;

    // The bit arithmetic below only yields small constants; the arrays must exist before the strings are loaded.
    static {
        warnIndex = Integer.reverse(0);
        indexMask = Integer.reverse(-1);
        warnKey = Long.reverse(6920811423021222340L);
        errorIndex = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
        errorKey = Long.reverse(6920811423021222340L);
        fallbackResult = Integer.reverse(0);
        onlineFlag = Integer.reverse(0);
        cacheSize = Integer.reverse(1073741824);
        encodedCount = (8388608 >>> 214 | 8388608 << ~214 + 1) & ~0;
        staticStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }


    /**
     * onlineFlag is assigned only in the static initializer, so the answer is fixed once the class
     * loads.
     */
    @Override
    public boolean isOnline() {
        return onlineFlag != 0;
    }

    /**
     * Has the (Lookup, String, MethodType) shape of a bootstrap method: it finds the static method
     * a, adapts it to the requested type t with asType, and wraps it in a MutableCallSite. A
     * lookup failure is rethrown as a RuntimeException whose message includes m and t.
     */
    private static Object createCallSite(MethodHandles.Lookup l, String m, MethodType t) {
        try {
            MethodHandle mh = l.findStatic(BedrockAuthHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 63, 66), BedrockAuthHelper.class.getClassLoader()));
            return new MutableCallSite(mh.asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69) + m + StringDecoder7.B("", (byte) 63, 66) + t.toString(), e);
        }
    }

    /**
     * Derives an 8-byte DES key from seed XOR a constant, sets up a decrypting cipher with a zero
     * IV, then stores base strings into encodedStrings through a switch on the loop counter.
     */
    private static void initEncodedStrings() {
        seed = 2563292953734139966L;
        long decryptionKey = seed;
        decryptionKey ^= 0x464e6de7626b714L;
        int index = 1;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Big-endian split: byte i is the key shifted left 8*i bits and then down 56. For
            // example, a key of 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((decryptionKey << (i * 8)) >>> 56);
            }

            KeySpec keySpec = new DESKeySpec(keyData);
            SecretKey key = keyFactory.generateSecret(keySpec);
            // Eight zero bytes, one DES block, so the IV is fixed.
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, algorithmParameterSpec);

            // index is 1, so only i = 0 runs and the case 0 values are the ones stored.
            for (int i = 0; i < index; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 55, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 55, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings({"CatchMayIgnoreException", "TryWithIdenticalCatches"})
    @Override
    public boolean matchesUuid(UUID uuid) {
        try {
            // A null uuid skips the Geyser lookup and takes the javaResult branch.
            if (uuid != null && Geyser.api().connectionByUuid(uuid) != null) {
                return (geyserResult & 1) != 0;
            } else {
                return (javaResult & 1) != 0;
            }
        } catch (Throwable t) {
            // A ClassNotFoundException cause gets only a warning with the message. Every other
            // throwable is logged in full as an error.
            if (t.getCause() instanceof ClassNotFoundException) {
                String prefix = decryptSiteA(warnIndex & indexMask, BedrockAuthHelper.warnKey);
                ErrorLogger.warn(prefix, t.getMessage());
            } else {
                ErrorLogger.error(decryptSiteB(errorIndex, errorKey), t);
            }

            return fallbackResult != 0;
        }
    }

    // Resolved by name ("a") from createCallSite.
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key goes through two XORs before it is split into bytes, so the value
        // passed in is not the DES key itself.
        key ^= 0x38L;
        key ^= 0x464e6de7626b714L;

        // Decrypts only on the first request for an index. Two threads asking at once may both
        // decrypt, but they write the same plaintext.
        if (staticStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 65, 67));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            try {
                // Mode 2 is Cipher.DECRYPT_MODE. The stored text is Base64-decoded, decrypted, and
                // read as UTF-8.
                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
                staticStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
        }

        return staticStrings[stringIndex];
    }

    @SuppressWarnings({"SameParameterValue", "unchecked"})
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 holds this method's call site. The first call builds it through the bootstrap handle
     * with type (int, long) String. A link failure is cached as an error, so every later call
     * rethrows that same error.
     */
    private static String decryptSiteA(int site, long variant) {
        BedrockAuthHelper.CallSiteCache cache = BedrockAuthHelper.CallSiteCache.cells.get(0x00);
        if(cache == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object callsite = BedrockAuthHelper.CallSiteCache.site(bsm, MethodHandles.lookup(), "", decryptType());
                cache = BedrockAuthHelper.CallSiteCache.keep(0x00, callsite, null);
            } catch (LinkageError error) {
                cache = BedrockAuthHelper.CallSiteCache.keep(0x00, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which is why there is a
            // String cast and there are no boxed arguments.
            return (String) ((CallSite) (cache.get())).getTarget().invokeExact(site, variant);
        } catch (Throwable throwable) {
            throw BedrockAuthHelper.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle found by lookup. A ReflectiveOperationException is turned into a
     * LinkageError by failure before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        BedrockAuthHelper.CallSiteCache cache = BedrockAuthHelper.CallSiteCache.cells.get(0x01);
        if (cache == null) {
            try {
                final MethodHandle source = MethodHandles.lookup().findStatic(BedrockAuthHelper.class, "", bootstrapType());
                cache = BedrockAuthHelper.CallSiteCache.keep(0x01, source, null);
            } catch (ReflectiveOperationException e) {
                cache = BedrockAuthHelper.CallSiteCache.keep(0x01, null, BedrockAuthHelper.CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = BedrockAuthHelper.CallSiteCache.keep(0x01, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same steps as decryptSiteA, but it uses slot 2, so the two methods link and cache separate
     * call sites.
     */
    private static String decryptSiteB(int site, long variant) {
        BedrockAuthHelper.CallSiteCache cache = BedrockAuthHelper.CallSiteCache.cells.get(0x02);
        if(cache == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object callsite = BedrockAuthHelper.CallSiteCache.site(bsm, MethodHandles.lookup(), "", decryptType());
                cache = BedrockAuthHelper.CallSiteCache.keep(0x02, callsite, null);
            } catch (LinkageError error) {
                cache = BedrockAuthHelper.CallSiteCache.keep(0x02, null, error);
            }
        }
        try {
            return (String) ((CallSite) (cache.get())).getTarget().invokeExact(site, variant);
        } catch (Throwable throwable) {
            throw BedrockAuthHelper.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Each instance holds either a value or a LinkageError, and get returns the value or throws
     * the error.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<BedrockAuthHelper.CallSiteCache> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a result. Returning the stored cell means
         * threads that race share one result.
         */
        static BedrockAuthHelper.CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new BedrockAuthHelper.CallSiteCache(value,error));
            return cells.get(slot);
        }

        Object get() {
            if(error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2]. Errors pass through unchanged, and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                final Object cs = bsm.invokeWithArguments(args);
                if(cs instanceof CallSite) {
                    if(((CallSite) cs).getTarget().type().equals(args[2])) {
                        return cs;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * The handle must take at least two parameters with Lookup first. The bootstrap result is
         * then passed through an identity handle typed by the class in args[2].
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if(bsm.type().parameterCount() < 2 || bsm.type().parameterType(0x00) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)args[0x02]).invoke(bsm.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError and keeps the cause. For
         * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException inner) {
            if(inner.getCause() instanceof LinkageError) {
                return (LinkageError)inner.getCause();
            } else {
                LinkageError outer = new IncompatibleClassChangeError(inner.getMessage());
                if(inner instanceof IllegalAccessException) {
                    outer = new IllegalAccessError(inner.getMessage());
                }
                if(inner instanceof NoSuchMethodException) {
                    outer = new NoSuchMethodError(inner.getMessage());
                }
                if(inner instanceof NoSuchFieldException) {
                    outer = new NoSuchFieldError(inner.getMessage());
                }

                outer.initCause(inner.getCause() == null ? inner : inner.getCause());
                return outer;
            }
        }

        /**
         * Uses the same erased-cast trick as sneakyThrow to rethrow any throwable unchecked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T)err;
        }
    }
}
