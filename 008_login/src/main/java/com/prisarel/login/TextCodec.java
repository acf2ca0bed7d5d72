/*
 * Encodes text and bytes as Base64 and decodes them back, treating all text as UTF-8. It rejects
 * null input with IllegalArgumentException and wraps decoder failures in RuntimeException. Each
 * failure message is made lazily: a per-message helper links a call site once through bootstrap,
 * whose target is the method a. That method decrypts one Base64 entry of the encoded table with
 * DES and caches the plain text. The static initializer fills that table first, so initCipherTable
 * must run before any lookup, and linked sites or link failures live in a five-slot atomic array.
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

public final class TextCodec {

    /**
     * Each null-message helper receives key XOR mask as its long argument, so these pairs stay
     * separate fields.
     */
    private static long decodeNullKey = Long.reverse(4071785389001450366L), decodeNullMask = Long.reverse(8646911284551352320L);
    /**
     * Integer.reverse of 1 << 31 is 1, so invalid-Base64 messages read table entry 1.
     */
    private static int invalidBase64Index = Integer.reverse(Integer.MIN_VALUE);
    private static long invalidBase64Key = Long.reverse(4648246141304873854L);
    /**
     * Reversing 1 << 30 gives 2, the table index for a null string passed to encodeBase64String.
     */
    private static int encodeNullIndex = Integer.reverse(1073741824);
    private static long encodeNullKey = Long.reverse(4071785389001450366L), encodeNullMask = Long.reverse(8646911284551352320L);
    /**
     * -1073741824 is 0xC0000000, whose bit reversal is 3, the index used when encodeBase64 gets a
     * null array.
     */
    private static int bytesNullIndex = Integer.reverse(-1073741824);
    private static long bytesNullKey = Long.reverse(4071785389001450366L), bytesNullMask = Long.reverse(8646911284551352320L);
    /**
     * Reversing 1 << 29 gives 4, one cache slot per table entry.
     */
    private static int cacheSize = Integer.reverse(536870912);
    /**
     * Shift distances on an int are taken mod 32, so this rotates 32768 (1 << 15) right by 13 (173
     * mod 32) and yields 4.
     */
    private static int tableSize = (32768 >>> 173 | 32768 << -173) & ~0;
    /**
     * These arrays must exist before the static block that follows them runs initCipherTable,
     * since that block writes into encoded.
     */
    private static String[] cache = new String[cacheSize], encoded = new String[tableSize];
    /**
     * Rotating 0 gives 0, so null input to decodeBase64String reads entry 0.
     */
    private static int decodeNullIndex = 0 >>> 217 | 0 << -217;
    private static long seed;

    static { initCipherTable(); }

    // Binds each call site to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor string is parsed against this class's loader, and asType adapts the
            // handle to whatever type the caller requested.
            return new MutableCallSite(lookup.findStatic(TextCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)18, 70), TextCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure is reported with the requested name and type appended to
            // the message.
            throw new RuntimeException(StringDecoder7.A("", (byte)18, 65) + name + StringDecoder7.C("", (byte)18, 67) + type.toString(), e);
        }
    }

    // Decrypts and caches the table entry at the given index.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long with two fixed constants; the result becomes the DES key, so a
        // different mask decrypts to different bytes.
        long key = mask ^ 0x1eL ^ 0x823dd540bc58a649L;
        // Decryption happens once per index, and later calls return the cached string. Two threads
        // racing here both decrypt the same entry with the same key and store equal results.
        if(cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is not attached, so only this message survives a missing
                // cipher or key factory.
                throw new RuntimeException(StringDecoder7.F("", (byte)22, 70));
            }

            // Key bytes are the big-endian bytes of the derived long.
            byte[] keyBytes = new byte[8];
            // Example: key 0x0102030405060708 gives keyBytes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int position = 1; position < 8; ++position) {
                // Shifting left by position*8 and then right by 56 isolates the byte at that
                // position, counting from the most significant byte.
                keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
            }

            // Opmode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    /**
     * The string is converted to UTF-8 bytes, then handed to encodeBase64.
     */
    public static String encodeBase64String(String text) {
        if(text == null) {
            throw new IllegalArgumentException(encodeNullMessage(encodeNullIndex, encodeNullKey ^ encodeNullMask));
        } else {
            return encodeBase64(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String encodeBase64(byte[] data) {
        if(data == null) {
            throw new IllegalArgumentException(bytesNullMessage(bytesNullIndex, bytesNullKey ^ bytesNullMask));
        } else {
            // Base64 output is ASCII only, so building the String with the platform default
            // charset leaves it unchanged.
            return new String(Base64.getEncoder().encode(data));
        }
    }

    public static String decodeBase64String(String text) {
        if(text == null) {
            throw new IllegalArgumentException(decodeNullMessage(decodeNullIndex, decodeNullKey ^ decodeNullMask));
        } else {
            // The null check above means decodeBase64 only sees non-null bytes on this path, and
            // its failure message covers malformed input.
            byte[] decoded = decodeBase64(text.getBytes(StandardCharsets.UTF_8));
            return new String(decoded, StandardCharsets.UTF_8);
        }
    }

    public static byte[] decodeBase64(byte[] data) {
        try {
            // Any exception from the decoder, such as an illegal Base64 character, is rethrown
            // with the original as its cause.
            return Base64.getDecoder().decode(data);
        } catch (Exception e) {
            // Unlike the null-message calls, this passes its key field directly rather than XORed
            // with a mask.
            throw new RuntimeException(invalidBase64Message(invalidBase64Index, invalidBase64Key), e);
        }
    }

    private static void initCipherTable() {
        try {
            seed = 9134831179693261084L;
            long key = seed ^ 0x823dd540bc58a649L;
            // This sets up a DES decrypting cipher with the same key derivation as method a,
            // seeded from the fixed seed field.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count 1, only index 0 runs, and case 0 writes all four table entries.
            int count = 1;
            int index = 0;

            while(index < count) {
                switch(index) {
                    case 0:
                        encoded[0] = StringDecoder7.C("", (byte) 60, 67);
                        encoded[1] = StringDecoder7.D("", (byte) 60, 68);
                        encoded[2] = StringDecoder7.E("", (byte) 60, 69);
                        encoded[3] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("", (byte) 60, 70);
                        encoded[1] = StringDecoder7.E("", (byte) 60, 69);
                        encoded[2] = StringDecoder7.F("", (byte) 60, 70);
                        encoded[3] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    default:
                        break;
                }

                ++index;
            }
        } catch (Throwable thrown) {
            // The original Throwable propagates unchanged. The JVM wraps a non-Error thrown from
            // class initialization in ExceptionInInitializerError, after which the class is
            // unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts throwing any
     * Throwable without a throws clause. The unchecked cast is erased, so the real object is
     * thrown.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String encodeNullMessage(int index, long mask) {
        // Slot 0 holds this helper's linked call site, or the LinkageError from trying to link it.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if(linked == null) {
            try {
                // On first use the site is built from the bootstrap handle with this class's
                // lookup and the (int,long)String type. keep returns whichever entry won any race.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is stored, so every later call rethrows the same error instead of
                // retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call shape to match siteType exactly, which the (String) cast
            // and the int and long arguments provide.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            // pass rethrows the target's exception unwrapped, including the checked crypto
            // exceptions declared by a.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all four message helpers.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TextCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError subclass so they
                // can be cached and rethrown like JVM linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) -> Object signature of bootstrap.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches the (int, long) -> String signature of method a, which each call site must
        // expose.
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String bytesNullMessage(int index, long mask) {
        // Slot 2 belongs to the null-array message used by encodeBase64.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeNullMessage(int index, long mask) {
        // Slot 3 belongs to the null-string message used by decodeBase64String.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invalidBase64Message(int index, long mask) {
        // Slot 4 belongs to the invalid-Base64 message used by decodeBase64.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. At most one of the
     * two is set by the helpers.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so the first entry wins and every
            // caller then reads that same entry back.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(this.error != null) {
                // Stored failures are rethrown each time, so a failed link never silently yields
                // null.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments are lookup, name and type in that order. The bootstrap must return a
                // CallSite whose target type equals arguments[2], the requested type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                else
                    return made;
            } catch (Error x) {
                // Errors, including BootstrapMethodError and the type checks above, pass through;
                // any other Throwable is wrapped in BootstrapMethodError.
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            // A LinkageError already carried as the cause is returned as is.
            if(x.getCause() instanceof LinkageError) {
                return (LinkageError)x.getCause();
            } else {
                // The default is IncompatibleClassChangeError, replaced by a more specific error
                // when the exception type matches. For example, NoSuchMethodException becomes
                // NoSuchMethodError.
                LinkageError error = new IncompatibleClassChangeError(x.getMessage());
                if(x instanceof IllegalAccessException) {
                    error = new IllegalAccessError(x.getMessage());
                }

                if(x instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(x.getMessage());
                }

                if(x instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(x.getMessage());
                }

                // The cause is the reflective exception's own cause when present, otherwise the
                // exception itself.
                error.initCause(x.getCause() == null?x:x.getCause());
                return error;
            }
        }

        /**
         * Uses the same erased-generic rethrow as TextCodec.rethrow, letting checked exceptions
         * leave methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
