/*
 * Encodes and decodes Base64 over UTF-8, and builds the messages for its argument errors at run
 * time rather than from literals. The static initializer sets the index and key fields and fills
 * the $cipher table through loadStrings. Each error-message method links a call site once through
 * Linkage and bootstrap. It then invokes the site's (int, long) -> String target, a, which derives
 * a DES key from the long, decrypts the Base64 entry at the index and caches the text in
 * $tempCache. Linkage slots are shared across threads, and the first result stored in a slot, a
 * value or an error, is kept.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Class for Base64 string encoding/decoding
 */
public final class StringCipher {
    /**
     * The index and key fields are set in the static initializer and passed in pairs to the
     * matching error-message method; cacheSize and textCount size the two string tables.
     */
    private static int base64ErrorMask;
    /**
     * Base64 ciphertext per index, written by loadStrings and read by a.
     */
    private static String[] $cipher;
    private static long seed;
    private static long decodeBytesErrorKey;
    private static int encodeErrorIndex;
    /**
     * Decrypted texts by index, filled lazily by a; a null slot means not yet decrypted.
     */
    private static String[] $tempCache;
    private static int base64ErrorIndex;
    private static long encodeErrorKey;
    private static int decodeStringErrorIndex = (0 >>> 223 | 0 << ~223 + 1) & ~0;
    private static long base64ErrorKey;
    private static int cacheSize;
    private static int textCount;
    private static long decodeBytesErrorMask;
    private static int decodeBytesErrorIndex;
    private static long decodeStringErrorKey = Long.reverse(5220861568956018334L);

    static {
        // Order matters: the sizes must be set before the arrays are allocated, and $cipher must
        // exist before loadStrings writes into it.
        decodeBytesErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        decodeBytesErrorKey = Long.reverse(9111971647004126878L);
        decodeBytesErrorMask = Long.reverse(3891110078048108544L);
        encodeErrorIndex = Integer.reverse(1073741824);
        encodeErrorKey = Long.reverse(5220861568956018334L);
        base64ErrorIndex = Integer.reverse(-1073741824);
        base64ErrorMask = Integer.reverse(-1);
        base64ErrorKey = Long.reverse(5220861568956018334L);
        cacheSize = (8 >>> 225 | 8 << ~225 + 1) & ~0;
        textCount = Integer.reverse(536870912);
        $tempCache = new String[cacheSize];
        $cipher = new String[textCount];
        loadStrings();
    }

