/*
 * Converts a Bukkit Location to Base64 text and back, using the shared LocationSerializer over
 * Data streams. The IOException messages are fetched lazily through CallSites linked at runtime.
 * The target method a decrypts a string from encodedStrings once and caches it in decodedStrings.
 * The static block fills encodedStrings before the serializer exists. CallSiteLinker stores each
 * link result in one of three atomic slots, so a site is linked once and a linking failure is
 * rethrown on every later use.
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

    private static final int encodeSiteIndex = 0;
    /**
     * Each part and mask pair is XORed at the call and passed as the long key to the linked
     * method, which XORs it again before building the key bytes.
     */
    private static final long encodeKeyPart = Long.reverse(3316725843065106587L);
    private static final long encodeKeyMask = Long.reverse(-6196953087261802496L);
    private static final int decodeSiteIndex = 1;
    private static final long decodeKeyPart = Long.reverse(3316725843065106587L);
    private static final long decodeKeyMask = Long.reverse(-6196953087261802496L);

    /**
     * decodedStrings is the cache for encodedStrings, slot for slot. The site indexes 0 (encode)
     * and 1 (decode) select the slot, so any index other than 0 or 1 fails with
     * ArrayIndexOutOfBoundsException.
     */
    private static final int cacheSize = 2;
    private static final int stringCount = 2;
    private static final String[] decodedStrings = new String[cacheSize];
    private static final String[] encodedStrings = new String[stringCount];

    private static long keySeed;

    private static final LocationSerializer serializer;

    static {
        // Runs after the arrays above are allocated, because initializers run in text order and
        // this method writes into encodedStrings.
        initEncodedStrings();
        serializer = new LocationSerializer();
    }

    public static Location decodeLocation(String encoded) {
        try {
            // A null input gives a null Location without touching the decoder.
            if (encoded == null) {
                return null;
            }

            // Malformed Base64 throws IllegalArgumentException, which the IOException handler
            // below does not catch.
            byte[] decoded = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            try (ByteArrayInputStream bais = new ByteArrayInputStream(decoded)) {
                try (DataInputStream stream = new DataInputStream(bais)) {
                    return serializer.read(stream);
                }
            }
        } catch (IOException e) {
            // The message is resolved only on failure, so a successful decode never links the call
            // site.
            throw new RuntimeException(linkDecodeMessage(decodeSiteIndex, decodeKeyPart ^ decodeKeyMask), e);
        }
    }

    public static String encodeLocation(Location location) {
        try {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                try (DataOutputStream stream = new DataOutputStream(baos)) {
                    serializer.write(location, stream);
                    // DataOutputStream does not buffer, so baos already holds every written byte
                    // when it is read here, before the try blocks close the streams.
                    return new String(Base64.getEncoder().encode(baos.toByteArray()), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(linkEncodeMessage(encodeSiteIndex, encodeKeyPart ^ encodeKeyMask), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -2806021039958073228L;
            long cipherKey = keySeed ^ 0x868fc9ccaa40352cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] saltedBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. Shifting left by 8·i and
            // then unsigned right by 56 isolates byte i; for example, 0x0102030405060708L yields
            // {1, 2, 3, 4, 5, 6, 7, 8}.
            saltedBytes[0] = (byte) (cipherKey >>> 56);
            saltedBytes[1] = (byte) ((cipherKey << (int) 8) >>> 56);
            saltedBytes[2] = (byte) ((cipherKey << (int) 16) >>> 56);
            saltedBytes[3] = (byte) ((cipherKey << (int) 24) >>> 56);
            saltedBytes[4] = (byte) ((cipherKey << (int) 32) >>> 56);
            saltedBytes[5] = (byte) ((cipherKey << (int) 40) >>> 56);
            saltedBytes[6] = (byte) ((cipherKey << (int) 48) >>> 56);
            saltedBytes[7] = (byte) ((cipherKey << (int) 56) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(saltedBytes)), new IvParameterSpec(new byte[8]));
            // Only the first entry set is ever selected by this loop.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 87, (int) 'D');
                        encodedStrings[1] = StringDecoder7.C("", (byte) 87, (int) 'C');
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 87, (int) 'F');
                        encodedStrings[1] = StringDecoder7.C("", (byte) 87, (int) 'C');
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 87, (int) 'B');
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 87, (int) 'A');
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Called from the static block, so any throw here surfaces as an
            // ExceptionInInitializerError and the class cannot be used afterwards.
            throw rethrow(e);
        }
    }

    // Bootstrap for the message call sites: links them to the decrypting method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle is adapted with asType to the type the caller requests.
            // CallSiteLinker.site then checks that the target's type equals that requested type.
            return new MutableCallSite(lookup.findStatic(LocationCodec.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 34, (int) 'E'), LocationCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The site name and requested type are added to the message to help trace a failed
            // link.
            throw new RuntimeException(StringDecoder7.F("", (byte) 34, (int) 'F') + name + StringDecoder7.E("", (byte) 34, (int) 'E') + type.toString(), e);
        }
    }

    public static LocationSerializer getSerializer() {
        return serializer;
    }

    // Looked up by the name "a" from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants to give the eight key bytes. The block
        // below runs only while the slot is still empty, so decryption happens at most once per
        // index once a value is stored.
        long cipherSeed = key ^ 0x55L ^ 0x868fc9ccaa40352cL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.D("", (byte) 20, (int) 'D'));
            }
            byte[] saltedBytes = new byte[8];
            saltedBytes[0] = (byte) (cipherSeed >>> 56);
            saltedBytes[1] = (byte) ((cipherSeed << (int) 8) >>> 56);
            saltedBytes[2] = (byte) ((cipherSeed << (int) 16) >>> 56);
            saltedBytes[3] = (byte) ((cipherSeed << (int) 24) >>> 56);
            saltedBytes[4] = (byte) ((cipherSeed << (int) 32) >>> 56);
            saltedBytes[5] = (byte) ((cipherSeed << (int) 40) >>> 56);
            saltedBytes[6] = (byte) ((cipherSeed << (int) 48) >>> 56);
            saltedBytes[7] = (byte) ((cipherSeed << (int) 56) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(saltedBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and keeps the UTF-8 text, so later
            // calls return the cached string.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged while the
        // compiler treats it as unchecked. The RuntimeException return type lets callers write
        // throw rethrow(e).
        throw (T) t;
    }

    private static String linkDecodeMessage(int siteIndex, long key) {
        // Slot 0 caches the decode site. If two threads link at once, keep's compare-and-set makes
        // both use the first stored result, whether a CallSite or a LinkageError.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkBootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact static type (int, long)String, which is why the cast and
            // stringType match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw without wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle linkBootstrapHandle() {
        // Slot 1 caches the bootstrap handle that both message sites share.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LocationCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // The reflective exception is converted to a LinkageError so it fits the slot's
                // error field.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) parameters and its Object return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String linkEncodeMessage(int siteIndex, long key) {
        // Slot 2 gives the encode path its own CallSite, separate from the decode path in slot 0.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkBootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * A slot holds either the linked object or the LinkageError from linking, never both, since
     * each creation site passes null for one of them.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only an empty slot is filled; a losing thread's object is dropped and the stored
            // winner is returned instead.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through as they are, and any other Throwable is wrapped
         * in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is passed through identity on the Class in args[2], which checks the result
                // against that class.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> type = (Class<?>) args[2];
                    return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
            // NoSuchField exceptions map to their matching Errors, and any other exception becomes
            // an IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // The cause is the inner cause when one exists, or else the reflective exception
                // itself.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as the outer rethrow method, used after a linked call fails.
            throw (T) throwable;
        }
    }
}
