/*
 * Stores one value under a single fixed key of a JSON object and reads it back, checking it
 * against a boxed Java type; shared instances cover strings, ints, booleans and longs. The key and
 * the two pieces of the type-mismatch message are not literals. Each is a numbered entry in a
 * table that is filled while the class loads and decrypted on first use. toJson and fromJson reach
 * those entries through helpers that each link a call site once, keep it in a LinkageCell slot,
 * and invoke it with an index and a seed. The static block must size both tables and fill the
 * encrypted one before any entry is requested.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds the constructor from the two final fields in declaration order, so callers pass
 * the raw type first and the boxed value type second.
 */
@RequiredArgsConstructor
public class JsonValueCodec<T> implements JsonAdapter<T> {
    @Getter(onMethod_ = @Override)
    private final Class<?> rawType;
    @Getter
    private final Class<T> valueType;

    @Override
    public JSONObject toJson(@Nonnull Object value) {
        JSONObject json = new JSONObject();
        // zeroMask & allOnesMask is 0 & -1, which is 0, so the value goes under table entry 0; the
        // object is stored as given, without conversion.
        json.put(decodeKey(zeroMask & allOnesMask, seedD), value);
        return json;
    }

    @Override
    public T fromJson(@Nonnull JSONObject json) {
        // The key comes from entry keyE, which is 1. The seed keyF ^ decodeSeedG equals decodeKeyA
        // ^ keyL below, because both pairs are reversed from the same two literals.
        Object value = json.get(decodeName(keyE, keyF ^ decodeSeedG));
        // JSON values arrive boxed, so the check uses the wrapper class: an int codec accepts an
        // Integer but rejects a Long holding the same number.
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        // The message joins entry keyH (2), the actual class, entry keyJ (3) and the expected
        // class. A null value fails isInstance, and then getClass() throws NullPointerException
        // before this exception is built.
        throw new IllegalArgumentException(errorPrefix(keyH, decodeSeedI) + value.getClass() + errorSuffix(keyJ, decodeKeyA ^ keyL) + valueType);
    }

    private static int zeroMask = Integer.reverse(0);
    private static long seedD = Long.reverse(-8923584209886736815L);
    /**
     * One slot per table entry; a slot stays null until a() decrypts that entry, and after that
     * the string is reused.
     */
    private static String[] decryptedCache;
    private static String[] encryptedTable;
    private static long cipherKey;
    private static int keyE;
    private static long keyL;
    private static long decodeKeyA;

    /**
     * These instances are created before the static block runs, but their constructors only store
     * the two classes and read no table state.
     */
    public static JsonValueCodec<String> STRING_TYPE = new JsonValueCodec<>(String.class, String.class);

    public static JsonValueCodec<Integer> INTEGER_TYPE = new JsonValueCodec<>(int.class, Integer.class);

    public static JsonValueCodec<Boolean> BOOLEAN_TYPE = new JsonValueCodec<>(boolean.class, Boolean.class);

    public static JsonValueCodec<Long> LONG_TYPE = new JsonValueCodec<>(long.class, Long.class);

    private static int allOnesMask = Integer.reverse(-1);
    private static long decodeSeedG;
    private static int keyH;
    private static long decodeSeedI;
    private static int keyJ;
    private static int cacheSize;
    private static long keyF;
    private static int stringTableSize;

    static {
        // Rotates 64 right by 70. Int shifts use the low five bits, so 64 >>> 6 is 1 and 64 << 26
        // overflows to 0, giving 1.
        keyE = 64 >>> 70 | 64 << ~70 + 1;
        keyF = Long.reverse(7649662418836688465L);
        decodeSeedG = Long.reverse(-1297036692682702848L);
        keyH = Integer.reverse(1073741824);
        decodeSeedI = Long.reverse(-8923584209886736815L);
        // Same rotation pattern: 48 >>> 4 is 3, 48 << 28 wraps to 0, and & ~0 keeps every bit, so
        // keyJ is 3.
        keyJ = (48 >>> 36 | 48 << ~36 + 1) & ~0;
        decodeKeyA = Long.reverse(7649662418836688465L);
        keyL = Long.reverse(-1297036692682702848L);
        // 2^29 >>> 27 is 4 and 2^29 << 5 wraps to 0, so the cache has 4 slots.
        cacheSize = (536870912 >>> 123 | 536870912 << ~123 + 1) & ~0;
        // Reversing bit 29 lands on bit 2, so the encrypted table also has 4 entries, matching
        // indices 0 to 3 used by the four helpers.
        stringTableSize = Integer.reverse(536870912);
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[stringTableSize];
        // Runs last so that both arrays exist when it writes encryptedTable; a() reads that table.
        initStringTable();
    }

