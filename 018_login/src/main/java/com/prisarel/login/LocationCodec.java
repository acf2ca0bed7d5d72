/*
 * Turns a Bukkit Location into Base64 text and back. The binary layout is left to one shared
 * LocationSerializer, which writes to and reads from data streams over in-memory byte buffers. The
 * static initializer sizes two string tables, fills the encoded one and only then creates the
 * serializer, so both public methods find everything ready. Messages for I/O failures come from
 * the private method a, which decrypts a table entry on first use and caches it. The method a is
 * reached through decryptSiteA and decryptSiteB, which link a call site once per slot and keep
 * either the site or its linkage error in CallSiteLinkage.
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
     * Created last in the static initializer, and reused by encodeLocation and decodeLocation on
     * every call.
     */
    private static final LocationSerializer serializer;

    /**
     * Exposes the same instance the codec uses, so callers can write or read the binary form
     * directly.
     */
    public static LocationSerializer getSerializer() {
        return serializer;
    }

    // Target of the call sites; resolved by its name "a" in resolveCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException
    {
        // The caller's key is mixed with two constants, and the 64 result bits then become an
        // 8-byte DES key.
        long derivedKey = key ^ 0x6aL ^ 0xd9fb7b5e67bafa89L;
        // Each entry is decrypted only on the first request for its index and is served from
        // decodedStrings after that; the index must be 0 or 1, because both tables hold two
        // entries.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            // Shifting left by i*8 and then right by 56 isolates byte i counted from the most
            // significant end, so the key is big-endian: 0x0102030405060708 gives the bytes 01
            // through 08.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fixed 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; its decoded bytes are decrypted and the result is
            // read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Serializes the location into a byte buffer and returns those bytes as Base64 text. An
     * IOException is rethrown as a RuntimeException whose message is the decrypted entry at table
     * index 0 and whose cause is the IOException.
     */
    public static String encodeLocation(Location location) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            String encoded;
            try {
                DataOutputStream dataOut = new DataOutputStream(buffer);
                try {
                    serializer.writeLocation(location, dataOut);
                    // DataOutputStream passes its writes straight through to buffer, so
                    // toByteArray already holds every byte before dataOut is closed.
                    encoded = new String(Base64.getEncoder().encode(buffer.toByteArray()), StandardCharsets.UTF_8);
                } catch (Throwable exc) {
                    // singletonList(x).get(0) returns x itself, so this test always holds: the
                    // stream is closed and the original failure is rethrown unchanged.
                    if (Collections.singletonList(dataOut).get(outFailCloseIndex) != null) {
                        dataOut.close();
                    }
                    throw exc;
                }
                // On the normal path the data stream is closed only after the text is built, and
                // closing a ByteArrayOutputStream does not affect bytes already copied.
                if (Collections.singletonList(dataOut).get(outCloseIndex) != null) {
                    dataOut.close();
                }
            } catch (Throwable exc) {
                if (Collections.singletonList(buffer).get(bufferFailCloseIndex) != null) {
                    buffer.close();
                }
                throw exc;
            }
            if (Collections.singletonList(buffer).get(bufferCloseIndex) != null) {
                buffer.close();
            }
            return encoded;
        } catch (IOException exc) {
            throw new RuntimeException(decryptSiteA(encodeErrorIndex, encodeErrorKey), exc);
        }
    }

    /**
     * Finds the static method a using the descriptor decoded by StringDecoder7, adapts it to the
     * requested call-site type with asType and wraps it in a MutableCallSite. Any lookup or
     * adaptation failure becomes a RuntimeException whose message includes the site's name and
     * type.
     */
    private static Object resolveCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocationCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 105, 68), LocationCodec.class.getClassLoader())).asType(type));
        } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 105, 67) + name + StringDecoder7.A("", (byte) 105, 65) + type.toString(), exc);
        }
    }

    // The stream close indices all evaluate to 0.
    private static int encodedCacheSize;
    private static long decodeErrorKeyLeft;
    private static int inBufferCloseIndex;
    private static int outCloseIndex = Integer.reverse(0);
    /**
     * Base64 ciphertexts filled by initEncodedStrings; decodedStrings holds their decrypted text
     * at the same indices.
     */
    private static String[] encodedStrings;
    private static int inBufferFailCloseIndex;
    private static int decodedCacheSize;
    private static int bufferFailCloseIndex;
    private static String[] decodedStrings;
    private static long cipherKey;
    private static int inFailCloseIndex;
    private static int decodeErrorIndex;
    private static int outFailCloseIndex;
    private static long encodeErrorKey;
    private static int inCloseIndex;
    /**
     * decodeLocation passes decodeErrorKeyLeft ^ decodeErrorKeyRight as its key, so neither half
     * is used as the key on its own.
     */
    private static long decodeErrorKeyRight;
    private static int encodeErrorIndex;
    private static int bufferCloseIndex = 0 >>> 5 | 0 << ~5 + 1;

    static {
        // Runs after the field initializers above, so outCloseIndex and bufferCloseIndex are
        // already 0. Java masks int shift distances to five bits, so 0 >>> 95 and 0 << -96 both
        // evaluate to 0.
        outFailCloseIndex = 0 >>> 95 | 0 << ~95 + 1;
        bufferFailCloseIndex = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        encodeErrorIndex = 0 >>> 191 | 0 << ~191 + 1;
        encodeErrorKey = Long.reverse(889697105021387814L);
        inCloseIndex = Integer.reverse(0);
        inBufferCloseIndex = Integer.reverse(0);
        inFailCloseIndex = 0 >>> 82 | 0 << -82;
        inBufferFailCloseIndex = Integer.reverse(0);
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, so decodeErrorIndex is 1
        // while encodeErrorIndex is 0.
        decodeErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        decodeErrorKeyLeft = Long.reverse(6510189439979766822L);
        decodeErrorKeyRight = Long.reverse(6196953087261802496L);
        // Shift distances are reduced mod 32, so 112 and -112 both become 16: 131072 >>> 16 is 2
        // and 131072 << 16 overflows to 0, which gives 2. Likewise, reversing 1 << 30 gives 1 <<
        // 1, so both tables hold two entries.
        decodedCacheSize = 131072 >>> 112 | 131072 << ~112 + 1;
        encodedCacheSize = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        // The tables must be allocated before this call fills encodedStrings, and the serializer
        // is created only after the strings are in place.
        initEncodedStrings();
        serializer = new LocationSerializer();
    }

    /**
     * Builds a decryption cipher in the same way as a and then stores the encoded entries; any
     * Throwable, checked or not, is rethrown unchanged through rethrow.
     */
    private static void initEncodedStrings()  {
        try {
            cipherKey = 7215468614167239258L;
            long _key = cipherKey ^ 0xd9fb7b5e67bafa89L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (_key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (_key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int ctrl = 1;
            // ctrl is 1, so the loop runs once with i equal to 0, and case 0 fills both table
            // slots.
            for (int i = 0; i < ctrl; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reverses encodeLocation: a null input yields null, and any other text is Base64-decoded and
     * handed to the serializer through a DataInputStream. Malformed Base64 makes the decoder throw
     * IllegalArgumentException, which is not caught here. Only IOException is wrapped, with the
     * message taken from table index 1.
     */
    public static Location decodeLocation(String value) {
        try {
            if (value == null) {
                return null;
            }
            byte[] decodedBytes = Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8));
            ByteArrayInputStream buffer = new ByteArrayInputStream(decodedBytes);
            Location location;
            try {
                DataInputStream dataIn = new DataInputStream(buffer);
                try {
                    location = serializer.readLocation(dataIn);
                } catch (Throwable exc) {
                    // Uses the same always-true test as encodeLocation: the stream is closed and
                    // the original failure is rethrown.
                    if (Collections.singletonList(dataIn).get(inFailCloseIndex) != null) {
                        dataIn.close();
                    }
                    throw exc;
                }
                if (Collections.singletonList(dataIn).get(inCloseIndex) != null) {
                    dataIn.close();
                }
            } catch (Throwable exc) {
                if (Collections.singletonList(buffer).get(inBufferFailCloseIndex) != null) {
                    buffer.close();
                }
                throw exc;
            }
            if (Collections.singletonList(buffer).get(inBufferCloseIndex) != null) {
                buffer.close();
            }
            return location;
        } catch (IOException exc) {
            throw new RuntimeException(decryptSiteB(decodeErrorIndex, decodeErrorKeyLeft ^ decodeErrorKeyRight), exc);
        }
    }


    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown as it is without being
     * declared. The RuntimeException return type lets callers write throw rethrow(x), so the
     * compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Call stub */
    private static String decryptSiteA(int index, long key) {
        // Slot 0 is linked only once. The bootstrap handle is invoked with a lookup, a name and
        // the type from decryptType, and the resulting site or LinkageError is stored so that
        // later calls reuse it or rethrow it.
        CallSiteLinkage linked = CallSiteLinkage.CELLS.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: an int and a long go in and a
            // String is cast out, as decryptType declares. Any Throwable from the target is
            // rethrown unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of a static method of this class that has the bootstrap signature.
     * A ReflectiveOperationException is converted to the matching LinkageError so it can be stored
     * and rethrown like other linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.CELLS.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocationCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Once the lookup has failed, every call throws the stored LinkageError.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /** Call stub */
    private static String decryptSiteB(int index, long key) {
        // Links the same way as decryptSiteA but uses its own slot 2, so the two sites are linked
        // and cached independently.
        CallSiteLinkage linked = CallSiteLinkage.CELLS.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * Slot 0 belongs to decryptSiteA, slot 1 to the bootstrap handle and slot 2 to
         * decryptSiteB.
         */
        static final AtomicReferenceArray<CallSiteLinkage> CELLS = new AtomicReferenceArray<>(3);

        /**
         * In every shown call to keep, exactly one of HANDLE and FAILURE is non-null.
         */
        final Object HANDLE;

        final LinkageError FAILURE;

        CallSiteLinkage(Object handle, LinkageError failure) {
            this.HANDLE = handle;
            this.FAILURE = failure;
        }

        /**
         * Only the first linkage stored in a slot wins. A thread that loses the compareAndSet race
         * gets the winner's entry, so all callers share one result per slot.
         */
        static CallSiteLinkage keep(int ordinal, Object handle, LinkageError failure) {
            CELLS.compareAndSet(ordinal, null, new CallSiteLinkage(handle, failure));
            return CELLS.get(ordinal);
        }

        Object get() {
            if (this.FAILURE != null) {
                throw this.FAILURE;
            }
            return this.HANDLE;
        }

        /**
         * The arguments are the lookup, the name and the expected type, and the result must be a
         * CallSite whose target type equals arguments[2]. Errors propagate unchanged, and any
         * other Throwable becomes a BootstrapMethodError.
         */
        static Object makeSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It passes the
         * bootstrap's result through an identity handle for the class in arguments[2], converting
         * it to that type, and wraps failures as makeSite does.
         */
        static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Returns a LinkageError cause directly. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their matching errors, and anything
         * else to IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause((error.getCause() == null ? error : error.getCause()));
            return failure;
        }

        /**
         * Uses the same erased cast as rethrow; the call stubs use it to pass target failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
