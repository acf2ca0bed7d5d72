/*
 * Pairs a listener type with an encrypted-string scope and also holds a one-slot table of
 * ciphertext that is decrypted on first use and then kept. The static block sizes both string
 * arrays and then calls initialize, which fills the ciphertext slot. resolveAll maps each resolver
 * to its cache for a player; when given no resolvers, it builds its error message through
 * decryptSite. decryptSite links a call site once by calling bootstrap through a method handle,
 * and that site targets a, which derives a DES key from the nonce and decrypts. Linkage keeps each
 * one-time lookup outcome in a shared atomic array, so a stored failure is rethrown on later calls
 * rather than retried.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringCache {
    private final ListenerType owner;
    private final EncryptedString scope;

    public EncryptedStringCache(ListenerType owner, EncryptedString scope) {
        this.owner = owner;
        this.scope = scope;
    }

    public ListenerType getOwner() {
        return owner;
    }

    public EncryptedString getScope() {
        return scope;
    }

    /**
     * initialize XORs this with the same constant that a uses, so both key derivations share one
     * mask.
     */
    private static final long key = 8736418890700774946L;
    private static final int startIndex = 0;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;
    static {
        // Integer.reverse(0x80000000) moves the top bit to bit 0, giving 1, so there is a single
        // cached plaintext slot.
        decryptedStrings = new String[Integer.reverse(0x80000000)];
        // Shift distances are taken mod 32, so this is 0x20000 >>> 17 | 0x20000 << 15, which is 1
        // | 0 = 1 and matches the plaintext table.
        encryptedStrings = new String[0x00020000 >>> 145 | 0x00020000 << -145];
        // This must follow both allocations, because initialize writes encryptedStrings[0].
        initialize();
    }

    /**
     * Reversing all-one bits gives -1, a mask that keeps every bit.
     */
    private static final int bitMaskB = Integer.reverse(-1);
    /**
     * Rotating 0 stays 0, so bitMaskA & bitMaskB is 0 and selects slot 0.
     */
    private static final int bitMaskA = (0 >>> 148 | 0 << -148) & ~0;

    /**
     * Resolves each listener for the given player.
     */
    public static EncryptedStringCache[] resolveAll(LoginPlayer player, ListenerType... resolvers) {
        // An empty varargs call is rejected, and its message is the decrypted slot 0 with seed as
        // the nonce.
        if (resolvers.length == 0) {
            throw new IllegalArgumentException(decryptSite(bitMaskA & bitMaskB, seed));
        }

        EncryptedStringCache[] caches = new EncryptedStringCache[resolvers.length];
        // startIndex is 0, so every resolver is visited in order and the result lines up index for
        // index.
        for (int i = startIndex; i < caches.length; i++) {
            caches[i] = resolvers[i].resolve(player);
        }
        return caches;
    }

    /**
     * This is passed to a as the nonce, which a mixes into the key.
     */
    private static long seed = Long.reverse(8969724263003045022L);

    // Looked up by name from the bootstrap method, so the name must stay "a".
    private static String a(int index, long nonce)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The nonce is XORed with 0x1c and the shared mask, so only the matching seed yields the
        // key.
        long k = nonce ^ 0x1cL ^ 0x8f1d29cdff47e0e9L;

        // A null slot means not yet decrypted; after one success, later calls return the stored
        // string without touching the cipher.
        String decrypted = decryptedStrings[index];
        if (decrypted == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become unchecked, so they reach callers through
                // decryptSite as a RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 67, 69));
            }

            // Splits k big-endian, with the highest byte first: k = 0x0102030405060708 gives bytes
            // 1 through 8 in order, since k << 8 >>> 56 isolates the second-highest byte.
            byte[] eKeyMaterial = new byte[8];
            eKeyMaterial[0] = (byte) (k >>> 56);
            eKeyMaterial[1] = (byte) (k << 8 >>> 56);
            eKeyMaterial[2] = (byte) (k << 16 >>> 56);
            eKeyMaterial[3] = (byte) (k << 24 >>> 56);
            eKeyMaterial[4] = (byte) (k << 32 >>> 56);
            eKeyMaterial[5] = (byte) (k << 40 >>> 56);
            eKeyMaterial[6] = (byte) (k << 48 >>> 56);
            eKeyMaterial[7] = (byte) (k << 56 >>> 56);
            // An 8-byte zero IV matches the DES block size; DESKeySpec reads the eight key bytes
            // built above.
            cipher.init(Cipher.DECRYPT_MODE,skf.generateSecret(new DESKeySpec(eKeyMaterial)),new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, reads it as UTF-8, and writes the
            // result to the cache and the local in one assignment.
            decrypted = decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decrypted;
    }

    /**
     * asType adapts the found handle to the requested invocation type, so decryptSite's
     * invokeExact with (int, long) returning String matches the site's target.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType invocationType)
            {
        MutableCallSite callSite;
        try {
            callSite = new MutableCallSite(
                    lookup.findStatic(
                            EncryptedStringCache.class,
                            new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 38, 66), EncryptedStringCache.class.getClassLoader())
                    ).asType(invocationType)
            );
        } catch (Exception e) {
            // The message carries the site name and type, with the lookup failure as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 38, 69) + name + StringDecoder7.E("", (byte) 38, 69) + invocationType.toString(), e);
        }
        return callSite;
    }

    /**
     * Uses the same byte layout as a, but the key comes from the static key instead of a nonce.
     */
    private static void initialize() {
        try {
            long nonce = key ^ 0x8f1d29cdff47e0e9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] eKeyMaterial = new byte[8];
            eKeyMaterial[0] = (byte) (nonce >>> 56);
            eKeyMaterial[1] = (byte) (nonce << 8 >>> 56);
            eKeyMaterial[2] = (byte) (nonce << 16 >>> 56);
            eKeyMaterial[3] = (byte) (nonce << 24 >>> 56);
            eKeyMaterial[4] = (byte) (nonce << 32 >>> 56);
            eKeyMaterial[5] = (byte) (nonce << 40 >>> 56);
            eKeyMaterial[6] = (byte) (nonce << 48 >>> 56);
            eKeyMaterial[7] = (byte) (nonce << 56 >>> 56);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(eKeyMaterial)),
                    new IvParameterSpec(new byte[8])
            );

            // The loop runs once with i = 0, so case 0 supplies the ciphertext for slot 0.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer undeclared, so class
            // initialization fails.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler allows rethrowing a
     * checked throwable, and the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site lazily through the bootstrap method, then invokes it.
    private static String decryptSite(int index, long nonce) {
        // Cell 0 holds the linked call site or the error from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site calls the bootstrap with the lookup, a name and siteType, and rejects a
                // target whose type differs from siteType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // This also catches the LinkageError that bootstrapHandle replays, so cell 0
                // stores it and later calls fail the same way.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static shape (int, long) returning String, which the
            // String cast and the argument types supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, nonce);
        } catch (Throwable thrown) {
            // Rethrows a's checked crypto exceptions unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, or the error from finding it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncryptedStringCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so they can be
                // stored and rethrown like linkage errors.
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
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        /**
         * Two cells: 0 for the call site and 1 for the bootstrap handle; null means the lookup has
         * not been tried.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins; re-reading the cell lets racing callers all use the same
            // stored outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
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
                // arguments[2] is the requested MethodType, so a bootstrap returning a site of
                // another shape is rejected.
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] converts the bootstrap result
                // to that type before it is returned.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, rather than wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks override it, so
            // NoSuchMethodException becomes NoSuchMethodError with the same message.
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
            // The cause is the original's cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
