/*
 * Loads one line from a resource found through the parent of this class's loader and parses it
 * into a ProviderType, or returns null when the resource is absent. The resource name is a Base64
 * string decrypted with a DESKeySpec key. loadResource calls resourceNameFor, which links a
 * MutableCallSite once through bootstrapCallSite and then invokes method a with an index and a
 * key. Method a derives the key, decrypts, and caches the text in decryptedCache. The static
 * initializer must run first, because it sizes both arrays and fills encryptedStrings.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceStringDecoder {
    /**
     * 0 >>> 201 and 0 << anything are both 0, so this is 0, the slot of the only encrypted string.
     */
    private static int stringIndex = (0 >>> 201 | 0 << ~201 + 1) & ~0;
    private static int cacheSize;
    private static int closeIndex;
    private static int fallbackIndex;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int readerIndex;
    private static int decoderIndex;
    /**
     * Passed as the key argument of a, which XORs it with two constants to form the decryption
     * key.
     */
    private static long resourceKey = Long.reverse(8559150964841739490L);
    private static long cipherKey;
    private static int encryptedCount;
    private static int streamIndex;

    static {
        // These index fields all evaluate to 0; loadResource uses them with single-element lists,
        // where 0 is the only valid position.
        readerIndex = Integer.reverse(0);
        streamIndex = Integer.reverse(0);
        decoderIndex = 0 >>> 45 | 0 << -45;
        fallbackIndex = 0 >>> 11 | 0 << -11;
        closeIndex = Integer.reverse(0);
        // ~0 + 1 is -1 + 1 = 0, so this is 1 | (1 << 0) = 1: the cache has one slot.
        cacheSize = 1 >>> 0 | 1 << ~0 + 1;
        // Reversing the bits of Integer.MIN_VALUE moves the top bit to the bottom, giving 1 slot
        // for encrypted strings.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must follow both allocations, since initStrings writes into encryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = 5129224364283925273L;
            long key = cipherKey ^ 0xdcf0eb7b0dd8c05dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first: 0x0102030405060708 becomes
            // 01, 02, … 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                // Shifting left by j*8 drops the j higher bytes, and >>> 56 keeps the next one as
                // the low eight bits.
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count at 1, the loop runs once with step 0, so case 0 is the branch that fills
            // slot 0.
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 125, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 125, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 125, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throws the original Throwable unwrapped, checked or not, through the generic cast in
            // rethrow.
            throw rethrow(thrown);
        }
    }

    // Looked up by the name "a" from bootstrapCallSite; the name must not change.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only resourceKey reaches this method in the shown code; the two extra XORs turn it into
        // the DES key bytes.
        long derivedKey = key ^ 0x77L ^ 0xdcf0eb7b0dd8c05dL;
        // A non-null slot skips decryption, so each index is decrypted once. The index must be
        // below cacheSize (1), or the array access throws.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (derivedKey << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the result as UTF-8, and caches
            // it before returning.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the static method in a MutableCallSite; asType adapts it to the type the
            // caller asked for, and the link fails if the two cannot be converted.
            return new MutableCallSite(lookup.findStatic(ResourceStringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 39, 69), ResourceStringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure is rethrown with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 39, 67) + name + StringDecoder7.C("", (byte) 39, 67) + type.toString(), e);
        }
    }

    @Nullable
    public static ProviderType loadResource() {
        try {
            // Looks up the resource through the parent loader, not through this class's own
            // loader.
            InputStream stream = ResourceStringDecoder.class.getClassLoader().getParent().getResourceAsStream(resourceNameFor(stringIndex, resourceKey));
            l1: {
                ProviderType result;
                try {
                    // A missing resource leaves the labeled block, closes nothing real, and
                    // returns null.
                    if (stream == null) {
                        break l1;
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                    try {
                        // Only the first line is parsed; later lines are ignored.
                        result = ProviderType.parse(reader.readLine());
                    } catch (Throwable e) {
                        // A single-element list at index 0 returns the reader itself, so this is a
                        // null check on the reader before closing it.
                        if (Collections.singletonList(reader).get(ResourceStringDecoder.decoderIndex) != null) {
                            reader.close();
                        }
                        // Rethrows after closing, so a parse failure still releases the reader.
                        throw e;
                    }
                    if (Collections.singletonList(reader).get(readerIndex) != null) {
                        reader.close();
                    }
                } catch (Throwable e) {
                    // Closes the raw stream when anything in the inner block fails, then rethrows.
                    if (Collections.singletonList(stream).get(closeIndex) != null) {
                        stream.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(stream).get(streamIndex) != null) {
                    stream.close();
                }
                return result;
            }
            if (Collections.singletonList(stream).get(fallbackIndex) != null) {
                stream.close();
            }
            return null;
        } catch (IOException e) {
            // IOException from reading or closing reaches the caller wrapped as unchecked.
            throw new RuntimeException(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resourceNameFor(int index, long key) {
        // Cell 0 holds the linked call site, so linking happens once and later calls reuse it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap with a lookup, an empty name and the (int, long) to String
                // type; site rejects a target of any other type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored, so every later call rethrows the same error instead of
                // retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly int and long arguments and a String cast; changing these
            // types makes the call fail with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Finds a static method of this class whose signature is lookupType, the shape
                // bootstrapCallSite has, and stores its handle in cell 1.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ResourceStringDecoder.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // stored.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        // Lookup, String and MethodType returning Object, matching the bootstrap's parameters.
        Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        /**
         * Cell 0 caches the call site and cell 1 the bootstrap handle; each holds either a value
         * or the error from linking it.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so racing threads all read back
            // whichever result was stored first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Rethrows the stored linkage failure on every use.
                throw this.error;
            } else {
                return this.value;
            }
        }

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
                // Errors pass through unchanged; any other Throwable from the bootstrap becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap with fewer than two parameters or without a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // Runs the bootstrap, then passes its result through the identity handle for
                    // the Class in arguments[2], which checks the result against that class.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // Defaults to IncompatibleClassChangeError, replaced by the matching subtype. For
                // example, NoSuchMethodException becomes NoSuchMethodError.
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

                // Keeps the underlying cause, or the reflective exception itself when it has none.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow; the declared return type only lets callers write
            // throw.
            throw (T) thrown;
        }
    }
}