    /**
     * Encode a string to Base64
     *
     * @param s the string to be encoded
     * @return the encoded string
     * @throws IllegalArgumentException if the parameter is null
     */
    public static String encodeString(String s) {
        // Null is rejected up front so the caller gets IllegalArgumentException instead of an
        // error from getBytes; building the message can itself throw if linking fails.
        if (s == null) {
            throw new IllegalArgumentException(encodeErrorMessage(encodeErrorIndex, encodeErrorKey));
        }
        // For example "hi" gives the UTF-8 bytes 0x68 0x69, which toBase64 turns into "aGk=".
        return toBase64(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Uses the basic Base64 decoder; any failure, such as an illegal character or bad padding, is
     * rethrown as RuntimeException with the original as its cause.
     */
    public static byte[] decodeBase64(byte[] bytes) {
        try {
            return Base64.getDecoder().decode(bytes);
        } catch (Exception $e) {
            // The key passed on is the XOR of the stored key and mask, not either value alone.
            throw new RuntimeException(decodeBytesErrorMessage(decodeBytesErrorIndex,
                    decodeBytesErrorKey ^ decodeBytesErrorMask), $e);
        }
    }

    // Fills the table of encrypted texts that are decrypted on demand by a(int, long)
    private static void loadStrings() {
        try {
            // The seed is stored statically and then XORed with a constant to form the 64-bit key.
            seed = 8751963994037431934L;
            long key = seed ^ 0x112e10ab3468ac0bL;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            decipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is the value returned by a pool class's decode; entries must
                        // be in place before a reads $cipher by index.
                        $cipher[0] = PrimaryTextPool.decode("",
                                (byte) 119, 69);
                        $cipher[1] = SecondaryTextPool.decode("",
                                (byte) 119, 66);
                        $cipher[2] = SharedTextPool.decode("",
                                (byte) 119, 67);
                        $cipher[3] = TrailingTextPool.decode("",
                                (byte) 119, 66);
                        break;
                    case 1:
                        $cipher[0] = AlternatePrimaryTextPool.decode("",
                                (byte) 119, 70);
                        $cipher[1] = AlternateSecondaryTextPool.decode("",
                                (byte) 119, 67);
                        $cipher[2] = AlternateTrailingTextPool.decode("",
                                (byte) 119, 66);
                        $cipher[3] = SharedTextPool.decode("",
                                (byte) 119, 67);
                        break;
                    case 2:
                        $cipher[0] = FallbackTextPool.decode("",
                                (byte) 119, 68);
                        break;
                    case 4:
                        $cipher[0] = ReserveTextPool.decode("",
                                (byte) 119, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked crypto exceptions leave without being declared; thrown from
            // class initialization, a non-Error throwable is wrapped by the JVM in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Encode a byte array to Base64
     *
     * @param bytes the byte array to be encoded
     * @return the encoded byte array as a string
     * @throws IllegalArgumentException if the parameter is null
     */
    public static String toBase64(byte[] bytes) {
        // Same null guard as encodeString, with its own message index and key.
        if (bytes == null) {
            throw new IllegalArgumentException(base64ErrorMessage(base64ErrorIndex & base64ErrorMask, base64ErrorKey));
        }
        // The encoder emits only ASCII characters, so reading its bytes with the default charset
        // yields the Base64 text.
        return new String(Base64.getEncoder().encode(bytes));
    }

    /**
     * Decode a string from Base64
     *
     * @param s the string to be decoded
     * @return the decoded string
     * @throws IllegalArgumentException if the parameter is null
     */
    public static String decodeString(String s) {
        if (s == null) {
            throw new IllegalArgumentException(decodeStringErrorMessage(decodeStringErrorIndex, decodeStringErrorKey));
        }
        // The string's UTF-8 bytes are decoded and the result read back as UTF-8, so "aGk="
        // returns "hi"; invalid input surfaces as decodeBase64's RuntimeException.
        return new String(decodeBase64(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    // Decrypts the text at the given index once and caches it; looked up by name from bootstrap
    private static String a(int $index, long $key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is unmasked by two XORs before use, so callers pass a masked key.
        $key = $key ^ 0x6cL ^ 0x112e10ab3468ac0bL;

        // The cache is checked before any crypto work; $index must be within both $tempCache and
        // $cipher, or the array access throws.
        String $cached = $tempCache[$index];
        if ($cached != null) {
            return $cached;
        }

        Cipher $decipher;
        SecretKeyFactory $factory;
        try {
            $decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            $factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception $e) {
            // Failure to obtain the cipher or the key factory becomes an unchecked exception.
            throw new RuntimeException(CipherErrorText.decode("",
                    (byte) 119, 67));
        }

        // The key is split big-endian: byte 0 holds bits 63..56, and byte i is the key shifted
        // left by 8*i and then right by 56, so i = 1 gives bits 55..48.
        byte[] $seed = new byte[8];
        $seed[0] = (byte) ($key >>> 56);

        for (int $i = 1; $i < $seed.length; $i++) {
            $seed[$i] = (byte) (($key << (8 * $i)) >>> 56);
        }

        // DESKeySpec reads the first eight bytes of $seed as the DES key.
        DESKeySpec $spec = new DESKeySpec($seed);
        SecretKey $key2 = $factory.generateSecret($spec);

        // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
        $decipher.init(2, $key2, new IvParameterSpec(new byte[8]));

        // The stored entry is Base64-decoded before decryption; a key that does not match the data
        // usually fails in doFinal with BadPaddingException.
        byte[] $data = $decipher.doFinal(Base64.getDecoder().decode($cipher[$index]));
        String $result = new String($data, StandardCharsets.UTF_8);

        // Stored only after a successful decrypt, so a failed call leaves the slot empty and a
        // later call tries again.
        $tempCache[$index] = $result;

        return $result;
    }

    /**
     * Wraps a static method of this class, found by name and descriptor, in a MutableCallSite, and
     * adapts it with asType to the requested type; lookup failures become a RuntimeException
     * naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher.class, new String(new byte[]{97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorText.decode("", (byte) 4, 67), StringCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(LinkErrorPrefix.decode("", (byte) 4, 65) + name + LinkErrorSeparator.decode("", (byte) 4, 70) + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type, so checked throwables pass through without a throws
     * clause; the return type lets callers write throw rethrow(t) and end the path for the
     * compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves the message through a lazily linked call site
    private static String encodeErrorMessage(int index, long key) {
        // Slot 0 of Linkage.cells belongs to this method.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Only the first call builds the site; a LinkageError is stored so later calls
                // rethrow it without linking again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape, which Linkage.site has
            // already checked against messageType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows unchanged, including checked crypto exceptions raised by the target.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle shared by all four message methods.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective exception is converted so it can be stored as a LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape matches bootstrap's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) -> String shape matches a and every call site target.
     */
    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeBytesErrorMessage(int index, long key) {
        // Same lazy-linking pattern as encodeErrorMessage, using slot 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String base64ErrorMessage(int index, long key) {
        // Same pattern, using slot 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeStringErrorMessage(int index, long key) {
        // Same pattern, using slot 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the error from linking; cells has five slots, indexed 0 to 4
     * by the methods above.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        static {
            cells = new AtomicReferenceArray<>(5);
        }
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first, so a thread that loses the
            // race returns the winner's entry.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }
        Object get() {
            // A stored error is rethrown on every call as the same instance.
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * args are the lookup, name and type passed to bootstrap, so args[2] must be the expected
         * MethodType.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                // The result must be a CallSite whose target type equals the requested type
                // exactly.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        /**
         * A LinkageError cause is returned as is; otherwise IncompatibleClassChangeError is used,
         * replaced by the specific error for IllegalAccessException, NoSuchMethodException or
         * NoSuchFieldException.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                failure = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(reflective.getMessage());
            }
            // The cause is the reflective exception's own cause, or the exception itself when it
            // has none.
            failure.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return failure;
        }
        /**
         * Same unchecked rethrow as StringCipher.rethrow, used after invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
