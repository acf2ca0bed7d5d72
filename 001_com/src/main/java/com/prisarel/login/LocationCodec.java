/*
 * Converts Bukkit Location objects to and from Base64 text by running one shared
 * LocationSerializer over in-memory data streams. The static initializer fills the string tables
 * and builds the serializer before encode or decode can run. When an IOException occurs, its
 * message comes from a table entry fetched through a method handle: stringSite and locationSite
 * link a MutableCallSite to the static decrypting method a, which decrypts each entry once and
 * caches it. Bootstrap handles and call sites are stored once per slot in CallSiteCache, so a
 * linkage failure is recorded and rethrown on every later call instead of being retried.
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
     * Final with no initializer; it is assigned in the static block after initStrings, and
     * getCodec hands out this same instance.
     */
    private static final LocationSerializer codec;

    // Looked up by name ("a") from bootstrap, so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed in is XORed with two constants, and the resulting eight bytes become the
        // DES key, so callers must pass the value that yields the key used in initStrings.
        seed ^= 99;
        seed ^= 0x9E40CD3C6F86605EL;
        // Each entry is decrypted at most once and cached, so repeat calls with the same index
        // skip the cipher. The index must be below the length of both tables or an
        // ArrayIndexOutOfBoundsException follows.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66));
            }
            // Splits the seed big-endian: byte i is the seed shifted left by i*8 with its top 8
            // bits kept. For example, 0x0102030405060708 gives bytes 01, 02 … 08.
            byte[] seedWrapper = new byte[8];
            seedWrapper[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                seedWrapper[i] = (byte) (seed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(seedWrapper)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. Bad padding or a
            // wrong key surfaces as the declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Resolves the decrypting static method of this class and wraps it in a MutableCallSite.
     * asType adapts it to the caller's requested type, so that type must be convertible. A lookup
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LocationCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 99, 66), LocationCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 99, 67) + name + StringDecoder7.B("", (byte) 99, 66) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            String cipherType;
            String cipherAlgorithm;
            Cipher cipher;
            long seed;
            SecretKeyFactory secretKeyFactory;
            byte[] seedWrapper;
            // The seed is stored in the static field first and then masked with the same constant
            // that a applies, so the key derived here matches the one derived there.
            LocationCodec.seed = 3473264580218954369L;
            seed = LocationCodec.seed ^ 0x9E40CD3C6F86605EL;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            seedWrapper = new byte[8];
            seedWrapper[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                seedWrapper[i] = (byte) (seed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(seedWrapper)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i2 = 0; i2 < i; i2++) {
                switch (i2) {
                    case 0:
                        cipherType = StringDecoder7.C("", (byte) 11, 67);
                        cipherAlgorithm = StringDecoder7.D("", (byte) 11, 68);
                        // Slots 0 and 1 of encryptedStrings are the entries that a later decrypts
                        // by index.
                        encryptedStrings[0] = cipherType;
                        encryptedStrings[1] = cipherAlgorithm;
                        break;
                    case 1:
                        cipherType = StringDecoder7.A("", (byte) 11, 65);
                        cipherAlgorithm = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[0] = cipherType;
                        encryptedStrings[1] = cipherAlgorithm;
                        break;
                    case 2:
                        cipherType = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[0] = cipherType;
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        cipherType = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[0] = cipherType;
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows checked and unchecked failures unchanged; because this runs during class
            // initialization, a non-Error failure makes the class fail to initialize.
            throw sneakyThrow(t);
        }
    }

    /**
     * Holds either a resolved object or the LinkageError met while resolving it, one per slot:
     * slot 0 backs stringSite, slot 1 the bootstrap handle, and slot 2 locationSite.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a value only into an empty slot. The slot is then read back, so
         * threads racing to resolve the same slot all get the first stored result.
         */
        static CallSiteCache keep(int idx, Object v, LinkageError e) {
            cells.compareAndSet(idx, null, new CallSiteCache(v, e));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access, so a slot that failed once never
                // retries resolution.
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals args[2] exactly; otherwise ClassCastException or
         * WrongMethodTypeException is wrapped in BootstrapMethodError, while Errors pass through
         * unchanged.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object r = boot.invokeWithArguments(args);
                Object i = r;
                if (!(i instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) i;
                MethodType type = site.getTarget().type();
                if (type.equals(args[2])) {
                    return r;
                }
                throw new WrongMethodTypeException();
            } catch (Error e2) {
                throw e2;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is passed through an identity handle for the class in args[2], so an
                // incompatible result fails as a wrapped cast error.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e2) {
                throw e2;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, falling back to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is,
         * and the new error's cause is the original cause, or the exception itself when it has
         * none.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError err;
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Generic erasure makes the cast unchecked, so any Throwable, checked ones included, is
         * rethrown without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    public static LocationSerializer getCodec() {
        return codec;
    }

    /**
     * Writes the location through the serializer into a memory buffer and returns the bytes as
     * Base64 text. DataOutputStream writes straight to the ByteArrayOutputStream, so toByteArray
     * already holds every byte before the streams are closed.
     */
    public static String encode(Location location) {
        try {
            String string;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                DataOutputStream out = new DataOutputStream(buffer);
                try {
                    codec.writeLocation(location, out);
                    string = new String(Base64.getEncoder().encode(buffer.toByteArray()), StandardCharsets.UTF_8);
                } catch (Throwable error) {
                    // singletonList(out).get(index) returns out only for index zero; any other
                    // index throws IndexOutOfBoundsException before close is reached.
                    if (Collections.singletonList(out).get(dataErrorIndex) != null) {
                        out.close();
                    }
                    throw error;
                }
                if (Collections.singletonList(out).get(dataCloseIndex) != null) {
                    out.close();
                }
            } catch (Throwable error) {
                if (Collections.singletonList(buffer).get(streamCloseIndexA) != null) {
                    buffer.close();
                }
                throw error;
            }
            if (Collections.singletonList(buffer).get(streamCloseIndex) != null) {
                buffer.close();
            }
            return string;
        } catch (IOException e) {
            // The message is a table entry; its seed argument is formed at call time by XORing two
            // static longs.
            throw new RuntimeException(LocationCodec.stringSite(LocationCodec.stringSiteKey, LocationCodec.stringSiteSeedHigh ^ LocationCodec.stringSiteSeedLow), e);
        }
    }

    /**
     * Null input gives null. Malformed Base64 throws IllegalArgumentException from the decoder,
     * which is not wrapped because only IOException is caught here.
     */
    public static Location decode(String string) {
        try {
            byte[] bs;
            if (string == null) {
                return null;
            }

            bs = Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8));

            ByteArrayInputStream buffer = new ByteArrayInputStream(bs);
            Location location;
            try {
                DataInputStream in = new DataInputStream(buffer);
                try {
                    // Whatever readLocation throws propagates after both streams have been closed.
                    location = codec.readLocation(in);
                } catch (Throwable throwable) {
                    if (Collections.singletonList(in).get(dataErrorIndexB) != null) {
                        in.close();
                    }
                    throw throwable;
                }
                if (Collections.singletonList(in).get(dataCloseIndexB) != null) {
                    in.close();
                }
            } catch (Throwable throwable) {
                if (Collections.singletonList(buffer).get(streamErrorIndexB) != null) {
                    buffer.close();
                }
                throw throwable;
            }
            if (Collections.singletonList(buffer).get(streamCloseIndexC) != null) {
                buffer.close();
            }
            return location;

        } catch (IOException e) {
            // Same wrapping as in encode, but the message comes through the separate call site in
            // slot 2.
            throw new RuntimeException(LocationCodec.locationSite(LocationCodec.locationSiteKey, LocationCodec.locationSiteSeedHigh ^ LocationCodec.locationSiteSeedLow), e);
        }
    }

    /**
     * These indices feed singletonList(...).get in encode, so they must evaluate to zero.
     */
    private static int dataCloseIndex = 0 >>> 172 | 0 << ~172 + 1, dataErrorIndex = Integer.reverse(0);

    /**
     * Sizes of the two string tables; every index passed to a must fit both.
     */
    private static int decryptedCount = (32 >>> 228 | 32 << ~228 + 1) & ~0, encryptedCount = 67108864 >>> 249 | 67108864 << ~249 + 1;

    /**
     * Declared above the static block, and static initializers run in textual order, so these
     * arrays exist when initStrings runs.
     */
    private static String[] decryptedStrings = new String[decryptedCount], encryptedStrings = new String[encryptedCount];

    private static long seed;

    private static int streamCloseIndexA = Integer.reverse(0), streamCloseIndex = 0 >>> 157 | 0 << ~157 + 1;

    private static int stringSiteKey = Integer.reverse(0);

    /**
     * XORed together at call time to form the seed argument for the stringSite lookup.
     */
    private static long stringSiteSeedHigh = Long.reverse(-9131708690779223028L), stringSiteSeedLow = Long.reverse(-4179340454199820288L);

    private static int dataCloseIndexB = Integer.reverse(0), streamCloseIndexC = 0 >>> 111 | 0 << ~111 + 1;

    private static int dataErrorIndexB = 0 >>> 67 | 0 << ~67 + 1, streamErrorIndexB = 0 >>> 186 | 0 << ~186 + 1;

    /**
     * Table index used for the decode error message.
     */
    private static int locationSiteKey = Integer.reverse(Integer.MIN_VALUE);

    private static long locationSiteSeedHigh = Long.reverse(-9131708690779223028L), locationSiteSeedLow = Long.reverse(-4179340454199820288L);

    static {
        // Tables are filled before the serializer is built, so both are ready before any public
        // method can run.
        LocationCodec.initStrings();
        codec = new LocationSerializer();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 lazily and then calls its target with invokeExact. The argument types must
     * therefore be exactly int and long and the result cast to String, or WrongMethodTypeException
     * is thrown.
     */
    private static String stringSite(int idx, long seed) {
        AtomicReferenceArray<CallSiteCache> cells = CallSiteCache.cells;
        CallSiteCache e = cells.get(0);
        if (e == null) {
            try {
                e = CallSiteCache.keep(0, CallSiteCache.site(LocationCodec.bootstrapHandle(), MethodHandles.lookup(), "", LocationCodec.decryptType()), null);
            } catch (LinkageError e2) {
                e = CallSiteCache.keep(0, null, e2);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) e.get()).getTarget();
            return (String) methodHandle.invokeExact(idx, seed);
        } catch (Throwable throwable) {
            // Failures from the target, including the cipher's checked exceptions, are rethrown
            // unchanged through pass.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap method once and caches it in slot 1. A reflective failure is
     * converted by failure and cached, so the lookup is never repeated.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache e = CallSiteCache.cells.get(1);
        if (e == null) {
            try {
                e = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LocationCodec.class, "", LocationCodec.bootstrapType()), null);
            } catch (ReflectiveOperationException refl) {
                e = CallSiteCache.keep(1, null, CallSiteCache.failure(refl));
            } catch (LinkageError link) {
                e = CallSiteCache.keep(1, null, link);
            }
        }
        return (MethodHandle) e.get();
    }

    /**
     * Builds the type (Lookup, String, MethodType)Object; it must match bootstrap's signature
     * exactly for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * Builds the type (int, long)String that stringSite and locationSite pass as the call-site
     * type and then invoke exactly.
     */
    private static MethodType decryptType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Works like stringSite but uses its own call site in slot 2, so the two sites link and fail
     * independently.
     */
    private static String locationSite(int idx, long seed) {
        AtomicReferenceArray<CallSiteCache> cells = CallSiteCache.cells;
        CallSiteCache e = cells.get(2);
        if (e == null) {
            try {
                e = CallSiteCache.keep(2, CallSiteCache.site(LocationCodec.bootstrapHandle(), MethodHandles.lookup(), "", LocationCodec.decryptType()), null);
            } catch (LinkageError e2) {
                e = CallSiteCache.keep(2, null, e2);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) e.get()).getTarget();
            return (String) methodHandle.invokeExact(idx, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
