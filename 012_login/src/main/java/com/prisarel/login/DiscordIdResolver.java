/*
 * Looks up the Discord account ID linked to a player's UUID through DiscordSRV's account link
 * manager, and returns null when that lookup throws. On failure it logs an error whose message
 * text is produced at runtime. That text comes from a Base64, DES-decrypted entry of
 * encodedStrings, which method a computes and keeps in decodedCache. Calls reach a through a
 * method-handle call site: callSite asks bootstrapHandle for the bootstrap method, links the site
 * once, and stores it in the two-slot CachedCallSite cache. Any linkage failure is stored there
 * too.
 */
package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordIdResolver {

    /**
     * The pattern x >>> n | x << -n (written here as ~n + 1) is a 32-bit rotate right by n mod 32.
     * The result sizes decodedCache in the static block, so this field must be declared above that
     * block.
     */
    private static int cacheSize = 65536 >>> 176 | 65536 << ~176 + 1;
    /**
     * Long.reverse flips the bit order. callSite is passed keyLow ^ keyHigh, and a mixes that
     * value with further constants to build the DES key.
     */
    private static long keyHigh = Long.reverse(-5573721215599439656L);
    private static long keyLow = Long.reverse(-1008806316530991104L);
    /**
     * This uses the same rotate pattern as cacheSize, and & ~0 leaves the result unchanged. The
     * value fixes the length of encodedStrings, which shares its indexes with decodedCache.
     */
    private static int encodedCount = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
    /**
     * initEncodedStrings XORs this seed with a constant to get the long whose bytes form its DES
     * key.
     */
    private static long desSeed = 1948023217819247949L;
    private static String[] encodedStrings = new String[encodedCount];

    static {
        // decodedCache is declared further down with no initializer, so later static
        // initialization does not overwrite this array.
        decodedCache = new String[cacheSize];
        initEncodedStrings();
    }

    @Nullable
    public String getDiscordId2(UUID uuid) {
        String id;
        try {
            id = DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable e) {
            // A zero rotated stays zero, so siteIndex selects entry 0 and the Object array passed
            // as log arguments is empty.
            Logger2.error(callSite(siteIndex, keyLow ^ keyHigh), e, new Object[noArgCount]);
            id = null;
        }
        return id;
    }

    private static void initEncodedStrings() {
        try {
            long key = desSeed ^ 0xb79993fe3516194eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            // The key long is split big-endian: byte j holds bits 63-8j down to 56-8j. For
            // example, 0x0102030405060708 gives the bytes 01 through 08.
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));

            // The loop runs only with idx 0, so only the first case executes and fills
            // encodedStrings[0].
            for (int idx = 0; idx < 1; ++idx) {
                switch (idx) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets any checked exception leave the static initializer undeclared. Class
            // loading then fails with an ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants before its bytes become the DES key.
        // Callers must pass exactly the key that matches the stored text, or decryption fails with
        // BadPaddingException or produces wrong text.
        long l1 = key ^ 79L ^ 0xb79993fe3516194eL;
        // Each index is decrypted only on first use, and later calls return the cached string. The
        // check is not synchronized, so two threads may both decrypt the same entry, but each
        // computes the same value.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e1) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l1 >>> 56);

            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (l1 << j * 8 >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded first, then decrypted, then read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String callerClass, MethodType targetMethod) {
        try {
            // The static method found here is adapted with asType to the call site's requested
            // type. CachedCallSite.site then rejects the result unless the target's type equals
            // that requested type.
            return new MutableCallSite(caller.findStatic(DiscordIdResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 59, 65), DiscordIdResolver.class.getClassLoader())).asType(targetMethod));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + callerClass + StringDecoder7.E("", (byte) 59, 69) + targetMethod.toString(), e);
        }
    }

    /**
     * The unchecked cast to T throws the cause unchanged. The RuntimeException return type lets
     * callers write throw rethrow(x), so the compiler treats the call as ending the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static int siteIndex = (0 >>> 165 | 0 << -165) & ~0;
    private static int noArgCount = (0 >>> 237 | 0 << ~237 + 1) & ~0;
    private static String[] decodedCache;

    // Links the decryption call site once and invokes it.
    private static String callSite(int index, long key) {
        // Slot 0 holds the linked decryption call site, and slot 1 holds the bootstrap method
        // handle.
        CachedCallSite cachedCallSite = CachedCallSite.cache.get(0);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = CachedCallSite.intern(0, CachedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError throwable) {
                // The linkage error is cached, so every later call rethrows the same error from
                // get() instead of trying to link again.
                cachedCallSite = CachedCallSite.intern(0, null, throwable);
            }
        }

        try {
            // invokeExact needs the exact type (int, long)String, which is what decryptType
            // supplies when the site is linked.
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CachedCallSite.pass(cause);
        }
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, ptypes);
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodHandle bootstrapHandle() {
        CachedCallSite cachedCallSite = CachedCallSite.cache.get(1);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = CachedCallSite.intern(1, MethodHandles.lookup().findStatic(DiscordIdResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure turns the reflective exception into a LinkageError, so both failure
                // kinds are stored and rethrown the same way.
                cachedCallSite = CachedCallSite.intern(1, null, CachedCallSite.failure(e));
            } catch (LinkageError throwable) {
                cachedCallSite = CachedCallSite.intern(1, null, throwable);
            }
        }

        return (MethodHandle) cachedCallSite.get();
    }

    private static final class CachedCallSite {
        /**
         * Each slot is written at most once through intern.
         */
        static final AtomicReferenceArray<CachedCallSite> cache = new AtomicReferenceArray<>(2);
        final Object constant;
        final LinkageError throwable;

        CachedCallSite(Object constant, LinkageError throwable) {
            this.constant = constant;
            this.throwable = throwable;
        }

        static CachedCallSite intern(int index, Object nodec, LinkageError throwable) {
            // compareAndSet lets only the first writer win. A losing thread's value is discarded,
            // and every caller receives the stored entry, so a stored failure is permanent.
            cache.compareAndSet(index, null, new CachedCallSite(nodec, throwable));
            return cache.get(index);
        }

        Object get() {
            if (this.throwable != null) {
                throw this.throwable;
            } else {
                return this.constant;
            }
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                // parameters holds the lookup, the name and the MethodType in that order, which is
                // why index 2 is compared with the target type below.
                Object result = bootstrap.invokeWithArguments(parameters);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodHandle handle = ((CallSite) result).getTarget();
                if (!handle.type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parameters) {
            Object constant;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                constant = MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }

            return constant;
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // is. Otherwise the exception type picks the matching error, with
            // IncompatibleClassChangeError as the default.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // The new error's cause is the wrapped cause if there is one, or else the
                // reflective exception itself.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
