/*
 * Converts Bukkit Locations to and from Base64 text, leaving the binary layout to one shared
 * LocationSerializer that writes to and reads from data streams. encode2 writes a location into an
 * in-memory byte buffer and Base64-encodes the bytes; decode3 reverses this and returns null for
 * null input. The static initializer must finish first: it sizes both string tables, fills the
 * encrypted table through initStrings, and only then creates the serializer. Messages for I/O
 * failures come from the string table through lazily linked method handles kept in CallSiteCache,
 * and a decrypts a table entry with DES and caches the plain text.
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

public class LocationCodec {
    /**
     * One serializer instance is shared by every encode and decode call, so it is built once in
     * the static initializer.
     */
    private static final LocationSerializer serializer;
    private static long payloadKeyB;
    private static int nullIndexA;
    private static int locationIndex;
    private static int nullIndexB;
    private static int nullIndexC;
    private static int decodeKey;
    /**
     * Base64 text of DES-encrypted entries, filled by initStrings and read by a at the same index.
     */
    private static String[] encryptedStrings;
    private static int encryptedTableSize;
    private static int nullIndexD;
    private static long payloadKeyA;
    private static int nullIndexE;
    private static int decryptedTableSize;
    private static int nullIndexF;
    private static long sequenceKey;
    private static long cipherKey;
    private static int nullIndexG = Integer.reverse(0);
    /**
     * Parallel to encryptedStrings; a null slot means that entry has not been decrypted yet, and a
     * filled slot is returned as is on later calls.
     */
    private static String[] decryptedStrings;
    private static int nullIndexH;

    static {
        nullIndexD = (0 >>> 237 | 0 << -237) & ~0;
        nullIndexB = Integer.reverse(0);
        nullIndexF = Integer.reverse(0);
        // Both shifted terms are zero, so locationIndex is 0, the table entry used for encode2's
        // failure message.
        locationIndex = (0 >>> 91 | 0 << ~91 + 1) & ~0;
        payloadKeyA = Long.reverse(8710916167181071096L);
        payloadKeyB = Long.reverse(1297036692682702848L);
        nullIndexH = Integer.reverse(0);
        nullIndexE = Integer.reverse(0);
        nullIndexA = (0 >>> 11 | 0 << -11) & ~0;
        nullIndexC = (0 >>> 1 | 0 << -1) & ~0;
        // Integer.reverse moves bit 31 to bit 0, so decodeKey is 1, the entry index passed for
        // decode3's failure message.
        decodeKey = Integer.reverse(Integer.MIN_VALUE);
        sequenceKey = Long.reverse(7702109850650079992L);
        // Java uses only the low five bits of an int shift distance: 247 becomes 23 and -247
        // becomes 9, so 2^24 >>> 23 is 2 while 2^24 << 9 overflows to 0, giving a table size of 2.
        decryptedTableSize = (16777216 >>> 247 | 16777216 << -247) & ~0;
        // Reversing bit 30 lands on bit 1, so this table also has 2 slots, matching the indices 0
        // and 1 that initStrings writes.
        encryptedTableSize = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        // Must run after both arrays exist, because initStrings stores into encryptedStrings.
        LocationCodec.initStrings();
        serializer = new LocationSerializer();
    }

    public static LocationSerializer getSerializer() {
        return serializer;
    }

    public static Location decode3(String string) {
        try {
            if (string == null) {
                return null;
            }
            // Malformed Base64 throws IllegalArgumentException, which the IOException handler
            // below does not catch, so it reaches the caller unchecked.
            final byte[] raw = Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8));
            ByteArrayInputStream bin = new ByteArrayInputStream(raw);
            Location location;
            try {
                DataInputStream in = new DataInputStream(bin);
                try {
                    // Any failure while reading closes the data stream before it is rethrown, so
                    // the outer handler still closes the byte stream too.
                    location = serializer.readLocation(in);
                } catch (Throwable e) {
                    // the index fields are all 0, so the stream is always closed
                    if( null != Collections.singletonList(in).get(nullIndexA) ) {
                        in.close();
                    }
                    throw e;
                }
                // On success the streams close in reverse order of opening, the data stream before
                // the byte stream it wraps.
                if( null != Collections.singletonList(in).get(nullIndexH) ) {
                    in.close();
                }
            } catch (Throwable e) {
                if( null != Collections.singletonList(bin).get(nullIndexC) ) {
                    bin.close();
                }
                throw e;
            }
            if( null != Collections.singletonList(bin).get(nullIndexE) ) {
                bin.close();
            }
            return location;
        }
        catch (IOException e) {
            // An IOException is wrapped unchecked, with entry decodeKey of the string table as its
            // message.
            throw new RuntimeException(LocationCodec.linkDecryptA(decodeKey, sequenceKey), e);
        }
    }

    // Decrypts and caches an entry of the string table; found by the name "a" in bootstrap
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mask is folded with two constants into the 64-bit value that becomes the DES key for
        // this entry.
        final long bits = mask ^ 0x48L ^ 0x5aba0922e8bc88daL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)'6', 65));
            }
            // The long is split big-endian into eight key bytes; for bits 0x0102030405060708 the
            // loop yields 01, 02, up to 08, since shifting left by i*8 and then right by 56
            // isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(bits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(bits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the eight-byte IV matches the DES block size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Index must be 0 or 1, the only slots the tables have, or the array access throws.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns the Base64 text of whatever writeLocation emits, and wraps an IOException unchecked
     * with entry locationIndex of the string table as its message.
     */
    public static String encode2(Location location) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            String result;
            try {
                DataOutputStream out = new DataOutputStream(bout);
                try {
                    serializer.writeLocation(location, out);
                    // DataOutputStream has no buffer of its own, so bout already holds every
                    // written byte when toByteArray runs before the streams are closed.
                    result = new String(Base64.getEncoder().encode(bout.toByteArray()), StandardCharsets.UTF_8);
                } catch (Throwable e) {
                    if( null != Collections.singletonList(out).get(nullIndexB) ) {
                        out.close();
                    }
                    throw e;
                }
                if( null != Collections.singletonList(out).get(nullIndexG) ) {
                    out.close();
                }
            } catch (Throwable e) {
                if( null != Collections.singletonList(bout).get(nullIndexF) ) {
                    bout.close();
                }
                throw e;
            }
            if( null != Collections.singletonList(bout).get(nullIndexD) ) {
                bout.close();
            }
            return result;
        }
        catch (IOException e) {
            // The two payload keys are combined by XOR into the single mask argument that the
            // decrypt signature takes.
            throw new RuntimeException(LocationCodec.linkDecryptB(locationIndex, payloadKeyA ^ payloadKeyB), e);
        }
    }

    // Bootstrap for the string decryption call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            // The handle is adapted with asType to the type the caller asks for, and a
            // MutableCallSite is returned so its target can be changed later.
            return new MutableCallSite(lookup.findStatic(LocationCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)'\n', 66), LocationCodec.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // The failure message includes the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.F("", (byte)'\n', 70) + string + StringDecoder7.A("", (byte)'\n', 65) + type.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 2256040219195655966L;
            // The key long is derived with the same XOR constant that a uses, then split into
            // bytes the same way.
            long longKey = cipherKey ^ 0x5aba0922e8bc88daL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(longKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(longKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With a bound of 1 the loop runs once with i equal to 0, which fills both slots of
            // the two-slot table.
            int length = 1;
            for (int i = 0; i < length; ++i) {
                switch (i) {
                    case 0x0: {
                        LocationCodec.encryptedStrings[0] = StringDecoder7.D("", (byte)'l', 68);
                        LocationCodec.encryptedStrings[1] = StringDecoder7.B("", (byte)'l', 66);
                        break;
                    }
                    case 0x1: {
                        LocationCodec.encryptedStrings[0] = StringDecoder7.A("", (byte)'l', 65);
                        LocationCodec.encryptedStrings[1] = StringDecoder7.D("", (byte)'l', 68);
                        break;
                    }
                    case 0x2: {
                        LocationCodec.encryptedStrings[0] = StringDecoder7.B("", (byte)'l', 66);
                        break;
                    }
                    case 0x4: {
                        LocationCodec.encryptedStrings[0] = StringDecoder7.D("", (byte)'l', 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow never returns; writing throw on its result only satisfies the compiler that
            // this path ends.
            throw rethrow(t);
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecryptA(int i, long l) {
        // Slot 0 holds this method's call site, slot 1 the shared bootstrap handle, and slot 2 the
        // call site for linkDecryptB.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object result = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of linking again.
                cached = CallSiteCache.keep(0, result, null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static types (int, long) returning String to equal the
            // target type exactly; site has already checked that type against decryptType.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // Looks up a static method of this class with the bootstrap signature; reflective
                // failures become the matching linkage error before they are cached.
                MethodHandle target = MethodHandles.lookup().findStatic(LocationCodec.class, "", bootstrapType());
                cached = CallSiteCache.keep(1, target, null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class[] ptypes = new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        Class[] argTypes = new Class[]{ Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, argTypes);
    }

    private static String linkDecryptB(int i, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object result = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(2, result, null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Lazily linked call sites and handles, or the error met while linking them
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored in a slot, so threads racing to
            // link all return the same winning entry read back from the array.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A stored linkage error is thrown on every access, never cleared, so a failed
                // link keeps failing.
                throw error;
            }
            return value;
        }

        /**
         * args holds the lookup, name and requested type, in that order, so args[2] is the type
         * the built call site must have.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // A bootstrap result that is not a CallSite, or whose target type differs from the
                // request, is rejected before anything caches it.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a linkage error is returned as it is, without wrapping.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by the error matching the
            // reflective exception type; these exception types are disjoint, so at most one
            // replacement applies.
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Lets a caught Throwable leave a method that declares no checked exceptions; it never
         * returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
