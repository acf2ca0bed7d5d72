/*
 * Reads a PremiumResponse from the first line of a resource whose lookup string is produced at run
 * time by decrypting a Base64 entry held in the encoded table. getPremiumResponse passes an index
 * and a long key to invokeSite, which links a call site once through a bootstrap handle and
 * invokes its (int, long) to String target. The static method a does the decrypting: it builds a
 * DES key from the long and caches each decrypted entry in decoded. The static initializer fills
 * encoded, so it must run before any lookup. Linkage keeps the call site and the bootstrap handle
 * in two atomic cells, or the error raised while linking them.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginStrings {
    /**
     * Each shift expression here has zero on both sides, so keyIndex and the later close and fail
     * indices all evaluate to 0.
     */
    private static int keyIndex = (0 >>> 191 | 0 << ~191 + 1) & ~0;
    private static long keySeed = Long.reverse(7585775826185894284L);
    private static long keyMask = Long.reverse(-864691128455135232L);
    /**
     * Reversing the bits of Integer.MIN_VALUE gives 1, so resourceFlag != 0 is true and encoded
     * gets one slot.
     */
    private static int resourceFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int readerCloseIndex = 0 >>> 190 | 0 << -190;
    private static int streamCloseIndex = 0 >>> 237 | 0 << ~237 + 1;
    private static int readerFailIndex = Integer.reverse(0);
    private static int missingStreamIndex = Integer.reverse(0);
    private static int streamFailIndex = (0 >>> 221 | 0 << -221) & ~0;
    /**
     * Java masks int shift distances to five bits, so 4 >>> 66 is 4 >>> 2 = 1 and 4 << -66 is 4 <<
     * 30, which overflows to 0; decodedSize is therefore 1.
     */
    private static int decodedSize = 4 >>> 66 | 4 << -66;
    private static int encodedSize = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decoded = new String[decodedSize];
    private static String[] encoded = new String[encodedSize];
    private static long cipherSeed;

    static {
        try {
            cipherSeed = 3574857119983755926L;
            // Key derivation XORs the seed with the same constant that a uses, so both places
            // build their DES keys the same way.
            long seed = cipherSeed ^ 0xee3de98acb0fd352L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            SecretKey secretKey;
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte 0 is the top eight bits, and byte n comes from
            // shifting the value left by n*8 and keeping its top eight bits.
            keyBytes[0] = (byte)(seed >>> 56);
            for (int index=1;index<8;index++) {
                keyBytes[index]= (byte)(seed << index * 8 >>> 56);
            }
            secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With count fixed at 1 only case 0 runs, so encoded[0] is the single entry filled.
            int count = 1;
            // Fills the encoded string table
            for (int entry=0;entry<count;entry++) {
                switch (entry) {
                    case 0: encoded[0] = StringDecoder7.D("",(byte)21, 68); break;
                    case 1: encoded[0] = StringDecoder7.E("",(byte)21, 69); break;
                    case 2: encoded[0] = StringDecoder7.C("",(byte)21, 67); break;
                    case 4: encoded[0] = StringDecoder7.C("",(byte)21, 67); break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the initializer unwrapped, so class loading
            // fails with the original throwable.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method: binds a mutable call site to the static method named "a"
    private static Object findstatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(LoginStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte)46,68), LoginStrings.class.getClassLoader()));
            // asType adapts the found handle to the type the call site requested; a mismatch
            // throws and is reported below with the name and type.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",(byte)46,69)+name+StringDecoder7.D("",(byte)46,68)+type.toString(), e);
        }
    }

    // Reads the first line of the resource and parses it; null when the resource is not found
    @Nullable
    public static PremiumResponse getPremiumResponse() {
        try {
            // The string passed to findResource comes from decrypting entry keyIndex with the key
            // keySeed ^ keyMask.
            InputStream stream = ResourceUtil.findResource(invokeSite(keyIndex, keySeed ^ keyMask), resourceFlag != 0);
            read: {
                PremiumResponse response;
                try {
                    // A missing resource skips parsing and falls through to the null return below.
                    if (stream == null) {
                        break read;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                    try {
                        // Only the first line is read; an empty resource makes readLine return
                        // null, and that null goes to parse.
                        response = PremiumResponse.parse(reader.readLine());
                    } catch (Throwable e) {
                        // Because readerFailIndex is 0, fetching it from a one-element list
                        // returns the reader itself, so this acts as a null check before closing.
                        if (Collections.singletonList(reader).get(readerFailIndex) != null) {
                            reader.close();
                        }
                        throw e;
                    }
                    // Closing the BufferedReader also closes the InputStreamReader and the stream
                    // beneath it; the stream is still closed again below.
                    if (Collections.singletonList(reader).get(readerCloseIndex) != null) {
                        reader.close();
                    }
                } catch (Throwable e) {
                    if (Collections.singletonList(stream).get(streamFailIndex) != null) {
                        stream.close();
                    }
                    throw e;
                }
                // On success the stream is closed before the parsed response is returned.
                if (Collections.singletonList(stream).get(streamCloseIndex) != null) {
                    stream.close();
                }
                return response;
            }
            if (Collections.singletonList(stream).get(missingStreamIndex) != null) {
                stream.close();
            }
            return null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher=null;
        SecretKeyFactory keyFactory = null;
        // The key is XORed with 0x2f and the shared constant before becoming the eight DES key
        // bytes.
        long seed = key ^ 0x2fL ^ 0xee3de98acb0fd352L;
        // Decryption runs only while the slot is empty; later calls return the cached string
        // without building a cipher.
        if (decoded[index] == null) {
            try {
                cipher = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte)111, 69));
            }
            SecretKey secretKey=null;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int n=1;n<8;n++) {
                keyBytes[n]= (byte)(seed << n * 8 >>> 56);
            }
            secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before being stored for
            // reuse.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Generic erasure lets this throw any Throwable, checked or not, without declaring it; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    // Links the call site on first use and invokes its target
    private static String invokeSite(int index, long key) {
        // Cell 0 holds the linked call site; once filled, linking is never retried, and a stored
        // error is rethrown on each call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which siteType gives and the
            // cast and argument types match.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle; reflective failures are turned into LinkageErrors so
     * they can be stored and rethrown like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * This type is the (Lookup, String, MethodType) to Object shape that findstatic has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the signature of a, the (int, long) to String shape that invokeSite calls with
     * invokeExact.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked value or the error raised while linking it
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Index 0 is the call site and index 1 is the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        /**
         * compareAndSet stores only into an empty cell, so when threads race every caller gets the
         * first value stored.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A failed link stays failed: the same stored error is thrown on each later get.
         */
        Object get() {
            if (this.error == null) return this.value;
            throw this.error;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * requested type; checked errors become BootstrapMethodError and Errors pass through.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap needs at least two parameters, the first a Lookup; passing its
                // result through identity of arguments[2] casts it to that class or fails.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the most specific matching error wins,
         * with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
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
            // The cause is the original exception's cause when it has one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like rethrow, this relies on erasure to throw any Throwable unchecked, so invokeSite can
         * propagate the target's exceptions unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
