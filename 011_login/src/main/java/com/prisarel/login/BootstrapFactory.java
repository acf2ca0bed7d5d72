/*
 * Holds a pair of resolved login objects and offers a static resolveAll that turns each
 * AuthAction2 into one of them for a connection. The messages the class uses are not kept as
 * literals. A static initializer fills an array of Base64 ciphertexts, and a() decrypts one entry
 * with a DES key built from a long, then caches the plain text. Calls to a() go through a linking
 * path modelled on invokedynamic: callSite() gets a bootstrap handle, runs bootstrap() to obtain a
 * MutableCallSite targeting a(), and invokes it with an index and a key. CallSiteLinker keeps the
 * handle and the call site, or their linkage failures, in a shared two-slot cache.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates getters for the two instance fields and a constructor that takes them in
 * declaration order; static fields are left out of both.
 */
@Getter
@RequiredArgsConstructor
public class BootstrapFactory {

    /**
     * Index passed by resolveAll to callSite for its empty-input message; the key passed with it
     * is hashSeed XOR saltMask.
     */
    private static int messageIndex;
    private static final int stringCount;
    private static final int encodedCount;
    /**
     * Plain text for each index, filled lazily by a(); a null slot means that entry has not been
     * decrypted yet.
     */
    private static final String[] decryptedCache;
    private static final int offset;
    private static final long hashSeed;
    private static long saltMask;
    private static long cipherSeed;
    /**
     * Base64 ciphertexts read by a(); index i here and index i in decryptedCache refer to the same
     * message.
     */
    private static final String[] encodedStrings;

    static {
        messageIndex = Integer.reverse(0);
        hashSeed = Long.reverse(432345564227567616L);
        offset = Integer.reverse(0);
        stringCount = 4194304 >>> 118 | 4194304 << ~118 + 1;
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[4194304 >>> 118 | 4194304 << ~118 + 1];
        saltMask = Long.reverse(357652683535300411L);
        encodedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];
        // initialize() must run last because it writes into encodedStrings, which has to be
        // allocated first.
        initialize();
    }

    /**
     * The AuthAction2 this instance was built from; it and table are set only by the generated
     * constructor.
     */
    private final AuthAction2 source;
    private final Message2 table;

    private static void initialize() {
        try {
            // Builds a DES key from a seed in the same way a() does and puts a cipher into decrypt
            // mode, then stores the Base64 ciphertext.
            cipherSeed = -2527530112241012960L;

            final long seed = cipherSeed ^ 0x2CBE981833B49706L;
            final Cipher cipher = Cipher.getInstance(
                    new String(
                            new byte[0],
                            StandardCharsets.UTF_8
                    )
            );
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(
                            new byte[0],
                            StandardCharsets.UTF_8
                    )
            );
            final byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: shifting left by i*8 and then unsigned
            // right by 56 isolates byte i, so 0x0102030405060708 gives the bytes 01, 02 and so on
            // up to 08.
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            final KeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKey, ivSpec);

            // With count at 1, the body runs once with index 0 and fills encodedStrings[0].
            for (int count = 1, index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow lets any failure, checked or not, leave the initializer without being
            // wrapped; the JVM then reports it as an ExceptionInInitializerError for this class.
            throw rethrow(t);
        }
    }

    // Looked up by name from bootstrap()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key the caller passes is XORed with two constants before it becomes the DES key.
        key ^= 0x60L;
        key ^= 0x2CBE981833B49706L;
        // Each index is decrypted once; later calls return the cached string.
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing cipher or key-factory provider is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 69, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            final KeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a static method of this class whose type is parsed from a decoded
            // descriptor, adapts it with asType to the type the caller asked for, and wraps it in
            // a MutableCallSite; CallSiteLinker.site then checks the resulting type.
            return new MutableCallSite(caller.findStatic(BootstrapFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 108, 65), BootstrapFactory.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66) + name + StringDecoder7.F("", (byte) 108, 70) + type.toString(), ex);
        }
    }

    public static BootstrapFactory[] resolveAll(PlayerConnection connection, AuthAction2... authActions) {
        if (authActions.length == 0) {
            // An empty argument list is rejected, with the message produced through callSite.
            throw new IllegalArgumentException(callSite(messageIndex, hashSeed ^ saltMask));
        } else {
            final BootstrapFactory[] resolved = new BootstrapFactory[authActions.length];

            // Each action is resolved on its own against the same connection, and the result array
            // keeps the order of authActions.
            for (int i = offset; i < resolved.length; i++) {
                resolved[i] = authActions[i].resolve(connection);
            }

            return resolved;
        }
    }

    /**
     * Generic erasure lets a checked Throwable be thrown without being declared; the
     * RuntimeException return type exists only so callers can write throw rethrow(t) and end the
     * branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        throw (T) t;
    }

    /**
     * Slot 0 holds the linked call site: the first call links it, and later calls reuse it or
     * rethrow the cached LinkageError.
     */
    private static String callSite(int i, long k) {
        CallSiteLinker st = CallSiteLinker.CACHE.get(0);
        if (st == null) {
            try {
                st = CallSiteLinker.keep(0, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError le) {
                st = CallSiteLinker.keep(0, null, le);
            }

        }

        try {
            // invokeExact needs the exact (int, long)String signature; callSiteType() fixes that
            // signature and the cast to String completes it.
            return (String) ((CallSite) st.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle. A reflective failure is converted to the matching
     * LinkageError before it is cached, so every later call rethrows that error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker st = CallSiteLinker.CACHE.get(1);
        if (st == null) {
            try {
                st = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(BootstrapFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                st = CallSiteLinker.keep(1, null, CallSiteLinker.failure(re));
            } catch (LinkageError le) {
                st = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) st.get();
    }

    /**
     * Matches the (Lookup, String, MethodType)Object signature of bootstrap().
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType callSiteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Stores either a resolved value or the LinkageError hit while resolving it, one entry per
     * slot in CACHE.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> CACHE = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a slot. A thread that loses the
            // race gets the winner's entry back, so all callers see the same call site or error.
            CACHE.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CACHE.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every get, so linking is never retried.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object obj = bootstrap.invokeWithArguments(args);
                if (!(obj instanceof CallSite))
                    throw (new ClassCastException());
                // args[2] is the MethodType that was requested; a call site whose target has any
                // other type is rejected.
                if (!((CallSite) obj).getTarget().type().equals(args[2]))
                    throw (new WrongMethodTypeException());
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only handles that take at least two parameters with a Lookup first. It
                // then passes the bootstrap result through an identity handle for the class in
                // args[2], which converts the result to that type.
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw (new BootstrapMethodError());
                return MethodHandles.identity((Class) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException re) {
            // A LinkageError cause is returned as it is. Otherwise the later checks overwrite le,
            // so the most specific match wins, with IncompatibleClassChangeError as the fallback.
            if (re.getCause() instanceof LinkageError)
                return (LinkageError) re.getCause();
            LinkageError le = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException)
                le = new IllegalAccessError(re.getMessage());
            if (re instanceof NoSuchMethodException)
                le = new NoSuchMethodError(re.getMessage());
            if (re instanceof NoSuchFieldException)
                le = new NoSuchFieldError(re.getMessage());
            // Chains the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            le.initCause((re.getCause() != null) ? re.getCause() : re);
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
