/*
 * Holds what the login step knows about one connecting player (username, the received LoginStart
 * packet, optional owner, verifier and payload, and a settable session holder) and exposes it
 * through a Netty attribute key. The static initializer fills a one-slot table of encoded strings,
 * then resolves the attribute key name through cachedString, which links a call site once and
 * caches it (or its linkage error) in CachedCallSite. The per-index string helper decodes Base64
 * text with a key built from a long, and stores each result so later lookups skip the cipher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Context for a LoginStart packet received from a player.
 */
@Getter
@RequiredArgsConstructor
public class LoginStartContext {

    /**
     * May be null, so callers must check it before use.
     */
    @Nullable
    private final AuthMode owner;

    /**
     * The connecting player's username.
     */
    private final String username;

    /**
     * The only mutable field, so Lombok's required-args constructor does not take it and a new
     * context starts with it unset.
     */
    @Setter
    private SessionHolder state;

    private final Object attachment;

    /**
     * The {@link WrapperLoginClientLoginStart LoginStart} packet that was received for the connecting client.
     */
    private final WrapperLoginClientLoginStart loginStart;

    /**
     * May be null.
     */
    @Nullable
    private final SignatureVerifier extra;

    /**
     * May be null; withPayload is the way to get a context with a different payload.
     */
    @Nullable
    private final byte[] payload;

    // Cache of decrypted strings, filled lazily from encryptedStrings
    private static String[] decryptedStrings;
    /**
     * Both tables are sized from their counts in the static block, so they must be allocated
     * before loadEncryptedStrings writes slot 0.
     */
    private static String[] encryptedStrings;
    private static int stringIndex;
    /**
     * Integer.reverse moves the single set bit of MIN_VALUE from bit 31 to bit 0, so each count is
     * 1.
     */
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static long stringKey;
    private static long keySeed;

    /**
     * Used as the Netty channel attribute under which a context is stored.
     */
    public static final AttributeKey<LoginStartContext> CONTEXT_KEY;

    static {
        // Each term shifts zero, so stringIndex is 0, the only valid slot.
        stringIndex = (0 >>> 23 | 0 << ~23 + 1) & ~0;
        stringKey = Long.reverse(-3960729656012324372L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after the arrays exist and before cachedString, which reads slot 0.
        loadEncryptedStrings();
        CONTEXT_KEY = AttributeKeys.attributeKey(cachedString(stringIndex, stringKey));
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it to the requested type
     * and wraps it in a MutableCallSite; any failure becomes a RuntimeException that carries the
     * requested name and type.
     */
    private static Object createCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginStartContext.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 48, 70),
                            LoginStartContext.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 48, 67) + name
                    + StringDecoder7.F("", (byte) 48, 70) + type.toString(), e);
        }
    }

    /**
     * Copies every final field but the payload; state is not carried over, so the new context
     * starts with it null.
     */
    public LoginStartContext withPayload(byte[] payload) {
        return new LoginStartContext(owner, username, attachment, loginStart, extra, payload);
    }

    // Decrypts the string at the given index with a DES key derived from the given value; looked up by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two constants before use, so the caller's long is not the raw key.
        long derivedKey = key ^ 0x2cL ^ 0x2a1e782e97be06aaL;
        // Each index is decoded once; a non-null slot is returned straight from the cache.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 43, 70));
            }
            // Splits the long into 8 big-endian bytes: 0x0102030405060708 gives {1, 2, 3, 4, 5, 6,
            // 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        // Decoded text is UTF-8, and the same String instance is returned on every later call.
        return decryptedStrings[index];
    }

    /**
     * Prepares a cipher from keySeed and fills the encoded string table; failures, checked or not,
     * propagate out of the static initializer.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 4000287576464625855L;
            long key = keySeed ^ 0x2a1e782e97be06aaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop body runs only for i = 0.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked Throwable leave a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so the original throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links a call site of type (int, long) to String on first use and caches it in cell 0, then
     * invokes its target with the index and key.
     */
    private static String cachedString(int index, long key) {
        CachedCallSite linked = CachedCallSite.cells.get(0);
        if (linked == null) {
            try {
                linked = CachedCallSite.keep(0,
                        CachedCallSite.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CachedCallSite.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the cast to String and the (int, long) arguments to match
            // stringType exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CachedCallSite.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 the static bootstrap method with the (Lookup, String,
     * MethodType) to Object signature.
     */
    private static MethodHandle bootstrapHandle() {
        CachedCallSite linked = CachedCallSite.cells.get(1);
        if (linked == null) {
            try {
                linked = CachedCallSite.keep(1,
                        MethodHandles.lookup().findStatic(LoginStartContext.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CachedCallSite.keep(1, null, CachedCallSite.failure(error));
            } catch (LinkageError error) {
                linked = CachedCallSite.keep(1, null, error);
            }
        }

        // Throws the cached LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Holds one linked value or one linkage error per cell, shared by all callers.
     */
    private static final class CachedCallSite {

        /**
         * Cell 0 holds the string call site and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CachedCallSite> cells = new AtomicReferenceArray<>(2);
        final Object value;

        final LinkageError error;


        CachedCallSite(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first value stored, so racing threads all get the same entry
         * back.
         */
        static CachedCallSite keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CachedCallSite(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error, so a failed link fails again the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] must be the expected MethodType; the result is rejected unless it is a
         * CallSite whose target has that type.
         */
        static Object link(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {

                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters; arguments[2] is a Class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {

                    // identity on that Class casts the bootstrap result to the requested type.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause when there is one; otherwise maps the reflective exception
         * to the matching LinkageError subtype.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // Later checks override this default, so NoSuchMethodException becomes
                // NoSuchMethodError.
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

                // The cause is the original cause if present, else the exception itself.
                error.initCause(thrown.getCause() == null ?
                        thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used for failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
