/*
 * Holds a slot, label and value for a Netty channel attribute and publishes the AttributeKey used
 * to store it. The key's name is produced during class initialization. The static block sizes the
 * string tables and fills the encoded entry. Then sessionKey resolves through a cached call site
 * whose target is a(), which derives a DES key from a seed, decrypts the Base64 entry and caches
 * the text. CallSiteLinker keeps each linked handle, or its LinkageError, in a shared atomic array
 * so linking happens once.
 */
package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates getters for slot, label and value, and a constructor taking those three final
 * fields in declaration order; static fields are left out.
 */
@Getter
@RequiredArgsConstructor
public class SessionAttribute {
    /**
     * Plain-text cache with one slot per table index; null means the entry is not yet decrypted.
     */
    private static String[] strings;
    private static long seed;
    private static long mask = Long.reverse(7273266661894489414L);
    /**
     * Integer.reverse(0) is 0, and Integer.reverse(-2147483648) moves the sign bit to bit 0,
     * giving 1, so both tables hold one entry and the key lookup uses index 0.
     */
    private static int siteIndex = Integer.reverse(0), stringCount = Integer.reverse(-2147483648), encodedCount = Integer.reverse(-2147483648);
    /**
     * Base64 ciphertexts, filled by loadStrings and read by a().
     */
    private static String[] encodedStrings;
    private final int slot;
    private final String label;
    private final Object value;

    // Looked up by name from createCallSite; decrypts and caches one entry of the string table.
    private static String a(int index, long incomingSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key material is the caller's seed XORed with 17 and a fixed constant, so a different
        // seed gives a different key and decryption either throws or yields other text.
        long adjusted = incomingSeed ^ 17L ^ 0x686239345c1d24e0L;
        // Only the first call per index decrypts; later calls return the cached text.
        if (strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception
                // instead of the provider's checked one.
                throw new RuntimeException(StringDecoder7.B("", (byte) 69, 66));
            }
            // Splits the 64-bit value into eight big-endian bytes, byte i taken from bits 63-8i
            // down to 56-8i; for example, 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (adjusted >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (adjusted << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the eight bytes built above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return strings[index];
    }

    private static void loadStrings() {
        try {
            // Sets the shared seed, then derives a key from it with the same byte layout that a()
            // uses.
            seed = 7107128101895403319L;

            long key = seed ^ 0x686239345c1d24e0L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so case 0 is the branch that fills encodedStrings[0].
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 94, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    }
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable leaves unchanged through rethrow; thrown from the static initializer,
            // a non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    static {
        // Both arrays must exist before loadStrings and before the sessionKey initializer below,
        // which runs after this block because static initializers execute in textual order.
        strings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    /**
     * Declaring throws T with an unchecked cast lets a checked Throwable escape without a throws
     * clause; the RuntimeException return type lets callers write throw rethrow(...) so the
     * compiler sees the path end.
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrow(java.lang.Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves to a(0, mask) through invokeSite, decrypting entry 0 with the reversed mask as
     * seed.
     */
    public static final AttributeKey<SessionAttribute> sessionKey = AttributeKeys.attributeKey(invokeSite(siteIndex, mask));

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, or the error from finding it, so the lookup happens
        // once.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SessionAttribute.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError and are stored, so every
                // later call rethrows that error instead of retrying.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Matches createCallSite's signature: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Bootstrap that links the call site to the string lookup method a(int, long).
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type so that invokeExact in
            // invokeSite matches exactly.
            return new MutableCallSite(lookup.findStatic(SessionAttribute.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 50, 69), SessionAttribute.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // A lookup failure is reported with the requested name and type, keeping the original
            // cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + name + StringDecoder7.E("", (byte) 50, 69) + type.toString(), exception);
        }
    }

    private static String invokeSite(int index, long incomingSeed) {
        // Cell 0 caches the linked CallSite, built on first use from the bootstrap handle and
        // invokeSiteType.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types int, long and a String result to match the
            // target, which invokeSiteType and asType ensure.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, incomingSeed);
        } catch (Throwable failure) {
            // pass rethrows the target's throwable unchanged, including checked decryption
            // exceptions.
            throw CallSiteLinker.pass(failure);
        }
    }

    private static MethodType invokeSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinker {
        /**
         * Index 0 holds the call site, index 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        /**
         * Set on success; error is set instead on failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only the first stored linker is kept; a thread losing the race gets the winner's
            // linker, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and type passed to the bootstrap method.
                Object created = bootstrap.invokeWithArguments(arguments);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) created;
                // Rejects a site whose target type differs from the requested MethodType in
                // arguments[2].
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                // Non-Error failures are wrapped as BootstrapMethodError; Errors pass through
                // unchanged.
                BootstrapMethodError error = new BootstrapMethodError(failure);
                throw error;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first.
                boolean valid = bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class;
                if (!valid) {
                    throw new BootstrapMethodError();
                }
                Object created = bootstrap.invokeWithArguments(arguments);
                // identity on the requested class casts the bootstrap result to that type; a
                // mismatch throws ClassCastException, which the catch below wraps as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(created);
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                BootstrapMethodError error = new BootstrapMethodError(failure);
                throw error;
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A cause that is already a LinkageError is returned unchanged.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // Defaults to IncompatibleClassChangeError; specific reflective types map to their
            // Error counterparts, for example NoSuchMethodException becomes NoSuchMethodError.
            LinkageError mapped = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(failure.getMessage());
            }
            // Chains the underlying cause, or the exception itself when it has none.
            mapped.initCause(failure.getCause() == null ? failure : failure.getCause());
            return mapped;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used to pass call-site failures through
         * invokeSite.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

}