    // Found by name from bootstrap(), so this method keeps the name "a"
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long s = offset ^ 0x77L ^ 0xf3a22621b5276f33L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 9, 65));
            }
            // Splits s big-endian. Byte 0 is the top eight bits; for i from 1 to 7, shifting left
            // by 8*i and then right by 56 isolates byte i, so 0x0102030405060708 yields 1, 2, ...,
            // 8.
            byte[] key = new byte[8];
            key[0] = (byte) (s >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (s << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the key is a DESKeySpec over the eight derived
            // bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Each entry is Base64 text: it is decoded, decrypted and read as UTF-8, then cached
            // so later calls skip the cipher.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Builds a mutable call site whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the type the caller requests; LinkageCell.site then
     * checks that type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonValueCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 126, 68), JsonValueCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 126, 68) + name + StringDecoder7.F("", (byte) 126, 70) + type.toString(), e);
        }
    }

    private static void initStringTable() {
        try {
            // Derives a DES key from cipherKey in the same way a() derives one from its seed, then
            // opens a cipher in decrypt mode before the table is filled.
            cipherKey = -8470894397705120682L;
            long s = cipherKey ^ 0xf3a22621b5276f33L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (s >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (s << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With version at 1 the loop runs only pass 0, so case 0 assigns all four entries and
            // the other cases are not reached.
            int version = 1;
            for (int pass = 0; pass < version; ++pass) {
                switch (pass) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedTable[1] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedTable[2] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedTable[3] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedTable[1] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedTable[2] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedTable[3] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.E("", (byte) 8, 69);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.E("", (byte) 8, 69);
                    }
                }
            }
        } catch (Throwable thrown) {
            // The rethrow lets a checked exception leave without a throws clause; thrown here, it
            // makes class initialization fail.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns table entry index by invoking the call site in cell 0 with the seed. The cell is
     * built on first use; if linking throws LinkageError, that error is stored and rethrown on
     * every later call instead of being retried.
     */
    private static String decodeKey(int index, long seedIndex) {
        LinkageCell current = LinkageCell.cells.get(0);
        if (current == null) {
            try {
                current = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                current = LinkageCell.keep(0, null, linkage);
            }
        }
        try {
            // invokeExact needs the call shape to match exactly: an int, a long and a String
            // result, which site() checked when the cell was built.
            return (String) ((CallSite)current.get()).getTarget().invokeExact(index, seedIndex);
        } catch (Throwable error) {
            // Rethrows whatever the target threw, including checked exceptions from the
            // decryption, without wrapping it.
            throw LinkageCell.pass(error);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1 and shares it among the four call-site cells.
     * Reflective lookup failures become the matching LinkageError and are cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell current = LinkageCell.cells.get(1);
        if (current == null) {
            try {
                current = LinkageCell.keep(1, MethodHandles.lookup().findStatic(JsonValueCodec.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                current = LinkageCell.keep(1, null, LinkageCell.failure(reflective));
            } catch (LinkageError linkage) {
                current = LinkageCell.keep(1, null, linkage);
            }
        }
        return (MethodHandle) current.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every call site must have, (int, long) returning String, which mirrors the
     * helpers' parameters.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same path as decodeKey but in cell 2; it supplies the key that fromJson reads.
     */
    private static String decodeName(int index, long seedIndex) {
        LinkageCell current = LinkageCell.cells.get(2);
        if (current == null) {
            try {
                current = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                current = LinkageCell.keep(2, null, linkage);
            }
        }
        try {
            return (String) ((CallSite)current.get()).getTarget().invokeExact(index, seedIndex);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    /**
     * Cell 3; supplies the text placed before the actual class in the mismatch message.
     */
    private static String errorPrefix(int index, long seedIndex) {
        LinkageCell current = LinkageCell.cells.get(3);
        if (current == null) {
            try {
                current = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                current = LinkageCell.keep(3, null, linkage);
            }
        }
        try {
            return (String) ((CallSite)current.get()).getTarget().invokeExact(index, seedIndex);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    /**
     * Cell 4; supplies the text between the actual class and the expected type.
     */
    private static String errorSuffix(int index, long seedIndex) {
        LinkageCell current = LinkageCell.cells.get(4);
        if (current == null) {
            try {
                current = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkage) {
                current = LinkageCell.keep(4, null, linkage);
            }
        }
        try {
            return (String) ((CallSite)current.get()).getTarget().invokeExact(index, seedIndex);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    // Lazily linked call sites, one cell per lookup
    private static final class LinkageCell {
        /**
         * Five slots: 0, 2, 3 and 4 hold the call sites of the four string helpers, and 1 holds
         * the bootstrap handle.
         */
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
        private final Object value;
        private final LinkageError error;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the cell only while the slot is still null, and the slot is then
         * read back. Threads racing on first use therefore all get the first stored cell, even if
         * their own attempt had a different outcome.
         */
        private static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * The error is checked first, so a cell that failed to link throws the same LinkageError
         * every time it is used.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments holds the lookup, the name and the requested MethodType, so
                // arguments[2] is the type the target must equal.
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                // Errors pass through unchanged. Any other throwable, including the
                // ClassCastException and WrongMethodTypeException above, is wrapped in
                // BootstrapMethodError, a LinkageError that the callers catch and cache.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then invokes the
         * bootstrap. The result passes through an identity handle for the class in arguments[2],
         * so invoke casts or unboxes it to that type.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, according to the exception's type.
         */
        private static LinkageError failure(ReflectiveOperationException reflective) {
            LinkageError linkage;
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError)reflective.getCause();
            }
            linkage = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflective.getMessage());
            }
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself, so the original stack trace stays reachable.
            linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkage;
        }

        /**
         * The cast to T is erased, so the original throwable escapes unwrapped; the
         * RuntimeException return type lets callers write throw pass(error).
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
