/*
 * Holds one outcome of an operation: a success flag, a numeric code, a timestamp and an optional
 * error, all fixed at construction. The label text that toString places between these values is
 * decrypted at run time rather than written as literals. Each of the five label methods links a
 * call site once, through the handle from bootstrapHandle, and calls its (int, long) target.
 * bootstrapDecoder builds such a site on the static method a, which DES-decrypts a Base64 entry of
 * encodedStrings and caches the result in decodedStrings. The static initializer must size both
 * arrays and fill encodedStrings before any label is requested.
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

public class OperationResult {
    private static int fifthKeyInt;
    private static int firstKeyInt = Integer.reverse(0);
    private final long timestamp;
    private static long thirdKeyLong;
    private static int secondMask;
    private final Throwable error;
    private final int code;
    private final boolean success;
    private static long fourthKeyLong;
    /**
     * Long.reverse reverses the bit order, so the stored key is not the literal itself; the same
     * literal also feeds secondKeyLong, thirdKeyLong and fourthKeyLong, so those four fields hold
     * equal values.
     */
    private static long firstKeyLong = Long.reverse(-5962376499368586862L);
    /**
     * Cache of decrypted text, indexed by the same id as encodedStrings; a null slot means that id
     * has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int decodedCount;
    private static long fifthKeyMask;
    private static long secondKeyLong;
    private static long desKeySeed;
    private static int secondKeyInt = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedCount;
    private static long fifthKeyLong;
    private static int thirdKeyInt;
    private static int fourthKeyInt;
    /**
     * Base64 ciphertexts, one per string id, filled by initEncodedStrings during class
     * initialization.
     */
    private static String[] encodedStrings;

    static {
        // Integer.reverse(-1) is still -1 because every bit is set, so masking with secondMask in
        // toString leaves secondKeyInt unchanged.
        secondMask = Integer.reverse(-1);
        secondKeyLong = Long.reverse(-5962376499368586862L);
        // x >>> n | x << ~n + 1 is a rotate right by n, because ~n + 1 equals -n and int shifts
        // use only the low five bits of the distance; here 133 mod 32 is 5, so 64 rotates right by
        // 5 to give 2.
        thirdKeyInt = 64 >>> 133 | 64 << ~133 + 1;
        thirdKeyLong = Long.reverse(-5962376499368586862L);
        fourthKeyInt = 201326592 >>> 186 | 201326592 << -186;
        fourthKeyLong = Long.reverse(-5962376499368586862L);
        fifthKeyInt = 1024 >>> 72 | 1024 << ~72 + 1;
        fifthKeyLong = Long.reverse(-3512418302079037038L);
        fifthKeyMask = Long.reverse(7061644215716937728L);
        // Rotating 1073741825 (2^30 + 1) right by 158 mod 32 = 30 gives 1 | 4 = 5, and
        // Integer.reverse(-1610612736) below also gives 5, so both arrays hold five ids, matching
        // slots 0 to 4 set in initEncodedStrings.
        decodedCount = 1073741825 >>> 158 | 1073741825 << -158;
        encodedCount = Integer.reverse(-1610612736);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Has to run after both arrays exist, because it writes into encodedStrings.
        initEncodedStrings();
    }

    public boolean isSuccess() {
        return this.success;
    }

    public Throwable getError() {
        return this.error;
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = 5299047428711154419L;
            // The seed is XORed with the same constant that a mixes into its key, so both methods
            // derive their DES keys in the same way.
            long key = desKeySeed ^ 0x99335c1b2fce1491L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Each pass takes the next most significant byte of key, so key bytes are big-endian;
            // for example 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            for (int i = 0; i < keyBytes.length; ++i)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            // DES works on 8-byte blocks, so the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0x0] = StringDecoder7.A("", (byte) 17, 0x41);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x11, 0x44);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 17, 0x42);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x11, 0x45);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x11, 0x45);
                        break;
                    case 1:
                        encodedStrings[0x0] = StringDecoder7.B("", (byte) 17, 0x42);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 17, 0x42);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 17, 0x42);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 17, 0x45);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 17, 0x45);
                        break;
                    case 2:
                        encodedStrings[0x0] = StringDecoder7.C("", (byte) 0x11, 0x43);
                        break;
                    case 4:
                        encodedStrings[0x0] = StringDecoder7.B("", (byte) 17, 0x42);
                }
            }
        } catch (Throwable ex) {
            // sneakyThrow rethrows the original throwable without wrapping; thrown from the static
            // initializer, a non-Error reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(ex);
        }
    }

    // Looked up reflectively by the name "a" from the call site bootstrap.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the call-site key with 0x46 and the shared constant before the bytes are taken
        // out, so the key passed in is not the DES key itself.
        key = key ^ 0x46 ^ 0x99335c1b2fce1491L;
        // Decrypts only on the first request for an id. The check is not locked, so concurrent
        // first calls may each decrypt and write the same slot.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 83, 67));
            }
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; ++i)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded before decryption; bad padding or an illegal block size surfaces
            // as the checked exceptions this method declares.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    @Override
    public String toString() {
        // Each label call passes its own id and key pair, which reach a through the linked call
        // site. A null error is appended as the text "null" by string concatenation.
        return successPrefix(firstKeyInt, firstKeyLong) + this.isSuccess()
                + codePrefix(secondKeyInt & secondMask, secondKeyLong) + this.getCode()
                + timestampPrefix(thirdKeyInt, thirdKeyLong) + this.getTimestamp()
                + errorPrefix(fourthKeyInt, fourthKeyLong) + this.getError()
                + suffix(fifthKeyInt, fifthKeyLong ^ fifthKeyMask);
    }

    public int getCode() {
        return code;
    }

    /**
     * Stores the arguments as given; error may be null.
     */
    public OperationResult(boolean success, int code, long timestamp, Throwable error) {
        this.success = success;
        this.code = code;
        this.timestamp = timestamp;
        this.error = error;
    }

    public OperationResult(boolean success, int code, long timestamp) {
        // Results made with this constructor carry no error, so getError returns null.
        this(success, code, timestamp, null);
    }

    // Bootstrap that links a call site to the string decoding method.
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method by a name built from one byte and a type parsed from a
            // decrypted descriptor. asType adapts it to the type the caller asked for, and
            // MutableCallSite wraps it so Linkage.site can check its type.
            return new MutableCallSite(lookup.findStatic(OperationResult.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 48, 66), OperationResult.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or parse failure becomes a RuntimeException whose message contains the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 48, 69) + name + StringDecoder7.F("", (byte) 48, 70)
                    + type.toString(), e);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The unchecked cast to T lets a checked exception leave without a throws clause. The
     * RuntimeException return type lets callers write "throw sneakyThrow(ex)" so the compiler sees
     * the method end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String successPrefix(int index, long key) {
        // Slot 0 holds this method's call site. A null slot means linking has not happened yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError raised during linking is stored in the slot, so later calls
                // rethrow that same error instead of linking again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; Linkage.site has already checked
            // that the target has decoderType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that all five label methods share, so the lookup
        // happens at most once for a stored result.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(OperationResult.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective exception is turned into a LinkageError so that it fits the same
                // cached error field as the other failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String codePrefix(int index, long key) {
        // Same pattern as successPrefix, using slot 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String timestampPrefix(int index, long key) {
        // Same pattern, using slot 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String errorPrefix(int index, long key) {
        // Same pattern, using slot 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String suffix(int index, long key) {
        // Same pattern, using slot 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class Linkage {
        /**
         * Six slots: 0 and 2 to 5 hold call sites for the label methods, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a value only into an empty slot, so when threads race, every
            // one of them gets back the first Linkage stored, including a stored failure.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A slot that records a failure throws the same LinkageError on every read.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array, so the bootstrap receives a lookup, a
                // name and a MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller passed; a target of any other type is
                // rejected before it is cached.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap whose first parameter is a Lookup and which takes at
                // least two parameters. Its result is passed through an identity handle for the
                // class in arguments[2], which checks it against that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the later checks replace it with the
            // matching error for access, method or field failures.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used to let any throwable from an invoked target
         * leave unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
