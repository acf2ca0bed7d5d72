/*
 * Turns a Bukkit Location into a Base64 string and back, using a shared LocationSerializer that
 * writes to and reads from data streams over in-memory byte arrays. The static initializer sizes
 * two string tables, fills the encoded table and then creates the codec, so it must finish before
 * either conversion runs. Error messages for I/O failures come from DES-decrypted table entries.
 * Those entries are reached through call sites that are linked on first use and cached in
 * CallSiteLinkage. Each slot keeps its first link outcome, success or LinkageError, and later
 * calls reuse it.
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationSerializer2 {
    /**
     * Each of these eight indices is passed to Collections.singletonList(stream).get(...) in the
     * conversion methods. The static block sets all of them to 0, the only index a one-element
     * list accepts, so get returns the stream itself.
     */
    private static int byteOutCloseIndex;
    private static int byteOutErrorCloseIndex;
    private static int byteInCloseIndex;
    private static int byteInErrorCloseIndex;
    private static int dataOutCloseIndex;
    private static int dataOutErrorCloseIndex;
    private static int dataInCloseIndex;
    private static int dataInErrorCloseIndex;
    /**
     * Shared by encodeLocation, decodeLocation and getCodec. It is created last in the static
     * block, after the string tables exist.
     */
    private final static LocationSerializer codec;
    /**
     * Index and key seed handed to decryptSite0 for the encodeLocation error message. siteIndex1
     * and siteSeed1 do the same through decryptSite1 for decodeLocation.
     */
    private static int siteIndex0;
    private static long siteSeed0;
    private static int siteIndex1;
    private static long siteSeed1;
    /**
     * decodedStrings caches plaintext per index and is filled on first use by a. encodedStrings
     * holds the Base64 ciphertext set by initEncodedStrings. Both arrays are sized from the
     * capacity fields.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int decodedCapacity;
    private static int encodedCapacity;
    private static long desKeySeed;

    static {
        // Each shift pair below rotates its value by the given count, and rotating 0 gives 0, so
        // every close index ends up 0.
        dataOutCloseIndex = 0 >>> 65 | 0 << ~65 + 1;
        byteOutCloseIndex = Integer.reverse(0);
        dataOutErrorCloseIndex = Integer.reverse(0);
        byteOutErrorCloseIndex = Integer.reverse(0);
        dataInCloseIndex = 0 >>> 73 | 0 << ~73 + 1;
        byteInCloseIndex = 0 >>> 216 | 0 << -216;
        dataInErrorCloseIndex = Integer.reverse(0);
        byteInErrorCloseIndex = (0 >>> 27 | 0 << ~27 + 1) & ~0;
        siteIndex0 = (0 >>> 154 | 0 << -154) & ~0;
        siteSeed0 = Long.reverse(-6697090815898526363L);
        // Rotating 134217728 (2^27) right by 219 mod 32 = 27 bits gives 1, so decodeLocation's
        // message uses slot 1, while siteIndex0 is 0.
        siteIndex1 = (134217728 >>> 219 | 134217728 << -219) & ~0;
        siteSeed1 = Long.reverse(-6697090815898526363L);
        // Integer.reverse moves bit 30 to bit 1, giving 2, so each table holds two strings,
        // matching slots 0 and 1.
        decodedCapacity = Integer.reverse(1073741824);
        encodedCapacity = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        // Must run before any call to a, because a reads encodedStrings.
        initEncodedStrings();
        codec = new LocationSerializer();
    }

    // Looked up by the name "a" in bootstrap, so the name has to stay.
    private static String a(int n, long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two constants to form the 64-bit value whose bytes become
        // the DES key.
        final long n3 = n2 ^ 0x24L ^ 0x42DEE832C342FFF2L;
        // Each index is decrypted once, and later calls return the cached string.
        if (LocationSerializer2.decodedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A lookup failure is replaced by a RuntimeException with a decoded message, and
                // the original exception is not attached.
                throw new RuntimeException(StringDecoder7.F("", (byte)24, 70));
            }
            // Splits n3 into eight bytes, most significant first: key[i] keeps bits 63-8i down to
            // 56-8i. For example, i = 1 shifts left 8 and then right 56, taking bits 55..48.
            final byte[] key = new byte[8];
            key[0] = (byte) (n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (n3 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV.
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8 before
            // caching it.
            LocationSerializer2.decodedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(LocationSerializer2.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return LocationSerializer2.decodedStrings[n];
    }

    // Links a call site to the static method "a" of this class.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        // Finds the static decryptor by a name built from bytes and a descriptor from
        // StringDecoder7, then adapts it with asType to the requested type. It is wrapped in a
        // MutableCallSite, whose target can be replaced later.
        try {
            return new MutableCallSite(lookup.findStatic(LocationSerializer2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)122, 68), LocationSerializer2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // A lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.B("", (byte)122, 66) + s + StringDecoder7.D("", (byte)122, 68) + methodType.toString(), ex);
        }
    }

    /**
     * Runs once from the static block and fills encodedStrings. Any Throwable, checked or not,
     * escapes unchanged through rethrow, so a failure here aborts class initialization.
     */
    private static void initEncodedStrings() {
        try {
            LocationSerializer2.desKeySeed = -6432710794501885727L;
            // Uses the same seed mixing and byte split as a, here from the stored desKeySeed.
            final long n = LocationSerializer2.desKeySeed ^ 0x42DEE832C342FFF2L;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (n >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With the bound 1, j is only 0, so case 0 assigns both slots 0 and 1.
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 1: {
                        LocationSerializer2.encodedStrings[0] = StringDecoder7.B("", (byte)75, 66);
                        LocationSerializer2.encodedStrings[1] = StringDecoder7.D("", (byte)75, 68);
                        continue;
                    }
                    case 0: {
                        LocationSerializer2.encodedStrings[0] = StringDecoder7.E("", (byte)75, 69);
                        LocationSerializer2.encodedStrings[1] = StringDecoder7.C("", (byte)75, 67);
                        continue;
                    }
                    case 4: {
                        LocationSerializer2.encodedStrings[0] = StringDecoder7.A("", (byte)75, 65);
                        continue;
                    }
                    case 2: {
                        LocationSerializer2.encodedStrings[0] = StringDecoder7.D("", (byte)75, 68);
                        continue;
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Exposes the same codec that encodeLocation and decodeLocation use.
     */
    public static LocationSerializer getCodec() {
        return LocationSerializer2.codec;
    }

    /**
     * Writes the location through the codec into an in-memory buffer and returns those bytes as
     * Base64 text. Streams are closed inner first, on success and on error. An IOException is
     * wrapped in a RuntimeException whose message comes from decryptSite0.
     */
    public static String encodeLocation(final Location location) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            String encoded;
            try {
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                try {
                    LocationSerializer2.codec.writeLocation(location, dataOutputStream);
                    encoded = new String(Base64.getEncoder().encode(byteArrayOutputStream.toByteArray()), StandardCharsets.UTF_8);
                }
                catch (Throwable t) {
                    // Index 0 makes get return the stream, which is non-null here, so the close
                    // always runs before the original throwable is rethrown.
                    if (Collections.singletonList(dataOutputStream).get(LocationSerializer2.dataOutErrorCloseIndex) != null) {
                        dataOutputStream.close();
                    }
                    throw t;
                }
                if (Collections.singletonList(dataOutputStream).get(LocationSerializer2.dataOutCloseIndex) != null) {
                    dataOutputStream.close();
                }
            }
            catch (Throwable t) {
                // Same pattern for the outer buffer, which is closed after the data stream has
                // already been handled.
                if (Collections.singletonList(byteArrayOutputStream).get(LocationSerializer2.byteOutErrorCloseIndex) != null) {
                    byteArrayOutputStream.close();
                }
                throw t;
            }
            if (Collections.singletonList(byteArrayOutputStream).get(LocationSerializer2.byteOutCloseIndex) != null) {
                byteArrayOutputStream.close();
            }
            return encoded;
        }
        catch (IOException ex) {
            throw new RuntimeException(decryptSite0(LocationSerializer2.siteIndex0, LocationSerializer2.siteSeed0), ex);
        }
    }

    /**
     * Reverses encodeLocation: Base64 text becomes bytes, then codec.readLocation reads them
     * through a data stream. A null input returns null. Malformed Base64 makes Base64.Decoder
     * throw IllegalArgumentException, which is not caught here.
     */
    public static Location decodeLocation(final String s) {
        try {
            if (s == null) {
                return null;
            }
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));
            Location location;
            try {
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                try {
                    location = LocationSerializer2.codec.readLocation(dataInputStream);
                }
                catch (Throwable t) {
                    // Closes the data stream before rethrowing, as encodeLocation does.
                    if (Collections.singletonList(dataInputStream).get(LocationSerializer2.dataInErrorCloseIndex) != null) {
                        dataInputStream.close();
                    }
                    throw t;
                }
                if (Collections.singletonList(dataInputStream).get(LocationSerializer2.dataInCloseIndex) != null) {
                    dataInputStream.close();
                }
            }
            catch (Throwable t) {
                if (Collections.singletonList(byteArrayInputStream).get(LocationSerializer2.byteInErrorCloseIndex) != null) {
                    byteArrayInputStream.close();
                }
                throw t;
            }
            if (Collections.singletonList(byteArrayInputStream).get(LocationSerializer2.byteInCloseIndex) != null) {
                byteArrayInputStream.close();
            }
            return location;
        }
        catch (IOException ex) {
            // Only IOException is translated, with its message decrypted through slot 1.
            throw new RuntimeException(decryptSite1(LocationSerializer2.siteIndex1, LocationSerializer2.siteSeed1), ex);
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links its call site on first use and caches either the site or the LinkageError in cell 0.
     * It then invokes the target with (index, seed). site has checked that the target type is
     * (int, long)String, so invokeExact matches. Anything the call throws is rethrown unchanged
     * through pass.
     */
    private static String decryptSite0(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Caches in cell 1 the handle of a bootstrap method of type (Lookup, String,
     * MethodType)Object. Reflective failures are turned into LinkageErrors by failure and stored,
     * so every later call rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage keep = CallSiteLinkage.cells.get(1);
        if (keep == null) {
            try {
                keep = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocationSerializer2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                keep = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)keep.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decryptSite0 but uses cell 2, for decodeLocation's message.
     */
    private static String decryptSite1(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable exception) {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Holds one cached linkage result: either a value or the LinkageError raised while producing
     * it. cells has three slots: 0 and 2 for the two call sites, and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet from null lets only the first result into a slot. Reading the slot
            // back returns that first result, so racing callers all use the same linkage.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]. Errors propagate as they are, and other
         * throwables become BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            Object invokeWithArguments;
            try {
                invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError((Throwable)t);
            }
            return invokeWithArguments;
        }

        /**
         * Requires a handle with at least two parameters, the first being Lookup. It invokes the
         * handle and passes the result through MethodHandles.identity for the class in args[2],
         * which casts it to that type.
         */
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError((Throwable)t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise the class is chosen by exception type, defaulting to
         * IncompatibleClassChangeError, and the cause is set to ex's cause, or to ex when that is
         * null.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(ex.getMessage());
            }
            incompatibleClassChangeError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used after a linked call fails.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        }
    }
}
