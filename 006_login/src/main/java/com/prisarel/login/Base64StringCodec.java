/*
 * Converts strings and byte arrays to and from standard Base64 through java.util.Base64, turning
 * null or undecodable input into exceptions whose messages come from a small table of encrypted
 * strings. The static initializer sets a table index and key for each public method, sizes both
 * tables and fills the encrypted one. When a message is needed, a stringSite method links a call
 * site once through bootstrapHandle and bootstrapCallSite. It then invokes the site's target with
 * the index and key, and that target decrypts the entry and caches it. LinkageCell keeps the first
 * linked site or linkage error per slot in an atomic array, so later calls reuse that outcome.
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

/**
 * Base64 encoding/decoding helpers for strings and byte arrays.
 *
 * <p>Error messages are kept DES-encrypted in an internal table and are
 * decrypted lazily through call sites linked at runtime.
 */
public final class Base64StringCodec {

    /**
     * Per-method key values passed as the long argument of the message lookups; three of the
     * methods XOR a key with its mask before the call, and decodeBytesKey is passed alone.
     */
    private static long encodeStringKey, encodeStringKeyMask, encodeBytesKey, encodeBytesKeyMask, decodeStringKey,
            decodeStringKeyMask, decodeBytesKey, tableKeySeed;

    /**
     * Table slots for each method's error message; the static initializer gives them distinct
     * values in the range 0 to 3.
     */
    private static int encodeStringMessageIndex, encodeBytesMessageIndex, decodeBytesMessageIndex;

    /**
     * Both shift distances are taken mod 32, so 0 >>> 13 and 0 << -12 are both 0 and this index is
     * slot 0.
     */
    private static int decodeStringMessageIndex = 0 >>> 13 | 0 << ~13 + 1;

    /**
     * Length of decryptedStrings; every message index must stay below it.
     */
    private static int cacheSize;

    /**
     * Length of encryptedStrings, computed to the same value as cacheSize so both tables share
     * indices.
     */
    private static int tableSize;

    /**
     * Lazily filled plaintext cache; a null slot means that message has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 text of the encrypted messages, written once during class initialization and read by
     * the decrypting method.
     */
    private static String[] encryptedStrings;

    static {
        // The decodeString, encodeBytes and encodeString keys and masks are built from the same
        // two constants, so those three sites pass identical XORed keys.
        long longValue = 5344724952846850482L;
        longValue = Long.reverse(longValue);
        decodeStringKey = longValue;
        longValue = -5188146770730811392L;
        longValue = Long.reverse(longValue);
        decodeStringKeyMask = longValue;
        decodeBytesMessageIndex = Integer.MIN_VALUE;
        // Reversing the bits moves the sign bit to bit 0, so this index becomes 1.
        decodeBytesMessageIndex = Integer.reverse(decodeBytesMessageIndex);
        int intValue = 1073741824;
        // 1073741824 is 1 << 30, and reversing moves that bit to position 1, giving 2 for the
        // encodeString message.
        intValue = Integer.reverse(intValue);
        encodeStringMessageIndex = intValue;
        longValue = 5344724952846850482L;
        longValue = Long.reverse(longValue);
        encodeBytesKey = longValue;
        longValue = -5188146770730811392L;
        longValue = Long.reverse(longValue);
        encodeBytesKeyMask = longValue;
        longValue = -996343322490807886L;
        longValue = Long.reverse(longValue);
        decodeBytesKey = longValue;
        encodeBytesMessageIndex = -1073741824;
        // The top two bits of 0xC0000000 reverse into bits 0 and 1, giving 3.
        encodeBytesMessageIndex = Integer.reverse(encodeBytesMessageIndex);
        longValue = 5344724952846850482L;
        longValue = Long.reverse(longValue);
        encodeStringKey = longValue;
        longValue = -5188146770730811392L;
        longValue = Long.reverse(longValue);
        encodeStringKeyMask = longValue;
        cacheSize = 4;
        // Shift distances are taken mod 32, and both 160 and -160 reduce to 0, so the size stays
        // 4.
        cacheSize = cacheSize >>> 160 | cacheSize << ~160 + 1;
        tableSize = 524288;
        // 524288 is 1 << 19; >>> 17 gives 4, while << 15 (from -209 mod 32) pushes the bit past
        // the int range to 0, so the OR is 4.
        tableSize = tableSize >>> 209 | tableSize << -209;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];

