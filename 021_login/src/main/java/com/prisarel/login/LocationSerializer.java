/*
 * Turns a Bukkit Location into a Base64 string and back, leaving the byte layout to one shared
 * LocationStreamCodec and adding only the stream setup and the Base64 step around it. When either
 * direction fails with an IOException, the message comes from an index and key pair passed through
 * a lazily linked call site, which is cached in a small atomic array of cells on first use. The
 * static block sizes the two string tables and fills the encrypted one before the codec is built.
 * Method a decrypts one entry with a DES key built from its long argument and caches the text per
 * index.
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

public class LocationSerializer {

    /**
     * One codec instance serves encode, decode and getStreamCodec; it is created last in the
     * static block, after the string tables exist.
     */
    private static final LocationStreamCodec streamCodec;

    private static int encodedCount;
    private static int cacheSize;
    private static long keyMask;
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static String[] decodedCache;

    private static int bufferIndex;
    private static long encodeErrorKey;
    private static int cacheIndex;
    private static long decodeErrorKey;

    static {
        bufferIndex = Integer.reverse(0);
        encodeErrorKey = Long.reverse(-1967382589858205379L);
        // Shift counts use only their low five bits, so 145 acts as 17 and -145 as 15: 2^17 >>> 17
        // is 1 and 2^17 << 15 overflows to 0, giving 1.
        cacheIndex = (131072 >>> 145 | 131072 << -145) & ~0;
        decodeErrorKey = Long.reverse(-93885144872079043L);
        keyMask = Long.reverse(1873497444986126336L);
        // 126 acts as 30 and -126 as 2: 2^31 >>> 30 is 2 and the left shift pushes the bit out, so
        // cacheSize is 2.
        cacheSize = (Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << -126) & ~0;
        // ~19 + 1 is -19, a shift of 13; 2^20 >>> 19 is 2 and 2^20 << 13 overflows to 0, so two
        // encrypted entries.
        encodedCount = 1048576 >>> 19 | 1048576 << ~19 + 1;
        // Both arrays must exist before initEncodedStrings writes indices 0 and 1.
        decodedCache = new String[cacheSize];
        encryptedStrings = new String[encodedCount];
        LocationSerializer.initEncodedStrings();
        streamCodec = new LocationStreamCodec();
    }

    // Serializes a location to a base64 string
    public static String encode(Location location) {
        // DataOutputStream writes straight through to the byte buffer, so toByteArray already
        // holds every written byte inside the try.
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(byteOut)) {

            streamCodec.write(location, out);
            return new String(Base64.getEncoder().encode(byteOut.toByteArray()), StandardCharsets.UTF_8);

        } catch (IOException e) {
            throw new RuntimeException(linkString(bufferIndex, encodeErrorKey), e);
        }
    }

    //deserialize a base64 string to a location
    public static Location decode(String base64) {
        try {
            // A null input gives null back instead of an exception; an empty string decodes to
            // zero bytes, and what happens then is left to the codec's read.
            if (base64 == null) {
                return null;
            }

            // Malformed Base64 raises IllegalArgumentException, which is not caught here and
            // leaves unwrapped.
            byte[] byteArray = Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8));
            try (ByteArrayInputStream byteIn = new ByteArrayInputStream(byteArray);
                 DataInputStream in = new DataInputStream(byteIn)) {
                return streamCodec.read(in);
            }

        } catch (IOException e) {
            // Goes through cell 2 rather than cell 0, with index 1 and the key first XORed with
            // keyMask.
            throw new RuntimeException(linkStringAlt(cacheIndex, decodeErrorKey ^ keyMask), e);
        }
    }

    // Decrypts the entry at the given index once and caches it; the bootstrap method looks this up by the name "a"
    private static String a(int index, long key) throws 
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        key = key ^ 0x58L ^ 0xf5f0a2632738ef73L;
        // Decryption runs once per index, and later calls return the cached text; the index must
        // be below cacheSize (2) or the array access throws.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 117, 66));
            }

            byte[] keyBytes = new byte[8];
            // Packs the long big-endian into eight bytes: byte 0 takes the top eight bits, and for
            // byte i the left shift by 8*i drops the higher bytes before >>> 56 keeps the next
            // eight.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i=1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i*8 >>> 56);
            }
            // The IV is eight zero bytes, one DES block.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Fills encryptedStrings, building its DES key from cipherKey the same way method a builds its
     * key.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -4860109320470246017L;
            long keyValue = cipherKey ^ 0xf5f0a2632738ef73L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i=1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop runs only for i = 0, so case 0 is the one that assigns
            // the two entries.
            int count = 1;
            for (int i=0; i < count; i++) {
                switch (i) {
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    }

                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave unchanged instead of being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String tag, MethodType methodType) {

        try {
            // asType adapts the found handle to the type the call site asked for; a mismatch it
            // cannot convert is caught below and reported together with the tag and type.
            return new MutableCallSite(lookup.findStatic(LocationSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 2, 69), LocationSerializer.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 2, 70) + tag + StringDecoder7.B("", (byte) 2, 66) + methodType.toString(), e);
        }
    }

    public static LocationStreamCodec getStreamCodec() {
        return streamCodec;
    }

    /**
     * Unchecked generic cast that throws checked exceptions without declaring them; the
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkString(int index, long key) {
        // Cell 0 holds this method's call site; it is built on first use and then reused, or its
        // stored LinkageError is rethrown.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(LocationSerializer.linkHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), LocationSerializer.linkStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which linkStringType
            // supplied when the site was made; any throwable is passed on unwrapped.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches one bootstrap handle shared by linkString and linkStringAlt.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocationSerializer.class, new String(new byte[]{}, StandardCharsets.UTF_8), LocationSerializer.linkHandleType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so later get
                // calls rethrow a linkage error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType linkHandleType() {
        // Bootstrap shape: lookup, name and requested type in, call site object out.
        MethodType methodType = MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
        return methodType;
    }

    private static MethodType linkStringType() {
        MethodType methodType = MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
        return methodType;
    }

    /**
     * Same as linkString but stored in cell 2, so each of the two callers keeps its own call site.
     */
    private static String linkStringAlt(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(LocationSerializer.linkHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), LocationSerializer.linkStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Three cells: 0 for the linkString site, 1 for the bootstrap handle, 2 for the
         * linkStringAlt site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet only writes an empty cell, so when threads race the first writer wins
            // and every caller reads back that one value.
            cells.compareAndSet(cell, null, new CallSiteLinkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link is never retried.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    // The returned site's target type must equal the requested type, passed as
                    // argument 2.
                    if (!((CallSite)object).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                    return object;
                }
                throw new ClassCastException();
            } catch (Error error) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                // Needs at least two parameters with Lookup first; the result is sent through an
                // identity handle of the type in argument 2, which casts it to that type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
                return identity.invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is, without wrapping.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow trick as rethrow, kept inside the nested class for its callers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
