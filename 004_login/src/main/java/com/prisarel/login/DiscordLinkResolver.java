/*
 * Resolves the Discord account ID linked to a player's UUID through DiscordSRV's account link
 * manager and returns null when that lookup throws. On failure it logs through Logger2.c with a
 * message string from linkSite. linkSite links a call site once, using bootstrap, to the static
 * method a, then caches that site. Method a decrypts an entry of encryptedStrings with a key
 * derived from a seed and caches the plain text in decryptedStrings. The static initializer must
 * size both arrays and fill encryptedStrings before any of this runs.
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

public class DiscordLinkResolver {
    /**
     * Reversing the bits of 0 gives 0, so the site index starts at 0.
     */
    private static int siteIndex = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static int cacheCapacity;
    private static long keySeed;
    private static long siteSeed;
    private static int argCount;
    private static int stringCount;
    /**
     * Reversing all 32 one-bits gives -1 again, so siteIndex & allBits always equals siteIndex.
     */
    private static int allBits = Integer.reverse(-1);
    private static String[] decryptedStrings;

    /**
     * Writes into encryptedStrings, so it must run only after the static block has allocated that
     * array.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 3178966488632082416L;
            long key = keySeed ^ 0xcd0559618c5dc1d7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // DES key bytes taken from the seed, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, and >>> 56 then keeps the next
                // one. For example, i = 1 yields bits 55..48.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, so only case 0 executes and fills slot 0.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the original throwable escape unchanged, checked or not, because the
            // generic cast is erased.
            throw rethrow(thrown);
        }
    }

    // Looked up by the name "a" in bootstrap, so it keeps that name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is seed ^ 0x1f ^ the constant used in initEncryptedStrings. A caller's seed
        // therefore yields the same key bytes as keySeed only when it equals keySeed ^ 0x1f.
        long key = seed ^ 0x1fL ^ 0xcd0559618c5dc1d7L;
        // Each index is decrypted at most once. Later calls return the cached string without
        // touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Checked exceptions from the provider lookups are turned into an unchecked
                // RuntimeException here.
                throw new RuntimeException(StringDecoder7.E("", (byte) 18, 69));
            }

            // DES key bytes taken from the seed, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, then read as UTF-8. The index
            // must be valid in both arrays, whose sizes are cacheCapacity and stringCount.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Returns a MutableCallSite whose target is the static method named by the single byte 97.
     * asType adapts it to the requested type, so the type check in CallSiteLinkage.site passes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordLinkResolver.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 97, 68),
                            DiscordLinkResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup is wrapped with the requested name and type in the message, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 97, 67) + name
                    + StringDecoder7.D("", (byte) 97, 68) + type.toString(), e);
        }
    }

    /**
     * Cell 0 caches the linked call site. The first call links it through the bootstrap handle
     * with an empty name and the (int, long) -> String type. A LinkageError is cached as well, so
     * every later call rethrows that same error instead of relinking.
     */
    private static String linkSite(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long) String; the cast
            // sets that return type, and it matches siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle. Reflective failures are converted by failure, so
     * the cell always holds either a handle or a LinkageError.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(DiscordLinkResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    @Nullable
    public String findDiscordId(UUID uuid) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable e) {
            // argCount is 0, so the logger receives an empty argument array.
            Logger2.c(linkSite(siteIndex & allBits, siteSeed), e, new Object[argCount]);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        siteSeed = Long.reverse(-577424140501272524L);
        argCount = Integer.reverse(0);
        // Java masks int shift distances to five bits. 46 becomes 14, and ~46 + 1 = -46 becomes
        // 18. 16384 >>> 14 is 1, while 16384 << 18 is 2^32, which overflows to 0. So cacheCapacity
        // is 1.
        cacheCapacity = 16384 >>> 46 | 16384 << ~46 + 1;
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1. Both arrays therefore hold
        // a single slot, and only index 0 is valid.
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheCapacity];
        encryptedStrings = new String[stringCount];
        // Runs last because it writes into the arrays created just above.
        initEncryptedStrings();
    }

    /**
     * Holds the outcome of one linking step: either a value or the LinkageError that step
     * produced, never replaced once stored.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 0 holds the call site and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored outcome. Threads that race here all read
            // back the winner's entry.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Checks that the bootstrap result is a CallSite whose target type equals arguments[2],
         * the requested type. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passes the bootstrap result through an identity handle for the class in
                    // arguments[2], which casts it to that type.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. The checks run in order and
         * the last match wins, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause becomes the exception's own cause if it has one; otherwise it is the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