        // Must follow the array allocation above because it writes into encryptedStrings.
        initDecryptionTables();

    }

    /**
     * Bootstrap method for the string call sites.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a name built from a byte literal and a
            // descriptor from StringDecoder7. It then adapts that method with asType to the
            // requested call-site type, so invokeExact with (int, long) returns String.
            MethodHandle target = lookup.findStatic(Base64StringCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 116, 70), Base64StringCodec.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception carrying the
            // requested name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 116, 66) + name + StringDecoder7.A("", (byte) 116, 65) + type.toString(), e);
        }
    }

    /**
     * Encodes the UTF-8 bytes of a string to Base64.
     *
     * @param token the plain-text string to be encoded
     * @return the Base64-encoded equivalent of the provided string
     */
    public static String encodeStringToBase64(String token) {
        // Null is rejected before any work; the message is resolved from table slot 2 at throw
        // time.
        if (token == null) {
            throw new IllegalArgumentException(stringSite0(encodeStringMessageIndex, encodeStringKey ^ encodeStringKeyMask));
        }

        // Example: "hi" gives bytes 0x68 0x69, and encoding them yields "aGk=", with one pad
        // character because two bytes fill only three of four output characters.
        byte[] bytes = token.getBytes(StandardCharsets.UTF_8);
        return encodeBytesToBase64(bytes);
    }

    /**
     * Encodes the provided bytes to Base64.
     *
     * @param bytes raw bytes to encode
     * @return the Base64 string representation
     */
    public static String encodeBytesToBase64(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(stringSite1(encodeBytesMessageIndex, encodeBytesKey ^ encodeBytesKeyMask));
        }

        // The encoder output contains only ASCII characters, so building the String from those
        // bytes does not depend on the default charset. An empty array gives an empty string.
        return new String(Base64.getEncoder().encode(bytes));
    }

    /**
     * Decodes a Base64 string back to the original text.
     *
     * @param str the Base64 string
     * @return the decoded string
     */
    public static String decodeBase64ToString(String str) {
        if (str == null) {
            // Message slot 0 is looked up with the same XORed key value the two encode methods
            // pass.
            throw new IllegalArgumentException(stringSite2(decodeStringMessageIndex, decodeStringKey ^ decodeStringKeyMask));
        }

        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        bytes = decodeBase64(bytes);
        // Example: "aGk=" decodes to 0x68 0x69 and then to "hi". Decoded bytes that are not valid
        // UTF-8 become replacement characters rather than an error.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Decodes Base64 bytes.
     *
     * @param bytes Base64-encoded byte array
     * @return raw decoded bytes
     */
    public static byte[] decodeBase64(byte[] bytes) {
        try {
            // The basic decoder rejects characters outside the Base64 alphabet, including line
            // breaks, with IllegalArgumentException. A null array fails with NullPointerException,
            // and both are wrapped below.
            return Base64.getDecoder().decode(bytes);
        } catch (Exception e) {
            // Unlike the other three methods, this passes decodeBytesKey without a mask for
            // message slot 1.
            throw new RuntimeException(stringSite3(decodeBytesMessageIndex, decodeBytesKey), e);
        }
    }

    private static void initDecryptionTables() {
        tableKeySeed = 5591879981717402706L;
        long key = tableKeySeed ^ 0xd156e140b529a6b6L;

        // Only state 0 runs; it fills the encrypted string table
        int stateCount = 1, state = 0;
        Cipher cipher = null;
        SecretKeyFactory factory = null;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the long into 8 bytes, most significant first; for 0x0102030405060708 the
            // loop yields 1 through 8, since each left shift drops the bytes already taken before
            // >>> 56 isolates the next.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The cipher is initialised for decryption with an IV of eight zero bytes, the same
            // parameters the decrypting method uses later.
            java.security.spec.AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), iv);
            while (state < stateCount) {
                switch (state) {
                    case 0:
                        // Each slot holds Base64 text that the decrypting method decodes and
                        // decrypts on first use of that index.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 125, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 125, 65);
                        state++;
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 125, 65);
                        state++;
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        state++;
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
                        state++;
                        break;
                    default:
                        state++;
                }
            }
        } catch (Throwable t) {
            // Exceptions escaping a static initializer reach callers wrapped in
            // ExceptionInInitializerError, and Errors escape as they are; rethrow only avoids
            // declaring the checked cipher exceptions.
            throw rethrow(t);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int tableIndex, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; the result becomes the 8-byte key material
        // below.
        long key = seed ^ 0x1dL ^ 0xd156e140b529a6b6L;
        // Decryption happens once per slot. Two threads racing here may both decrypt, and each
        // stores the result of the same computation.
        if (decryptedStrings[tableIndex] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported without the underlying
                // cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 45, 66));
            }

            DESKeySpec spec = null;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            spec = new DESKeySpec(keyBytes);

            java.security.spec.AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec), ivSpec);
            // Reverses the storage format: Base64 text to ciphertext bytes, decrypted, then read
            // as UTF-8.
            decryptedStrings[tableIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[tableIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[tableIndex];
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
     * return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site once, caches it, then resolves the message for the given index
    private static String stringSite0(int index, long key) {
        // Slot 0 of the shared cells belongs to this site; slot 1 holds the bootstrap handle, and
        // slots 2 to 4 hold the other three sites.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) String, which
            // LinkageCell.site checks when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Passes the target's exceptions, checked ones included, to the caller unchanged.
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                // The handle is looked up once and shared by all four sites through slot 1.
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Base64StringCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(t));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) shape that LinkageCell.site invokes bootstrap
        // methods with.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same link-once, cache and invoke pattern as stringSite0, using cell slot 2.
     */
    private static String stringSite1(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern as stringSite0, using cell slot 3.
     */
    private static String stringSite2(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same pattern as stringSite0, using cell slot 4.
     */
    private static String stringSite3(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * One immutable record per linkage slot, holding either a linked value or the error that
     * linking raised.
     */
    private static final class LinkageCell {
        /**
         * Five slots: four call sites plus the shared bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // Only the first cell stored for a slot sticks; a losing thread gets the winner's cell
            // back, so every caller sees one outcome.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Replays the cached linkage error on every access.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                // arguments[2] is the requested MethodType, so a site whose target type differs is
                // rejected before any invokeExact could fail on it.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through as they are; any other failure is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first, and converts the
                // result through an identity handle of the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the closest match; for example, a
            // NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
            // that exception.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Throws t unchanged through an erased cast, so checked exceptions leave without being
            // declared.
            throw (T) t;
        }
    }
}
