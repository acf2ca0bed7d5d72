/*
 * Turns a Bukkit Location into a Base64 string and back, leaving the binary field layout to one
 * shared LocationSerializer that reads or writes Data streams over an in-memory byte array. When
 * that I/O fails, the error message comes from a lazily linked method-handle chain:
 * findBootstrapHandle finds a bootstrap method, CallSiteCache.site runs it to build a call site,
 * and invoking that site's target reaches a, which DES-decrypts and caches an entry of
 * encryptedStrings. Class initialization fills that table before it creates the serializer, and
 * CallSiteCache keeps the linked handles, or any linkage errors, in three shared slots.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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

import org.bukkit.Location;

public class LocationCodec {

    private static final LocationSerializer streams;
    private static int encodeErrorCode = 0;
    /**
     * Both key pairs start from the same two literals; the XOR of a pair is the key handed to the
     * decrypt path when an encode or decode fails.
     */
    private static long writeKeyHigh = Long.reverse(-6803662678051526617L);
    private static long writeKeyLow = Long.reverse(-6485183463413514240L);
    private static int decodeErrorCode = 1;
    private static long readKeyHigh = Long.reverse(-6803662678051526617L);
    private static long readKeyLow = Long.reverse(-6485183463413514240L);
    private static int cacheSize = 2;
    private static int encryptedTableSize = 2;
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedTableSize];
    private static long desSeed;
    static {
        // Static fields above are initialized first, in textual order, so the string arrays exist
        // before initStringTable writes to them, and the table is ready before the serializer is
        // built.
        initStringTable();
        streams = new LocationSerializer();
    }

    private static void initStringTable() {
        desSeed = -2010886993800517243L;

        long k = desSeed ^ (long) 0L ^ 0x59A73394D421E5E9L;
        Cipher c = null;
        SecretKeyFactory f = null;
        try {
            c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            f = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits k into DES key bytes, most significant first: shifting left by i*8 and then
            // right by 56 isolates the i-th byte from the top, so k = 0x0102030405060708 gives
            // bytes 01 to 08.
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
        } catch (Throwable t) {
            // Any failure, checked or not, escapes unwrapped through rethrowUnchecked, so the
            // class fails to initialize.
            throw rethrowUnchecked(t);
        }

        // Runs one pass with i equal to 0, so the zero case fills both encryptedStrings slots from
        // StringDecoder7.
        for (int i = 0; i < 1; i++) {
            switch (i) {
                case (int) 0L:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 0x19, 0x45); encryptedStrings[1] = StringDecoder7.D("", (byte) 0x19, 0x44);
                    break;
                case (int) 1L:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 0x19, 0x44); encryptedStrings[1] = StringDecoder7.D("", (byte) 0x19, 0x44);
                    break;
                case (int) 2L:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 0x19, 0x44);
                    break;
                case (int) 4L:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 0x19, 0x45);
                    break;
            }
        }

    }

    // Resolved by its name "a" from bootstrapCallSite; decrypts and caches a string slot with DES.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 0x65 and a fixed mask before it becomes DES key bytes, so
        // equal arguments give equal keys.
        long k = key ^ (long) 0x65L ^ 0x59A73394D421E5E9L;
        // Only the first request for each index decrypts; later calls return the cached plaintext.
        if (decryptedStrings[index] == null) {
            Cipher c = null;
            SecretKeyFactory f = null;
            try {
                c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x6B, 0x42));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Entries are Base64 text: each is decoded to bytes, decrypted with an 8-byte zero IV,
            // then read as UTF-8.
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static LocationSerializer getStreams() {
        return streams;
    }

    /**
     * Has the Object(Lookup, String, MethodType) shape given by bootstrapType; it adapts the
     * static target it finds to the requested type with asType and wraps it in a MutableCallSite.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(LocationCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x70, 0x44), LocationCodec.class.getClassLoader()))
                            .asType(type)
            );
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x70, 0x46) + name + StringDecoder7.D("", (byte) 0x70, 0x44) + type.toString(), e);
        }
    }

    /**
     * Null gives null; input that is not valid Base64 throws IllegalArgumentException from the
     * decoder, which the IOException handler here does not catch.
     */
    public static Location decodeLocation(String location) {
        try {
            if (location == null)
                return null;
            byte[] readBytes = Base64.getDecoder().decode(location.getBytes(StandardCharsets.UTF_8));
            try (ByteArrayInputStream stream = new ByteArrayInputStream(readBytes)) {
                try (DataInputStream is = new DataInputStream(stream)) {
                    return streams.readLocation(is);
                }
            }
        } catch (IOException e) {
            // The message is string-table slot decodeErrorCode, decrypted with the XOR of the read
            // key pair; the IOException stays attached as the cause.
            throw new RuntimeException(createDecodeSite(decodeErrorCode, readKeyHigh ^ readKeyLow), e);
        }
    }

    public static String encodeLocation(Location location) {
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            try (DataOutputStream os = new DataOutputStream(stream)) {
                streams.writeLocation(location, os);
                // DataOutputStream writes straight through to the byte array stream, so
                // toByteArray already holds every byte even though the streams close only after
                // this return.
                return new String(Base64.getEncoder().encode(stream.toByteArray()), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new RuntimeException(createEncodeSite(LocationCodec.encodeErrorCode, writeKeyHigh ^ writeKeyLow), e);
        }
    }

    /**
     * Links slot 2 once: it runs the bootstrap handle with this class's lookup and the (int, long)
     * to String type, then stores the call site or the LinkageError, so later calls reuse that
     * site or rethrow that error.
     */
    private static String createEncodeSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(findBootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type, hence an int and a long as arguments and the
            // cast to String; pass rethrows whatever the target throws, unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Erasure makes the cast a no-op, so a checked Throwable is thrown undeclared and unwrapped;
     * the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links the same way as createEncodeSite but uses slot 0, so the encode and decode paths each
     * link on their own.
     */
    private static String createDecodeSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(findBootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle that both error paths share; a reflective failure is
     * turned into a LinkageError, which is stored and rethrown on every later call.
     */
    private static MethodHandle findBootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LocationCodec.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException origin) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(origin));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Mirrors the (int, long) parameters and String result of a; site checks the linked target
     * against this type.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked call site or bootstrap handle per slot, or the linkage error it failed with.
    private static final class CallSiteCache {
        /**
         * Slot 0 is the decode call site, slot 1 the bootstrap handle and slot 2 the encode call
         * site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so under a race the first entry wins and
         * every caller gets that entry back, not necessarily its own.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType; a result that is not a CallSite, or whose
         * target type differs, is rejected, and failures other than Error become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, then checks the bootstrap result
         * against the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception maps by type to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, or else to
         * IncompatibleClassChangeError, with the origin's cause, or the origin itself, as the
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException origin) {
            if (origin.getCause() instanceof LinkageError) {
                return (LinkageError) origin.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(origin.getMessage());
            if (origin instanceof IllegalAccessException) {
                error = new IllegalAccessError(origin.getMessage());
            }
            if (origin instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(origin.getMessage());
            }
            if (origin instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(origin.getMessage());
            }
            error.initCause(origin.getCause() == null ? origin : origin.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
